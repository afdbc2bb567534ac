/*
 * Builds the rows of a list of PunchRuleDateList items from the cell_lv_workday layout. A row view
 * is inflated and its title, time text and time icon are looked up once, kept in a
 * SharedWorkViewHolder stored as the view's tag, and reused when the list recycles that view.
 * Filling the row for a given position is left to subclasses through setData.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.modules.work.assist.SharedWorkListAdapter;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateList;

public abstract class WorkDayAdapter extends SharedWorkListAdapter<PunchRuleDateList> {

    public WorkDayAdapter(SharedTitleActivity ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharedWorkViewHolder holder = null;
        // A recycled view already carries its holder as a tag, so the inflation and view lookups
        // are skipped.
        if (convertView != null) {
            holder = (SharedWorkViewHolder) convertView.getTag();
        } else {
            holder = new SharedWorkViewHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_workday, null);

            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_reused_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.ivTime = (ImageView) convertView.findViewById(R.id.ivTime);

            // Storing the holder here is what lets the recycled branch above read it back; without
            // it getTag would return null on reuse.
            convertView.setTag(holder);
        }

        // Runs for both fresh and recycled views, so setData must overwrite every holder field it
        // uses, or values from an earlier position show through.
        setData(position, holder);

        return convertView;
    }

    /**
     * Subclasses fill the holder's views for the item at position.
     */
    @Override
    public abstract void setData(int position, SharedWorkViewHolder holder);
}
