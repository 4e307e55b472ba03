/*
 * Checks search from Dashboard's box and on the Search screen. A one-letter query starts nothing,
 * results cover both books, and the filter buttons narrow them. Scrolling down loads results a
 * hundred at a time.
 */
package isca.ir.fAndmQuran;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

import isca.ir.fAndmQuran.activity.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    Search search(String word) {
        ((EditText) dashboard.findViewById(R.id.search_edit)).setText(word);
        click(dashboard.findViewById(R.id.search));
        return follow(dashboard);
    }

    @Test
    public void searchesTextsAndTitlesOfBothBooksAndOpensAResult() {
        ((EditText) dashboard.findViewById(R.id.search_edit)).setText("م");
        click(dashboard.findViewById(R.id.search));
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        Search search = search("متن");
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        // Matches come from both books. daere narrows them to encyclopedia entry 2 alone, whose id
        // the clicked row passes on.
        assertEquals(3, list.getAdapter().getItemCount());
        click(search.findViewById(R.id.daere));
        assertEquals(Arrays.asList("آدم ← آدم در قرآن | متن فرزند"), rows(list));
        click(row(list, 0));
        assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("itemClick"));

        EditText box = (EditText) search.findViewById(R.id.search_edit);
        box.setText("آدم");
        // The editor's search action runs the query just as the button does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(Arrays.asList("آدم | آدم نخستین انسان (۱) و پیامبر (۲) است"), rows(list));
        click(search.findViewById(R.id.search_title));
        // The title button matches titles, so entry 1 and its child 2 both appear, with 1 marked
        // as having children.
        assertEquals(Arrays.asList("+ آدم", "آدم در قرآن"), rows(list));
        click(search.findViewById(R.id.search_description));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingDownLoadsTheNextHundred() {
        writeNotes(150);
        Search search = search("یادداشت");
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        assertEquals(100, list.getAdapter().getItemCount());
        // Row 0 is laid out first so the list has a size, and scrollBy can then reach the end,
        // which loads the remaining 50.
        row(list, 0);
        list.scrollBy(0, 100000);
        idle();
        assertEquals(150, list.getAdapter().getItemCount());
    }
}
