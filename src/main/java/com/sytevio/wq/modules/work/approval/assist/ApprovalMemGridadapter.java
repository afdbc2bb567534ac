/*
 * Grid adapter for the approver cells of the approval form: it keeps PartInGridadapter's data and
 * binding but inflates an approval-specific cell layout.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.assist.PartInGridadapter;

public class ApprovalMemGridadapter extends PartInGridadapter {
    public ApprovalMemGridadapter(SharedDetailTitleActivity ctx) {
        super(ctx);
    }

    public ApprovalMemGridadapter(SharedDetailTitleActivity ctx, String coId) {
        super(ctx, coId);
    }

    /**
     * A new cell is inflated and its six child views are cached in the tag, while a recycled cell
     * reads them back. Binding is left to the inherited setData, so the layout must supply every
     * id looked up here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MemViewHolder holder;
        if (convertView == null) {
            holder = new MemViewHolder();
            // Inflated with no parent, so the cell root's layout params are not resolved against
            // the grid.
            convertView = inflater.inflate(
                    R.layout.cell_approval_gvmen, null);
            holder.ivMemIcon = (CommonImageView) convertView
                    .findViewById(R.id.ivMemIcon);
            holder.tvMemName = (TextView) convertView.findViewById(R.id.ivMemName);
            holder.ivDelete = (CommonImageView) convertView.findViewById(R.id.iv_delete);
            holder.cbChoose = (CheckBox) convertView.findViewById(R.id.ivChoose);
            holder.ivAdminLabel = (CommonImageView) convertView.findViewById(R.id.iv_admin_label);
            holder.ivArrow = (CommonImageView) convertView.findViewById(R.id.iv_x_arrow);
            convertView.setTag(holder);
        } else {
            holder = (MemViewHolder) convertView.getTag();
        }

        this.setData(position, holder);

        return convertView;
    }

}
