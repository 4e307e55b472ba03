/*
 * Shows one verse, chosen by the id in the itemClick extra, along with the entries linked to it in
 * the database named by G.mDbType. onCreate draws the verse at once with LoadAye on the main
 * thread, then starts RunTask. RunTask fetches the related entries in the background behind a
 * progress dialog and builds the list adapter only when they arrive.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.CententListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Window;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

public class RelatedAye extends AppCompatActivity {

    TextView mAye, add;
    BookDatabase mBookDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    SubjectDatabase mSubjectDatabase;
    RecyclerView mRecyclerView;
    GridLayoutManager mLayoutManager;
    /**
     * Stays null until RunTask finishes, because the adapter is created from the loaded list
     * rather than at start.
     */
    public CententListAdapter mAdapter;
    Dialog mDialog;
    /**
     * Replaced in onCreate by the intent extra; every lookup in this screen uses it.
     */
    public String mAyeID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_view);
        mBookDatabase = new BookDatabase(RelatedAye.this);
        mCyclopediaDatabase = new CyclopediaDatabase(RelatedAye.this);
        mSubjectDatabase = new SubjectDatabase(RelatedAye.this);

        mAyeID = getIntent().getStringExtra("itemClick");
        mRecyclerView = (RecyclerView) findViewById(R.id.related_view_list);
        mAye = (TextView) findViewById(R.id.aye);
        add = (TextView) findViewById(R.id.aye_add);
        mAye.setTypeface(G.mAyeTypeface);
        add.setTypeface(G.mAyeTypeface);
        mLayoutManager = new GridLayoutManager(RelatedAye.this, 1);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // The verse is shown before the related list is requested, so it appears without waiting
        // for the task.
        LoadAye();
        new RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the verse string synchronously from the database for G.mDbType, then splits it on ##
     * into the verse text and an optional addition.
     */
    public void LoadAye() {
        String aye = "";
        switch (G.mDbType) {
            case Cyclopedia:
                aye = mCyclopediaDatabase.GetAye(mAyeID);
                break;
            case Farhang:
                aye = mBookDatabase.GetAye(mAyeID);
                break;
            case Subject:
                aye = mSubjectDatabase.GetAye(mAyeID);
                break;
            default:
                break;
        }
        // Example: "text##note" gives help = ["text", "note"], so mAye shows text and add shows
        // note. With no ## the whole string is help[0] and add keeps its layout text. An empty
        // string still yields one element, so help[0] exists.
        String[] help = aye.split("##");

        SpannableString mSpannableString = new SpannableString(help[0]);


        mAye.setTypeface(G.mAyeTypeface);
        mAye.setLineSpacing(1, 1.5f);
        mAye.setText(mSpannableString, TextView.BufferType.SPANNABLE);
        if (help.length > 1) {
            add.setText(help[1]);
        }
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) // a task still loading shows it; it goes with the screen
            mDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Stores the dialog in mDialog so onPostExecute and onDestroy can dismiss it;
     * setCancelable(false) stops the back key from closing it during a load.
     */
    public void ShowLoading() {
        mDialog = new Dialog(RelatedAye.this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.progress);
        mDialog.setCancelable(false);
        mDialog.show();
    }


    private class RunTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Object> values;

        @Override
        protected Void doInBackground(Void... params) {

            // G.mDbType is read on the worker thread and picks the same database that LoadAye used
            // for the verse.
            switch (G.mDbType) {
                case Cyclopedia:
                    values = mCyclopediaDatabase.GetAllRelatedAye(mAyeID);
                    break;
                case Farhang:
                    values = mBookDatabase.GetAllRelatedAye(mAyeID);
                    break;
                case Subject:
                    values = mSubjectDatabase.GetAllRelatedAye(mAyeID);
                    break;
                default:
                    break;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The adapter is built on the main thread from the list that doInBackground filled.
            mAdapter = new CententListAdapter(RelatedAye.this, values);
            mRecyclerView.setAdapter(mAdapter);
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            ShowLoading();
        }
    }


}
