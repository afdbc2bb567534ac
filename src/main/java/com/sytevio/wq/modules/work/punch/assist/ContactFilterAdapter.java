/*
 * Supplies contact suggestions for a search input. The Filter looks up contacts in the local
 * database by the typed keyword and replaces the adapter's items with the matches, and getView
 * binds each contact to a search cell. Filtering and binding both use the activity held in ctx: it
 * provides the database helper for lookups and the bitmap loader for avatars. The constructor adds
 * no items, so the list fills only through publishResults.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.view.PushSmallCountView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;

import java.util.ArrayList;
import java.util.List;

public class ContactFilterAdapter extends ArrayAdapter<EnterpriseContact> implements Filterable {

    /**
     * 上下文
     */
    private SharedTitleActivity ctx;

    public ContactFilterAdapter(SharedTitleActivity context, int resource) {
        super(context, resource);
        ctx = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TmpHolder holder;
        // Rows are recycled: a reused view already carries its TmpHolder as its tag, so only a new
        // view is inflated and has its children looked up.
        if (convertView != null) {
            holder = (TmpHolder) convertView.getTag();
        } else {
            holder = new TmpHolder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_contact_search, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.tvDepName = (TextView) convertView.findViewById(R.id.tv_contact_dep);
            holder.ivIcon = (PushSmallCountView) convertView.findViewById(R.id.iv_contact);
            convertView.setTag(holder);
        }

        EnterpriseContact contact = getItem(position);
        if (contact != null) {
            // Every field is reset on each bind, including the count, the image and the department
            // visibility, because a recycled row still shows the previous contact's values.
            holder.ivIcon.setCount("0");
            // A contact with a logo gets a very small thumbnail; otherwise the default people
            // drawable replaces any image left over from reuse.
            if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                ctx.getBitmapUtil().load(holder.ivIcon.getIvIcon(), contact.getmLogo(),
                        EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            } else {
                holder.ivIcon.getIvIcon().setImageResource(R.drawable.people);
            }
            holder.tvName.setText(contact.getmName());
            // A null department name hides the line, but an empty one still shows it, blank.
            if (contact.getDepartment_name() != null) {
                holder.tvDepName.setText(contact.getDepartment_name());
                ViewUtils.showView(holder.tvDepName);
            } else {
                holder.tvDepName.setText("");
                ViewUtils.hideView(holder.tvDepName);
            }

        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. By the platform Filter contract, performFiltering runs on
        // a worker thread and publishResults runs on the UI thread.
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lowercasing makes the lookup key independent of input case, so "Li" and "li"
                // produce the same query.
                String keyword = String.valueOf(constraint).toLowerCase();
                FilterResults filterResults = new FilterResults();

                // An empty keyword skips the query and leaves count 0 with null values, which
                // publishResults treats as no match.
                if (StrUtil.notEmptyOrNull(keyword)) {

                    // The where clause is built from the contact search type, the lowercased
                    // keyword and the id returned by SytevioApplication.getgMCoId().
                    List<EnterpriseContact> serContacts = ctx.getDbUtil()
                            .findAllByWhere(
                                    EnterpriseContact.class,
                                    GlobalUtil.getSerKey(WorkEnum.SearchEnum.S_CONTACT.value(),
                                            keyword, SytevioApplication.getgMCoId()));
                    // A null query result becomes an empty list, so the count reads 0 instead of
                    // failing on size().
                    if (serContacts == null) {
                        serContacts = new ArrayList<EnterpriseContact>();
                    }
                    filterResults.values = serContacts;
                    filterResults.count = serContacts.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces the items. With no match the old items stay and
                // the view is just invalidated.
                if (results != null && results.count > 0) {
                    clear();
                    addAll((List<? extends EnterpriseContact>) results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The picked contact's name is the text the filter reports for that result.
                EnterpriseContact obj = (EnterpriseContact) resultValue;
                return obj.getmName();
            };
        };
        return filter;
    }

    class TmpHolder {
        PushSmallCountView ivIcon;
        TextView tvName;
        TextView tvDepName;
    }

}
