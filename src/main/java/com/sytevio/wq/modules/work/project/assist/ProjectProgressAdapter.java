/*
 * Base list adapter for project progress entries, built on MsgListViewAdapter. getView inflates
 * cell_lv_project_progress once per recycled row, looks up its sub-views into a DynamicHolder
 * stored as the row's tag, and then hands the holder to setDatas and setPics, both defined outside
 * this class. The class is abstract, so a subclass must supply whatever the base still leaves
 * open.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.view.ListListView;
import com.sytevio.wq.component.view.MoreTextView;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.modules.assist.adapter.MsgListViewAdapter;

public abstract class ProjectProgressAdapter extends MsgListViewAdapter {

    public ProjectProgressAdapter(SharedTitleActivity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DynamicHolder dynamicHolder = null;
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(getCtx());
            convertView = mInflater.inflate(R.layout.cell_lv_project_progress, null);
            dynamicHolder = new DynamicHolder();
            dynamicHolder.tvPerson = (TextView) convertView
                    .findViewById(R.id.webo_item_tv_person);
            dynamicHolder.tvContent = (TextView) convertView
                    .findViewById(R.id.webo_item_tv_content);
            dynamicHolder.tvAfter = (TextView) convertView.findViewById(R.id.webo_item_tv_after);
            dynamicHolder.tvReplyCount = (TextView) convertView
                    .findViewById(R.id.webo_item_tv_reply_cnt);
            dynamicHolder.tvPushCount = (PushCountView) convertView
                    .findViewById(R.id.v_push_count);
            dynamicHolder.llPicture = (LinearLayout) convertView
                    .findViewById(R.id.ll_media_content);
            dynamicHolder.gvPicture = (GridView) convertView.findViewById(R.id.gvPicture);
            dynamicHolder.ivAttach = (CommonImageView) convertView.findViewById(R.id.ivAttach);
            dynamicHolder.tvAttachCount = (TextView) convertView.findViewById(R.id.tvAttachCount);
            dynamicHolder.rlAttach = (RelativeLayout) convertView.findViewById(R.id.rlAttach);
            dynamicHolder.tvMore = (MoreTextView) convertView.findViewById(R.id.tvMore);
            dynamicHolder.llIsPublic = (LinearLayout) convertView.findViewById(R.id.llIsPublic);
            dynamicHolder.lvlvReply = (ListListView) convertView.findViewById(R.id.lvlv_reply);
            dynamicHolder.llReply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            dynamicHolder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
            dynamicHolder.tvResend = (TextView) convertView.findViewById(R.id.tvSendRe);
            dynamicHolder.llSendErrorPop = (LinearLayout) convertView.findViewById(R.id.llSendErrorPop);
            dynamicHolder.llmap = (LinearLayout) convertView.findViewById(R.id.ll_map);
            dynamicHolder.tvMap = (TextView) convertView.findViewById(R.id.tv_loc) ;
            // The holder is cached on the row so a recycled convertView skips the findViewById
            // lookups. Any convertView passed in must therefore come from this adapter and carry a
            // DynamicHolder tag.
            convertView.setTag(dynamicHolder);
        } else {
            dynamicHolder = (DynamicHolder) convertView.getTag();
        }
        // setDatas runs before setPics on every call, new or recycled, so each reused row is
        // rebound for its new position.
        setDatas(position, dynamicHolder);
        setPics(position, dynamicHolder);
        return convertView;
    }

    /**
     * Adds reply-list views to the fields inherited from MsgListViewHolder, such as tvPerson and
     * gvPicture, that getView fills. As a non-static inner class, each holder keeps a reference to
     * its adapter.
     */
    public class DynamicHolder extends MsgListViewHolder {
        public LinearLayout llReply;

        /**
         * llReplyCell and gvReplyCell are not looked up in getView, so they stay null unless other
         * code sets them.
         */
        public LinearLayout llReplyCell;

        public ListListView lvlvReply;

        public TextView tvDel;

        public TextView tvResend;

        public GridView gvReplyCell;

    }

}
