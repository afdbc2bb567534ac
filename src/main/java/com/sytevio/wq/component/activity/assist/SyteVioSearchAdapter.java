/*
 * Renders each row of a mixed search result list. Items that are SelData become section headers,
 * "send message" or "search more" action rows, or person rows; any other item is read as a
 * TalkListData conversation row. getView inflates or reuses a MemberSerHolder and scales the icon
 * by the app-wide proSize. It then hands off to setData, which picks the row kind and shows or
 * hides the header, content, net, more and line views to match. Text that contains the static
 * SyteVioSearchActivity.searchString is highlighted through setStringColor. Because row views are
 * recycled, each branch resets the visibility and text it depends on rather than trusting the
 * view's previous state.
 */
package com.sytevio.wq.component.activity.assist;

import android.database.DatabaseUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.member.adapter.MemberSerHolder;
import com.sytevio.wq.modules.work.discuss.assist.DiscussShowHandle;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchActivity;

public class SyteVioSearchAdapter extends SharedSearchAdapter<BaseData> {

    /**
     * Kept as SharedTitleActivity rather than a plain Context because rows need its resources, its
     * bitmap loader and its database helper.
     */
    private SharedTitleActivity ctx;

    public SyteVioSearchAdapter(SharedTitleActivity ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {

        MemberSerHolder holder;
        if (v == null) {
            holder = new MemberSerHolder();

            LayoutInflater mInflater = LayoutInflater.from(ctx);
            v = mInflater.inflate(R.layout.home_cell_search_with_header, null);

            holder.ivIcon = (CommonImageView) v.findViewById(R.id.iv_search_icon);

            holder.tvTitle = (TextView) v.findViewById(R.id.tv_search_name);
            holder.tvContent = (TextView) v.findViewById(R.id.tv_search_detail);
            holder.tvSearchHeader = (TextView) v.findViewById(R.id.tv_banner_name);
            holder.tvSearchMore = (TextView) v.findViewById(R.id.tv_search_more);
            holder.llSerHeader = (LinearLayout) v.findViewById(R.id.ll_search_header);
            holder.llSearContent = (LinearLayout) v.findViewById(R.id.ll_search_content);
            holder.tvBlank = (TextView) v.findViewById(R.id.tv_blank);
            holder.tvCodeName = (TextView) v.findViewById(R.id.tv_codeName);
            holder.llSerachNet = (LinearLayout) v.findViewById(R.id.ll_search_net);
            holder.tvMessage = (TextView) v.findViewById(R.id.tv_search_people);
            holder.ivLine = (CommonImageView) v.findViewById(R.id.line_view);
            // Cleared at creation so a new row never shows the layout's placeholder text before
            // setData decides whether a company name or label belongs there.
            holder.tvCodeName.setText("");
            v.setTag(holder);
        } else {
            holder = (MemberSerHolder) v.getTag();
        }

        // When proSize differs from 1, the icon is rebuilt as a square of 44dp times proSize, with
        // top and bottom margins of 10dp times proSize and a right margin of 8dp times proSize.
        // For example, proSize 1.5 gives a 66dp square, 15dp top and bottom and a 12dp right
        // margin, each converted to pixels by XUtil.dip2px. At exactly 1, the XML layout params
        // are kept.
        float proSize = SytevioApplication.getProSize();
        if (proSize != 1) {

            int width = XUtil.dip2px(44 * proSize);
            int height = width;
            int tbMarfgin = XUtil.dip2px(10 * proSize);

            int lmarfgin = XUtil.dip2px(8 * proSize);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, tbMarfgin, lmarfgin, tbMarfgin);
            // New LayoutParams drop the XML rules, so vertical centering has to be added again
            // here.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.ivIcon.setLayoutParams(layoutParams);
        }
        setData(position, holder);
        return v;
    }

