/*
 * Base for the app's Robolectric tests. Before each test it runs Splash until the two databases
 * are copied, adds fixed rows to the copies, and opens the screen Splash started as dashboard. The
 * main looper is paused, so each helper that can post work (start, click) idles it before
 * returning, and assertions see the finished result. follow() takes the next intent a screen
 * started and builds that screen. rows(), row() and text() turn lists and views into strings to
 * compare.
 */
package isca.ir.fAndmQuran;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

// Starts the app as a user does (Splash copies the databases, then Dashboard), writes a few rows into the
// copied databases, and gives the tests short ways to use the screens.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Subjects 2 and 3 are children of root 1, and subject 4 refers to 1. Notes 10 and 11 on
     * subject 2 share text, volume and page and differ only in verse. The tests expect them as one
     * page listing both verses, with note 12 as the second page.
     */
    static final String[] SUBJECT_ROWS = {
            "INSERT INTO QuranSurahs VALUES (1, 'فاتحه'), (2, 'بقره')",
            "INSERT INTO SurahVerses VALUES (100, 2, 255, 'آية الكرسي'), (101, 1, 1, 'بسم الله')",
            "INSERT INTO Subjects VALUES (1, 0, 'امانت', 1, NULL), (2, 1, 'امانت الهی', 0, NULL),"
                    + " (3, 1, 'امانت مردم', 0, NULL), (4, 0, 'ایمان', 0, NULL), (5, 0, 'بهشت', 0, NULL)",
            "INSERT INTO SubjectReferals VALUES (4, 1)",
            "INSERT INTO SubjectNotes VALUES (10, 2, 'متن نخست', 3, 45, 100), (11, 2, 'متن نخست', 3, 45, 101),"
                    + " (12, 2, 'متن دوم', 3, 46, 100), (13, 5, 'باغ جاودان', 1, 2, 101)"};
    /**
     * Entry 1 is a root whose text holds the markers (1) and (2) that its two references answer.
     * Entry 2 is its child and entry 3 refers to it. The tests expect next to step 1, 2, 5,
     * passing over 3 and 4, whose texts are empty.
     */
    static final String[] CYCLOPEDIA_ROWS = {
            "INSERT INTO Cyclopedias VALUES (1, 0, 'آدم', 'آدم نخستین انسان (1) و پیامبر (2) است', 'd', NULL, NULL),"
                    + " (2, 1, 'آدم در قرآن', 'متن فرزند', 'd', NULL, NULL), (3, 0, 'ابلیس', '', NULL, NULL, NULL),"
                    + " (4, 0, 'بهشت', '', NULL, NULL, NULL), (5, 0, 'بهشت برین', 'باغ', 'd', NULL, NULL)",
            "INSERT INTO CyclopediaReferals VALUES (3, 1)",
            "INSERT INTO CyclopediaReferences VALUES (1, 1, 'پانوشت 1'), (2, 1, 'پانوشت 2')"};

    Activity dashboard;

    @Before
    public void startApp() {
        // AsyncTask bodies then run at once on the calling thread, so database loads are done by
        // the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the paused looper by two seconds of fake time, so work Splash posts with a
        // delay also runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Rows are added only after the copy: write opens with OPEN_READWRITE and no create flag,
        // so the files must already exist.
        write("Subject.db", SUBJECT_ROWS);
        write("Cyclopedias.db", CYCLOPEDIA_ROWS);
        // The next screen is built only now, so whatever it reads at creation already sees these
        // rows.
        dashboard = follow(splash);
    }

    static void write(String name, String... rows) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String row : rows)
            db.execSQL(row);
        db.close();
    }

    // count notes on بهشت, with ids from 1000 and distinct texts
    static void writeNotes(int count) {
        // writeNotes(150) writes ids 1000 to 1149 with texts numbered 0 to 149, clear of the ids
        // 10 to 13 above.
        String[] notes = new String[count];
        for (int i = 0; i < count; i++)
            notes[i] = "INSERT INTO SubjectNotes VALUES (" + (1000 + i) + ", 5, 'یادداشت " + i + "', 1, 1, 101)";
        write("Subject.db", notes);
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    // opens the screen that this one asked for
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call follows
        // the next screen started. With none left the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    // the texts of the list's rows, laid out as on a screen
    static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(text(row(list, i)));
        return texts;
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The explicit measure and layout make the list bind the row just scrolled to.
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText().toString();
        String text = "";
        // Children are read depth first and non-empty texts joined with " | ". A row of TextViews
        // "a", "" and "b" gives "a | b", and a view that is neither TextView nor ViewGroup gives
        // "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = text(((ViewGroup) view).getChildAt(i));
            if (!child.isEmpty())
                text += (text.isEmpty() ? "" : " | ") + child;
        }
        return text;
    }
}
