/*
 * Checks the note screen for both books: page count, verses, source, path links, footnotes, next
 * and previous, favourites, sharing, and opening from a link. open() chooses the book by setting
 * the global G.mDbType and passes the item id in the itemClick extra. Each test therefore sets the
 * book before starting a screen. Page helpers read the fragment on the pager's current page, which
 * next and prev change. Expected values come from the rows AppTest adds; most screen texts show
 * digits in Persian form, and the expected strings follow that.
 */
package isca.ir.fAndmQuran;

import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;
import Helper.CustomClick;
import Helper.DbType;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import isca.ir.fAndmQuran.activity.Dashboard;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.Fav;
import isca.ir.fAndmQuran.activity.RelatedAye;
import isca.ir.fAndmQuran.activity.TreeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DescriptionTest extends AppTest {

    static Description open(DbType type, String id, String single) {
        G.mDbType = type;
        return start(Description.class, new Intent(RuntimeEnvironment.getApplication(), Description.class)
                .putExtra("itemClick", id).putExtra("single", single)).get();
    }

    // the page on the screen
    static View page(Description description) {
        ViewPager pager = description.mViewPager;
        // The adapter is asked for the item at the current position to reach the fragment showing
        // there. Per-page widgets such as description_text, aye_list and paths live in its view,
        // while number, src and next belong to the activity.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static String pageText(Description description) {
        return text(page(description).findViewById(R.id.description_text));
    }

    static String text(Description description, int id) {
        return text(description.findViewById(id));
    }

    @Test
    public void subjectNotesArePagesWithPathVersesAndSource() {
        Description description = open(DbType.Subject, "2", null);
        // Notes 10 and 11 fold into one page, so subject 2 has two pages and this reads page one
        // of two.
        assertEquals("۱ / ۲", text(description, R.id.number));
        assertEquals("امانت الهی:", text(page(description).findViewById(R.id.title)));
        assertEquals("متن نخست", pageText(description));
        // There is one row per verse of the folded page: verse 100 is surah 2 verse 255 and verse
        // 101 is surah 1 verse 1, each with its surah name.
        assertEquals(Arrays.asList("آية الكرسي | بقره ۲۵۵", "بسم الله | فاتحه ۱"),
                rows((RecyclerView) page(description).findViewById(R.id.aye_list)));

        click(description.findViewById(R.id.src));
        String source = text(dialog().findViewById(R.id.detail_text));
        // The source dialog must show note 10's volume 3 and page 45.
        assertTrue(source, source.contains("جلد ۳") && source.contains("صفحه ۴۵"));

        ViewGroup path = (ViewGroup) page(description).findViewById(R.id.paths);
        // The first path link is the parent subject 1 followed by a separator. Clicking it opens
        // the tree on subject 1's children.
        assertEquals("امانت / ", text(path.getChildAt(0)));
        click(path.getChildAt(0));
        TreeView tree = follow(description);
        assertEquals(Arrays.asList("امانت الهی", "امانت مردم"), rows((RecyclerView) tree.findViewById(R.id.tree_view_list)));

        click(description.findViewById(R.id.home));
        Intent home = shadowOf(description).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), home.getComponent().getClassName());
        assertTrue(description.isFinishing());
    }

    @Test
    public void encyclopediaFootnotesAndNeighbours() {
        Description description = open(DbType.Cyclopedia, "1", null);
        // Only the first line is compared, as the page text goes on past the entry's own text. The
        // markers come back with Persian digits.
        assertEquals("آدم نخستین انسان (۱) و پیامبر (۲) است", pageText(description).split("\n")[0]);
        TextView text = (TextView) page(description).findViewById(R.id.description_text);
        // Each marker becomes a CustomClick span. onClick is called directly because a span has no
        // view of its own to click.
        CustomClick[] footnotes = ((Spanned) text.getText()).getSpans(0, text.length(), CustomClick.class);
        assertEquals(2, footnotes.length);
        footnotes[1].onClick(text);
        idle();
        assertEquals("پانوشت ۲", text(dialog().findViewById(R.id.detail_text)));

        // Next steps from 1 to 2 to 5, passing over entries 3 and 4, which have empty text, and
        // prev steps back to 2.
        click(description.findViewById(R.id.next));
        assertEquals("متن فرزند", pageText(description).split("\n")[0]);
        click(description.findViewById(R.id.next));
        assertEquals("باغ", pageText(description).split("\n")[0]);
        click(description.findViewById(R.id.prev));
        assertEquals("متن فرزند", pageText(description).split("\n")[0]);
        // Entry 3 refers to entry 1, so asking for entry 3's references gives entry 1's two, with
        // the Latin digits they are stored with.
        assertEquals(Arrays.asList("پانوشت 1", "پانوشت 2"), new CyclopediaDatabase(description).GetPavaragh("3"));

        // Entry 6 has markers at the very start and end of its text, and its second reference has
        // empty text.
        write("Cyclopedias.db", "INSERT INTO Cyclopedias VALUES (6, 5, 'میوه', '(1) میوه بهشت (2)', 'd', NULL, NULL)",
                "INSERT INTO CyclopediaReferences VALUES (3, 6, 'پانوشت میوه'), (4, 6, '')");
        text = (TextView) page(open(DbType.Cyclopedia, "6", null)).findViewById(R.id.description_text);
        footnotes = ((Spanned) text.getText()).getSpans(0, text.length(), CustomClick.class);
        assertEquals(2, footnotes.length);
        footnotes[0].onClick(text);
        idle();
        assertEquals("پانوشت میوه", text(dialog().findViewById(R.id.detail_text)));
        dialog().dismiss();
        footnotes[1].onClick(text);
        idle();
        // An empty reference shows no dialog: dialog() still returns the one dismissed above, so
        // it is not showing.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aVerseListsTheNotesThatCiteIt() {
        Description description = open(DbType.Subject, "2", null);
        // Row 0 is verse 100, which notes 10 and 12 cite and note 11 does not.
        click(row((RecyclerView) page(description).findViewById(R.id.aye_list), 0));
        RelatedAye related = follow(description);
        assertEquals("آية الكرسي", text(related.findViewById(R.id.aye)));
        assertEquals("بقره 255", text(related.findViewById(R.id.aye_add)));
        RecyclerView notes = (RecyclerView) related.findViewById(R.id.related_view_list);
        // Each row starts with the note's subject path. The verse address above uses Latin digits,
        // unlike the note screen.
        assertEquals(Arrays.asList("امانت ← امانت الهی | متن نخست", "امانت ← امانت الهی | متن دوم"), rows(notes));
        click(row(notes, 1));
        Description note = follow(related);
        // A note opened from here shows a fixed title in the number field instead of a page count.
        assertEquals("فرهنگ قرآن", text(note, R.id.number));
        assertEquals("متن دوم", pageText(note));
    }

    static int icon(Description description) {
        // The shadow records which drawable resource the image was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) description.findViewById(R.id.fev_content)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteThatFavLists() {
        Description description = open(DbType.Subject, "2", null);
        assertEquals(R.drawable.fav, icon(description));
        click(description.findViewById(R.id.fev_content));
        assertEquals(R.drawable.fevorite, icon(description));

        click(dashboard.findViewById(R.id.btn_fav));
        ActivityController<Fav> controller = start(Fav.class, shadowOf(dashboard).getNextStartedActivity());
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.list);
        assertEquals(Arrays.asList("امانت ← امانت الهی | متن نخست"), rows(list));
        click(controller.get().findViewById(R.id.daere));
        assertEquals(0, list.getAdapter().getItemCount());
        click(controller.get().findViewById(R.id.farhang));
        click(controller.get().findViewById(R.id.farhang));
        assertEquals(1, list.getAdapter().getItemCount());
        click(row(list, 0));
        assertEquals("متن نخست", pageText((Description) follow(controller.get())));

        // G.mDbType is one global shared by every screen, so it is set back to Subject before the
        // first Description is used again.
        G.mDbType = DbType.Subject;
        click(description.findViewById(R.id.fev_content));
        assertEquals(R.drawable.fav, icon(description));
        // Sending Fav to the back and bringing it to the front must reload the list, which is now
        // empty.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());

        List<Runnable> running = new ArrayList<>();
        // The executor now holds AsyncTask bodies instead of running them. startApp sets it back
        // before the next test.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        Robolectric.buildActivity(Fav.class).setup().destroy(); // closed while its list loads
        assertFalse(dialog().isShowing());
        // The held load then runs after its activity is destroyed and must finish without
        // throwing.
        running.get(0).run();
        idle();
    }

    @Test
    public void scrollingDownFavShowsTheFavouritesPastTheFirstHundred() {
        writeNotes(150);
        SubjectDatabase database = new SubjectDatabase(dashboard);
        for (int i = 0; i < 150; i++)
            database.AddOrDeleteFavorite(String.valueOf(1000 + i));

        click(dashboard.findViewById(R.id.btn_fav));
        RecyclerView list = (RecyclerView) follow(dashboard).findViewById(R.id.list);
        assertEquals(100, list.getAdapter().getItemCount());
        // Laying out row 0 first gives the list a size so that scrollBy can move it past the
        // hundredth row.
        row(list, 0);
        list.scrollBy(0, 100000);
        idle();
        // Distinct texts are counted, so all 150 notes must appear rather than the first hundred
        // twice.
        assertEquals(150, new HashSet<>(rows(list)).size());
    }

    @Test
    public void shareSendsTitleTextVersesPathSourceAndLink() {
        Description description = open(DbType.Subject, "2", null);
        // The DescID of the item on the current page is the id the shared link must end with.
        String id = description.mItems.get(description.mViewPager.getCurrentItem()).DescID;
        click(description.findViewById(R.id.share_content));
        Intent chooser = shadowOf(description).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text must hold the app title, title and text,
        // verse, path, source and link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{"فرهنگ و معارف قرآن", "امانت الهی\nمتن نخست", "آية الكرسي / بقره ۲۵۵",
                "مدخل: امانت -> امانت الهی", "جلد ۳ صفحه ۴۵", "https://isca.ir/fAndmQuran/" + id})
            assertTrue(text, text.contains(part));
    }

    @Test
    public void aSharedLinkOpensItsNote() {
        // No book is chosen beforehand, so the link alone must lead to note 12.
        G.mDbType = null;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://isca.ir/fAndmQuran/12"));
        // The package manager must resolve this link to Description.
        assertEquals(Description.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Description description = start(Description.class, link).get();
        assertEquals("متن دوم", pageText(description));
    }
}
