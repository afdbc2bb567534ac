/*
 * Hosts a four-page pager of attendance reports: pages 0 and 1 are PunchReportFt and pages 2 and 3
 * are CheckInCalFt, with the second of each pair built with true, the "关注" (followed) variant. The
 * selected page is saved in WPf under "report_select_index" and restored on create. The title's
 * search icon shows only on pages 0 and 1, and it opens PunchRecordFilterActivity. Results with
 * request code 3 or 5 update the shared department id and write the department name to
 * "punch_report_departname". Fragments read that name back through setTitleData, so both report
 * pages show the same department.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.view.picture.HackyViewPager;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.modules.work.checkin.ft.CheckInCalFt;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.ft.PunchReportFt;
import com.sytevio.wq.modules.work.punch.view.TitleViewIndicator;

import java.util.ArrayList;

/**
 * 考勤报表
 */
public class PunchReportActivity extends SharedDetailTitleActivity {

    private HackyViewPager mViewPager;
    private TitleViewIndicator mIndicator;
    private PunchReportActivity ctx;
    private PunchReportFt punchReportFt;
    private PunchReportFt punchReportFocusFt;
    private CheckInCalFt checkInFt;
    private CheckInCalFt checkInFocusFt;
    /**
     * Page titles, one per page; getCount returns this array's length, so the pager has exactly
     * four pages and the order here must match the cases in getItem.
     */
    private String[] title = {"\t\t考勤", "关注\t ", "\t\t外出", "关注\t"};

    public String depId;
    private boolean filterBack = false;
    private ArrayList<String> requestWait = new ArrayList<>();

