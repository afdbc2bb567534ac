/*
 * Lets the user pick a province, then a city, then a bank branch, and hands the result to an open
 * GetDepositActivity. The province list and bankNo are read from that activity when the screen
 * opens. Cities and branches are fetched over HTTP each time their row is tapped. A single bottom
 * dialog with a WheelView is rebuilt for each pick, and SELECT_TYPE tells it which list to show
 * and which fields to update. When a branch query returns no entries, the ViewAnimator switches to
 * a text field so the branch name can be typed instead.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.ScreenUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.BankBranch;
import com.velnetor.walletlib.http.model.City;
import com.velnetor.walletlib.http.model.CityModel;
import com.velnetor.walletlib.http.model.ProviceModel;
import com.velnetor.walletlib.model.SelectBranchModel;
import com.velnetor.walletlib.widget.WheelView;

import java.util.List;

/**
 * 描    述：选择开户支行
 */
public class SelectSubBankActivity extends BaseActivity {
    /**
     * Child 0 is shown while a branch list exists. Child 1 is shown, with the keyboard opened on
     * et_input_sub_bank, when the branch query comes back empty.
     */
    private ViewAnimator viewAnim;
    private TextView tv_sub_bank;
    private TextView tv_city;
    private TextView tv_province;
    private EditText et_input_sub_bank;

    private LinearLayout ll_sub_bank;
    private LinearLayout ll_city;
    private LinearLayout ll_input_sub_bank;
    private LinearLayout ll_province;

    private Button btn_confirm;
    /**
     * Rebuilt on every showButtomPop call. Its tv_quit and tv_confirm views use this activity as
     * click listener, so their clicks arrive in onClick.
     */
    private Dialog dialog;

    /**
     * Belongs to the most recently built dialog, so onSeleceted always reads the wheel the user
     * last saw.
     */
    private WheelView wheelView;
    /**
     * Index into provinces, or -1 when none is chosen. The ll_city tap checks this before loading
     * cities.
     */
    private int selProvince = -1;   // 选中省份下标
    /**
     * Index into cities, or -1 when none is chosen. The ll_sub_bank tap checks this before loading
     * branches.
     */
    private int selCity = -1;       // 选中城市下标
    /**
     * Starts at 0 rather than -1, but addDataToWheelView maps any negative value to 0, so both
     * mean "center the first branch".
     */
    private int selBranch;          // 选中支行下标
    /**
     * 0 means province, 1 city, 2 branch. It is set before the dialog is built, and both
     * addDataToWheelView and onSeleceted branch on it.
     */
    private int SELECT_TYPE = 0;
    private List<ProviceModel> provinces;
    private List<City> cities;
    private List<BankBranch.Branch> branches;
    private String bankNo;
    /**
     * True once a branch query for the current city has succeeded, even with an empty list.
     * Picking a city resets it, and confirm uses it to choose between the "input" and "select"
     * toasts.
     */
    private boolean isLoadBranches = false;

