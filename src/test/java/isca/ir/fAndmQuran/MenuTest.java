/*
 * Checks the drawer menu on Dashboard and TreeView, and the update offer. menu() clicks every
 * drawer item in turn and records what it started, unwrapping a chooser to read the intent inside.
 * dashboardWithBazaar() binds a stub for the store's update service that reports a chosen version
 * code, then starts a new Dashboard. The test checks which codes bring the update dialog and what
 * its two buttons do.
 */
package isca.ir.fAndmQuran;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.farsitel.bazaar.IUpdateCheckService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import isca.ir.fAndmQuran.activity.Dashboard;
import isca.ir.fAndmQuran.activity.TreeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    // what each item of the drawer menu starts
    static List<String> menu(Activity activity) {
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
        List<String> started = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Children without a text view are skipped, so only labelled items are clicked.
            if (menu.getChildAt(i).findViewById(R.id.text) == null)
                continue;
            click(menu.getChildAt(i));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // An explicit intent records its short class name. Any other intent records its
            // package, data and extra text, so the share item reads "null null" followed by its
            // text.
            started.add(text(menu.getChildAt(i)) + ": " + (intent.getComponent() != null
                    ? intent.getComponent().getShortClassName() : intent.getPackage() + " " + intent.getDataString()
                    + " " + intent.getStringExtra(Intent.EXTRA_TEXT)));
        }
        return started;
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        List<String> expected = Arrays.asList("جستجو: .activity.Search", "علاقه‌مندی‌ها: .activity.Fav",
                "تنظیمات: .activity.Setting", "برنامه‌های دیگر: com.farsitel.bazaar bazaar://collection?slug=by_author&aid=quran-isca null",
                "معرفی به دوستان: null null برنامه فرهنگ و معارف قرآن را از کافه‌بازار دریافت کنید:\n\n"
                        + "https://cafebazaar.ir/app/isca.ir.fAndmQuran\n\nپژوهشگاه علوم و فرهنگ اسلامی",
                "درباره ما: .activity.About");
        assertEquals(expected, menu(dashboard));
        // TreeView is expected to carry the same drawer with the same items.
        assertEquals(expected, menu(start(TreeView.class, new Intent()).get()));
    }

    static Dashboard dashboardWithBazaar(final long versionCode) {
        // bindService for this component then connects to the stub below, which answers with the
        // given version code.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.farsitel.bazaar", "UpdateCheckService"), new IUpdateCheckService.Stub() {
                    @Override
                    public long getVersionCode(String packageName) {
                        return versionCode;
                    }
                });
        return start(Dashboard.class, new Intent()).get();
    }

    @Test
    public void aNewerVersionOnBazaarOffersTheUpdate() {
        // No dialog exists before a stub is bound.
        assertNull(dialog());
        dashboardWithBazaar(1);
        // A reported code of 1 brings no dialog, while 2 does.
        assertNull(dialog());

        dashboardWithBazaar(2);
        Dialog update = dialog();
        assertTrue(update.isShowing());
        click(update.findViewById(R.id.no));
        assertFalse(update.isShowing());

        Dashboard dashboard = dashboardWithBazaar(2);
        click(dialog().findViewById(R.id.yes));
        Intent bazaar = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("bazaar://details?id=isca.ir.fAndmQuran", bazaar.getDataString());
        assertEquals("com.farsitel.bazaar", bazaar.getPackage());
        assertFalse(dialog().isShowing());
    }
}
