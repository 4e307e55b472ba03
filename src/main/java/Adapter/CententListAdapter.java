/*
 * Shows note rows whose list can grow page by page and be emptied. AddItem appends items and
 * reports only the inserted range; RemoveAll clears everything. Items are stored as Object and
 * cast to ContentItem when bound. Tapping a row opens Description with the note's DescID and a
 * "single" flag.
 */
package Adapter;

import Helper.ContentItem;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.Description;

import java.util.ArrayList;

// Rows of notes (ContentItem): the path and the text; a row opens its note.
public class CententListAdapter extends RecyclerView.Adapter<CententListAdapter.ViewHolder> {
    Activity mActivity;
    /**
     * Every element must be a ContentItem, or binding throws ClassCastException.
     */
    ArrayList<Object> mItems;

    public CententListAdapter(Activity mActivity, ArrayList<Object> mItems) {
        this.mActivity = mActivity;
        this.mItems = mItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mPath, mText;

        public ViewHolder(View itemView) {
            super(itemView);
            mPath = (TextView) itemView.findViewById(R.id.path);
            mText = (TextView) itemView.findViewById(R.id.text);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the activity as their inflation context.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.row_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ContentItem mItem = (ContentItem) mItems.get(position);
        holder.mPath.setText(mItem.Path);
        holder.mPath.setTypeface(G.mTypefaceBold);
        // Description is HTML and is rendered as styled text; no image getter or tag handler is
        // passed.
        holder.mText.setText(Html.fromHtml(mItem.Description, null, null));
        holder.mText.setTypeface(G.mTypeface);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "single" is sent as the string "true", not as a boolean extra.
                mActivity.startActivity(new Intent(mActivity, Description.class)
                        .putExtra("itemClick", mItem.DescID).putExtra("single", "true"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void AddItem(ArrayList<Object> items) {
        // Size is read before addAll so the range starts at the old end. For example, with 10
        // items plus 5 new ones, notifyItemRangeInserted(10, 5) covers positions 10 to 14.
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void RemoveAll() {
        // Clears the list shared with the caller; a full change notice is sent because every row
        // is gone.
        mItems.clear();
        notifyDataSetChanged();
    }
}
