/*
 * Abstract list adapter for visit-record cells built from the crm_visit_cell layout. Each new cell
 * has its child views looked up once and cached in a MsgListViewHolder. On every bind, getView
 * calls the subclass's setDatas and then setPics with that holder. Subclasses fill in the text and
 * reply areas and decide how pictures appear, and they can call picsVideoShow to show attachments
 * in the nine-picture grid. The record list may be null, which the adapter treats as empty.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.bitmap.PictureUtil;
import com.sytevio.wq.component.view.ListListView;
import com.sytevio.wq.component.view.MoreTextView;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.List;

public abstract class VisitCellAdapter extends BaseAdapter {

    /**
     * Any BaseData subtype; subclasses cast the entries they read. A null list counts as zero
     * rows.
     */
    private List<? extends BaseData> items;

    private SharedTitleActivity ctx;

    public VisitCellAdapter(SharedTitleActivity ctx) {
        this.ctx = ctx;
    }

    /**
     * Hands out the host activity typed as a plain Activity for subclasses that need a context.
     */
    public Activity getCtx() {
        return ctx;
    }

    public void setCtx(SharedTitleActivity ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the caller's list by reference and redraws the list immediately.
     */
    public void setItems(List<? extends BaseData> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List<? extends BaseData> getItems() {
        return items;
    }

    @Override
    public int getCount() {

        // Null-safe, so the adapter can be attached before setItems runs.
        return null != items ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Unlike position-returning adapters, this gives back the actual record, or null when no
        // list is set.
        return null != items ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgListViewHolder holder = null;

        if (null == convertView) {
            // The inflater is obtained only when a new cell has to be built; recycled cells skip
            // this whole block.
            LayoutInflater mInflater = LayoutInflater.from(ctx);
            convertView = mInflater.inflate(R.layout.crm_visit_cell, null);
            holder = new MsgListViewHolder();

            holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
            holder.tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
            holder.tvCustomerProgress = (TextView) convertView.findViewById(R.id.tvCustomerProgress);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.ivVisit = (ImageView) convertView.findViewById(R.id.ivVisit);
            holder.llCustomer = (LinearLayout) convertView.findViewById(R.id.llCustomer);
            holder.tvPerson = (TextView) convertView.findViewById(R.id.tvPerson);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvMore = (MoreTextView) convertView.findViewById(R.id.tvMore);
            holder.llPicture = (LinearLayout) convertView.findViewById(R.id.llPicture);
            holder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);
            holder.tvAddr = (TextView) convertView.findViewById(R.id.tvAddr);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvReplyCount = (TextView) convertView.findViewById(R.id.tvReplyCount);
            holder.llZan = (LinearLayout) convertView.findViewById(R.id.llZan);
            holder.tvZanContent = (TextView) convertView.findViewById(R.id.tvZanContent);
            holder.lvReply = (ListListView) convertView.findViewById(R.id.lvReply);
            holder.llReply = (LinearLayout) convertView.findViewById(R.id.llReply);
            holder.llZanCell = (LinearLayout) convertView.findViewById(R.id.llZanCell);
            // The like area is hidden only when a cell is first built; on recycled cells it keeps
            // whatever visibility setDatas last gave it.
            holder.llZan.setVisibility(View.GONE);
            holder.btnZan = (Button) convertView.findViewById(R.id.btnZan);
            holder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
            holder.zanDiv = convertView.findViewById(R.id.zanDiv);
            holder.ivAttach = (CommonImageView) convertView.findViewById(R.id.ivAttach);

            holder.tvAttachCount = (TextView) convertView.findViewById(R.id.tvAttachCount);
            holder.rlAttach = (RelativeLayout) convertView.findViewById(R.id.rlAttach);

            convertView.setTag(holder);
        } else {
            holder = (MsgListViewHolder) convertView.getTag();
        }

        // Both hooks run on new and recycled cells alike, so subclasses must set every view they
        // change on each call. Otherwise a row can show another record's data.
        setDatas(position, holder);
        setPics(position, holder);
        return convertView;
    }

    /**
     * 图片和视频显示
     * 
     * @param holder
     * @param gFiles
     *            文件
     */
    public void picsVideoShow(MsgListViewHolder holder, List<AttachmentData> gFiles) {
        // With at least one attachment the picture area is shown and PictureUtil fills the grid. A
        // null or empty list hides the whole area, so recycled cells drop old pictures.
        if (StrUtil.listNotNull(gFiles)) {
            ViewUtils.showView(holder.llPicture);
            PictureUtil.setPicView(ctx, holder.gvPicture, gFiles);
        } else {
            ViewUtils.hideView(holder.llPicture);
        }
    }

    // 需要设置的数据
    public abstract void setDatas(int position, MsgListViewHolder holder);

    // 图片和视频分开显示，这里给选项
    public abstract void setPics(int position, MsgListViewHolder holder);

    /**
     * Holds the cell's child views, looked up once per inflated cell and reused through the view
     * tag.
     */
    public class MsgListViewHolder {

        public TextView tvProgress;

        public TextView tvCustomerName;

        public TextView tvCustomerProgress;

        public View zanDiv;

        public ImageView ivIcon;

        public TextView tvReplyCount;

        /**
         * 拜访图像
         */
        public ImageView ivVisit;

        /**
         * 客户
         */
        public LinearLayout llCustomer;

        /**
         * 拜访人
         */
        public TextView tvPerson;

        /**
         * 拜访主题
         */
        public TextView tvContent;

        /**
         * 更多按钮
         */
        public MoreTextView tvMore;

        /**
         * 图片视频显示区域
         */
        public LinearLayout llPicture;

        /**
         * 九宫格图片
         */
        public GridView gvPicture;

        /**
         * 拜访地址
         */
        public TextView tvAddr;

        /**
         * 拜访时间
         */
        public TextView tvTime;

        /**
         * 点赞显示区域
         */
        public LinearLayout llZan;

        /**
         * 点赞内容
         */
        public TextView tvZanContent;

        /**
         * 回复显示列表
         */
        public ListListView lvReply;

        /**
         * 评论、点赞区域
         */
        public LinearLayout llZanCell;

        /**
         * 评论列表区域
         */
        public LinearLayout llReply;

        public Button btnZan;

        public Button btnComment;

        public View rlAttach;
        public TextView tvAttachCount;

        public CommonImageView ivAttach;

    }

}
