/*
 * Binds SuraItem records to rows inflated from row_aye. Each row shows the verse text in
 * G.mAyeTypeface and its address, converted by G.NumberToFarsi, in G.mTypeface. Tapping a row
 * starts RelatedAye with the item's ID in the "itemClick" extra. The adapter stores the caller's
 * list itself, so changes the caller makes show up after a notify call.
 */
package Adapter;

import Helper.SuraItem;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;
import isca.ir.fAndmQuran.activity.RelatedAye;

import java.util.ArrayList;

// The verses of a note: the verse and its sura address; a verse opens the notes that cite it.
public class AyeListAdapter extends RecyclerView.Adapter<AyeListAdapter.ViewHolder> {
    /**
     * Used both to inflate rows and to start RelatedAye.
     */
    Context mContext;
    /**
     * Held by reference, not copied; binding and getItemCount read this same list.
     */
    ArrayList<SuraItem> mItems;

    public AyeListAdapter(Context mContext, ArrayList<SuraItem> mItems) {
        this.mContext = mContext;
        this.mItems = mItems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mAye, mAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            mAye = (TextView) itemView.findViewById(R.id.aye);
            mAddress = (TextView) itemView.findViewById(R.id.aye_add);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_aye, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener keeps this row's own item, even after the holder is recycled
        // for another row.
        final SuraItem mItem = mItems.get(position);
        holder.mAye.setText(mItem.Text);
        holder.mAye.setTypeface(G.mAyeTypeface);
        holder.mAddress.setText(G.NumberToFarsi(mItem.SuraAddres));
        holder.mAddress.setTypeface(G.mTypeface);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the verse ID, not its position, so RelatedAye can look the verse up on its
                // own.
                mContext.startActivity(new Intent(mContext, RelatedAye.class).putExtra("itemClick", mItem.ID));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
