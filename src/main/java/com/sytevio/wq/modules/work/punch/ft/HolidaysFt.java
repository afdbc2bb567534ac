/*
 * Shows one year's holiday entries in a list, with a header that has previous and next year
 * arrows, and opens a work-day customization screen for a tapped entry. The year in curYear drives
 * everything. yearChange labels the header, then reads that year's rows from the local database
 * through the host activity, and asks the server only when nothing is cached or a refresh is
 * forced. getHolidaysData saves a non-empty server result to the database, so later visits to that
 * year read from the cache. The items field feeds the adapter and is also indexed by the click
 * handler.
 */
package com.sytevio.wq.modules.work.punch.ft;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.assist.adapterhelper.BaseAdapterHelper;
import com.sytevio.wq.modules.assist.adapterhelper.FastAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.punch.HolidaysActivity;
import com.sytevio.wq.modules.work.punch.WorkDayCustomActivity;
import com.sytevio.wq.modules.work.punch.data.HolidaysDetailData;

import java.util.List;

@SuppressLint("InflateParams")
public class HolidaysFt extends BaseListFragment {

    /**
     * Host activity, set in initCustomView; it supplies the database helper, punchRule, and the
     * result handling for the screen launched on item click.
     */
    private HolidaysActivity ctx;
    private FastAdapter<HolidaysDetailData> adapter;
    /**
     * Year on display; it starts at the current year and moves by exactly one per arrow tap, with
     * no lower or upper bound.
     */
    private int curYear;
    private View dateView;
    private TextView tvTime;
    private ImageView pre;
    private ImageView next;
    /**
     * Rows last given to the adapter, replaced by each cache read or server result; item clicks
     * index into this list, so it must always match what the adapter shows.
     */
    private List<HolidaysDetailData> items;

    /**
     * Inflates the year switcher with no parent, since initCustomView supplies its layout params
     * when adding it to headerView, and keeps the label and arrows in fields so yearChange can
     * update the label later.
     */
    private View getTimeHeadView() {
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        dateView = mInflater.inflate(R.layout.view_change_year, null);

        tvTime = (TextView) dateView.findViewById(R.id.current_year);
        pre = (ImageView) dateView.findViewById(R.id.previous_year);
        next = (ImageView) dateView.findViewById(R.id.next_year);

        pre.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The year changes before yearChange runs, so the cache lookup and any request use
                // the new year.
                --curYear;
                yearChange();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ++curYear;
                yearChange();
            }
        });

        return dateView;
    }

    /**
     * Non-forced variant: cached rows are preferred over a network request.
     */
    public void yearChange() {
        yearChange(false);
    }

    /**
     * With needRefresh true the cache is skipped and the server result replaces the list;
     * otherwise the clause "year = " plus curYear selects cached rows, and a null or empty result
     * falls through to the server.
     */
    public void yearChange(boolean needRefresh) {
        // tvTime stays null until getTimeHeadView has run.
        if (tvTime != null) {
            tvTime.setText(curYear + "年");
        }
        if (needRefresh) {
            getHolidaysData(curYear);
        } else {
            // Assigning items here keeps the click handler aligned with the rows just handed to
            // the adapter.
            items = ctx.getDbUtil().findAllByWhereNoCo(HolidaysDetailData.class,
                    "year = " + curYear);
            if (StrUtil.listNotNull(items)) {
                adapter.setItems(items);
            } else {
                getHolidaysData(curYear);
            }
        }
    }

    /**
     * Pull-to-refresh and load-more are switched off in initCustomView, so both hooks are left
     * empty.
     */
    @Override
    public void onPullMore() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public Boolean canAdd() {
        return false;
    }

    @Override
    public void initCustomView() {

        // A whole year arrives in one request, so paging and pull-to-refresh are disabled.
        plListView.setmListLoadMore(false);
        plListView.setPullToRefreshEnabled(false);

        // Must be set before getTimeHeadView and the adapter, which both use ctx.
        ctx = (HolidaysActivity) getActivity();

        curYear = TimeUtils.getCurYear();

        headerView.setVisibility(View.VISIBLE);
        headerView.setPadding(0, 0, 0, XUtil.dip2px(20));
        // Width -1 is MATCH_PARENT; the height is 48dp converted to pixels.
        headerView.addView(getTimeHeadView(), new LinearLayout.LayoutParams(-1, XUtil.dip2px(48)));

        adapter = new FastAdapter<HolidaysDetailData>(ctx, R.layout.cell_holidays) {
            @Override
            public void bindingData(BaseAdapterHelper helper, HolidaysDetailData item) {

                if (item != null) {

                    TextView tvTitle = (TextView) helper.getView(R.id.tvTitle);
                    TextView tvContent = (TextView) helper.getView(R.id.tvContent);

                    // Because of the spaces between name and date, this string is never empty, so
                    // the title is always shown.
                    String title = item.getName() + "   " + item.getDate();
                    if (StrUtil.notEmptyOrNull(title)) {
                        ViewUtils.showView(tvTitle);
                        tvTitle.setText(title);
                    } else {
                        ViewUtils.hideView(tvTitle);
                    }

                    String content = item.getRemark();
                    if (StrUtil.notEmptyOrNull(content)) {
                        ViewUtils.showView(tvContent);
                        tvContent.setText(content);
                    } else {
                        ViewUtils.hideView(tvContent);
                    }
                }
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views too; subtracting the header count maps a
                // tap to an index in items, e.g. with one header, position 1 becomes index 0.
                int relPos = position - listView.getHeaderViewsCount();

                HolidaysDetailData info = items.get(relPos);
                if (info != null) {
                    Intent intent = new Intent(ctx, WorkDayCustomActivity.class);
                    // Request code 2 routes the result to the host activity, which receives the
                    // punch rule and the entry's start date.
                    intent.putExtra("punchRule", ctx.punchRule);
                    intent.putExtra("startDate", info.getStartDate());
                    ctx.startActivityForResult(intent, 2);
                }
            }
        });

        // First load, for the current year, tries the cache first.
        yearChange();
    }

    private void getHolidaysData(int year) {
        ServiceParams params = new ServiceParams(EnumData.RequestType.GET_HOLIDAYS_DETAILS.order());
        params.put("year", "" + year);

        UserService.getDataFromServer(params, new ServiceRequester() {

            @Override
            public void onResult(ResultEx resultEx) {
                // items is replaced even when the result is empty, which clears the list on
                // screen.
                items = resultEx.getDataArray(HolidaysDetailData.class);
                if (StrUtil.listNotNull(items)) {
                    // Only non-empty results are cached, so a year with no entries is requested
                    // again on every visit.
                    ctx.getDbUtil().saveAll(items);
                }
                adapter.setItems(items);
            }

        });
    }

}
