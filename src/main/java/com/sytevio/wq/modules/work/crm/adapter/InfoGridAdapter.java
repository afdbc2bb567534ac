/*
 * Grid adapter for CustomerInfoItem tags that keeps each item's isChecked flag and the selectInfos
 * id list in step as cells are tapped. In multi mode a tap toggles only that item. In single mode
 * a tap toggles the matching item and unchecks every other one, making the grid behave like a
 * radio group. It also hides the keyboard of an optional EditText. reset clears all flags and
 * their ids, and every change triggers a redraw that recolours the cells.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 自定义图列表控件
 */
public class InfoGridAdapter extends BaseAdapter {

    /**
     * false means multi-select; setSingle switches the tap handler to the radio-style branch.
     */
    private boolean single = false;

    /**
     * Set only by the two-argument constructor; used solely to hide its keyboard on single-mode
     * taps.
     */
    private EditText etText;

    public List<String> getSelectInfos() {
        return selectInfos;
    }

    /**
     * Ids of checked items in the order they were checked; getSelectInfos hands out this live
     * list, not a copy.
     */
    private List<String> selectInfos = new LinkedList<String>();

    protected LayoutInflater inflater;

    protected List<? extends CustomerInfoItem> infos;

    private SharedDetailTitleActivity ctx;

    public void setInfos(List<? extends CustomerInfoItem> infos) {
        this.infos = infos;
        this.notifyDataSetChanged();
    }

    public InfoGridAdapter(SharedDetailTitleActivity ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public InfoGridAdapter(SharedDetailTitleActivity ctx, EditText etText) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);

        this.etText = etText;
    }

    @Override
    public int getCount() {

        // infos has no null check here, so setInfos must be called before the grid asks for its
        // count.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MemViewHolder holder = null;

        if (null == convertView) {
            holder = new MemViewHolder();
            convertView = inflater.inflate(R.layout.cell_gvinfo, null);
            holder.tvMemName = (TextView) convertView.findViewById(R.id.ivMemName);

            convertView.setTag(holder);
        } else {
            holder = (MemViewHolder) convertView.getTag();
        }

        setData(position, holder);
        return convertView;
    }

    /**
     * Unchecks every item and removes its id from selectInfos; remove(Object) drops one occurrence
     * per call.
     */
    public void reset() {
        for (CustomerInfoItem tmpInfo : infos) {
            tmpInfo.setIsChecked(false);
            selectInfos.remove(tmpInfo.getInfoItemId());
        }
        this.notifyDataSetChanged();
    }

    protected void setData(final int position, MemViewHolder holder) {
        if (null != infos) {
            final CustomerInfoItem info = infos.get(position);
            if (null != info) {
                if (StrUtil.notEmptyOrNull(info.getInfoItemName())) {
                    holder.tvMemName.setVisibility(View.VISIBLE);
                    holder.tvMemName.setText(info.getInfoItemName());
                } else {
                    holder.tvMemName.setVisibility(View.GONE);
                }
                holder.tvMemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single mode compares ids case-insensitively. Example: X checked, Y
                        // tapped leaves X unchecked and removed and Y checked and added, giving
                        // [Y]. Tapping Y again gives an empty list.
                        if (isSingle()) {
                            if (null != etText) {
                                XUtil.hideKeyBoard(etText);
                            }
                            for (CustomerInfoItem tmpInfo : infos) {
                                if (tmpInfo.getInfoItemId().equalsIgnoreCase((info.getInfoItemId()))) {
                                    if (tmpInfo.isChecked()) {
                                        tmpInfo.setIsChecked(false);
                                        selectInfos.remove(tmpInfo.getInfoItemId());
                                    } else {
                                        tmpInfo.setIsChecked(true);
                                        selectInfos.add(tmpInfo.getInfoItemId());
                                    }
                                } else {
                                    tmpInfo.setIsChecked(false);
                                    selectInfos.remove(tmpInfo.getInfoItemId());
                                }

                            }
                        } else {
                            // Multi mode touches only the tapped item, so the ids of other checked
                            // items stay in the list in their original order.
                            if (info.isChecked()) {
                                info.setIsChecked(false);
                                selectInfos.remove(info.getInfoItemId());
                            } else {
                                info.setIsChecked(true);
                                selectInfos.add(info.getInfoItemId());
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                // Checked items are drawn selected with white text, others with black, so recycled
                // cells never keep a stale look.
                if (info.isChecked()) {
                    holder.tvMemName.setSelected(true);
                    holder.tvMemName.setTextColor(ctx.getResources().getColor(R.color.white));
                } else {
                    holder.tvMemName.setSelected(false);
                    holder.tvMemName.setTextColor(ctx.getResources().getColor(R.color.black));
                }
            }
        }
    }

    public class MemViewHolder {

        public TextView tvMemName;

    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

}
