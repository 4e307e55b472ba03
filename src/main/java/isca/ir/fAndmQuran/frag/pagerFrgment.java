/*
 * Shows the detail page for one entry: it picks one of three layouts by G.ShowText, reads the "ID"
 * argument, loads matching items from the database chosen by G.mDbType and renders the first item.
 * ReloadPage fills the title and the HTML-derived description with Farsi digits; for Cyclopedia
 * items it also appends numbered footnotes and, through pavaraghClick, turns each "(n)" reference
 * into a link that opens PavaraghClick's dialog. It also builds a clickable breadcrumb from the
 * item's path and hands the verse IDs to a list adapter. getContent writes to the host's header
 * text, so the fragment has to be attached to a Description activity.
 */
package isca.ir.fAndmQuran.frag;

import Adapter.AyeListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.CustomClick;
import Helper.DbType;
import Helper.DescriptionItem;
import Helper.TextViewEx;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.TreeView;

import java.util.ArrayList;

public class pagerFrgment extends Fragment {

    private RecyclerView mRecyclerView;
    private LinearLayout mpaths;
    private TextView description;
    private HorizontalScrollView mScrollView;
    public ImageView share, fav;
    BookDatabase mBookDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    SubjectDatabase mSubjectDatabase;
    ScrollView scroll;
    /**
     * Screen width in pixels, set in onCreateView; PavaraghClick sizes its dialog from it.
     */
    int width;
    private TextViewEx title;
    /**
     * These three values are compared with G.ShowText to choose one of the three description
     * layouts.
     */
    final String Text1 = "1";
    final String Text2 = "2";
    final String Text3 = "3";


    public pagerFrgment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        // "1" selects fragment_description and "2" selects fragment_description2; any other value,
        // including an empty one, falls back to fragment_description3.
        if (G.ShowText.equalsIgnoreCase(Text1)) {
            rootView = inflater.inflate(R.layout.fragment_description, container, false);
        } else if (G.ShowText.equalsIgnoreCase(Text2)) {
            rootView = inflater.inflate(R.layout.fragment_description2, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_description3, container, false);
        }

        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        // The databases have to exist before getContent runs below, because it queries one of
        // them.
        mBookDatabase = new BookDatabase(getActivity());
        mCyclopediaDatabase = new CyclopediaDatabase(getActivity());
        mSubjectDatabase = new SubjectDatabase(getActivity());

