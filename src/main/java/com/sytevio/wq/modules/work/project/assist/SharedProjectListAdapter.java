/*
 * Generic base adapter for project list rows. It keeps the items list and inflates cell_lv_project
 * with a SharedProjectListViewHolder cached on each row. Filling the row is left to the subclass's
 * setData, which gets the holder and the position.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.view.PushCountView;

import java.util.List;

public abstract class SharedProjectListAdapter<T> extends BaseAdapter {

    private Context ctx;

    private List<T> items;

    public SharedProjectListAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void setItems(List<T> itemList) {
        // A null list is ignored, so the current items and display stay unchanged; a non-null list
        // replaces them and refreshes the list.
        if (null != itemList) {
            items = itemList;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Zero until setItems has been given a list.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects setItems to have run, since items is null before that.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharedProjectListViewHolder<T> holder;
        if (convertView != null) {
            // Reused rows are expected to carry the holder set below, so the lookups are done once
            // per inflated row.
            holder = (SharedProjectListViewHolder<T>) convertView.getTag();
        } else {
            holder = new SharedProjectListViewHolder<T>();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_project, null);
            holder.pvHead = (PushCountView) convertView.findViewById(R.id.pvHead);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.llRight = (LinearLayout) convertView.findViewById(R.id.llRight);
            holder.ivOperate = (CommonImageView) convertView.findViewById(R.id.ivOperate);
            holder.btnProgress = (Button) convertView.findViewById(R.id.btnProgress);
            holder.btnTask = (Button) convertView.findViewById(R.id.btnTask);
            holder.btnPeople = (Button) convertView.findViewById(R.id.btnPeople);
            convertView.setTag(holder);
        }
        setData(holder, position);
        return convertView;
    }

    /**
     * Called on every getView, for new and recycled rows alike, so it must set every field a row
     * shows.
     */
    public abstract void setData(SharedProjectListViewHolder<T> holder, int position);

}
