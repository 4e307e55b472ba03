/*
 * Checks start-up. Splash copies both databases to where the database classes open them and then
 * starts Dashboard. A restart keeps the copies, a stored version of 0 makes Splash copy again, and
 * a failed copy leaves Splash showing copy_failed. restart() runs a new Splash without following
 * it, so tests keep using the first dashboard as context.
 */
package isca.ir.fAndmQuran;

import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import isca.ir.fAndmQuran.activity.Dashboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashCopiesBothBooksWhereTheAppOpensThemThenShowsDashboard() {
        assertTrue(dashboard instanceof Dashboard);
        assertNotNull(dashboard.findViewById(R.id.btn_tree_daere));
        assertEquals(DbType.Both, G.mDbType);
        // Names from rows AppTest added can be read, so the copies are the files these classes
        // open.
        assertEquals("بهشت", new SubjectDatabase(dashboard).getTreeItemName(5));
        assertEquals("آدم", new CyclopediaDatabase(dashboard).getTreeItemName(1));
    }

    @Test
    public void restartKeepsTheBooksAndANewVersionCopiesThemAgain() {
        restart();
        assertEquals("بهشت", new SubjectDatabase(dashboard).getTreeItemName(5));
        // With the stored version set to 0, Splash copies again and the added rows are gone; an id
        // with no row reads as an empty name.
        G.sharedPreferences.edit().putInt("ver", 0).commit();
        restart();
        assertEquals("", new SubjectDatabase(dashboard).getTreeItemName(5));
        assertEquals("", new CyclopediaDatabase(dashboard).getTreeItemName(1));
    }

    @Test
    public void aCopyThatFailsStaysOnSplashAndSaysSo() throws IOException {
        File folder = dashboard.getDatabasePath("Subject.db").getParentFile();
        for (File file : folder.listFiles())
            file.delete();
        folder.delete();
        // With the folder's files and the folder itself deleted, a plain file now holds its path,
        // so the copy cannot create the folder.
        new FileOutputStream(folder).close(); // a file where the databases folder goes
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(splash.getString(R.string.copy_failed), text(splash.findViewById(R.id.loading_text)));
    }

    static void restart() {
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