        description = (TextView) rootView.findViewById(R.id.description_text);
        title = (TextViewEx) rootView.findViewById(R.id.title);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.aye_list);
        mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_path);
        mpaths = (LinearLayout) rootView.findViewById(R.id.paths);
        share = (ImageView) rootView.findViewById(R.id.share_content);
        fav = (ImageView) rootView.findViewById(R.id.fev_content);
        scroll = (ScrollView) rootView.findViewById(R.id.scroll);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        // A missing "ID" argument becomes an empty string; only the first item returned is
        // rendered.
        String curentItem = getArguments().getString("ID", "");

        ArrayList<DescriptionItem> mItems = getContent(curentItem);

        // When nothing matches, the inflated layout is returned without any content filled in.
        if (mItems.size() > 0) {
            ReloadPage(mItems.get(0));
        }
        return rootView;

    }


    public void ReloadPage(final DescriptionItem mItem) {

        // The title uses the last path element, so Path must hold at least one element.
        String madkhal = mItem.Path.get(mItem.Path.size() - 1).Name;

        if (G.mDbType == DbType.Cyclopedia) {

            String pavaragh = "";
            int j = 1;
            // Footnotes are numbered from 1. For example, Pavaragh ["a", "b"] gives "1- a<br>2-
            // b<br>", and Html.fromHtml later turns each <br> into a line break.
            for (String text : mItem.Pavaragh) {
                pavaragh += j + "- " + text + "<br>";
                j++;
            }

            pavaragh = G.NumberToFarsi(pavaragh);
            title.setText(madkhal + ":");
            // toString drops any HTML styling, leaving plain text with its digits converted to
            // Farsi.
            description.setText(G.NumberToFarsi(Html.fromHtml(mItem.Description + "<br>___________________________<br>" + pavaragh, null, null).toString()), TextView.BufferType.SPANNABLE);
        } else {

            title.setText(madkhal + ":");
            description.setText(G.NumberToFarsi(Html.fromHtml(mItem.Description, null, null).toString()), TextView.BufferType.SPANNABLE);

        }


        // This cast holds because both branches above set the text with BufferType.SPANNABLE.
        Spannable span = (Spannable) description.getText();

        // pavaraghClick finds references in an ASCII-digit copy and applies those indices to this
        // text, so the digit conversion must leave every character in the same position.
        if (G.mDbType == DbType.Cyclopedia) {
            span = pavaraghClick(span, mItem);
        }

        // LinkMovementMethod is what sends taps to the clickable spans; without it the footnote
        // links would not respond.
        description.setText(span, TextView.BufferType.SPANNABLE);
        description.setMovementMethod(LinkMovementMethod.getInstance());

        description.setTypeface(G.mTypeface);
        title.setTypeface(G.mTypefaceBold);

        // Size and line spacing come from preferences and default to 16; spacing is added, with a
        // multiplier of 1.
        description.setTextSize(G.sharedPreferences.getInt("font_size", 16));
        description.setLineSpacing(G.sharedPreferences.getInt("font_space", 16), 1);


        // Every path element becomes one breadcrumb TextView, with " / " appended to all but the
        // last.
        for (int i = 0; i < mItem.Path.size(); i++) {

            String arrow = " / ";
            if (i == mItem.Path.size() - 1)
                arrow = "";

            TextView mTextView = new TextView(getActivity());
            mTextView.setText(G.NumberToFarsi(mItem.Path.get(i).Name) + arrow);
            mTextView.setTextColor(getResources().getColor(R.color.text_color));
            mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
            mTextView.setTextSize(14);
            mTextView.setPadding(10, 0, 10, 0);
            mTextView.setTypeface(G.mTypeface);
            final String ID = mItem.Path.get(i).ID;
            // Tapping an ancestor opens TreeView with that element's "ID". Tapping the last
            // element opens Description with it as "itemClick".
            final boolean lastItem = i == mItem.Path.size() - 1;
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!lastItem) {
                        Intent one = new Intent(getActivity(), TreeView.class);
                        one.putExtra("ID", ID);
                        startActivity(one);
                    } else {
                        Intent one = new Intent(getActivity(), Description.class);
                        one.putExtra("itemClick", ID);
                        startActivity(one);
                    }

                }
            });
            mpaths.addView(mTextView);

        }

        AyeListAdapter mAdapter = new AyeListAdapter(getActivity(), mItem.AyeIDs);
        mRecyclerView.setAdapter(mAdapter);

        // With no verses to list, the scroll view gets the item background instead.
        if (mItem.AyeIDs == null || mItem.AyeIDs.size() == 0)
            scroll.setBackgroundResource(R.drawable.item_back);

    }


    // Colors each "(n)" reference in the text and makes it open footnote n.
    public Spannable pavaraghClick(Spannable text, final DescriptionItem mItem) {

        String help = G.NumberToEN(text.toString());

        // indexOf treats a negative start as 0, so the first search starts at the beginning of the
        // text.
        int i = -1;

        int start, end;

        String number = "\\d+";

        while (true) {
            i = help.indexOf("(", i);
            if (i >= 0) {
                start = i;
            } else {
                break;
            }
            // When no ")" follows, end is -1 and the end > 0 check below skips the match.
            end = help.indexOf(")", start);
            if (end > help.length()) {
                break;
            }
            // Only an all-digit run between the brackets counts. For example, in "see (12) x"
            // start is 4, end is 7 and "12" matches, while "(a)" is left as plain text.
            if (end > 0 && end < help.length() && help.substring(start + 1, end).matches(number)) {
                // References start at 1 and list indices at 0, so "(12)" maps to Pavaragh index
                // 11.
                final int id = Integer.valueOf(help.substring(start + 1, end)) - 1;

                // Both spans cover start through end + 1 exclusive, so the brackets are colored
                // and clickable along with the number.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#905209")), start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                text.setSpan(new CustomClick() {
                    @Override
                    public void onClick(View widget) {
                        // A reference beyond the number of footnotes is ignored when tapped.
                        if (mItem.Pavaragh.size() > id)
                            PavaraghClick(mItem.Pavaragh.get(id));
                    }
                }, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            // The next search starts one character past this "(", so nested or adjacent brackets
            // are still scanned.
            i = i + 1;

        }

        return text;

    }

    public ArrayList<DescriptionItem> getContent(String itemClick) {
        ArrayList<DescriptionItem> mItems = new ArrayList<>();

        // A type not listed here leaves the list empty.
        switch (G.mDbType) {
            case Farhang:
                mItems = mBookDatabase.GetContentWithID(itemClick);
                break;
            case Cyclopedia:
                mItems = mCyclopediaDatabase.GetContentWithID(itemClick);
                break;
            case Subject:

                mItems = mSubjectDatabase.GetContentWithID(itemClick);
                break;
        }

        if (mItems.size() > 0) {
            // The header shows the parent's name when the path has one. For example, path [Root,
            // Topic, Entry] shows "Topic", while a one-element path shows that element's own name.
            if (mItems.get(0).Path.size() > 1)
                ((Description) getActivity()).mText.setText(mItems.get(0).Path.get(mItems.get(0).Path.size() - 2).Name);
            else
                ((Description) getActivity()).mText.setText(mItems.get(0).Path.get(mItems.get(0).Path.size() - 1).Name);
        }


        return mItems;
    }


    public void PavaraghClick(String Pavaragh) {
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.more_detail_pavaragh);

        // The dialog is nine tenths of the screen width; for example, a width of 1080 gives 972
        // pixels.
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout root = (LinearLayout) mDialog.findViewById(R.id.root);
        root.setLayoutParams(mParams);

        TextView mText = (TextView) mDialog.findViewById(R.id.detail_text);
        ImageView close = (ImageView) mDialog.findViewById(R.id.close_btn);
        mText.setTypeface(G.mTypeface);

        // An empty footnote is neither set nor shown, so tapping it does nothing visible.
        if (Pavaragh.length() > 0)
            mText.setText(G.NumberToFarsi(Pavaragh));
        mText.setLineSpacing(1, 1.5f);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        if (Pavaragh.length() > 0)
            mDialog.show();
    }

}