    // 颜色高亮
    public SpannableStringBuilder setStringColor(String showString, String searchStr, TextView tvCon) {
        SpannableStringBuilder style = null;
        if (!StrUtil.isEmptyOrNull(showString)
                && !StrUtil.isEmptyOrNull(searchStr)) {

            style = new SpannableStringBuilder(showString);

            ForegroundColorSpan span = new ForegroundColorSpan(ctx.getResources()
                    .getColor(R.color.kq_blue));

            // indexOf finds the first occurrence only. For showString "abcab" and searchStr "ab",
            // only the span 0 to 2 is coloured.
            int bstart = showString.indexOf(searchStr);
            int eindex = bstart + searchStr.length();
            // Ellipsizing is adjusted only when a TextView is passed, which the conversation
            // content line does. If the match starts past the first third of the text, MIDDLE
            // truncation is used; otherwise END. For a 30-character text the threshold is 10: a
            // match at 12 gives MIDDLE, and a match at 5 gives END.
            if (tvCon != null) {
                int index = showString.length() / 3;
                if (bstart > index) {
                    tvCon.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } else {
                    tvCon.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the match from
            // taking the highlight colour.
            style.setSpan(span, bstart, eindex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return style;
    }

    /**
     * Chooses the row layout for the item at position by type and flags, then fills in the text
     * and icon. All visibility changes go through the shared holder, so each branch must hide the
     * views the other branches show.
     */
    private void setData(int position, MemberSerHolder holder) {

        // Anything that is not a SelData is cast to TalkListData in the else branch, so the
        // adapter's data may hold only these two kinds; any other type would throw
        // ClassCastException there.
        if (this.getItem(position) instanceof SelData) {
            SelData memberData = (SelData) this.getItem(position);
            if (null != memberData) {
                if (memberData.isSheader()) { // 搜索头显示
                    ViewUtils.hideViews(holder.tvSearchMore, holder.llSearContent, holder.llSerachNet, holder.ivLine);
                    ViewUtils.showView(holder.llSerHeader);
                    ViewUtils.setTextView(holder.tvSearchHeader, memberData.getStitle());
                    // The first header gets no gap above it. Later headers show a search_blank
                    // coloured strip that separates them from the previous section.
                    if (position == 0) {
                        holder.tvBlank.setBackgroundResource(R.color.white);
                        holder.tvBlank.setVisibility(View.GONE);
                    } else {
                        holder.tvBlank.setBackgroundResource(R.color.search_blank);
                        holder.tvBlank.setVisibility(View.VISIBLE);
                    }

                } else if (memberData.isSend()) { // 搜 索更多或发送消息
                    // sType 1 is the "send message" row, which uses the llSerachNet layout. sType
                    // 2 is the "search more" row, which uses tvSearchMore. Other sType values
                    // change none of these views.
                    if (memberData.getsType() == 1) { // 搜索发送消息,显示的是搜索小人儿
                        ViewUtils.hideViews(holder.llSerHeader, holder.llSearContent, holder.tvSearchMore);
                        ViewUtils.showView(holder.llSerachNet);
                        // The highlight is applied only when both title and search string exist
                        // and the title contains the search string. In every other case the title
                        // is set plainly, which also replaces an old Spannable left by a recycled
                        // row.
                        if (memberData.getStitle() != null && SyteVioSearchActivity.searchString != null) {
                            if (memberData.getStitle().contains(SyteVioSearchActivity.searchString)) {
                                holder.tvMessage.setText(setStringColor(memberData.getStitle(), SyteVioSearchActivity.searchString, null));

                            } else
                                holder.tvMessage.setText(memberData.getStitle());
                        } else
                            holder.tvMessage.setText(memberData.getStitle());

                    } else if (memberData.getsType() == 2) { // 搜索更多
                        ViewUtils.hideViews(holder.llSerHeader, holder.llSearContent, holder.llSerachNet);
                        ViewUtils.showViews(holder.tvSearchMore, holder.ivLine);
                        ViewUtils.setTextView(holder.tvSearchMore, memberData.getStitle());
                    }
                    // The divider is shown for both action-row kinds, after the sType branches, so
                    // it also appears when sType matches neither.
                    holder.ivLine.setVisibility(View.VISIBLE);

                } else { // 人员列表项
                    ViewUtils.hideViews(holder.llSerHeader,
                            holder.tvSearchMore, holder.llSerachNet, holder.ivLine);
                    ViewUtils.showView(holder.llSearContent);
                    // MemberData rows hide the detail line and show a fixed centered label in
                    // tvCodeName in place of a company name.
                    if (memberData instanceof MemberData) {
                        ViewUtils.hideView(holder.tvContent);
                        holder.tvContent.setText("");
                        holder.tvCodeName.setText("我的朋友");
                        ViewUtils.showView(holder.tvCodeName);
                        holder.tvCodeName.setGravity(Gravity.CENTER);
                    } else {
                        // The company name is shown only when the user has more than one company
                        // in getCos(). The contact's coId is used to look it up, falling back to
                        // gCoId when coId is empty. If no company info is found, the field is
                        // cleared and hidden.
                        if (SytevioApplication.getInstance().getCos() != null
                                && SytevioApplication.getInstance().getCos().size() > 1) {
                            CompanyInfoData coInfo;
                            // Person rows that are not MemberData are cast to EnterpriseContact.
                            String cold = ((EnterpriseContact) memberData).getCoId();
                            if (StrUtil.notEmptyOrNull(cold)) {
                                coInfo = ContactUtil.getCoInfoByCoId(cold);
                            } else {
                                coInfo = ContactUtil.getCoInfoByCoId(((EnterpriseContact) memberData).getgCoId());
                            }
                            if (null != coInfo) {
                                holder.tvCodeName.setText(coInfo.getCoName());
                                ViewUtils.showView(holder.tvCodeName);

                            } else {
                                holder.tvCodeName.setText("");
                                ViewUtils.hideView(holder.tvCodeName);
                            }
                        } else {
                            holder.tvCodeName.setText("");
                            ViewUtils.hideView(holder.tvCodeName);
                        }
                        // With a department line present, tvCodeName sits beside it without
                        // centering. Without one, tvCodeName is the only secondary text and is
                        // centered.
                        if (StrUtil.notEmptyOrNull(((EnterpriseContact) memberData).getDepartment_name())) {
                            ViewUtils.showView(holder.tvContent);
                            holder.tvContent.setText(((EnterpriseContact) memberData).getDepartment_name());
                            holder.tvCodeName.setGravity(Gravity.NO_GRAVITY);
                        } else {
                            ViewUtils.hideView(holder.tvContent);
                            holder.tvContent.setText("");
                            holder.tvCodeName.setGravity(Gravity.CENTER);
                        }
                    }
                    // The name highlight follows the same rule as the action-row title: it is
                    // applied only when the name contains a non-null search string.
                    if (memberData.getmName() != null
                            && SyteVioSearchActivity.searchString != null) {
                        if (memberData.getmName().contains(SyteVioSearchActivity.searchString)) {
                            holder.tvTitle.setText(setStringColor(memberData.getmName(), SyteVioSearchActivity.searchString, null));
                        } else
                            holder.tvTitle.setText(memberData.getmName());

                    } else
                        holder.tvTitle.setText(memberData.getmName());

                    // 显示头像照片
                    if (holder.ivIcon != null) {
                        // Avatars load through the activity's bitmap loader at the very-small
                        // thumbnail size. An empty logo falls back to the people drawable, so a
                        // recycled row does not keep another person's avatar.
                        if (StrUtil.notEmptyOrNull(memberData.getmLogo())) {
                            ctx.getBitmapUtil().load(holder.ivIcon,
                                    memberData.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.people);
                        }
                    }
                }
            }
        } else {
            TalkListData data = (TalkListData) this.getItem(position);

            // For conversation items, isSend marks the "search more" row, laid out the same way as
            // the SelData sType 2 row.
            if (data.isSend()) {// 搜索更多
                ViewUtils.hideViews(holder.llSerHeader,
                        holder.llSearContent, holder.llSerachNet);
                ViewUtils.showViews(holder.tvSearchMore, holder.ivLine);
                ViewUtils.setTextView(holder.tvSearchMore, data.getStitle());

            } else { // 会话列表项

                ViewUtils.hideViews(holder.llSerHeader, holder.tvSearchMore, holder.llSerachNet);
                ViewUtils.hideViews(holder.llSerHeader, holder.tvSearchMore);

                // Conversation rows reuse the person-row content layout: tvTitle for the
                // conversation title and tvContent for the matched message text.
                ViewUtils.showView(holder.llSearContent);

                if (data.getTitle() != null
                        && SyteVioSearchActivity.searchString != null) {
                    if (data.getTitle().contains(SyteVioSearchActivity.searchString)) {

                        holder.tvTitle.setText(setStringColor(data.getTitle(), SyteVioSearchActivity.searchString, null));
                    } else
                        holder.tvTitle.setText(data.getTitle());

                } else
                    holder.tvTitle.setText(data.getTitle());

                // With content present, tvCodeName is cleared and hidden so the content line takes
                // its place. The content TextView is passed to setStringColor so its ellipsizing
                // follows where the match falls.
                if (StrUtil.notEmptyOrNull(data.getContent())) {
                    holder.tvCodeName.setVisibility(View.GONE);
                    holder.tvCodeName.setText("");

                    holder.tvContent.setVisibility(View.VISIBLE);

                    if (data.getContent() != null
                            && SyteVioSearchActivity.searchString != null) {
                        if (data.getContent().contains(SyteVioSearchActivity.searchString)) {
                            holder.tvContent.setText(setStringColor(data.getContent(), SyteVioSearchActivity.searchString, holder.tvContent));

                        } else
                            holder.tvContent.setText(data.getContent());

                    } else
                        holder.tvContent.setText(data.getContent());
                } else {
                    holder.tvContent.setText("");
                    holder.tvContent.setVisibility(View.GONE);
                }

                if (holder.ivIcon != null) {
                    // The icon is chosen by business type. Discussions draw a composite icon from
                    // the business id, talks look up the contact's avatar in the local database,
                    // and the remaining listed types each map to one fixed drawable. Types not
                    // listed leave the icon untouched.
                    if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.DISCUSS.value()) {
                        if (StrUtil.notEmptyOrNull(data.getAvatar()) && !data.getAvatar().contains(",")) {
                            data.getAvatar();
                        }
                        DiscussShowHandle.showIcon(holder.ivIcon, data.getBusiness_id());


                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.TALK.value()) {
                        SelData contact = null;
                        L.e(data.toString());
                        if (ctx.getDbUtil() != null) {
                            // A title equal to this fixed literal looks up the MemberData row with
                            // status 4. Any other talk looks up the EnterpriseContact whose mid
                            // equals the business id and whose coId equals the conversation's
                            // company, with status 1. Both values are quoted as SQL string
                            // literals by DatabaseUtils.sqlEscapeString.
                            if ("小微".equals(data.getTitle())){
                                contact = ctx.getDbUtil().findByWhere(MemberData.class, "status = 4");
                            }else{
                                contact = ctx.getDbUtil().findByWhere(EnterpriseContact.class,
                                        "mid = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getBusiness_id())) +
                                                " and coId = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getCoId())) +
                                                " and status = 1");
                            }

                        }

                        // The people drawable is used when the database helper is null, no contact
                        // matches, or the contact has no logo.
                        if (contact != null) {
                            if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                                ctx.getBitmapUtil().load(holder.ivIcon,
                                        contact.getmLogo(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                            } else {
                                holder.ivIcon.setImageResource(R.drawable.people);
                            }
                        } else {
                            holder.ivIcon.setImageResource(R.drawable.people);
                        }


                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.NOTICE.value()) {// 公告
                        showOnePic(holder, R.drawable.icon_announcement_132);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.TASK.value()) {// 任务
                        showOnePic(holder, R.drawable.icon_assignment_132);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.PROJECT.value()) {// 项目
                        showOnePic(holder, R.drawable.icon_project_132);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.CC_PROJECT.value()) {// CRM项目
                        showOnePic(holder, R.drawable.icon_projectconsulting_132);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.INVITE.value()) {
                        showOnePic(holder, R.drawable.icon_invite_132);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.MSG_CENTER.value()) {
                        showOnePic(holder, R.drawable.icon_message_132);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.MC_VISIT.value()) {// 拜访
                        showOnePic(holder, R.drawable.icon_crm);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.APPROVAL.value()) {// 审批
                        showOnePic(holder, R.drawable.icon_shenpi_132);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.PUNCH_RANK.value()) {// 打卡排行
                        showOnePic(holder, R.drawable.icon_dkph);
                    } else if (data.getBusiness_type()==EnumDataTwo.MsgBusinessType.HB_MSG.value()) {
                        showOnePic(holder, R.drawable.icon_wdqbmsg);
                    }
                }
            }
        }
    }

    private void showOnePic(MemberSerHolder holder, int imageId) {
        ctx.getBitmapUtil().load(holder.ivIcon, ImageDownloader.Scheme.DRAWABLE.wrap("" + imageId),null);
    }
}
