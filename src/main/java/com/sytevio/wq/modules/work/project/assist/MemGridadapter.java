/*
 * Shows project members in a grid followed by one extra cell for adding a member. Each member's
 * ProjectMan member id is looked up as an enterprise contact to get a name and avatar. The avatar
 * is loaded as a very small thumbnail, or replaced by the default person image. setContacts swaps
 * the list and refreshes the grid.
 */
package com.sytevio.wq.modules.work.project.assist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytevio.data.UtilApplication;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.work.project.ProjectMan;

import java.util.List;

public class MemGridadapter extends BaseAdapter {

    private List<ProjectMan> contacts;

    private LayoutInflater inflater;

    public MemGridadapter(Context context, List<ProjectMan> contacts) {
        this(context);
        this.contacts = contacts;
    }

    public MemGridadapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setContacts(List<ProjectMan> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One cell more than the member count, for the add cell. For example, 3 members give 4
        // cells with the add cell at position 3; with no list only the add cell is counted.
        return contacts != null ? contacts.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the member.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemViewHolder holder;
        if (convertView == null) {
            holder = new MemViewHolder();
            convertView = inflater.inflate(R.layout.cell_gvmen, null);
            holder.ivMemIcon = (CommonImageView) convertView.findViewById(R.id.ivMemIcon);
            holder.tvMemName = (TextView) convertView.findViewById(R.id.ivMemName);
            convertView.setTag(holder);
        } else {
            holder = (MemViewHolder) convertView.getTag();
        }

        // With no list, the single cell is returned without any text or image being set.
        if (contacts != null) {
            // A position equal to the list size is the trailing add cell.
            if (position == contacts.size()) {
                holder.tvMemName.setText("添加人员");
                holder.ivMemIcon.setImageResource(R.drawable.project_man_add_bg);
            } else {
                ProjectMan pm = contacts.get(position);
                if (pm != null) {
                    EnterpriseContact c = ContactUtil.getContactByMid(pm.getMember_id());
                    if (null != c) {
                        holder.tvMemName.setText(c.getName());
						// A contact with an empty or null avatar gets the default people image
						// instead of a load.
						if (StrUtil.notEmptyOrNull(c.getAvatar())) {
							SytevioApplication
									.getInstance()
									.getBitmapUtilLoadContact()
									.load(holder.ivMemIcon, c.getAvatar(),
											EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
						} else {
							holder.ivMemIcon.setImageResource(GlobalUtil.getPeopleRes(UtilApplication.ctx));
						}
                    }
                }

            }
        }

        return convertView;
    }

    private class MemViewHolder {
        public CommonImageView ivMemIcon;

        public TextView tvMemName;
    }
}
