/*
 * Shows a grid of member names for a list of CustomerAdminData records and lets the user pick one
 * of them as a filter. Each cell looks up its record's mid through ContactUtil for the current
 * company to get a display name. Tapping a name toggles that record's bCheck flag and clears the
 * flag on records that resolve to a different name, or to no name at all. The chosen name is
 * copied into the static SaixuanView.textView, and the grid is redrawn so the selected and
 * unselected colours follow the flags. setItem has to supply a list before the grid asks for its
 * count.
 */
package com.sytevio.wq.modules.work.crm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.crm.data.CustomerAdminData;
import com.sytevio.wq.modules.work.crm.view.SaixuanView;

import java.util.List;

public class AdminGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<CustomerAdminData> lists;

    private SharedDetailTitleActivity ctx;

    /**
     * Stores the caller's list by reference, so later bCheck changes made here are visible to
     * whoever owns the list, then asks the grid to redraw.
     */
    public void setItem(List<CustomerAdminData> lists) {
        this.lists = lists;
        this.notifyDataSetChanged();
    }

    public AdminGridAdapter(SharedDetailTitleActivity ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {

        // Reads lists without a null check, so setItem must run before the adapter is attached to
        // a grid.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record; callers that need the record read it
        // from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MemViewHolder holder = null;

        // A recycled cell already carries its MemViewHolder as a tag, so the TextView is looked up
        // only once per inflated cell.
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

    public void setData(final int position, MemViewHolder holder) {
        if (null != lists) {
            final CustomerAdminData data = lists.get(position);
            if (null != data) {
                if (StrUtil.notEmptyOrNull(data.getMid())) {
                    holder.tvMemName.setVisibility(View.VISIBLE);
                    // Resolves the display name from the contact store; when no contact matches,
                    // the cell shows the fixed placeholder label set on the next line.
                    SelData selData = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId(), false, true);
                    String name = "未知";
                    if (null != selData) {
                        name = selData.getmName();
                    }
                    holder.tvMemName.setText(name);
                } else {
                    holder.tvMemName.setVisibility(View.GONE);
                }
                // Every record whose name differs from the tapped text is unchecked, then this
                // record is toggled. Example: A, B, C with B checked and A tapped leaves B
                // unchecked, A checked and the filter text "A". Tapping A again clears its flag
                // and empties the filter text.
                holder.tvMemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < lists.size(); i++) {
                            SelData selData = ContactUtil.getCMByMid(lists.get(i).getMid(), SytevioApplication
                                    .getgMCoId(), false, true);
                            if (null == selData || !selData.getmName().equals(((TextView) v).getText())) {
                                lists.get(i).setbCheck(false);
                            }
                        }

                        if (data.isbCheck()) {
                            SaixuanView.textView.setText("");
                            data.setbCheck(false);
                        } else {
                            SaixuanView.textView.setText(((TextView) v).getText());
                            data.setbCheck(true);
                        }
                        notifyDataSetChanged();
                    }
                });
                // Selected state and white text mark a checked record; others get black text, so
                // each bind resets both properties on recycled cells.
                if (data.isbCheck()) {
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
}
