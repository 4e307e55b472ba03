/*
 * Checks that the help prompts on the tree and note screens appear one after another. Each
 * dismissed prompt must be recorded in preferences, and a recorded prompt must not show again.
 * prompt() finds a prompt view by its class name. dismiss() answers the prompt with the back key,
 * then lets two seconds of fake time pass before the next check.
 */
package isca.ir.fAndmQuran;

import Helper.DbType;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.TreeView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpTest extends AppTest {

    // the help prompt on the screen, if any
    static View prompt(View view) {
        // The match is made depth first on the simple class name; the result is null when no such
        // view is in the tree.
        if (view.getClass().getSimpleName().equals("PromptView"))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View prompt = prompt(((ViewGroup) view).getChildAt(i));
            if (prompt != null)
                return prompt;
        }
        return null;
    }

    // the user reads the prompt and goes back
    static void dismiss(Activity activity) {
        View prompt = prompt(activity.getWindow().getDecorView());
        prompt.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prompt.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Two seconds of fake time let the next prompt, if there is one, be shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    TreeView tree() {
        click(dashboard.findViewById(R.id.btn_content));
        TreeView tree = follow(dashboard);
        // Picks the first letter in the A-Z dialog that opens with the tree.
        click(((ViewGroup) dialog().findViewById(R.id.flexbox)).getChildAt(0));
        return tree;
    }

    Description description() {
        G.mDbType = DbType.Subject;
        return start(Description.class, new Intent(RuntimeEnvironment.getApplication(), Description.class)
                .putExtra("itemClick", "2")).get();
    }

    @Test
    public void treeAndVersePromptsShowOnceEach() {
        TreeView tree = tree();
        // The three prompts must come in this order, each stored under its view id once dismissed.
        for (int id : new int[]{R.id.imageView, R.id.atoz, R.id.id}) {
            assertTrue(prompt(tree.getWindow().getDecorView()) != null);
            dismiss(tree);
            assertTrue(G.getFromPref(id));
        }
        assertNull(prompt(tree.getWindow().getDecorView()));
        // A second tree screen must show no prompt, since all three are stored.
        assertNull(prompt(tree().getWindow().getDecorView()));

        Description description = description();
        dismiss(description);
        assertTrue(G.getFromPref(R.id.id2));
        assertNull(prompt(description().getWindow().getDecorView()));
    }
}
