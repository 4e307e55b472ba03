/*
 * Shows a tree as a flat list, with each TreeItem's level giving its depth. Expanding a parent
 * loads its children from the database that G.mDbType selects and inserts them right after it.
 * Collapsing removes the run of deeper rows below it. The toggle flag on each item records whether
 * it is open and sets its sign. A leaf opens Description only if the selected database reports a
 * description for it.
 */
package Adapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.TreeItem;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.Description;

import java.util.ArrayList;

// Rows of a tree: an entry with children opens and closes them under it, an entry with notes opens them.
public class TreeListAdapter extends RecyclerView.Adapter<TreeListAdapter.ViewHolder> {
    Activity mActivity;
    ArrayList<TreeItem> mItems;
    /**
     * One database helper per source, all created in the constructor; G.mDbType decides which one
     * is queried.
     */
    SubjectDatabase mSubjectDatabase;
    CyclopediaDatabase mCyclopediaDatabase;
    BookDatabase mBookDatabase;

    public TreeListAdapter(Activity mActivity, ArrayList<TreeItem> mItems) {
        this.mActivity = mActivity;
        this.mItems = mItems;
        mSubjectDatabase = new SubjectDatabase(mActivity);
        mCyclopediaDatabase = new CyclopediaDatabase(mActivity);
        mBookDatabase = new BookDatabase(mActivity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.row_tree, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TreeItem mItem = mItems.get(position);
        // "- " marks an open parent, "+ " a closed one, and a leaf gets no sign.
        String sign = mItem.HasChild ? (mItem.toggle ? "- " : "+ ") : "";
        holder.mName.setText(sign + mItem.Name);
        holder.mName.setTypeface(G.mTypeface);
        // Indent grows by 16dp per level on both sides: level 0 gets 16dp, level 2 gets 48dp.
        holder.mName.setPadding(G.dpToPx(16 * (mItem.level + 1)), 0, G.dpToPx(16 * (mItem.level + 1)), 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses getAdapterPosition at click time because earlier toggles may have shifted
                // this row since it was bound.
                if (mItem.HasChild)
                    Toggle(mItem, holder.getAdapterPosition());
                else if (hasDescription(mItem.ID))
                    mActivity.startActivity(new Intent(mActivity, Description.class).putExtra("itemClick", "" + mItem.ID));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void Toggle(TreeItem mItem, int position) {
        if (mItem.toggle) {
            // Walks forward over deeper rows. For example, with the parent at 3 (level 0), rows 4
            // and 5 deeper and row 6 at level 0, end becomes 6. Rows 4 and 5 are removed and the
            // count is 6-3-1=2, which also drops open grandchildren.
            int end = position + 1;
            while (end < mItems.size() && mItems.get(end).level > mItem.level)
                end++;
            mItems.subList(position + 1, end).clear();
            notifyItemRangeRemoved(position + 1, end - position - 1);
        } else {
            ArrayList<TreeItem> children;
            switch (G.mDbType) {
                case Subject:
                    // Children are requested one level deeper than the parent.
                    children = mSubjectDatabase.getTreeViewRoot(mItem.ID, mItem.level + 1, "");
                    break;
                case Cyclopedia:
                    children = mCyclopediaDatabase.getTreeViewRoot(mItem.ID, mItem.level + 1, "");
                    break;
                default:
                    children = mBookDatabase.getTreeViewRoot(mItem.ID, mItem.level + 1, "");
                    break;
            }
            // Inserting right after the parent keeps the flat list in tree order, so the collapse
            // scan works.
            mItems.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
        // Flipped after the list changes; notifyItemChanged rebinds the parent so its sign
        // updates.
        mItem.toggle = !mItem.toggle;
        notifyItemChanged(position);
    }

    public boolean hasDescription(int id) {
        switch (G.mDbType) {
            case Subject:
                return mSubjectDatabase.hasDescription(id);
            case Cyclopedia:
                return mCyclopediaDatabase.hasDescription(id);
            // Any type other than Subject or Cyclopedia is looked up in the book database.
            default:
                return mBookDatabase.hasDescription(id);
        }
    }
}