    public boolean changedTitle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_punch_report);
        ctx = this;
        sharedTitleView.initTopBanner("查看报表");
        ViewUtils.showView(sharedTitleView.getIvSer());

        mViewPager = (HackyViewPager) findViewById(R.id.vp);
        mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        int index = WPf.getInstance().get("report_select_index", Integer.class, 0);
        // The restored index decides the icon state below, overriding the unconditional show just
        // above.
        mViewPager.setCurrentItem(index);

        if (index > 1) {
            ViewUtils.hideView(sharedTitleView.getIvSer());
        } else {
            ViewUtils.showView(sharedTitleView.getIvSer());
        }

        mIndicator = (TitleViewIndicator) findViewById(R.id.ivIndicator);
        mIndicator.setPager(mViewPager, title);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page index is saved and the icon toggled only while filterBack is false.
                if (!filterBack) {
                    if (position > 1) {
                        ViewUtils.hideView(sharedTitleView.getIvSer());
                    } else {
                        ViewUtils.showView(sharedTitleView.getIvSer());
                    }
                    WPf.getInstance().put("report_select_index", position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //拉去该申请人可查看的部门
        if (!XUtil.judgeSuperAdmin(getCoIdParam())) {
            // Only runs for users who are not super admins and who have punch visibility.
            if (PunchPeopleUtil.isPunchCanSee()) {
                PunchPeopleUtil.getPunchCanSeeDeps(ctx, null);
            }
        }

    }

    /**
     * Reloads only the two followed pages (1 and 3). A page whose fragment was not created through
     * getItem is still null here and is skipped.
     */
    public void refeshOth() {
        if (punchReportFocusFt != null) {
            punchReportFocusFt.getData(false);
        }

        if (checkInFocusFt != null) {
            checkInFocusFt.getData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sharedTitleView.getIvSer()) {
            startToActivity(PunchRecordFilterActivity.class, null, getCoIdParam());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 3 applies a department filter to the attendance page (0) and code 5 to the outing
        // page (2); resultCode is not checked.
        if (requestCode == 3) {
            if (punchReportFt == null) {
                // instantiateItem returns the fragment the FragmentManager already holds for
                // position 0, or creates it through getItem; finishUpdate commits that pending
                // transaction so the fragment's fields can be used.
                punchReportFt = (PunchReportFt) mViewPager.getAdapter().instantiateItem(mViewPager, 0);
                mViewPager.getAdapter().finishUpdate(mViewPager);
            }
            // Both selection values are read before the application-wide selection is cleared on
            // the next lines.
            String scDpIds = punchReportFt.getSelectData().getParamDepIdStr();
            boolean isAll = punchReportFt.getSelectData().isAllContacts();
            SytevioApplication.getInstance().setmAtData(null);
            punchReportFt.pageIndex = 1;

            if (StrUtil.notEmptyOrNull(scDpIds)) {
                DepartmentData departmentData = ContactUtil.getDepartFromDb(scDpIds);
                depId = scDpIds;
                // A database name wins. Without one, only the id "0" gets the "未分配部门" (no
                // department) label; any other unknown id keeps the old text.
                if (departmentData != null && StrUtil.notEmptyOrNull(departmentData.getDepartmentName())) {
                    punchReportFt.depName.setText(departmentData.getDepartmentName());
                } else {
                    if (scDpIds.equals("0")) {
                        punchReportFt.depName.setText("未分配部门");
                    }
                }
            }

            // Whole-company selection overrides any ids: depId becomes "" and the label is "全体员工"
            // (all staff). For example, ids "12" with isAll true end as depId "".
            if (isAll) {
                depId = "";
                punchReportFt.depName.setText("全体员工");
            }

            changedTitle = true;
            // The name is persisted so the other report page can pick it up in reloadTitle through
            // setTitleData.
            WPf.getInstance().put("punch_report_departname", punchReportFt.depName.getText().toString());

            if (checkInFt != null) {
                checkInFt.reloadTitle();
            }


            punchReportFt.getData(false);

        } else if (requestCode == 5) {
            if (checkInFt == null) {
                checkInFt = (CheckInCalFt) mViewPager.getAdapter().instantiateItem(mViewPager, 2);
                mViewPager.getAdapter().finishUpdate(mViewPager);
            }
            String scDpIdsTwo = checkInFt.getSelectData().getParamDepIdStr();
            boolean isAllTwo = checkInFt.getSelectData().isAllContacts();
            SytevioApplication.getInstance().setmAtData(null);
            checkInFt.pageIndex = 1;
            if (StrUtil.notEmptyOrNull(scDpIdsTwo)) {
                DepartmentData departmentData = ContactUtil.getDepartFromDb(scDpIdsTwo);
                depId = scDpIdsTwo;
                if (departmentData != null && StrUtil.notEmptyOrNull(departmentData.getDepartmentName())) {
                    checkInFt.depName.setText(departmentData.getDepartmentName());
                }
            }

            if (isAllTwo) {
                depId = "";
                checkInFt.depName.setText("全体员工");
            }

            changedTitle = true;

            WPf.getInstance().put("punch_report_departname", checkInFt.depName.getText().toString());

            if (punchReportFt != null) {
                punchReportFt.reloadTitle();
            }

            checkInFt.getData();
        }
    }

    /**
     * Returns the live list, not a copy, so callers share and mutate the same instance.
     */
    public ArrayList<String> getRequestWait() {
        return requestWait;
    }

    /**
     * These fields are assigned when getItem runs, or in onActivityResult when still null. A fragment the FragmentManager restores by
     * itself does not pass through here, so the fields can be null.
     */
    public class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call also stores the new fragment in its field so the activity can reach it later;
         * a position outside 0–3 returns null.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {
                case 0:
                    punchReportFt = new PunchReportFt(false);
                    fragment = punchReportFt;
                    break;

                case 1:
                    punchReportFocusFt = new PunchReportFt(true);
                    fragment = punchReportFocusFt;
                    break;

                case 2:
                    checkInFt = new CheckInCalFt(false);
                    fragment = checkInFt;
                    break;

                case 3:
                    checkInFocusFt = new CheckInCalFt(true);
                    fragment = checkInFocusFt;
                    break;

            }

            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }

    /**
     * A null changeTile is treated like true, so only an explicit false leaves the text as it is.
     * A null view is only logged in debug builds.
     */
    public void setTitleData(TextView tvView, Boolean changeTile) {
        if (tvView == null) {
            if (L.D) {
                L.e("fragment被释放，需要更改代码");
            }
        } else {

            // The cached name is applied only when it is non-empty, so an empty cache leaves the
            // current label unchanged.
            if (changeTile == null || (changeTile != null && changeTile)) {
                String cacheDepName = WPf.getInstance().get("punch_report_departname", String.class);
                if (StrUtil.notEmptyOrNull(cacheDepName)) {
                    tvView.setText(cacheDepName);
                }
            }
        }
    }

}
