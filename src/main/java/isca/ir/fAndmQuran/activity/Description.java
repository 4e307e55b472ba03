/*
 * Shows description entries from one of three databases, chosen by G.mDbType, as swipeable pages
 * in a ViewPager. onCreate loads entries from a link's last path segment or from the "itemClick"
 * and "single" extras, then reverses them. init then wires the buttons and builds a fresh pager
 * adapter, and getPrevContent and getNextContent reload the list and call init again. The
 * favourite icon and page counter follow the selected page. Every database call branches on
 * G.mDbType as it stands at call time.
 */
package isca.ir.fAndmQuran.activity;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;
import Helper.DescriptionItem;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.frag.pagerFrgment;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class Description extends AppCompatActivity {

    /**
     * Each call site picks one of these by G.mDbType: Subject uses mSubjectDatabase, Cyclopedia
     * uses mCyclopediaDatabase, and Farhang uses mBookDatabase.
     */
    SubjectDatabase mSubjectDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    BookDatabase mBookDatabase;
    public ViewPager mViewPager;
    SamplePagerAdapter mSamplePagerAdapter;
    ImageView fav, next, prev, share, src, home;
    /**
     * After loading, this holds the query rows in reverse order, and pager page i shows
     * mItems.get(i).
     */
    public ArrayList<DescriptionItem> mItems = new ArrayList<>();
    TextView mNumber;
    public TextView mText;
    /**
     * itemClick is the key or ID passed to the database queries. getPrevContent and getNextContent
     * replace it with the first row they fetch.
     */
    public String itemClick = "";
    LinearLayout bottom;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        mBookDatabase = new BookDatabase(this);
        mCyclopediaDatabase = new CyclopediaDatabase(this);
        mSubjectDatabase = new SubjectDatabase(this);
        // When no database type has been set yet, G.SetVariable("detail.txt") is called before the
        // type is read below.
        if (G.mDbType == null)
            G.SetVariable("detail.txt");
        // For a link, the ID is the text after the last '/', so ".../item/245" gives "245", and it
        // is always looked up by ID. A link with no '/' gives lastIndexOf -1, so the whole string
        // is used.
        String ExternalLink = getIntent().getDataString();
        if (ExternalLink != null && ExternalLink.length() > 0) {
            if (G.mDbType == DbType.Both) // a shared link names a note; with both books it is the dictionary's
                G.mDbType = DbType.Subject;
            itemClick = ExternalLink.substring(ExternalLink.lastIndexOf("/") + 1);
            getContent("true");
        } else if (getIntent() != null && getIntent().getStringExtra("itemClick") != null) {
            itemClick = getIntent().getStringExtra("itemClick");
            getContent(getIntent().getStringExtra("single"));
        }
        // After the reversal, the first query row sits on the last page, which init selects first.
        Collections.reverse(mItems);
        init();
    }

    public void init() {
        mNumber = (TextView) findViewById(R.id.number);
        mText = (TextView) findViewById(R.id.text);
        mNumber.setTypeface(G.mTypeface);
        mText.setTypeface(G.mTypeface);
        // With more than one item, the counter starts at "1 / n" in Farsi digits. With one or no
        // item, it shows a source label instead: farhang for Subject, daere for any other type.
        if (mItems.size() > 1)
            mNumber.setText(G.NumberToFarsi("1 / " + mItems.size()));
        else {
            mNumber.setText(G.mDbType == DbType.Subject ? getString(R.string.farhang) : getString(R.string.daere));
        }
        fav = (ImageView) findViewById(R.id.fev_content);
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With remove true, getFav toggles the favourite and returns the database's flag.
                // The icon reads that flag the same way as the FavExist checks: false shows fav,
                // true shows fevorite.
                boolean flag = getFav(mViewPager.getCurrentItem(), true);
                if (!flag)
                    fav.setImageResource(R.drawable.fav);
                else
                    fav.setImageResource(R.drawable.fevorite);
            }
        });
        bottom = (LinearLayout) findViewById(R.id.bottom);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        share = (ImageView) findViewById(R.id.share_content);
        next = (ImageView) findViewById(R.id.next);
        prev = (ImageView) findViewById(R.id.prev);
        src = (ImageView) findViewById(R.id.src);
        home = (ImageView) findViewById(R.id.home);
        if (G.mDbType != DbType.Subject)
            ((View) src.getParent()).setVisibility(View.GONE); // with its word
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNextContent();
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPrevContent();
            }
        });
        src.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSrc(mItems.get(mViewPager.getCurrentItem()).DescID);
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAffinity(Description.this);
                Intent intent = new Intent(getApplicationContext(),Dashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        // For Subject the bottom bar is hidden, and for Cyclopedia it is shown. Other types leave
        // it as the layout sets it. Because init reruns after prev and next, these visibilities
        // are applied again each time.
        if (G.mDbType == DbType.Subject)
            bottom.setVisibility(View.GONE);
        else if (G.mDbType == DbType.Cyclopedia)
            bottom.setVisibility(View.VISIBLE);
        // A new adapter is built on every init from the current mItems. Because getItemPosition
        // returns POSITION_NONE, notifyDataSetChanged drops and recreates every page instead of
        // reusing fragments.
        SamplePagerAdapter mSamplePagerAdapter = new SamplePagerAdapter(getSupportFragmentManager(), mItems);
        mViewPager.setAdapter(mSamplePagerAdapter);
        mSamplePagerAdapter.notifyDataSetChanged();
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (!getFav(position, false))
                    fav.setImageResource(R.drawable.fav);
                else
                    fav.setImageResource(R.drawable.fevorite);
                // The counter counts from the last page. With 3 items, position 2 shows "1 / 3"
                // and position 0 shows "3 / 3".
                int len = mItems.size() - position;
                mNumber.setText(G.NumberToFarsi(len + " / " + mItems.size()));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager opens on the last index. For an empty list, getFav returns false without
        // touching a database, so the icon stays fav.
        mViewPager.setCurrentItem(mItems.size() - 1);
        if (!getFav(mViewPager.getCurrentItem(), false))
            fav.setImageResource(R.drawable.fav);
        else
            fav.setImageResource(R.drawable.fevorite);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current item is looked up again by its DescID, and the first result goes to
                // G.shareContent. As a side effect, getShareContent also sets mText.
                G.shareContent(Description.this, getShareContent(mItems.get(mViewPager.getCurrentItem()).DescID).get(0));
            }
        });
        setHelp();
    }

    public class SamplePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter keeps its own copy of the list. Reassigning the activity's mItems does not
         * change the pages until init builds a new adapter.
         */
        ArrayList<DescriptionItem> mItems = new ArrayList<>();

        public SamplePagerAdapter(FragmentManager fm, ArrayList<DescriptionItem> mItems) {
            super(fm);
            this.mItems.addAll(mItems);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("curentItem", position);
            mBundle.putString("ID", mItems.get(position).DescID + "");
            pagerFrgment mPagerFrgment = new pagerFrgment();
            mPagerFrgment.setArguments(mBundle);
            return mPagerFrgment;
        }
    }


    public void getContent(String text) {
        switch (G.mDbType) {
            case Subject:
                // A null text runs GetContent with the key. Any non-null value, even "false", runs
                // GetContentWithID instead. The Both type matches no case, so mItems stays as it
                // was.
                if (text == null)
                    mItems = mSubjectDatabase.GetContent(itemClick);
                else
                    mItems = mSubjectDatabase.GetContentWithID(itemClick);
                break;
            case Cyclopedia:
                if (text == null)
                    mItems = mCyclopediaDatabase.GetContent(itemClick);
                else
                    mItems = mCyclopediaDatabase.GetContentWithID(itemClick);
                break;
            case Farhang:
                if (text == null)
                    mItems = mBookDatabase.GetContent(itemClick);
                else
                    mItems = mBookDatabase.GetContentWithID(itemClick);
                break;
        }
    }

    /**
     * Only Cyclopedia has a real previous-entry query; Subject and Farhang simply reload the
     * current ID. If rows come back, itemClick takes the first row's DescID before the reversal,
     * and init rebuilds the screen. If nothing comes back, no rebuild happens, but mItems is
     * already the empty result.
     */
    public void getPrevContent() {
        switch (G.mDbType) {
            case Subject:
                mItems = mSubjectDatabase.GetContentWithID(itemClick);
                break;
            case Cyclopedia:
                mItems = mCyclopediaDatabase.GetPrevContentWithID(itemClick);
                break;
            case Farhang:
                mItems = mBookDatabase.GetContentWithID(itemClick);
                break;
        }
        if (mItems.size() > 0) {
            itemClick = mItems.get(0).DescID;
            Collections.reverse(mItems);
            init();
        }
    }

    /**
     * Mirrors getPrevContent, but Cyclopedia calls GetNextContentWithID, while the other types
     * still reload the same ID.
     */
    public void getNextContent() {
        switch (G.mDbType) {
            case Subject:
                mItems = mSubjectDatabase.GetContentWithID(itemClick);
                break;
            case Cyclopedia:
                mItems = mCyclopediaDatabase.GetNextContentWithID(itemClick);
                break;
            case Farhang:
                mItems = mBookDatabase.GetContentWithID(itemClick);
                break;
        }
        if (mItems.size() > 0) {
            itemClick = mItems.get(0).DescID;
            Collections.reverse(mItems);
            init();
        }
    }

    /**
     * position indexes mItems. A null or empty list returns false without any query. remove false
     * only checks FavExist, and remove true toggles through AddOrDeleteFavorite and returns its
     * result. Any type other than the three returns false.
     */
    public boolean getFav(int position, boolean remove) {
        boolean flag = false;
        if (mItems == null || mItems.size() == 0)
            flag = false;
        else {
            if (!remove) {
                switch (G.mDbType) {
                    case Subject:
                        flag = mSubjectDatabase.FavExist(mItems.get(position).DescID);
                        break;
                    case Cyclopedia:
                        flag = mCyclopediaDatabase.FavExist(mItems.get(position).DescID);
                        break;
                    case Farhang:
                        flag = mBookDatabase.FavExist(mItems.get(position).DescID);
                        break;
                }
            } else {
                switch (G.mDbType) {
                    case Subject:
                        flag = mSubjectDatabase.AddOrDeleteFavorite(mItems.get(position).DescID);
                        break;
                    case Cyclopedia:
                        flag = mCyclopediaDatabase.AddOrDeleteFavorite(mItems.get(position).DescID);
                        break;
                    case Farhang:
                        flag = mBookDatabase.AddOrDeleteFavorite(mItems.get(position).DescID);
                        break;
                }
            }
        }
        return flag;
    }

    public ArrayList<DescriptionItem> getShareContent(String itemClick) {
        ArrayList<DescriptionItem> mItems = new ArrayList<>();
        switch (G.mDbType) {
            case Subject:
                mItems = mSubjectDatabase.GetContentWithID(itemClick);
                break;
            case Cyclopedia:
                mItems = mCyclopediaDatabase.GetContentWithID(itemClick);
                break;
            case Farhang:
                mItems = mBookDatabase.GetContentWithID(itemClick);
                break;
        }
        // The title comes from the path. With more than one entry it uses the second-to-last name,
        // so [A, B, C] gives "B"; with a single entry it uses that name, so [A] gives "A".
        if (mItems.get(0).Path.size() > 1)
            mText.setText(mItems.get(0).Path.get(mItems.get(0).Path.size() - 2).Name);
        else
            mText.setText(mItems.get(0).Path.get(mItems.get(0).Path.size() - 1).Name);
        return mItems;
    }

    public void setHelp() {
        // The prompt is shown only while G.getFromPref(R.id.id2) returns false. When the prompt
        // closes, it records this same id through G.addTopref.
        if (!G.getFromPref(R.id.id2)) {
            showInteractivSearch(findViewById(R.id.id2), getResources().getString(R.string.aye_help), 1);
        }
    }

    public void showInteractivSearch(final View v, final String pText, int type) {
        new MaterialTapTargetPrompt.Builder(Description.this, R.style.MaterialTapTargetPromptTheme_FabTarget)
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
                        // On dismissal or a tap on the focal area, the target's id is recorded and
                        // the view is enabled again 1000 ms later.
                        if (state == MaterialTapTargetPrompt.STATE_DISMISSED || state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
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

        // The target is disabled as soon as the prompt is built, so taps do not reach it until the
        // delayed re-enable runs.
        v.setEnabled(false);
    }

    public void showSrc(String id) {
        final Dialog mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.more_detail_pavaragh);
        // The dialog is 9/10 of the display width in integer arithmetic, so a 1080 px width gives
        // 972 px.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams((width * 9) / 10, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout root = (LinearLayout) mDialog.findViewById(R.id.root);
        root.setLayoutParams(mParams);
        TextView mText = (TextView) mDialog.findViewById(R.id.detail_text);
        ImageView close = (ImageView) mDialog.findViewById(R.id.close_btn);
        mText.setTypeface(G.mTypeface);
        // The source is always read from mSubjectDatabase by ID, using the first row. The button
        // that calls this is visible only for the Subject type.
        DescriptionItem descriptionItem = mSubjectDatabase.GetContentWithID(id).get(0);
        // The text joins the farhang label, the jeld label, the volume in Farsi digits, the page
        // label and the page number in Farsi digits.
        mText.setText(getResources().getString(R.string.farhang) + " " + getResources().getString(R.string.jeld) + " " + G.NumberToFarsi(descriptionItem.jeld) + getResources().getString(R.string.page) + " " + G.NumberToFarsi(descriptionItem.page));
        mText.setLineSpacing(1, 1.5f);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        if (mText.getText().length() > 0)
            mDialog.show();
    }
}
