package isca.ir.fAndmQuran;

import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import isca.ir.fAndmQuran.activity.Dashboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void splashCopiesBothBooksWhereTheAppOpensThemThenShowsDashboard() {
        assertTrue(dashboard instanceof Dashboard);
        assertNotNull(dashboard.findViewById(R.id.btn_tree_daere));
        assertEquals(DbType.Both, G.mDbType);
        assertEquals("بهشت", new SubjectDatabase(dashboard).getTreeItemName(5));
        assertEquals("آدم", new CyclopediaDatabase(dashboard).getTreeItemName(1));
    }

    @Test
    public void restartKeepsTheBooksAndANewVersionCopiesThemAgain() {
        restart();
        assertEquals("بهشت", new SubjectDatabase(dashboard).getTreeItemName(5));
        G.sharedPreferences.edit().putInt("ver", 0).commit();
        restart();
        assertEquals("", new SubjectDatabase(dashboard).getTreeItemName(5));
        assertEquals("", new CyclopediaDatabase(dashboard).getTreeItemName(1));
    }

    static void restart() {
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
