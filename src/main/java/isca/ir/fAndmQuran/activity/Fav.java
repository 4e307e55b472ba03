/*
 * Shows the saved favourite entries of one database in a vertical list, loaded a page at a time
 * off the main thread. onCreate sets G.mDbType to Subject and starts SearchTask at page 0. The two
 * tab labels switch G.mDbType, clear the adapter and load again from page 0. SearchTask reads
 * G.mDbType in the background to pick the database, appends the rows to the adapter and sets the
 * loading flag, which the scroll listener checks before asking for the next page. A progress
 * dialog kept in mDialog covers each load.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.CententListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

public class Fav extends AppCompatActivity {

    /**
     * Found from the search_edit view and given the app typeface; nothing else in this screen
     * reads or writes it.
     */
    public TextView mSearchEditText;
    public RecyclerView mRecyclerView;
    public GridLayoutManager mLayoutManager;
    /**
     * One adapter serves the whole screen: pages are appended to it and RemoveAll empties it
     * before a fresh load, so its item count is what the next page number is derived from.
     */
    public CententListAdapter mAdapter;

    /**
     * True only after a load returned at least 100 rows, meaning another page may exist; the
     * scroll listener clears it as it starts the next load, so further scrolls start nothing until
     * that load finishes.
     */
    boolean loading = false;
    /**
     * Refilled from the layout manager on each downward scroll and read only inside onScrolled.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    BookDatabase mBookDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    SubjectDatabase mSubjectDatabase;
    TextView farhang, daere;
    Dialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fev);
        farhang = (TextView) findViewById(R.id.farhang);
        daere = (TextView) findViewById(R.id.daere);
        mSearchEditText = (TextView) findViewById(R.id.search_edit);
        mSearchEditText.setTypeface(G.mTypeface);
        mBookDatabase = new BookDatabase(Fav.this);
        mCyclopediaDatabase = new CyclopediaDatabase(Fav.this);
        mSubjectDatabase = new SubjectDatabase(Fav.this);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mLayoutManager = new GridLayoutManager(Fav.this, 1);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mAdapter = new CententListAdapter(Fav.this, new ArrayList<Object>());
        mRecyclerView.setAdapter(mAdapter);
        // Subject goes with the farhang tab, which is drawn as selected at the end of onCreate, so
        // the first load and the highlighted tab agree.
        G.mDbType = DbType.Subject;
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The last visible row has reached the end of the list. Worked case: with
                        // 100 rows loaded, first visible 92 and 8 visible, 8 + 92 >= 100, so page
                        // 100 / 100 = 1 is requested; after 200 rows the next request is page 2.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the task starts so later scroll events do not request
                            // the same page again; onPostExecute sets it once more.
                            loading = false;
                            new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAdapter.getItemCount() / 100);

                        }
                    }
                }
            }
        });

        // Selecting this tab restyles both labels, points the tasks at the Subject database and
        // reloads favourites from page 0. The old rows are removed first so the new ones are not
        // appended after the other database's rows.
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
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            }
        });

        // Same steps as the farhang handler with the styles swapped, loading from the Cyclopedia
        // database.
        daere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                daere.setTextColor(getResources().getColor(R.color.colorPrimary));
                daere.setBackgroundColor(getResources().getColor(R.color.description_background));
                daere.setTextSize(18);
                farhang.setTextSize(14);
                farhang.setTextColor(Color.parseColor("#ffffff"));
                farhang.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                G.mDbType = DbType.Cyclopedia;
                mAdapter.RemoveAll();
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
            }
        });

        // The initial styling draws the farhang tab as the selected one, in step with G.mDbType
        // set above.
        farhang.setTextColor(getResources().getColor(R.color.colorPrimary));
        farhang.setBackgroundColor(getResources().getColor(R.color.description_background));
        farhang.setTextSize(18);
        daere.setTextSize(14);
        daere.setTextColor(Color.parseColor("#ffffff"));
        daere.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    }

    /**
     * Returning to the screen empties the list and reloads it from page 0, so favourites changed
     * while away are shown; the new task's onPostExecute sets the loading flag again.
     */
    @Override
    protected void onRestart() {
        mAdapter.RemoveAll();
        new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) // a task still loading shows it; it goes with the screen
            mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Loads one page of favourites. The Integer argument is the page index: 0 on a fresh load, or
     * itemCount / 100 when paging.
     */
    private class SearchTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Starts empty, so a G.mDbType with no matching case adds nothing and counts as fewer than
         * 100 rows.
         */
        ArrayList<Object> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Integer... values) {

            // G.mDbType is read when the task runs, so the tab clicked last before this point
            // decides which database is queried.
            switch (G.mDbType) {

                case Cyclopedia:
                    result = mCyclopediaDatabase.getAllFav(values[0]);
                    break;
                case Farhang:
                    result = mBookDatabase.getAllFav(values[0]);
                    break;
                case Subject:
                    result = mSubjectDatabase.getAllFav(values[0]);
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result_) {
            // Runs on the main thread, the only place loaded rows are added to the adapter.
            mAdapter.AddItem(result);
            mDialog.dismiss();
            // A page of fewer than 100 rows is taken as the last one, so scrolling stops asking
            // for more; a page of 100 or more leaves paging on.
            if (result.size() < 100) {
                loading = false;
            } else {
                loading = true;
            }
        }

        @Override
        protected void onPreExecute() {

            // A new non-cancelable dialog is shown before each doInBackground; onPostExecute and
            // onDestroy dismiss the one stored last.
            mDialog = new Dialog(Fav.this);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialog.setContentView(R.layout.progress);
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

}
