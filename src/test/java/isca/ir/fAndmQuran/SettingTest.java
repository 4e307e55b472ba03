/*
 * Checks that the text size, line spacing and font settings are saved to G.sharedPreferences,
 * applied to note text, and kept through a restart. It also checks that the About pages move
 * forward and back. tap() imitates a finger on the slider track, so the slider's own touch
 * handling picks the value.
 */
package isca.ir.fAndmQuran;

import Helper.DbType;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rey.material.widget.Slider;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import isca.ir.fAndmQuran.activity.About;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.Setting;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTest {

    // a tap on the slider's track at the given part of its width
    static void tap(Slider slider, float part) {
        // x lies between the paddings at the given fraction of the track: 0.5 is its middle and
        // 0.75 is three quarters along.
        float x = slider.getPaddingLeft() + part * (slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight());
        float y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of fake time lets the slider settle on its new value.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String font() {
        // Robolectric's Typeface shadow keeps the asset path the font was made from.
        return shadowOf(G.mTypeface).getFontDescription().getFamilyName();
    }

    @Test
    public void sizeSpacingAndFontAreKeptAndUsedByTheText() {
        click(dashboard.findViewById(R.id.btn_setting));
        Setting setting = follow(dashboard);
        Slider size = (Slider) setting.findViewById(R.id.font_size);
        Slider space = (Slider) setting.findViewById(R.id.font_space);
        tap(size, 0.5f);
        tap(space, 0.75f);
        ((Spinner) setting.findViewById(R.id.font_type)).performItemClick(null, 1, 1);
        // The middle of the size track is expected to store 25.
        assertEquals(25, G.sharedPreferences.getInt("font_size", 0));
        assertEquals(space.getValue(), G.sharedPreferences.getInt("font_space", 0));
        assertEquals("mitra", G.sharedPreferences.getString("font", ""));
        assertEquals("font/mitra.ttf", font());

        G.mDbType = DbType.Subject;
        Description description = start(Description.class, new Intent(RuntimeEnvironment.getApplication(), Description.class)
                .putExtra("itemClick", "2")).get();
        TextView text = (TextView) DescriptionTest.page(description).findViewById(R.id.description_text);
        // The note text must take the saved size, the saved spacing and the same Typeface object.
        assertEquals(25, text.getTextSize(), 0.01);
        assertEquals(space.getValue(), text.getLineSpacingExtra(), 0.01);
        assertEquals(G.mTypeface, text.getTypeface());

        // A fresh Splash must load the font again from the saved setting.
        StartTest.restart();
        assertEquals("font/mitra.ttf", font());
    }

    @Test
    public void aboutShowsTheAppAndUs() {
        click(dashboard.findViewById(R.id.btn_about));
        About about = follow(dashboard);
        // last and first jump between the About pages.
        assertTrue(text(about.findViewById(R.id.text)).startsWith("فرهنگ و معارف قرآن\nاین برنامه دو کتاب"));
        click(about.findViewById(R.id.last));
        assertTrue(text(about.findViewById(R.id.text)).startsWith("پژوهشگاه علوم و فرهنگ اسلامی"));
        click(about.findViewById(R.id.first));
        assertTrue(text(about.findViewById(R.id.text)).startsWith("فرهنگ و معارف قرآن"));
    }
}
