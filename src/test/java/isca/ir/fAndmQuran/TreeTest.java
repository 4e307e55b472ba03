/*
 * Checks the subject and encyclopedia trees. The A-Z dialog offers the first letters of the root
 * entries, and picking one lists those roots. Rows expand to show children, follow referrals, or
 * open notes. openTree() checks the letters shown and clicks the chosen one. In the expected rows,
 * "+" and "-" mark a closed or open entry with children, and "->" names the entry a row refers to.
 */
package isca.ir.fAndmQuran;

import DataBase.CyclopediaDatabase;
import Helper.DbType;
import Helper.TreeItem;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.TreeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TreeTest extends AppTest {

    // opens a tree from Dashboard's button, checks the letters of the A-Z dialog and picks one
    TreeView openTree(int button, String letters, String letter) {
        click(dashboard.findViewById(button));
        TreeView tree = follow(dashboard);
        ViewGroup flexbox = (ViewGroup) dialog().findViewById(R.id.flexbox);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < flexbox.getChildCount(); i++)
            shown.add(text(flexbox.getChildAt(i)));
        // Letters are joined by spaces in dialog order: the subject roots give "ا ب" and the
        // encyclopedia roots give "آ ا ب".
        assertEquals(letters, String.join(" ", shown));
        click(flexbox.getChildAt(shown.indexOf(letter)));
        return tree;
    }

    static RecyclerView list(Activity tree) {
        return (RecyclerView) tree.findViewById(R.id.tree_view_list);
    }

    @Test
    public void subjectTreeListsTheRootsOfTheChosenLetter() {
        TreeView tree = openTree(R.id.btn_content, "ا ب", "ب");
        // Each tree button also chooses the book in the global G.mDbType.
        assertEquals(DbType.Subject, G.mDbType);
        assertEquals(Arrays.asList("بهشت"), rows(list(tree)));
    }

    @Test
    public void encyclopediaTreeShowsTheChildrenOfTheReferredEntry() {
        TreeView tree = openTree(R.id.btn_tree_daere, "آ ا ب", "ا");
        assertEquals(DbType.Cyclopedia, G.mDbType);
        // Entry 3 is the only encyclopedia root under this letter. It refers to entry 1, whose
        // child appears when the row is opened.
        assertEquals(Arrays.asList("+ ابلیس -> آدم"), rows(list(tree)));
        click(row(list(tree), 0));
        assertEquals(Arrays.asList("- ابلیس -> آدم", "آدم در قرآن"), rows(list(tree)));
        click(row(list(tree), 1));
        assertEquals("2", shadowOf(tree).getNextStartedActivity().getStringExtra("itemClick"));

        List<String> children = new ArrayList<>();
        // The database call is checked directly with these arguments and must give only the child
        // title shown on screen.
        for (TreeItem item : new CyclopediaDatabase(tree).getTreeViewRoot(1, 1, "", 0))
            children.add(item.Name);
        assertEquals(Arrays.asList("آدم در قرآن"), children);
    }

    @Test
    public void entriesOpenAndCloseTheirChildrenOrTheirNotes() {
        TreeView tree = openTree(R.id.btn_content, "ا ب", "ا");
        RecyclerView list = list(tree);
        assertEquals(Arrays.asList("+ امانت", "+ ایمان -> امانت"), rows(list));
        click(row(list, 0));
        // Opening row 0 adds two children and pushes the referral row to position 3; opening that
        // row shows subject 1's children again.
        click(row(list, 3));
        assertEquals(Arrays.asList("- امانت", "امانت الهی", "امانت مردم", "- ایمان -> امانت", "امانت الهی", "امانت مردم"),
                rows(list));
        click(row(list, 0));
        assertEquals(Arrays.asList("+ امانت", "- ایمان -> امانت", "امانت الهی", "امانت مردم"), rows(list));
        // a screen whose physical dpi is not its density's, as on most phones: rows are still indented by dp
        RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().xdpi = 200;
        list.getAdapter().notifyDataSetChanged();
        // Row 2 is a child one level in, and it must get 32 px at this density whatever xdpi says.
        assertEquals(32, row(list, 2).getPaddingLeft());

        click(row(list, 3));
        // Row 3 is subject 3, which has no notes, so no screen starts; row 2 is subject 2, whose
        // notes open.
        assertNull(shadowOf(tree).getNextStartedActivity());
        click(row(list, 2));
        Intent notes = shadowOf(tree).getNextStartedActivity();
        assertEquals(Description.class.getName(), notes.getComponent().getClassName());
        assertEquals("2", notes.getStringExtra("itemClick"));
    }

    @Test
    public void searchBoxFiltersByTitleAndAnEmptyBoxListsAgain() {
        TreeView tree = openTree(R.id.btn_content, "ا ب", "ب");
        EditText box = (EditText) tree.findViewById(R.id.search_edit);
        View empty = tree.findViewById(R.id.empty_view);
        box.setText("مان");
        click(tree.findViewById(R.id.search));
        // The title search covers every letter, not only the chosen one.
        assertEquals(Arrays.asList("+ امانت", "ایمان"), rows(list(tree)));
        box.setText("زز");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // No match swaps the list for the empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list(tree).getVisibility());
        box.setText("");
        click(tree.findViewById(R.id.search));
        // An empty box brings back the chosen letter's list.
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("بهشت"), rows(list(tree)));
    }
}
