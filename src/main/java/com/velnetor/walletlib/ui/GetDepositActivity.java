/*
 * Withdrawal screen with two tabs held in a ViewPager, each tab a GetDepositFragment built with
 * mode 0 or 1 and the shared userId and thirdToken. Tapping a tab header switches pages. The page
 * callbacks slide an indicator line under the headers and recolor the header text. refresh,
 * getProvieces, getBankNo and setBranchInfo forward outside requests to the fragments, so they
 * only work after initData has created them.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.utils.ScreenUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.adapter.TradeDetailAdapter;
import com.velnetor.walletlib.fragment.GetDepositFragment;
import com.velnetor.walletlib.http.model.ProviceModel;
import com.velnetor.walletlib.model.SelectBranchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述: 提现
 */

public class GetDepositActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout ll_deposit;
    private LinearLayout ll_deposit_fee;
    private TextView tv_deposit;
    private TextView tv_deposit_fee;

    private ImageView mTabLineIv;
    private ViewPager viewPager;

    /**
     * Order in this list is the page index: 0 is depositFragment and 1 is depositFreeFragment; the
     * indicator width is also divided by its size.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private TradeDetailAdapter tradeDetailAdapter;

    /**
     * Width of one tab's indicator in pixels, set once in initTabLineWidth and used as the
     * per-page step in onPageScrolled.
     */
    private int lineWidth;

    private GetDepositFragment depositFragment;
    private GetDepositFragment depositFreeFragment;


    public static void intent(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, GetDepositActivity.class);
        fromActivity.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_getdeposit;
    }

    @Override
    public void initView() {

        titleBar = (TitleBar) findViewById(R.id.titleBar);
        ll_deposit = (LinearLayout) findViewById(R.id.ll_deposit);
        ll_deposit_fee = (LinearLayout) findViewById(R.id.ll_deposit_fee);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_deposit_fee = (TextView) findViewById(R.id.tv_deposit_fee);

        mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        ll_deposit.setOnClickListener(this);
        ll_deposit_fee.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        titleBar.setTitle("提现");

        depositFragment = GetDepositFragment.newInstance(0,userId,thirdToken);
        depositFreeFragment = GetDepositFragment.newInstance(1,userId,thirdToken);
        mFragmentList.add(depositFragment);
        mFragmentList.add(depositFreeFragment);

        tradeDetailAdapter = new TradeDetailAdapter(getSupportFragmentManager(), mFragmentList);
        viewPager.setAdapter(tradeDetailAdapter);
        // Must run after both fragments are added, because the width is divided by the list size.
        initTabLineWidth();
        // Called directly so the first header gets its selected color at start, without relying on
        // setCurrentItem(0) to fire a callback for the page already shown.
        onPageSelected(0);
        viewPager.setCurrentItem(0);
    }

    /**
     * Reloads both tabs, not just the one on screen.
     */
    public void refresh() {
        depositFragment.loadInfo();
        depositFreeFragment.loadInfo();
    }

    /**
     * Province list, bank number and branch selection all come from the second fragment only.
     */
    public List<ProviceModel> getProvieces (){
        return depositFreeFragment.getProvinces();
    }

    public String getBankNo (){
        return depositFreeFragment.getBankNo();
    }

    public void setBranchInfo(SelectBranchModel model){
        depositFreeFragment.setBranchInfo(model);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_deposit) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.ll_deposit_fee) {
            viewPager.setCurrentItem(1);
        }
    }


    /**
     * 设置滑条的宽度为屏幕的1/2(根据Tab的个数而定)
     */
    private void initTabLineWidth() {
        // 获取屏幕的宽度
        int screenWidth = ScreenUtil.getScreenWidth(context);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // The screen width is split evenly across tabs; for example, 1080 px over 2 tabs gives 540
        // px.
        lp.width = screenWidth / mFragmentList.size();
        lineWidth = lp.width;
        mTabLineIv.setLayoutParams(lp);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // Offset in pixels is divided by the tab count, so a full-page swipe moves the line by
        // about one tab width. Trace: with lineWidth 540, position 0 and offsetPixels 600, the
        // margin is 0 + 300 = 300.
        lp.leftMargin = (lineWidth * position) + (offsetPixels / mFragmentList.size());
        mTabLineIv.setLayoutParams(lp);
    }


    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the second tab.
        if (position == 0) {
            tv_deposit.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
            tv_deposit_fee.setTextColor(getResources().getColor(R.color.color_959595));
        } else {
            tv_deposit.setTextColor(getResources().getColor(R.color.color_959595));
            tv_deposit_fee.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        }
    }
}