    public static void intent(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, SelectSubBankActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_select_sub_bank;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        ll_province = (LinearLayout) findViewById(R.id.ll_province);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_sub_bank = (LinearLayout) findViewById(R.id.ll_sub_bank);
        ll_input_sub_bank = (LinearLayout) findViewById(R.id.ll_input_sub_bank);

        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_sub_bank = (TextView) findViewById(R.id.tv_sub_bank);
        et_input_sub_bank = (EditText) findViewById(R.id.et_input_sub_bank);
        viewAnim = (ViewAnimator) findViewById(R.id.viewAnim);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        ll_province.setOnClickListener(this);
        ll_city.setOnClickListener(this);
        ll_sub_bank.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("选择支行");

        // The province list is borrowed from the running GetDepositActivity. If that activity is
        // not found, provinces stays null and selProvince stays -1.
        GetDepositActivity depositActivity = CusActivityManager.getInstance().findActivity(GetDepositActivity.class);
        if (null != depositActivity) {
            provinces = depositActivity.getProvieces();
            bankNo = depositActivity.getBankNo();

            if (null != provinces) {
                // Preselects the first province so the city row can be used at once.
                tv_province.setText(provinces.get(0).areaname);
                selProvince = 0;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_confirm) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                confirm();
            }
        } else if (id == R.id.ll_province) {
            SELECT_TYPE = 0;
            showButtomPop();
        } else if (id == R.id.ll_city) {
            if (selProvince < 0) {
                ToastUtil.showToast(context, "请先选择省");
            } else {
                SELECT_TYPE = 1;
                // The dialog opens only from the success callback, after cities holds the new
                // list.
                loadCities();
            }
        } else if (id == R.id.ll_sub_bank) {
            if (selCity < 0) {
                ToastUtil.showToast(context, "请先选择市");
            } else {
                SELECT_TYPE = 2;
                // Same pattern as for cities: the wheel appears only after the branch response
                // arrives.
                loadBranch();
            }
        } else if (id == R.id.tv_quit) {
            // tv_quit and tv_confirm belong to the dialog layout, not to the activity layout.
            dialog.dismiss();
        } else if (id == R.id.tv_confirm) {
            onSeleceted();
        }
    }

    /**
     * Checks run in the order province, city, branch. The branch name comes from the wheel's text
     * when a branch list exists, otherwise from the typed field. For example, if a query returned
     * zero branches (isLoadBranches true) and nothing was typed, the toast asks for input. If no
     * query has run yet, it asks for a selection.
     */
    private void confirm() {
        String province = tv_province.getText().toString().trim();
        if (StringUtil.isEmpty(province)) {
            ToastUtil.showToast(context, getString(R.string.no_sel_province));
            return;
        }

        String city = tv_city.getText().toString().trim();
        if (StringUtil.isEmpty(city)) {
            ToastUtil.showToast(context, getString(R.string.no_sel_city));
            return;
        }

        String branch;
        if (null != branches && branches.size() > 0) {
            branch = tv_sub_bank.getText().toString().trim();
            if (StringUtil.isEmpty(branch)) {
                ToastUtil.showToast(context, getString(R.string.no_sel_branch));
                return;
            }
        } else {
            branch = et_input_sub_bank.getText().toString().trim();
            if (StringUtil.isEmpty(branch)) {
                if (isLoadBranches) {
                    ToastUtil.showToast(context, getString(R.string.no_input_branch));
                    return;
                } else {
                    ToastUtil.showToast(context, getString(R.string.no_sel_branch));
                    return;
                }
            }
        }

        GetDepositActivity depositActivity = CusActivityManager.getInstance().findActivity(GetDepositActivity.class);
        if (null != depositActivity) {
            // A non-empty city text implies selCity was set together with it in onSeleceted, so
            // both indices point at loaded entries here.
            ProviceModel proviceModel = provinces.get(selProvince);
            City selectedCity = cities.get(selCity);

            SelectBranchModel selectBranchModel = new SelectBranchModel();
            selectBranchModel.provinceCode = proviceModel.areacode;
            selectBranchModel.provinceName = proviceModel.areaname;
            selectBranchModel.cityCode = selectedCity.areacode;
            selectBranchModel.cityName = selectedCity.areaname;
            selectBranchModel.subBranch = branch;

            // Passes the codes and names back to the waiting activity before this screen closes.
            depositActivity.setBranchInfo(selectBranchModel);
        }

        finish();
    }

    private void loadCities() {
        String provinceCode = provinces.get(selProvince).areacode;

        // The loading dialog is closed on every callback path before any toast or dialog is shown.
        DialogDisplay.getInstance().dialogLoading(this, "加载中...");
        HttpManager.loadCities(userId, thirdToken, provinceCode, new ModelHttpCallBack<CityModel>() {
            @Override
            public void onSuccess(CityModel cityModel) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (null == cityModel) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (cityModel.isSuccess()) {
                        // Replaces the previous province's cities. selCity is only reset when the
                        // province changes, so it refers to this new list.
                        cities = cityModel.cityList;
                        showButtomPop();
                    } else {
                        ToastUtil.showToast(context, cityModel.respmsg);
                    }
                }
            }

            @Override
            public void onFail(String result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * Both codes come from the current selections, so the ll_city and ll_sub_bank checks must
     * already have passed.
     */
    private void loadBranch() {
        String provinceCode = provinces.get(selProvince).areacode;
        String cityCode = cities.get(selCity).areacode;

        HttpManager.loadBranch(userId, thirdToken, provinceCode, cityCode, bankNo, new ModelHttpCallBack<BankBranch>() {
            @Override
            public void onSuccess(BankBranch bankBranch) {
                if (null == bankBranch) {
                    ToastUtil.showToast(context, getString(R.string.net_error_l));
                } else {
                    if (bankBranch.isSuccess()) {
                        // Set even when bankArea is empty. addDataToWheelView then switches to
                        // manual input, and confirm asks for typed text.
                        isLoadBranches = true;
                        branches = bankBranch.bankArea;
                        showButtomPop();
                    } else {
                        ToastUtil.showToast(context, getString(R.string.net_error_l));
                    }
                }
            }

            @Override
            public void onFail(String result) {
                ToastUtil.showToast(context, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * A null center item leaves everything unchanged and keeps the dialog open. For a province,
     * the city and branch are cleared only if the index changed. For example, going from index 0
     * to 3 clears them, while confirming 0 again keeps them.
     */
    private void onSeleceted() {
        String item = (String) wheelView.getCenterItem();
        if (null != item) {
            if (SELECT_TYPE == 0) {     // 更新选中省份
                tv_province.setText(item);
                if (selProvince != wheelView.getCenterIndex()) {
                    // 清空市
                    tv_city.setText("");
                    selCity = -1;
                    // 清空支行
                    tv_sub_bank.setText("");
                    selBranch = -1;
                    viewAnim.setDisplayedChild(0);
                }
                // Updated after the comparison above, because that comparison needs the old index.
                selProvince = wheelView.getCenterIndex();
            } else if (SELECT_TYPE == 1) {       // 更新选中市
                tv_city.setText(item);
                // Picking any city, even the same one, clears the branch text and marks branches
                // as not loaded, so the next branch tap refetches.
                tv_sub_bank.setText("");
                isLoadBranches = false;
                // The typed branch name is cleared only when the city actually changes.
                if (selCity != wheelView.getCenterIndex()) {
                    // 清空支行
                    selBranch = -1;
                    et_input_sub_bank.setText("");
                    viewAnim.setDisplayedChild(0);
                }
                selCity = wheelView.getCenterIndex();
            } else if (SELECT_TYPE == 2) {      // 更新支行
                tv_sub_bank.setText(item);
                selBranch = wheelView.getCenterIndex();
            }
            dialog.dismiss();
        }
    }

    /**
     * 动态底部弹框
     */
    public void showButtomPop() {
        /* 如果Dialog已经显示了 */
        if (dialog != null) {
            // Any previous dialog is dismissed first so that only one sheet is ever attached to
            // this activity.
            dialog.dismiss();
            dialog = null;
        }
        dialog = new Dialog(this, R.style.Jrmf_w_ActionSheetDialogStyle);

        /* 初始化布局 */
        View buttomLayout = LayoutInflater.from(this).inflate(R.layout.jrmf_w_dialog_select_sub_bank, null);
        wheelView = (WheelView) buttomLayout.findViewById(R.id.wheelView);
        wheelView.setLineColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        View ivQuit = buttomLayout.findViewById(R.id.tv_quit);
        View tv_confirm = buttomLayout.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        ivQuit.setOnClickListener(this);
        // Fills the wheel before the size check below. For branches it may instead switch to
        // manual input.
        addDataToWheelView();

        /* 窗口大小控制 */
        WindowManager.LayoutParams windowparams = dialog.getWindow().getAttributes();

        dialog.setContentView(buttomLayout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        // The sheet is 300dp tall and as wide as the screen, pinned to the bottom. Both
        // windowparams and lp come from the same window's getAttributes, so setAttributes applies
        // these sizes.
        windowparams.height = ScreenUtil.dp2px(this, 300);
        windowparams.width = ScreenUtil.getScreenWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);

        int dataSize = wheelView.getDataSize();
        // With an empty list the dialog is built but never shown. Cities only get a toast, while
        // branches also get the manual-input view.
        if (dataSize > 0) {
            dialog.show();
        }
    }

    /**
     * 添加数据到wheelview
     */
    private void addDataToWheelView() {
        if (SELECT_TYPE == 0) {
            for (int i = 0; i < provinces.size(); i++) {
                wheelView.addData(provinces.get(i).areaname);
            }
            // The province wheel always wraps around, whatever its size.
            wheelView.setCircle(true);
            wheelView.setCenterItem(selProvince < 0 ? 0 : selProvince);
        } else if (SELECT_TYPE == 1) {
            if (null != cities && cities.size() > 0) {
                setWheelViewCircle(cities);

                for (int i = 0; i < cities.size(); i++) {
                    wheelView.addData(cities.get(i).areaname);
                }
                // Recenters on the previous pick, so reopening the wheel starts at the current
                // city.
                wheelView.setCenterItem(selCity >= 0 ? selCity : 0);
            } else {
                ToastUtil.showToast(context, getString(R.string.no_city));
            }
        } else {
            if (null != branches && branches.size() > 0) {
                // Returns to the picker row in case an earlier empty result had switched to manual
                // input.
                viewAnim.setDisplayedChild(0);
                setWheelViewCircle(branches);

                for (int i = 0; i < branches.size(); i++) {
                    wheelView.addData(branches.get(i).bankname);
                }
                wheelView.setCenterItem(selBranch >= 0 ? selBranch : 0);
            } else {
                ToastUtil.showToast(context, getString(R.string.no_branch));
                viewAnim.setDisplayedChild(1);
                KeyboardUtil.popInputMethod(et_input_sub_bank);
            }
        }
    }

    /**
     * Only lists longer than 5 wrap: 5 cities give a flat wheel, 6 give a circular one. A null or
     * empty list leaves the new wheel's default.
     */
    private void setWheelViewCircle(List data) {
        if (null != data && data.size() > 0) {
            if (data.size() > 5) {
                wheelView.setCircle(true);
            } else {
                wheelView.setCircle(false);
            }
        }
    }
}
