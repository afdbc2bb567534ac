/*
 * Base list adapter for check-in entries. It holds the list, inflates cell_checkin rows and caches
 * their views in a holder, and leaves filling each row to subclasses through the abstract setData.
 * Subclasses can call picsVideoShow to show or hide a row's attachment grid. Replacing the list
 * through setItems triggers a redraw.
 */
package com.sytevio.wq.modules.work.checkin.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.work.checkin.CheckInData;

import java.util.List;

public abstract class CheckInAdapter extends BaseAdapter {

    private List<CheckInData> items;
    private SharedTitleActivity ctx;

    public CheckInAdapter(SharedTitleActivity ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the given list reference as it is and refreshes the view; passing null makes the
     * adapter empty.
     */
    public void setItems(List<CheckInData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setItems is called.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when the list is reordered or
        // replaced.
        return items != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckInViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout parameters on the row's root element are dropped and
            // the list supplies its defaults.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_checkin, null);
            holder = new CheckInViewHolder();
            holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
            holder.ivPlace = (ImageView) convertView.findViewById(R.id.ivPlace);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.tvRemark);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_check_content);
            holder.llPicture = (LinearLayout) convertView.findViewById(R.id.llPicture);
            holder.llPeople = (LinearLayout) convertView.findViewById(R.id.llPeople);
            holder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);
            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder as the tag, so the findViewById lookups above run
            // once per row view instead of on every bind.
            holder = (CheckInViewHolder) convertView.getTag();
        }
        // setData has to reset every view it touches, because a recycled row still shows the
        // values of the entry that used it before.
        setData(position, holder);
        return convertView;
    }

    public abstract void setData(int position, CheckInViewHolder holder);

    public void picsVideoShow(CheckInViewHolder holder, List<AttachmentData> gFiles) {
        // When StrUtil.listNotNull rejects the list, the picture block is hidden, so a recycled
        // row does not keep showing an earlier entry's pictures.
        if(StrUtil.listNotNull(gFiles)){
            ViewUtils.showView(holder.llPicture);
            XUtil.setPicView(ctx, holder.gvPicture, gFiles);
        }else {
            ViewUtils.hideViews(holder.llPicture);
        }
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; the fields are
     * public so subclasses can fill them in setData.
     */
    public class CheckInViewHolder {
        public TextView tvAddr;
        public TextView tvDate;
        public TextView tvTime;
        public TextView tvRemark;
        public TextView tvAuthor;
        public ImageView ivIcon;
        public ImageView ivPlace;
        public LinearLayout llContent;
        public LinearLayout llPicture;
        public LinearLayout llPeople;
        public GridView gvPicture;
    }

}
