/*
 * Searches the database picked by G.mDbType for a word. Results come either as a paged flat list
 * of content matches or as a tree of matching items. The editor action, the two tabs and the radio
 * buttons each start SearchTask or SearchTaskTree, chosen by the search_description radio.
 * SearchTask appends pages to a CententListAdapter that lasts for the whole screen and pages on
 * scroll through the loading flag. SearchTaskTree swaps in a TreeListAdapter and sets inTree so
 * scrolling does not page. On start, a word left in G.SearchWord is searched again.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.CententListAdapter;
import Adapter.TreeListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;
import Helper.TreeItem;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

public class Search extends AppCompatActivity {

    public EditText mSearchEditText;
    public RadioButton mSearchDescription, mSearchTitle;
    public RecyclerView mRecyclerView;
    public GridLayoutManager mLayoutManager;
    /**
     * The flat results adapter, kept for the whole screen. Tree results replace it on the
     * RecyclerView but not in this field, so it can be attached again and its item count drives
     * paging.
     */
    public CententListAdapter mAdapter;

    /**
     * True only when the last flat page had 100 or more rows; cleared as the next page is
     * requested.
     */
    boolean loading = false;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    BookDatabase mBookDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    SubjectDatabase mSubjectDatabase;
    TextView farhang, daere;
    Dialog mDialog;
    /**
     * Set by each task's onPreExecute. It is true while tree results are shown, so the scroll
     * listener does not page flat results then.
     */
    boolean inTree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        farhang = (TextView) findViewById(R.id.farhang);
        daere = (TextView) findViewById(R.id.daere);
        mSearchEditText = (EditText) findViewById(R.id.search_edit);
        mSearchDescription = (RadioButton) findViewById(R.id.search_description);
        mSearchTitle = (RadioButton) findViewById(R.id.search_title);
        mSearchEditText.setTypeface(G.mTypeface);
        mSearchDescription.setTypeface(G.mTypeface);
        mSearchTitle.setTypeface(G.mTypeface);
        mBookDatabase = new BookDatabase(Search.this);
        mCyclopediaDatabase = new CyclopediaDatabase(Search.this);
        mSubjectDatabase = new SubjectDatabase(Search.this);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mLayoutManager = new GridLayoutManager(Search.this, 1);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mAdapter = new CententListAdapter(Search.this, new ArrayList<Object>());
        mRecyclerView.setAdapter(mAdapter);
        // Starts on Subject, to go with the farhang tab that is drawn as selected below.
        G.mDbType = DbType.Subject;
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyevent) {
                // The word needs at least two characters after trimming. A single letter or blank
                // input starts no search, but the action is still consumed by returning true.
                if (mSearchEditText.getText().toString().trim().length() > 1) {
                    G.SearchWord = mSearchEditText.getText().toString().trim();
                    // Cleared before either task runs so a new word's results are not appended
                    // after the old ones.
                    mAdapter.RemoveAll();
                    if (mSearchDescription.isChecked()) {
                        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                    } else {
                        new SearchTaskTree().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", G.SearchWord);
                    }
                }
                return true;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Worked case: with 100 flat rows, first visible 93 and 7 visible, 7 + 93
                        // >= 100, so page 100 / 100 = 1 is requested. Tree results never page
                        // because inTree is true.
                        if (!inTree && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAdapter.getItemCount() / 100);

                        }
                    }
                }
            }
        });

        // A word already in G.SearchWord is put back in the field. It is searched again only when
        // the radio extra is present: "true" in any letter case selects content search, and any
        // other value selects the tree search.
        if (G.SearchWord != null) {
            if (G.SearchWord.length() > 1) {
                mSearchEditText.setText(G.SearchWord);
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("radio") != null) {
                    if (getIntent().getExtras().getString("radio").equalsIgnoreCase("true")) {
                        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                        // These setChecked calls come before the radio listeners are attached
                        // further down, so they set the buttons without starting a second search.
                        mSearchDescription.setChecked(true);
                        mSearchTitle.setChecked(false);
                    } else {
                        new SearchTaskTree().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", G.SearchWord);
                        mSearchTitle.setChecked(true);
                        mSearchDescription.setChecked(false);
                    }

                }

            }

        }

        // The initial tab styling shows farhang as selected, in step with G.mDbType = Subject.
        farhang.setTextColor(getResources().getColor(R.color.colorPrimary));
        farhang.setBackgroundColor(getResources().getColor(R.color.description_background));
        farhang.setTextSize(18);
        daere.setTextSize(14);
        daere.setTextColor(Color.parseColor("#ffffff"));
        daere.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Switching tabs changes the database and runs the current word again, from page 0, in the
        // mode the radio buttons show.
        farhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                farhang.setTextColor(getResources().getColor(R.color.colorPrimary));
                farhang.setBackgroundColor(getResources().getColor(R.color.description_background));
                farhang.setTextSize(18);
                daere.setTextSize(14);
                daere.setTextColor(Color.parseColor("#ffffff"));
                daere.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                G.mDbType = DbType.Subject;
                mAdapter.RemoveAll();
                if (mSearchDescription.isChecked()) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                } else {
                    new SearchTaskTree().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", G.SearchWord);
                }
            }
        });

        daere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daere.setTextColor(getResources().getColor(R.color.colorPrimary));
                daere.setBackgroundColor(getResources().getColor(R.color.description_background));
                daere.setTextSize(18);
                farhang.setTextSize(14);
                farhang.setTextColor(Color.parseColor("#ffffff"));
                farhang.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mAdapter.RemoveAll();
                G.mDbType = DbType.Cyclopedia;
                if (mSearchDescription.isChecked()) {
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                } else {
                    new SearchTaskTree().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", G.SearchWord);

                }
            }
        });

        mSearchDescription.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking a button, not unchecking it, starts a search, so switching between
                // the two radio buttons runs one task rather than two.
                if (G.SearchWord.length() > 0) {
                    if (isChecked) {
                        mAdapter.RemoveAll();
                        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                    }

                }
            }
        });

        // No RemoveAll here: the tree task puts its own adapter on the list, and the flat rows
        // stay in mAdapter until a flat search clears them.
        mSearchTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (G.SearchWord.length() > 0) {
                    if (isChecked)
                        new SearchTaskTree().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", G.SearchWord);

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) // a task still loading shows it; it goes with the screen
            mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Replaces mDialog with a new non-cancelable progress dialog; both tasks call this from
     * onPreExecute.
     */
    public void ShowLoading() {
        mDialog = new Dialog(Search.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progress);
        mDialog.setCancelable(false);
        mDialog.show();
    }


    /**
     * Runs the tree search. params[0] is parsed as the first integer argument to
     * getTreeViewSearch, and every caller here passes "0"; the word is read from G.SearchWord.
     */
    private class SearchTaskTree extends AsyncTask<String, Void, Void> {
        ArrayList<TreeItem> values;

        @Override
        protected Void doInBackground(String... params) {

            switch (G.mDbType) {
                case Cyclopedia:
                    values = mCyclopediaDatabase.getTreeViewSearch(Integer.valueOf(params[0]), 0, G.SearchWord);
                    break;
                case Farhang:
                    values = mBookDatabase.getTreeViewSearch(Integer.valueOf(params[0]), 0, G.SearchWord);
                    break;
                case Subject:
                    values = mSubjectDatabase.getTreeViewSearch(Integer.valueOf(params[0]), 0, G.SearchWord);
                    break;
                default:
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // This local adapter hides the field of the same name, so mAdapter still holds the
            // flat results adapter for later pages and RemoveAll calls.
            TreeListAdapter mAdapter = new TreeListAdapter(Search.this, values);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // Set before loading, so scrolling during and after the tree load never starts flat
            // paging.
            inTree = true;
            ShowLoading();
        }
    }


    /**
     * Loads one page of content matches for G.SearchWord. The Integer is the page index: 0 for a
     * new search, or itemCount / 100 when scrolling.
     */
    private class SearchTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Starts empty, so a G.mDbType with no matching case appends nothing and ends paging.
         */
        ArrayList<Object> result = new ArrayList<>();


        @Override
        protected Void doInBackground(Integer... values) {

            switch (G.mDbType) {
                case Cyclopedia:
                    result = mCyclopediaDatabase.searchInContent(G.SearchWord, values[0]);
                    break;
                case Farhang:
                    result = mBookDatabase.searchInContent(G.SearchWord, values[0]);
                    break;
                case Subject:
                    result = mSubjectDatabase.searchInContent(G.SearchWord, values[0]);
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result_) {
            mAdapter.AddItem(result);
            // Attaching it again brings the flat list back on screen after a tree search had
            // swapped in its own adapter.
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // Fewer than 100 rows marks the last page. With 100 or more, the next downward scroll
            // to the end asks for page itemCount / 100.
            if (result.size() < 100) {
                loading = false;
            } else {
                loading = true;
            }
        }

        @Override
        protected void onPreExecute() {
            // Cleared so the scroll listener pages these flat results.
            inTree = false;
            ShowLoading();
        }
    }

}
