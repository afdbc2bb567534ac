/*
 * Binds discussion search results into recycled cell_discuss_extend rows held in
 * SharedWorkViewHolder. Each row shows the group icon from DiscussShowHandle, the title from
 * DiscussHandle, and the creation date. It also shows either the join area or an arrow, depending
 * on DiscussHandle.canJoin. Tapping the add view hands the row's discussion to the activity's
 * joinDialog. When the app-wide proSize scale is not 1, the icon sizes and margins are recomputed
 * for every bound row.
 */
package com.sytevio.wq.modules.work.discuss.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.FocusTextView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.modules.work.assist.SharedWorkViewHolder;
import com.sytevio.wq.modules.work.discuss.DiscussSearchActivity;

public class DiscussSearchAdapter extends SharedSearchAdapter<DiscussData> {
    /**
     * Typed as DiscussSearchActivity so that joinDialog can be called from the row listener.
     */
    private DiscussSearchActivity ctx;

    public DiscussSearchAdapter(DiscussSearchActivity ctx) {
        super(ctx);
        this.ctx = ctx;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        SharedWorkViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout params in the XML are not applied.
            convertView = mInflater.inflate(R.layout.cell_discuss_extend, null);
            holder = new SharedWorkViewHolder();
            holder.pushView = (PushCountView)convertView.findViewById(R.id.pvIcon);
            holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
            holder.tvAdd = (FocusTextView)convertView.findViewById(R.id.tv_add);
            holder.llRight = (LinearLayout)convertView.findViewById(R.id.llRight);
            holder.ivArrow = (ImageView)convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (SharedWorkViewHolder)convertView.getTag();
        }

        // proSize scales the icon box. For example, 1.2 gives an icon of 44*1.2=52.8dp, a
        // container of 60dp and margins of 6dp, each converted by dip2px. At 1 the XML sizes stay
        // as they are.
        float proSize = SytevioApplication.getProSize();
        if (proSize != 1) {
            int headWidth, headHeight, rlWidth, rlHeight, allMarfgin;
            headWidth = headHeight = XUtil.dip2px(44 * proSize);
            rlWidth = rlHeight = XUtil.dip2px(50 * proSize);
            allMarfgin = XUtil.dip2px(5 * proSize);
            // These new params replace the XML ones and leave no margin on the left side.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, allMarfgin, allMarfgin, allMarfgin);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.pushView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(headWidth, headHeight);
            ivLayoutParams.topMargin = allMarfgin;
            holder.pushView.getIvIcon().setLayoutParams(ivLayoutParams);

            holder.pushView.getmLayout().setLayoutParams(new RelativeLayout.LayoutParams(rlWidth, rlHeight));

        }

        setData(position, holder);

        return convertView;
    }

    private void setData(int position, SharedWorkViewHolder holder) {
        final DiscussData discuss = getItem(position);
        if (discuss != null) {

            holder.pushView.iconCanClick("");
            DiscussShowHandle.showIcon(holder.pushView.getIvIcon(), discuss);

            holder.pushView.setCount("0");
            holder.tvTitle.setText(DiscussHandle.getDiscussTitle(discuss));

            // cDate is turned into a string before formatting, so a null date is passed on as
            // "null".
            holder.tvContent.setText(TimeUtils.getDisplayDateShow(String.valueOf(discuss.getcDate())));
            // Both branches set both views, so a recycled row never keeps the visibility from its
            // earlier item.
            if (DiscussHandle.canJoin(discuss)) {
                ViewUtils.showView(holder.llRight);
                ViewUtils.hideView(holder.ivArrow);
            } else {
                ViewUtils.showView(holder.ivArrow);
                ViewUtils.hideView(holder.llRight);
            }

            // The listener is set again on each bind so that a recycled view joins the discussion
            // of its current row, which is captured as the final local.
            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ctx.joinDialog(discuss);
                }
            });
        }
    }


}
