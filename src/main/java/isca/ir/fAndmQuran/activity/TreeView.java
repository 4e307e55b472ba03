/*
 * Shows a single-column RecyclerView of TreeItem rows read from the database that G.mDbType
 * selects, filtered by a parent id taken from the "ID" extra and by one letter of an alphabet
 * list. All loading runs on the AsyncTask thread pool. RunTask fetches the root rows for the
 * selected letter, SearchTask fetches rows matching a typed word, and getAlphabet fetches only the
 * letter list and then opens the letter picker. Each task shows the shared mDialog progress dialog
 * before it starts; in onPostExecute the list tasks dismiss it, swap in a new adapter and toggle
 * the empty view, while getAlphabet dismisses it and opens the picker. The tasks, the picker and
 * the listeners all share alphabet, alphabetSelected and itemClick. After each root load, setHelp
 * starts a chain of tap-target prompts, and each shown prompt is recorded through G.addTopref.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.TreeListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;
import Helper.TextViewEx;
import Helper.TreeItem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class TreeView extends AppCompatActivity {
    /**
     * Holds the most recent progress dialog created by ShowLoading. The tasks dismiss it when they
     * finish, and onDestroy dismisses it when the screen closes.
     */
    Dialog mDialog;
    RecyclerView mRecyclerView;
    BookDatabase mBookDatabase;
    SubjectDatabase mSubjectDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    GridLayoutManager mLayoutManager;
    public TreeListAdapter mAdapter;
    TextView farhang, daere, empty;
    /**
     * The parent id kept as text, which the tasks parse with Integer.valueOf. It stays "0" when no
     * "ID" extra is supplied.
     */
    String itemClick = "0";
    public EditText mSearchEditText;
    ImageView search, openMeun, AtoZ;
    DrawerLayout drawer;
    /**
     * Stays null until RunTask or getAlphabet fills it. showAtoZDialog reads it directly, so a
     * load must have run first.
     */
    ArrayList<String> alphabet;
    /**
     * Index into alphabet. RunTask uses it to pick the filter letter, and the picker uses it to
     * highlight that letter; it starts at the first entry.
     */
    int alphabetSelected = 0;
    int pageNumber = 0;
    public LinearLayout menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);
        // Keeps the soft keyboard hidden when the screen opens, even though the search field is on
        // it.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mBookDatabase = new BookDatabase(this);
        mCyclopediaDatabase = new CyclopediaDatabase(this);
        mSubjectDatabase = new SubjectDatabase(this);

        farhang = (TextView) findViewById(R.id.farhang);
        daere = (TextView) findViewById(R.id.daere);
        // Both database toggles start hidden. The title instead reflects the current G.mDbType:
        // Subject shows the farhang string, and any other type shows daere.
        farhang.setVisibility(View.GONE);
        daere.setVisibility(View.GONE);

        TextViewEx title = (TextViewEx) findViewById(R.id.title);
        title.setText(G.mDbType == DbType.Subject ? getString(R.string.farhang) : getString(R.string.daere));


        openMeun = (ImageView) findViewById(R.id.imageView);
        AtoZ = (ImageView) findViewById(R.id.atoz);
        mRecyclerView = (RecyclerView) findViewById(R.id.tree_view_list);
        mSearchEditText = (EditText) findViewById(R.id.search_edit);
        search = (ImageView) findViewById(R.id.search);
        empty = (TextView) findViewById(R.id.empty_view);
        mSearchEditText.setTypeface(G.mTypeface);
        empty.setTypeface(G.mTypeface);


        mLayoutManager = new GridLayoutManager(this, 1);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        // An empty placeholder adapter, used until the first task replaces it.
        mAdapter = new TreeListAdapter(this, new ArrayList<TreeItem>());
        mRecyclerView.setAdapter(mAdapter);


        // The "ID" extra is optional; any missing piece of the intent leaves itemClick at "0".
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("ID") != null)
            itemClick = getIntent().getExtras().getString("ID");


        // With an id, the list for the first letter loads at once. With "0", only the alphabet is
        // fetched and the picker opens, and the list loads after the user taps a letter.
        if (!itemClick.equalsIgnoreCase("0"))
            new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
        else
            new getAlphabet().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The trimmed word decides what happens: two or more characters start a search, an
                // empty field reloads the root list, and a single character does nothing. For
                // example, "a" is ignored and "ab" searches.
                String word = mSearchEditText.getText().toString().trim();
                if (word.length() > 1)
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, word);
                else if (word.length() == 0)
                    new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);


                // Returning true consumes the editor action whatever its action id.
                return true;
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String word = mSearchEditText.getText().toString().trim();
                if (word.length() > 1)
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, word);
                else if (word.length() == 0)
                    new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);
            }
        });

        AtoZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAtoZDialog();
            }
        });

        farhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a type recolours both toggles and sets G.mDbType. It then searches if
                // the untrimmed field text is longer than one character, and otherwise reloads the
                // root list.
                daere.setTextColor(Color.parseColor("#555555"));
                daere.setBackgroundColor(Color.WHITE);

                farhang.setTextColor(Color.parseColor("#ffffff"));
                farhang.setBackgroundColor(getResources().getColor(R.color.tree_search_top_background));
                G.mDbType = DbType.Subject;

                if (mSearchEditText.getText().toString().length() > 1)
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, mSearchEditText.getText().toString());
                else new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);

            }
        });

        daere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                farhang.setTextColor(Color.parseColor("#555555"));
                farhang.setBackgroundColor(Color.WHITE);

                daere.setTextColor(Color.parseColor("#ffffff"));
                daere.setBackgroundColor(getResources().getColor(R.color.tree_search_top_background));
                G.mDbType = DbType.Cyclopedia;

                if (mSearchEditText.getText().toString().length() > 1)
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick, mSearchEditText.getText().toString());
                else new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itemClick);

            }
        });

        initMenu();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the page counter back to 0 each time the screen returns to the foreground.
        pageNumber = 0;
    }

    /**
     * Shows at most one prompt: the first, in the order menu, A–Z, tree, whose view id
     * G.getFromPref reports as not yet recorded. The prompts that follow it are chained from
     * showInteractivSearch.
     */
    public void setHelp() {
        if (!G.getFromPref(openMeun.getId()))
            showInteractivSearch(openMeun, getResources().getString(R.string.menu_help), 0);
        else if (!G.getFromPref(AtoZ.getId()))
            showInteractivSearch(AtoZ, getResources().getString(R.string.a_help), 1);
        else if (!G.getFromPref(R.id.id))
            showInteractivSearch(findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
    }

    /**
     * type gives the prompt's place in the chain. When a prompt is dismissed or its focal area is
     * pressed, type 0 opens prompt 1, type 1 opens prompt 2, and type 2 ends the chain. The
     * target's id is then recorded with G.addTopref, and the target is re-enabled after 1000 ms.
     */
    public void showInteractivSearch(final View v, String pText, final int type) {
        new MaterialTapTargetPrompt.Builder(TreeView.this, R.style.MaterialTapTargetPromptTheme_FabTarget)
                .setTarget(v)
                .setSecondaryText(pText)
                .setPrimaryTextTypeface(G.mTypeface)
                .setSecondaryTextTypeface(G.mTypeface)
                .setPrimaryTextGravity(Gravity.LEFT)
                .setSecondaryTextGravity(Gravity.LEFT)
                .setBackgroundColour(getResources().getColor(R.color.colorPrimaryDark))
                .setFocalColour(getResources().getColor(R.color.colorPrimary))
                .setPrimaryTextColour(Color.WHITE)
                .setSecondaryTextColour(Color.WHITE)
                .setBackButtonDismissEnabled(true)
                .setCaptureTouchEventOutsidePrompt(true)

                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {


                            switch (type) {
                                case 0:
                                    showInteractivSearch(AtoZ, getResources().getString(R.string.a_help), 1);
                                    break;
                                case 1:
                                    showInteractivSearch(findViewById(R.id.id), getResources().getString(R.string.tree_help), 2);
                                    break;
                            }


                            G.addTopref(v.getId());
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setEnabled(true);
                                        }
                                    }, 1000);
                        }

                    }
                }).show();

        // Disables the target while its prompt is showing, so a tap cannot act on it underneath;
        // the delayed runnable above turns it back on.
        v.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) // a task still loading shows it; it goes with the screen
            mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Builds a new untitled, transparent, non-cancelable progress dialog on every call and stores
     * it in mDialog, replacing the previous reference.
     */
    public void ShowLoading() {
        mDialog = new Dialog(TreeView.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progress);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void initMenu() {
        menu = (LinearLayout) findViewById(R.id.menu);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // G.setMenuItem receives the drawer and menu and fills in the menu; the menu icon below
        // only opens the drawer from the start edge.
        G.setMenuItem(drawer, menu, TreeView.this);

        if (openMeun != null)
            openMeun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer.openDrawer(Gravity.START);
                }
            });
    }

    /**
     * Builds one 48dp square TextView per letter in alphabet inside a FlexboxLayout, highlighting
     * the one at alphabetSelected. The dialog is not cancelable, so only tapping a letter closes
     * it.
     */
    public void showAtoZDialog() {
        final Dialog d = new Dialog(TreeView.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        d.setCancelable(false);
        d.setContentView(R.layout.alphbet_dialog);

        FlexboxLayout flexbox = (FlexboxLayout) d.findViewById(R.id.flexbox);

        for (int i = 0; i < alphabet.size(); i++) {
            TextView mTextView = new TextView(TreeView.this);
            mTextView.setWidth(G.dpToPx(48));
            mTextView.setHeight(G.dpToPx(48));
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setText(alphabet.get(i));
            mTextView.setTextColor(Color.BLACK);
            mTextView.setTypeface(G.mTypeface);


            if (i == alphabetSelected)
                mTextView.setBackgroundResource(R.drawable.a_z_selected_item);
            else
                mTextView.setBackgroundResource(R.drawable.transparent);

            // Copies the loop index into a final local so the anonymous listener can capture it.
            final int j = i;
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a letter stores its index, resets the page counter, reloads the root
                    // list for itemClick and closes the picker.
                    alphabetSelected = j;
                    pageNumber = 0;
                    new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            itemClick);
                    d.dismiss();
                }
            });
            flexbox.addView(mTextView);
        }

        d.show();
    }

    /**
     * params[0] is itemClick. The task fills alphabet if it is still null, then loads the root
     * rows for the selected letter, always passing 0 as the second argument.
     */
    private class RunTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeItem> values;

        @Override
        protected Void doInBackground(String... params) {

            // The letter list is fetched only for Subject and Cyclopedia; for any other type it
            // stays the empty list created here.
            if (alphabet == null) {
                alphabet = new ArrayList<String>();
                switch (G.mDbType) {
                    case Subject:
                        // The full alphabet resource array is passed in, and the returned list
                        // replaces the empty one.
                        alphabet = mSubjectDatabase.getTreeAlephbet(getResources().getStringArray(R.array.alphabet));
                        break;
                    case Cyclopedia:
                        alphabet = mCyclopediaDatabase.getTreeAlephbet(getResources().getStringArray(R.array.alphabet));
                        break;
                }
            }

            switch (G.mDbType) {
                case Subject:
                    values = mSubjectDatabase.getTreeViewRoot(Integer.valueOf(params[0]), 0, alphabet.get(alphabetSelected));
                    break;
                case Cyclopedia:
                    values = mCyclopediaDatabase.getTreeViewRoot(Integer.valueOf(params[0]), 0, alphabet.get(alphabetSelected));
                    break;
                case Farhang:
                    values = mBookDatabase.getTreeViewRoot(Integer.valueOf(params[0]), 0, alphabet.get(alphabetSelected));
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Builds a new adapter for every load rather than updating the existing one.
            mAdapter = new TreeListAdapter(TreeView.this, values);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null)
                mDialog.dismiss();

            // An empty result hides the list and shows the empty text; any rows reverse that.
            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }

            // After 500 ms, clears focus from the search field and asks for the keyboard to be
            // hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchEditText.clearFocus();
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }, 500);

            // Help prompts are offered only after a root load; SearchTask does not call setHelp.
            setHelp();
        }

        @Override
        protected void onPreExecute() {
            ShowLoading();
        }
    }

    /**
     * params[0] is itemClick and params[1] is the search word. Rows are searched with a fixed 0 as
     * the second argument, and the results are shown the same way RunTask shows them.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeItem> values;

        @Override
        protected Void doInBackground(String... params) {
            switch (G.mDbType) {
                case Subject:
                    values = mSubjectDatabase.getTreeViewSearch(Integer.valueOf(params[0]), 0, params[1]);
                    break;
                case Cyclopedia:
                    values = mCyclopediaDatabase.getTreeViewSearch(Integer.valueOf(params[0]), 0, params[1]);
                    break;
                case Farhang:
                    values = mBookDatabase.getTreeViewSearch(Integer.valueOf(params[0]), 0, params[1]);
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mAdapter = new TreeListAdapter(TreeView.this, values);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null)
                mDialog.dismiss();

            if (values.size() < 1) {
                mRecyclerView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchEditText.clearFocus();
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }, 500);
        }

        @Override
        protected void onPreExecute() {
            ShowLoading();
        }
    }

    /**
     * Fills alphabet only if it is null, then opens the picker. If the list is already loaded, the
     * task just shows and dismisses the progress dialog before opening the picker.
     */
    private class getAlphabet extends AsyncTask<String, Void, Void> {
        ArrayList<TreeItem> values;

        @Override
        protected Void doInBackground(String... params) {
            if (alphabet == null) {
                alphabet = new ArrayList<String>();
                switch (G.mDbType) {
                    case Subject:
                        alphabet = mSubjectDatabase.getTreeAlephbet(getResources().getStringArray(R.array.alphabet));
                        break;
                    case Cyclopedia:
                        alphabet = mCyclopediaDatabase.getTreeAlephbet(getResources().getStringArray(R.array.alphabet));
                        break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mDialog != null)
                mDialog.dismiss();
            showAtoZDialog();
        }

        @Override
        protected void onPreExecute() {
            ShowLoading();
        }
    }



}
