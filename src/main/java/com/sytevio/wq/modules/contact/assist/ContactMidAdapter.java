/*
 * Supplies a ListView with one row per contact mid. Each mid is resolved to an EnterpriseContact
 * through ContactUtil, and the row shows the contact's name, role badge, avatar and alphabet
 * banner, plus either a checkbox or an arrow. getView reuses rows through a view holder stored as
 * the row's tag, and setData then fills it. The banner also depends on the previous row's contact,
 * so the list order must follow pinyin initials. Selection state comes from the ContactIntentData
 * given to setItems or setIntentData. As a SectionIndexer, the adapter maps a letter section to a
 * list position, using the owning ContactActivity's search indexes or, when those are empty,
 * stored ContactIndex rows.
 */
package com.sytevio.wq.modules.contact.assist;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.view.PushCountView;
import com.sytevio.wq.data.ContactIndex;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.contact.ContactActivity;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 联系人适配器，采用holder机制优化程序
 */

public class ContactMidAdapter extends BaseAdapter implements SectionIndexer {


    /**
     * Owning activity, used for inflation, the default avatar, database access, the search indexes
     * and the list's header count.
     */
    private ContactActivity ctx;

    /**
     * Contact mids in display order; each entry is looked up with ContactUtil.getContactByMid when
     * its row is drawn.
     */
    private List<String> items;

    // 是否显示选择框
    private boolean showCheck = false;

    /**
     * Selection data from the caller; when set, it decides which rows are checked and, when
     * deletion is not allowed, which rows are locked.
     */
    private ContactIntentData intentData;

    /**
     * Cached from intentData.getParamMidStr() and matched by substring against each contact's mid
     * to lock checkboxes. It keeps its previous value when setItems receives a null intentData.
     */
    private String paramMid = "";

    public ContactMidAdapter(ContactActivity ctx) {
        this.ctx = ctx;
    }

    public ContactMidAdapter(ContactActivity ctx, List<String> items, ContactIntentData intentData) {
        this.ctx = ctx;
        this.items = items;
        setItems(items, intentData);
    }

