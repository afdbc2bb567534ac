/*
 * Shows one member's attendance records, either for one month or for a filtered date range, as a
 * paged list under a header that totals attendance, leave, missed punches, late arrivals and early
 * leaves. initCustomView builds the header and the row adapter, takes year and month from the
 * activity's headData or else the current date, and makes the first fetch. getData builds the
 * request from either ctx.filterStr or year and month, and its callback replaces or extends items
 * and refreshes the header. The month picker, pull-to-refresh and load-more all funnel into
 * getData through the shared pageIndex, and a month change also clears the filter.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.PunchRecordNumView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.adapterhelper.BaseAdapterHelper;
import com.sytevio.wq.modules.assist.adapterhelper.FastAdapter;
import com.sytevio.wq.modules.assist.adapterhelper.HeadViewHelper;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.punch.PunchRecordActivity;
import com.sytevio.wq.modules.work.punch.PunchRecordDetailActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchStatusUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.ReportData;
import com.sytevio.wq.modules.work.punch.view.CalMonthView;

import java.util.ArrayList;
import java.util.List;

public class PunchRecordFt extends BaseListFragment {

    /**
     * Host activity, assigned in initCustomView; it supplies filterStr, headData, the shared title
     * view and the key, so no other method works before initCustomView runs.
     */
    private PunchRecordActivity ctx;

    private FastAdapter<PunchRecord> adapter;
    private HeadViewHelper<ReportData> headViewHelper;
    private List<PunchRecord> items;
    /**
     * One-based page number. It is reset to 1 on a month change and on pull-to-refresh, and
     * advanced only by load-more, which steps it back when that page fails.
     */
    private int pageIndex = 1;

    /**
     * Year and month sent with the request when no filter string is set. They are also shown in
     * the header label.
     */
    private int year;
    private int month;
    /**
     * Whether the next getData shows the title progress bar. Pull-to-refresh and load-more set it
     * false for a single call, and getData sets it back to true straight away.
     */
    private boolean bTopProgress = true;
    private CalMonthView calMonthView;

    @Override
    public Boolean canAdd() {
        return false;
    }

    /**
     * Clears the list and drops the filter so that the new year and month drive the request, then
     * restarts from page 1.
     */
    private void dateChange() {
        if (items != null) {
            items.clear();
        }
        ctx.filterStr = null;
        pageIndex = 1;
        getData();
    }

    private void initTitle() {
        calMonthView = new CalMonthView(ctx) {
            @Override
            public void PopWindowOnDismissListener() {
                year = calMonthView.year;
                // A picker month of 0 keeps the previous month, so only the year changes.
                if (calMonthView.month != 0)
                    month = calMonthView.month;
                // The title is rewritten with the month only when the activity key contains the
                // punch_record_end text.
                if (ctx.getKey().contains(ctx.getString(R.string.punch_record_end))) {
                    ctx.sharedTitleView.getTextViewTitle().setText(calMonthView.month + ctx.getString(R.string.punch_record_end));
                }
                dateChange();
            }
        };
        ctx.sharedTitleView.initTopBanner(ctx.getKey(), "月份");
    }

    /**
     * Needs initTitle to have run first, because calMonthView is created there.
     */
    public void showDateTop() {
        calMonthView.showPopView(ctx.sharedTitleView.getRlBanner());
    }

    @Override
    public void initCustomView() {
        ctx = (PunchRecordActivity) getActivity();
        initTitle();
        headerView.setVisibility(View.VISIBLE);
        headViewHelper = new HeadViewHelper<ReportData>(ctx, R.layout.cell_punch_record_head) {
            @Override
            public void bindingData(BaseAdapterHelper helper, ReportData item) {
                if (item != null) {
                    ReportData reportData = item;
                    TextView tvTitle = helper.getView(R.id.tvTitle);
                    TextView tvContent = helper.getView(R.id.tvContent);
                    TextView tvTime = helper.getView(R.id.tvTime);
                    ImageView ivAvatar = helper.getView(R.id.ivAvatar);
                    PunchRecordNumView bnWantPunch = helper.getView(R.id.bn_want_punch);
                    PunchRecordNumView bnPunched = helper.getView(R.id.bn_punched);
                    PunchRecordNumView bnNo = helper.getView(R.id.bn_no_punch);
                    PunchRecordNumView bnDelay = helper.getView(R.id.bn_delay);
                    PunchRecordNumView bnEarly = helper.getView(R.id.bn_early);

                    // With no filter the label reads as year and month, for example 2 and 3 give
                    // "2年3月" style text. With a filter it is the start date, plus "-" and the end
                    // date when present.
                    String ymStr = "";
                    if (StrUtil.isEmptyOrNull(ctx.filterStr)) {
                        ymStr = year + "年" + month + "月";
                    } else {
                        // Expects at least four "="-separated fields, with index 2 holding the
                        // start date and index 3 the end date. getData reads the same fields as
                        // fromDate and toDate.
                        String[] filterItems = ctx.filterStr.split("=");
                        if (StrUtil.notEmptyOrNull(filterItems[2])) {
                            ymStr = ymStr + TimeUtils.getTimeMD(filterItems[2]);
                        }
                        if (StrUtil.notEmptyOrNull(filterItems[3])) {
                            ymStr = ymStr + "-" + TimeUtils.getTimeMD(filterItems[3]);
                        }
                    }
                    bnPunched.setText("出勤");
                    bnPunched.setNum(reportData.getAll() + "天");

                    bnWantPunch.setText("请假");
                    String leaveTime = reportData.getLeave();
                    // Both an empty value and "0.0" display as "0", so "0.0" becomes "0小时".
                    if (StrUtil.isEmptyOrNull(leaveTime)) {
                        leaveTime = "0";
                    } else if (leaveTime.equalsIgnoreCase("0.0")) {
                        leaveTime = "0";
                    }
                    bnWantPunch.setNum(leaveTime + "小时");
                    bnNo.setText("未打卡");
                    bnNo.setNum(reportData.getNoOn() + "天");

                    bnDelay.setText("迟到");
                    bnDelay.setNum(reportData.getLate() + "次");

                    bnEarly.setText("早退");
                    bnEarly.setNum(reportData.getEarly() + "次");

                    // The member is looked up in the current company by mid. If no contact is
                    // found, the title and avatar are hidden.
                    SelData contact = null;
                    if (StrUtil.notEmptyOrNull(reportData.getMid()))
                        contact = ContactUtil.getCMByMid(reportData.getMid(), SytevioApplication.getgMCoId());
                    String content = "";
                    if (contact != null) {
                        if (StrUtil.notEmptyOrNull(contact.getmName())) {
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(contact.getmName());
                        }

                        if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
                            ivAvatar.setVisibility(View.VISIBLE);
                            ctx.getBitmapUtil().load(ivAvatar, contact.getmLogo(),
                                    EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
                        } else {
                            ivAvatar.setImageResource(GlobalUtil.getPeopleRes(ctx));
                        }
                        // Only enterprise contacts carry a department, which becomes the second
                        // line; other contacts leave it hidden.
                        if (contact instanceof EnterpriseContact)
                            content = ((EnterpriseContact) contact).getDepartment_name();
                    } else {
                        tvTitle.setVisibility(View.GONE);
                        ivAvatar.setVisibility(View.GONE);
                    }

                    if (StrUtil.notEmptyOrNull(ymStr)) {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(ymStr);
                    } else {
                        tvTime.setVisibility(View.GONE);
                    }

                    if (StrUtil.notEmptyOrNull(content)) {
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(content);
                    } else {
                        tvContent.setVisibility(View.GONE);
                    }

                }
            }
        };
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, XUtil.dip2px(12), 0, XUtil.dip2px(24));
        headViewHelper.setLayoutParams(lp);
        headerView.addView(headViewHelper);

        // When the activity already holds report data, the header is filled before the fetch and
        // its year and month seed the request.
        if (ctx.headData != null) {
            headViewHelper.setItem(ctx.headData);
            year = ctx.headData.getYear();
            month = ctx.headData.getMonth();
        } else {
            year = TimeUtils.getCurYear();
            month = TimeUtils.getCurMonth();
        }

        adapter = new FastAdapter<PunchRecord>(ctx, R.layout.cell_punch_record) {
            @Override
            public void bindingData(BaseAdapterHelper helper, PunchRecord item) {
                if (item != null) {
                    TextView tvTitle = helper.getView(R.id.tvTitle);
                    TextView tvTime = helper.getView(R.id.tvTime);
                    TextView tvWeek = helper.getView(R.id.tvWeek);
                    LinearLayout llTags = helper.getView(R.id.llTags);

                    if (item.getRecordDate() != null) {
                        tvTitle.setVisibility(View.VISIBLE);
                        tvWeek.setVisibility(View.VISIBLE);
                        tvTitle.setText(TimeUtils.getDateMDChineseFromLong(item.getRecordDate()));
                        tvWeek.setText(TimeUtils.getDateWeekChineseFromLong(item.getRecordDate()));
                    } else {
                        tvTitle.setVisibility(View.GONE);
                        tvWeek.setVisibility(View.GONE);
                    }

                    // The time column shows "on-off", or "on-" when there is no off-duty time, and
                    // is hidden when there is no on-duty time.
                    if (item.getGmtOn() != null) {
                        ViewUtils.showView(tvTime);
                        String gmtOn = TimeUtils.getDateHM(item.getGmtOn());
                        if (item.getGmtOff() != null) {
                            String gmtOff = TimeUtils.getDateHM(item.getGmtOff());
                            tvTime.setText(gmtOn + "-" + gmtOff);
                        } else {
                            tvTime.setText(gmtOn + "-");
                        }
                    } else {
                        tvTime.setText("");
                        ViewUtils.hideView(tvTime);
                    }

                    PunchStatusUtil.setTagView(ctx, llTags, PunchStatusUtil.getRecordTag(item));
                }
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen titled with the record's month and day, passing the
                // company parameter and the clicked record.
                PunchRecord item = (PunchRecord) parent.getItemAtPosition(position);
                ctx.startToActivity(PunchRecordDetailActivity.class, TimeUtils.getDateMDChineseFromLong(item.getRecordDate()), ctx.getCoIdParam(), item);
            }
        });

        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getData() {
        if (bTopProgress)
            ctx.sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
        bTopProgress = true;
        // The filter's date range takes precedence over year and month; only one pair is sent.
        ServiceParams params = new ServiceParams(EnumData.RequestType.PERSON_PUNCH_STATISTICS.order());
        if (StrUtil.notEmptyOrNull(ctx.filterStr)) {
            String[] filterItems = ctx.filterStr.split("=");
            if (StrUtil.notEmptyOrNull(filterItems[2]))
                params.put("fromDate", filterItems[2]);
            if (StrUtil.notEmptyOrNull(filterItems[3]))
                params.put("toDate", filterItems[3]);
        } else {
            params.put("year", String.valueOf(year));
            params.put("month", String.valueOf(month));
        }
        // The member id is added only when headData carries one.
        if (ctx.headData != null)
            if (StrUtil.notEmptyOrNull(ctx.headData.getMid()))
                params.put("memberId", ctx.headData.getMid());
        params.put("page", String.valueOf(pageIndex));
        // Captures the page this request asked for, so that onError can tell whether pageIndex has
        // moved on since.
        final int reqPage = pageIndex;
        UserService.getDataFromServer(params, new ServiceRequester() {
            @Override
            public void onResult(ResultEx result) {
                loadComplete();
                ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
                if (result.isSuccess()) {
                    // Page 1 starts a fresh list and later pages append. Every success also
                    // refreshes the header, load-more included.
                    if (pageIndex == 1)
                        items = new ArrayList<>();
                    ReportData reportData = result.getDataObject(ReportData.class);
                    headViewHelper.setItem(reportData);
                    if (reportData != null && StrUtil.notEmptyOrNull(reportData.getrList())) {
                        List<PunchRecord> tmpArr = JSON.parseArray(reportData.getrList(), PunchRecord.class);
                        if (StrUtil.listNotNull(tmpArr)) {
                            // a full page of 15 means more records may follow
                            if (tmpArr.size() == 15) {
                                plListView.setmListLoadMore(true);
                            } else {
                                // A short or empty page turns load-more off. For example, 9
                                // records means the end has been reached.
                                plListView.setmListLoadMore(false);
                            }
                            items.addAll(tmpArr);
                        } else {
                            plListView.setmListLoadMore(false);
                        }
                    }
                    // The adapter is reset even when rList is empty, so page 1 with no records
                    // shows an empty list.
                    adapter.setItems(items);
                }
            }

            @Override
            public void onError(Integer ResultCode) {
                super.onError(ResultCode);
                // Steps back only for a failed page above 1 that is still current. For example, a
                // failed load of page 3 returns pageIndex to 2. If a refresh has reset it to 1 in
                // the meantime, it is left alone.
                if (reqPage > 1 && pageIndex == reqPage)
                    pageIndex--;
                loadComplete();
                ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPullMore() {
        bTopProgress = false;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        bTopProgress = false;
        // Load-more runs only when some records are already shown. Otherwise pageIndex stays
        // unchanged.
        if (StrUtil.listNotNull(items)) {
            pageIndex++;
            getData();
        }
    }
}
