/*
 * Shows company entries in rows of the cell_lv_co layout and leaves filling each row to subclasses
 * through setData. Tapping a row's logo or name opens the enterprise-info screen for that company.
 * setItems swaps or empties the backing list and refreshes the view. getView reuses rows through a
 * holder kept as the view's tag, then calls setData and binds click listeners for the current
 * position.
 */
package com.sytevio.wq.modules.wq.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.modules.setting.SettingEnterpriseInfoActivity;

import java.util.List;

public abstract class CoListAdapter extends BaseAdapter {

    private List<CompanyInfoData> items;

    private SharedTitleActivity ctx;

    public CoListAdapter(SharedTitleActivity context) {
        this.ctx = context;
    }

    /**
     * A null argument empties the stored list in place, so the list the caller passed earlier is
     * emptied too. A non-null list is kept by reference, so later changes to it show up after the
     * next refresh.
     */
    public void setItems(List<CompanyInfoData> items) {
        if (items == null) {
            if (this.items != null) {
                this.items.clear();
            }
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position. There are no stable ids tied to the company.
        return items != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CoViewHolder holder = null;

        if (convertView == null) {
            holder = new CoViewHolder();
            // Inflated without a parent, so the layout's root params are not applied against the
            // list.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_co, null);
            holder.ivCo = (CommonImageView) convertView.findViewById(R.id.iv_co);
            holder.coName = (TextView) convertView.findViewById(R.id.coName);
            holder.coCheck = (ImageView) convertView.findViewById(R.id.coCheck);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);

        } else {
            holder = (CoViewHolder) convertView.getTag();
        }

        setData(position, holder);

        // Listeners are set on every bind, not only on creation, so a recycled row acts on its
        // current position rather than the one it was built for.
        holder.ivCo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickToDetail(position);
            }
        });

        holder.coName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickToDetail(position);
            }
        });

        return convertView;
    }

    /**
     * getItem returns null when no list was ever set, so a tap then does nothing. Otherwise the
     * company id is passed to the detail screen along with its title.
     */
    private void clickToDetail(int position) {
        CompanyInfoData infoData = (CompanyInfoData) getItem(position);
        if (infoData != null) {
            ctx.startToActivity(SettingEnterpriseInfoActivity.class, "企业信息", infoData.getCoId());
        }
    }

    /**
     * Called on every bind, for both new and recycled rows, so it must set every holder view it
     * uses.
     */
    public abstract void setData(final int position, CoViewHolder holder);

    public class CoViewHolder {

        public CommonImageView ivCo;

        public TextView coName;

        public ImageView coCheck;

        public ImageView ivStatus;

    }
}