    /**
     * A null list keeps the current one and skips the refresh, while intentData is replaced even
     * when the new value is null.
     */
    public void setItems(List<String> items, ContactIntentData intentData) {
        if (items != null) {
            this.items = items;
            this.notifyDataSetChanged();
        }
        this.intentData = intentData;
        if (this.intentData != null) {
            paramMid = this.intentData.getParamMidStr();
        }
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Only stores the flag; rows change on their next getView, so callers must refresh the list
     * for the change to show.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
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
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates cell_lv_contact only when no recycled row is offered, and caches its child views in
     * a ContactViewHolder set as the tag. Recycled rows reuse that holder, so setData has to set
     * every view state a row depends on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.cell_lv_contact, null);
            holder = new ContactViewHolder();
            holder.ivIcon = (PushCountView) convertView.findViewById(R.id.iv_contact);
            holder.tvBanner = (TextView) convertView.findViewById(R.id.tv_asc_banner);
            holder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.cbContact = (CheckBox) convertView.findViewById(R.id.cb_contact);
            holder.ivArrow = (CommonImageView) convertView.findViewById(R.id.iv_arrow);
            holder.ivRole = (ImageView) convertView.findViewById(R.id.ivRole);
            holder.vDv = convertView.findViewById(R.id.v_dv);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        setData(position, holder);
        return convertView;
    }

    @SuppressLint("DefaultLocale")
    private void setData(int position, ContactViewHolder holder) {
        // When no contact matches this mid, the recycled row's name, role, avatar and checkbox are cleared.
        String contactMid = items.get(position);
        EnterpriseContact contact = ContactUtil.getContactByMid(contactMid);
        if (contact != null) {
            // Stays 0 for any other role id or a null one, which hides the role icon below.
            int adminRes = 0;
            if (contact.getRole_id() != null) {
                int roldId = contact.getRole_id();
                if (roldId == EnumData.RoleStatusEnum.ADMIN.value()) {
                    adminRes = R.drawable.role_2;
                } else if (roldId == EnumData.RoleStatusEnum.SUPER_ADMIN.value()) {
                    adminRes = R.drawable.role_3;
                } else if (roldId == EnumData.RoleStatusEnum.BUSI_ADMIN.value()) {
                    adminRes = R.drawable.role_4;
                }
            }
            holder.tvContactName.setText(contact.getName());
            if (adminRes != 0) {
                holder.ivRole.setVisibility(View.VISIBLE);
                holder.ivRole.setImageResource(adminRes);
            } else {
                holder.ivRole.setVisibility(View.GONE);
            }

            // The badge count on the avatar view is reset to "0" on every bind so a recycled row
            // never keeps an old count.
            holder.ivIcon.setCount("0");
            if (StrUtil.notEmptyOrNull(contact.getAvatar())) {
                SytevioApplication.getInstance().getBitmapUtilLoadContact()
                        .load(holder.ivIcon.getIvIcon(), contact.getAvatar(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
            } else {
                holder.ivIcon.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
            }
            // The banner is shown when this row's initial differs from the previous row's. The
            // first row compares against a single space, which getAlpha never returns, so it
            // always gets a banner. Example: previous pinyin "li" and current "liu" both give "L",
            // so the banner is hidden and the divider shown; "li" followed by "ma" shows banner
            // "M".
            String currentStr = getAlpha(contact.getPinyin());
            String previewStr = " ";
            if ((position - 1) >= 0) {
                String previewContactMid = items.get(position - 1);
                EnterpriseContact previewContact = ContactUtil.getContactByMid(previewContactMid);
                previewStr = getAlpha(previewContact != null ? previewContact.getPinyin() : null);
            }
            if (!previewStr.equalsIgnoreCase(currentStr)) {
                holder.tvBanner.setVisibility(View.VISIBLE);
                holder.vDv.setVisibility(View.GONE);
                holder.tvBanner.setText(currentStr);
            } else {
                holder.tvBanner.setVisibility(View.GONE);
                holder.vDv.setVisibility(View.VISIBLE);
            }

            // In selection mode the checkbox replaces the arrow. The checked value set here is
            // overwritten by the intent-data block below, which runs afterwards and decides the
            // final checked and enabled state.
            if (showCheck) {
                if (contact.getChecked() != null) {
                    holder.cbContact.setChecked(contact.getChecked());
                } else {
                    holder.cbContact.setChecked(false);
                }
                ViewUtils.hideView(holder.ivArrow);
                ViewUtils.showView(holder.cbContact);
            } else {
                ViewUtils.showView(holder.ivArrow);
                ViewUtils.hideView(holder.cbContact);
            }

            // A contact listed in intentData is shown checked and is also marked checked on the
            // shared contact object. When deletion is not allowed, contacts whose mid appears in
            // paramMid get a disabled checkbox so they cannot be unselected.
            if (getIntentData() != null) {
                if (getIntentData().contains(contact.getMid())) {
                    holder.cbContact.setChecked(true);
                    contact.setChecked(true);
                } else {
                    holder.cbContact.setChecked(false);
                }
                if (!getIntentData().isCanDelete()) {
                    if (paramMid.contains(contact.getMid())) {
                        holder.cbContact.setEnabled(false);
                    } else {
                        holder.cbContact.setEnabled(true);
                    }
                } else {
                    holder.cbContact.setEnabled(true);
                }

            } else {
                holder.cbContact.setChecked(false);
                holder.cbContact.setEnabled(true);
            }
        } else {
            holder.tvContactName.setText("");
            holder.ivRole.setVisibility(View.GONE);
            holder.ivIcon.getIvIcon().setImageResource(GlobalUtil.getPeopleRes(ctx));
            holder.cbContact.setChecked(false);
        }
    }

    /* 根据字母位置跳转 */
    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        // Returns -1 when the section has no position. Both sources store positions that count
        // contact rows only, so the list's header count is added; for example, a stored position 5
        // with 2 headers gives 7.
        int pos = -1;
        // With no in-memory search indexes, the first ContactIndex row for the current company and
        // this letter is read from the database.
        if (ctx.getSearchIndexs() == null || ctx.getSearchIndexs().size() == 0) {
            if (GlobalConstants.DEBUG_CONTACT) {
                L.e("本地索引，从数据中中读取");
            }
            List<ContactIndex> contactIndexs =
                    ctx.getDbUtil().findAllByKeyWhere(ContactIndex.class,
                            "gCoId='" + SytevioApplication.getgMCoId()
                                    + "' and letter=" + section);
            if (!StrUtil.listIsNull(contactIndexs)) {
                ContactIndex tmpIndex = contactIndexs.get(0);
                if (tmpIndex != null) {
                    pos = tmpIndex.getPosition();
                    int count = ctx.getLvContact().getHeaderViewsCount();
                    pos = pos + count;
                }
            }
        } else {
            if (GlobalConstants.DEBUG_CONTACT) {
                L.e("搜索的索引，从内存中获取");
            }

            // Search results keep their own section positions in the activity; a missing entry
            // leaves pos at -1.
            Integer posInt = ctx.getSearchIndexs().get(section);
            if (posInt == null) {
                if (GlobalConstants.DEBUG_CONTACT) {
                    L.e("没有找到对应的快速索引位置，返回-1");
                }
            } else {
                if (GlobalConstants.DEBUG_CONTACT) {
                    L.e("找到对应的快速索引位置");
                }
                int count = ctx.getLvContact().getHeaderViewsCount();
                pos = posInt + count;
            }
        }
        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Maps a pinyin string to its banner key: the uppercased first non-blank character when it is
     * an ASCII letter, otherwise "#". For example, "zhang" gives "Z", " wu" gives "W", "3a" gives
     * "#", and null or blank input gives "#".
     */
    @SuppressLint("DefaultLocale")
    private String getAlpha(String str) {
        String sortStr;
        if (str == null) {
            sortStr = "#";
        } else if (str.trim().length() == 0) {
            sortStr = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            // 正则表达式，判断首字母是否是英文字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");

            if (pattern.matcher(c + "").matches()) {
                sortStr = (c + "").toUpperCase();
            } else {
                sortStr = "#";
            }
        }
        return sortStr;
    }

    public ContactIntentData getIntentData() {
        return intentData;
    }

    public void setIntentData(ContactIntentData intentData) {
        this.intentData = intentData;
    }

}
