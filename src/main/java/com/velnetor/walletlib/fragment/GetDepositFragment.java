/*
 * A withdrawal screen that fetches the user's cards, balance, redeem cap, fee and province list
 * from the server. It shows the first card, checks the typed amount against a limit, and asks for
 * the payment password before sending the withdrawal request. The mode in fromKey decides the
 * flow: 0 charges a fee and confirms it in an extra dialog, while 1 requires a sub-branch, which
 * is picked in SelectSubBankActivity and handed back through setBranchInfo. The callbacks share
 * accountList, lastIndex, limitMoney, charge and selectBranchModel. loadInfo has to succeed before
 * getDeposit can pass its card check.
 */
package com.velnetor.walletlib.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnetor.tools.fragment.BaseFragment;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.fragment.InputPwdErrorDialogFragment;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.ScreenUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.display.InputPwdDialogFragment;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.AccountModel;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.ProviceModel;
import com.velnetor.walletlib.http.model.RedeemInfoModel;
import com.velnetor.walletlib.model.SelectBranchModel;
import com.velnetor.walletlib.ui.AddCardFirstActivity;
import com.velnetor.walletlib.ui.GetPwdActivity;
import com.velnetor.walletlib.ui.MyWalletActivity;
import com.velnetor.walletlib.ui.SelectSubBankActivity;
import com.velnetor.walletlib.ui.SetPayPwdActivity;

import java.util.List;

public class GetDepositFragment extends BaseFragment {
    private ClearEditText cet_get_money_time;
    private ClearEditText cet_get_money;
    private LinearLayout ll_paytype_container, ll_bankCard, ll_add_card, ll_sub_bank;
    private ImageView iv_bankIcon;
    private TextView tv_cardName, tv_cardType, tv_limit, tv_over_tip, tv_all_money, tv_tip, tv_subBankName;
    private Dialog dialog;
    private View buttomLayout;
    private View btn_next;
    private InputPwdDialogFragment dialogFragment;
    /**
     * Set by selectedCard: 4 means the "new card" row was tapped and 5 means an existing card was
     * tapped.
     */
    private int PAY_TYPE = -1;
    /**
     * Null until loadInfo gets a non-empty list; lastIndex indexes into it.
     */
    private List<AccountModel> accountList;
    private String userId;
    private String thirdToken;
    /**
     * Fee text from the server, shown in the tips and parsed as a number in getDeposit when
     * fromKey is 0.
     */
    private String charge;
 /* 上次选择的银行卡下标 */
    private int lastIndex = 0;
    private int fromKey = -1; //fromKey == 0 收取手续费，fromKey == 1 需选择支行
    private int isSetPwd = 1;// 是否设置支付密码
    /**
     * Province data from the last successful loadInfo, read by other screens through getProvinces.
     */
    private List<ProviceModel> provinceList;
    /**
     * Built once in showFeeDialog and shown again on later taps, so its message keeps the fee text
     * from its first showing.
     */
    private InputPwdErrorDialogFragment errorDialogFragment;
    /**
     * The smaller of balance and maxRedeemMoney, or "0" when no balance comes back; it stays null
     * before loadInfo succeeds, which turns checkOverMoney into a no-op.
     */
    String limitMoney;
    /**
     * Set by setBranchInfo and cleared when another card is picked; getDeposit requires it when
     * fromKey is 1.
     */
    private SelectBranchModel selectBranchModel;

    /**
     * Stores the mode under "index" along with the user id and token; initData reads these same
     * keys back.
     */
    public static GetDepositFragment newInstance(int position, String userId, String thirdToken) {
        GetDepositFragment fragment = new GetDepositFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_fragment_getdeposit;
    }

    /**
     * Binds the views from rootView, which is inflated from getLayoutId. Listeners and data
     * loading use these fields afterwards.
     */
    @Override
    public void initView() {
        cet_get_money_time = (ClearEditText) rootView.findViewById(R.id.cet_get_money_time);
        cet_get_money = (ClearEditText) rootView.findViewById(R.id.cet_get_money);
        ll_add_card = (LinearLayout) rootView.findViewById(R.id.ll_add_card);
        ll_bankCard = (LinearLayout) rootView.findViewById(R.id.ll_bankCard);
        iv_bankIcon = (ImageView) rootView.findViewById(R.id.iv_bankIcon);
        tv_cardName = (TextView) rootView.findViewById(R.id.tv_cardName);
        tv_cardType = (TextView) rootView.findViewById(R.id.tv_cardType);
        tv_limit = (TextView) rootView.findViewById(R.id.tv_limit);
        ll_sub_bank = (LinearLayout) rootView.findViewById(R.id.ll_sub_bank);
        tv_over_tip = (TextView) rootView.findViewById(R.id.tv_over_tip);
        tv_all_money = (TextView) rootView.findViewById(R.id.tv_all_money);
        tv_tip = (TextView) rootView.findViewById(R.id.tv_tip);
        tv_subBankName = (TextView) rootView.findViewById(R.id.tv_subBankName);
        btn_next = rootView.findViewById(R.id.btn_next);
    }

    /**
     * The fragment itself handles clicks, and onClick dispatches on the view id. The amount field
     * is checked on every text change.
     */
    @Override
    public void initListener() {
        btn_next.setOnClickListener(this);
        ll_add_card.setOnClickListener(this);
        ll_bankCard.setOnClickListener(this);
        ll_sub_bank.setOnClickListener(this);
        tv_all_money.setOnClickListener(this);
        cet_get_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkOverMoney(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only warns and never edits the text. With limitMoney "100", typing "150" shows the
     * over-limit toast. Text that string2double cannot parse returns quietly, and nothing happens
     * while limitMoney is empty.
     */
    protected void checkOverMoney(CharSequence s) {
        if (!StringUtil.isEmpty(limitMoney)) {
            Double getMoney = StringUtil.string2double(s.toString());
            if (getMoney == null) {
                return;
            }
            if (getMoney > Double.valueOf(limitMoney)) {
                ToastUtil.showNoWaitToast(fromActivity, getString(R.string.get_deposit_over));
            }
        }
    }

    /**
     * Does nothing when the bundle is null. Mode 0 hides the sub-branch row and shows the fee
     * line. Any other mode makes the fee line INVISIBLE, so it keeps its space, and shows the
     * deposit tip instead. The loading dialog opens after the request starts, and both callbacks
     * close it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fromKey = savedInstanceState.getInt("index");
            thirdToken = savedInstanceState.getString("thirdToken");
            userId = savedInstanceState.getString("userId");
            if (fromKey == 0) {
                ll_sub_bank.setVisibility(View.GONE);
                tv_over_tip.setVisibility(View.VISIBLE);
            } else {
                tv_over_tip.setVisibility(View.INVISIBLE);
                tv_tip.setText(getString(R.string.deposit_tip));
            }
            loadInfo();
            DialogDisplay.getInstance().dialogLoading(fromActivity, "加载中...");
        }
    }

    /**
     * Fills the card area, the redeem description, the fee text and the limit from one request.
     * The loading dialog is closed before the finishing check, so it never stays open after the
     * screen goes away.
     */
    public void loadInfo() {
        HttpManager.redeemInfo(userId, thirdToken, new ModelHttpCallBack<RedeemInfoModel>() {
            @Override
            public void onSuccess(RedeemInfoModel redeemInfoModel) {
                DialogDisplay.getInstance().dialogCloseLoading(fromActivity);
                if (fromActivity.isFinishing()) {
                    return;
                }
                if (redeemInfoModel == null) {
                    ToastUtil.showToast(fromActivity, getString(R.string.net_error_l));

                } else if (redeemInfoModel.isSuccess()) {
                    // With cards, the first one is shown and lastIndex is reset to 0, so the
                    // selection mark and reqDeposit both point at it.
                    if (redeemInfoModel.accountList != null && redeemInfoModel.accountList.size() > 0) {
                        accountList = redeemInfoModel.accountList;
                        ll_add_card.setVisibility(View.GONE);
                        ll_bankCard.setVisibility(View.VISIBLE);
                        if (fromKey == 1) {
                            ll_sub_bank.setVisibility(View.VISIBLE);
                        }
                        AccountModel model = redeemInfoModel.accountList.get(0);
                        tv_cardName.setText(model.bankName);
                        tv_cardType.setText(String.format(getString(R.string.card_des), model.bankCardNoDesc));
                        if (StringUtil.isNotEmpty(model.logo_url)) {
                            ImageLoadUtil.getInstance().loadImage(iv_bankIcon, model.logo_url);
                        }
                        tv_limit.setVisibility(View.VISIBLE);
                        lastIndex = 0;
                        isSetPwd = redeemInfoModel.isSetPwd;
                    } else {
                        ll_add_card.setVisibility(View.VISIBLE);
                        ll_bankCard.setVisibility(View.GONE);
                        tv_limit.setVisibility(View.INVISIBLE);
                    }
                    cet_get_money_time.setText(redeemInfoModel.redeemDesc);
                    charge = redeemInfoModel.charge;
                    tv_over_tip.setText(String.format(getString(R.string.charge), charge));
                    String str = getString(R.string.card_limit);
                    // Example: balance 80 and max 50 give a limit of 50, while balance 30 and max
                    // 50 give 30. An empty balance gives "0", so getDeposit rejects every positive
                    // amount.
                    if (StringUtil.isNotEmpty(redeemInfoModel.balance)) {
                        if (StringUtil.string2double(redeemInfoModel.balance) < StringUtil.string2double(redeemInfoModel.maxRedeemMoney)) {
                            limitMoney = redeemInfoModel.balance;
                            tv_limit.setText(String.format(str, redeemInfoModel.balance));
                        } else {
                            limitMoney = redeemInfoModel.maxRedeemMoney;
                            tv_limit.setText(String.format(str, redeemInfoModel.maxRedeemMoney));
                        }
                    } else {
                        limitMoney = "0";
                        tv_limit.setText(String.format(str, limitMoney));
                    }
                    // Only the fee mode puts the charge into the tip text.
                    if (fromKey == 0) {
                        tv_tip.setText(String.format(getString(R.string.deposit_fee_tip), redeemInfoModel.charge));
                    }
                    provinceList = redeemInfoModel.provinceList;
                } else {
                    ToastUtil.showToast(fromActivity, redeemInfoModel.respmsg);
                }


            }

            @Override
            public void onFail(String msg) {
                DialogDisplay.getInstance().dialogCloseLoading(fromActivity);
                ToastUtil.showToast(fromActivity, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * iv_quit sits inside the bottom sheet and gets this listener only in showButtomDialog, so
     * dialog is already built when that branch runs.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_next) {
            // Quick repeated taps on the next button are ignored, so the flow is not started
            // twice.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            getDeposit();

        } else if (i == R.id.ll_add_card) {
            AddCardFirstActivity.intent(fromActivity);

        } else if (i == R.id.ll_bankCard) {
            showButtomDialog();

        } else if (i == R.id.iv_quit) {
            dialog.dismiss();

        } else if (i == R.id.ll_sub_bank) {
            SelectSubBankActivity.intent(fromActivity);

        } else if (i == R.id.tv_all_money) {
            // Fills the field with the formatted limit; that text also triggers checkOverMoney
            // through the watcher.
            if (StringUtil.isNotEmpty(limitMoney)) {
                cet_get_money.setText(StringUtil.formatMoney(limitMoney));
                cet_get_money.setSelection(String.valueOf(limitMoney).length());
            }

        } 
    }

    /**
     * Runs its checks in this order: a card exists, a branch is chosen in mode 1, the amount is
     * not empty, it does not end with a dot, it is within the limit, it is positive, and in mode 0
     * it is not below the fee. For example, fee "2" and amount "1.5" gives the too-low toast. If
     * all pass, a stored "isHasPwd" of 0 sends the user to set a password. Any other value,
     * including -1 when unset, goes on to the fee or password dialog.
     */
    private void getDeposit() {
        if (accountList == null || accountList.size() <= 0) {
            ToastUtil.showToast(fromActivity, getString(R.string.no_card_bind));
        } else {
            if (fromKey == 1 && selectBranchModel == null) {
                ToastUtil.showToast(fromActivity, getString(R.string.no_sel_branch));
            } else {
                String money = cet_get_money.getText().toString().trim();
                if (StringUtil.isEmpty(money)) {
                    ToastUtil.showToast(fromActivity, getString(R.string.no_input_amount));
                } else if(money.endsWith(".")){
                    ToastUtil.showToast(fromActivity, "金额格式错误");
                }else {
                    if (Double.valueOf(money) > Double.valueOf(limitMoney)) {
                        ToastUtil.showNoWaitToast(fromActivity, getString(R.string.get_deposit_over));
                    } else if (Double.valueOf(money) <= 0) {
                        ToastUtil.showToast(fromActivity, getString(R.string.input_amount_error));
                    } else if (fromKey == 0 && Double.valueOf(money.trim()) < Double.valueOf(charge.trim())) {
                        ToastUtil.showToast(fromActivity, getString(R.string.get_deposit_low));
                    } else {
                        // Only an explicit 0 counts as having no password; an unset flag is
                        // treated as having one.
                        if (SPManager.getInstance().getInt(fromActivity, "isHasPwd", -1) == 0) {
                            SetPayPwdActivity.intent(fromActivity, 7);
                        } else {
                            if (fromKey == 0) {
                                showFeeDialog();
                            } else {
                                showDialog();
                            }

                        }
                    }
                }
            }

        }

    }

    /**
     * The right button closes this dialog and then opens the password dialog. The left button only
     * closes it.
     */
    private void showFeeDialog() {
        if (errorDialogFragment == null) {
            errorDialogFragment = DialogDisplay.getInstance().dialogLeftAndRight(fromActivity, String.format(getString(R.string.charge_tip_dialog), charge),
                    "取消", "确定", new InputPwdErrorDialogFragment.InputPwdErrorListener() {
                        @Override
                        public void onRight() {
                            errorDialogFragment.dismiss();
                            showDialog();

                        }

                        @Override
                        public void onLeft() {
                            errorDialogFragment.dismiss();

                        }
                    });
        }
        errorDialogFragment.show(fromActivity.getSupportFragmentManager(), "input_pwd_error");
    }

    /**
     * Rebuilds the arguments on every showing, so a reused dialog shows the current amount. The
     * bundle always carries fromKey 1, whatever mode this fragment is in.
     */
    private void showDialog() {
        if (dialogFragment == null) {
            dialogFragment = new InputPwdDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("fromKey", 1);
            bundle.putString("money", cet_get_money.getText().toString().trim());
            dialogFragment.setArguments(bundle);
            dialogFragment.setListener(new InputPwdDialogFragment.InputPwdListener() {
                @Override
                public void onFinish(GridPasswordView pswView) {
                    KeyboardUtil.hideKeyboard(fromActivity);
                    reqDeposit(pswView);
                }

                @Override
                public void forgetPwd() {
                    GetPwdActivity.intent(fromActivity, true);
                }
            });
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("fromKey", 1);
            bundle.putString("money", cet_get_money.getText().toString().trim());
            dialogFragment.setArguments(bundle);
        }
        dialogFragment.show(fromActivity.getSupportFragmentManager(), "input_pwd");
    }

    /**
     * Sends the card at lastIndex and reads the amount again from the field. Mode 0 is sent as 1
     * and mode 1 as 2. When no branch is chosen, every branch field goes as an empty string.
     */
    private void reqDeposit(final GridPasswordView pswView) {
        AccountModel accountModel = accountList.get(lastIndex);
        String provinceCode = selectBranchModel == null ? "" : selectBranchModel.provinceCode;
        String provinceName = selectBranchModel == null ? "" : selectBranchModel.provinceName;
        String cityCode = selectBranchModel == null ? "" : selectBranchModel.cityCode;
        String cityName = selectBranchModel == null ? "" : selectBranchModel.cityName;
        String subBranch = selectBranchModel == null ? "" : selectBranchModel.subBranch;
        DialogDisplay.getInstance().dialogLoading(fromActivity, getString(R.string.loading));
        HttpManager.reqDeposit(userId, thirdToken, accountModel.bankCardNo, cet_get_money.getText().toString().trim(), fromKey + 1, provinceCode, provinceName, cityCode, cityName, subBranch, pswView.getPassWord(), new ModelHttpCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                DialogDisplay.getInstance().dialogCloseLoading(fromActivity);
                if (baseModel == null) {
                    ToastUtil.showToast(fromActivity, getString(R.string.net_error_l));
                } else if (baseModel.isSuccess()) {
                    MyWalletActivity myWalletActivity = CusActivityManager.getInstance().findActivity(MyWalletActivity.class);
                    if (myWalletActivity != null) {
                        myWalletActivity.refresh();// 刷新首页
                    }
                    ToastUtil.showToast(fromActivity, "提现成功");
                    dialogFragment.dismiss();
                    btn_next.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fromActivity.finish();
                        }
                    }, 1000);
                } else {
                    ToastUtil.showToast(fromActivity, baseModel.respmsg);
                    pswView.clearPassword();

                }
            }

            @Override
            public void onFail(String msg) {
                DialogDisplay.getInstance().dialogCloseLoading(fromActivity);
                ToastUtil.showToast(fromActivity, getString(R.string.net_error_l));
            }
        });
    }

    /**
     * Builds the bottom sheet once: 300 dp high, screen wide, at the bottom. Each showing rebuilds
     * its rows through converseModel, so the check mark follows lastIndex.
     */
    public void showButtomDialog() {
        if (dialog == null) {
            dialog = new Dialog(fromActivity, R.style.Jrmf_w_ActionSheetDialogStyle);
            buttomLayout = LayoutInflater.from(fromActivity).inflate(R.layout.jrmf_w_dialog_select_pay_type, null);
            ll_paytype_container = (LinearLayout) buttomLayout.findViewById(R.id.ll_paytype_container);
            TextView tv_title = (TextView) buttomLayout.findViewById(R.id.tv_title);
            tv_title.setText(getString(R.string.select_bank_card));
            View ivQuit = buttomLayout.findViewById(R.id.iv_quit);
            ivQuit.setOnClickListener(this);
            converseModel();
            WindowManager.LayoutParams windowparams = dialog.getWindow().getAttributes();
            dialog.setContentView(buttomLayout);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            windowparams.height = ScreenUtil.dp2px(fromActivity, 300);
            windowparams.width = ScreenUtil.getScreenWidth(fromActivity);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setAttributes(lp);
        } else {
            converseModel();
        }
        dialog.show();
    }

    /**
     * index is -1 for the "new card" row, and then the selection and the branch are left alone.
     * Picking a different existing card clears the chosen branch and its label, so mode 1 needs a
     * new branch choice. Type 4 opens the add-card screen; otherwise the chosen card is shown in
     * the main area.
     */
    private void selectedCard(int type, final int index) {
        if (index >= 0 && lastIndex != index) {
            selectBranchModel = null;
            tv_subBankName.setText("");
        }
        if (index >= 0) {
            lastIndex = index;
        }
        dialog.dismiss();
        PAY_TYPE = type;
        if (PAY_TYPE == 4) {
            AddCardFirstActivity.intent(fromActivity);
        } else {
            AccountModel model = accountList.get(index);
            tv_cardName.setText(model.bankName);
            tv_cardType.setText(String.format(getString(R.string.card_des), model.bankCardNoDesc));
            if (StringUtil.isNotEmpty(model.logo_url)) {
                ImageLoadUtil.getInstance().loadImage(iv_bankIcon, model.logo_url);
            }

        }

    }

    /**
     * Returns null until loadInfo has succeeded.
     */
    public List<ProviceModel> getProvinces() {
        return provinceList;
    }

    /**
     * Gives the bank number of the selected card, or an empty string when no cards are loaded.
     */
    public String getBankNo() {
        return accountList != null && accountList.size() > 0 ? accountList.get(lastIndex).bankNo : "";
    }

    /**
     * Clears old rows, then adds one 48 dp row per account, with the check mark on lastIndex,
     * followed by a final "new card" row. When accountList is null or empty the container stays
     * empty.
     */
    private void converseModel() {
        ll_paytype_container.removeAllViews();
        if (accountList != null && accountList.size() > 0) {
            for (int i = 0; i < accountList.size(); i++) {
                final AccountModel model = accountList.get(i);
                final int index = i;
                RelativeLayout bankCradView = (RelativeLayout) View.inflate(fromActivity, R.layout.jrmf_w_item_select_pay_type, null);
                RelativeLayout rl_pay_type = (RelativeLayout) bankCradView.findViewById(R.id.rl_pay_type);
                ImageView iv_select = (ImageView) bankCradView.findViewById(R.id.iv_selected);
                ImageView iv_bankCardLogo = (ImageView) bankCradView.findViewById(R.id.iv_bankCardLogo);
                TextView tv_cardName = (TextView) bankCradView.findViewById(R.id.tv_cardName);
                tv_cardName.setText(String.format(getString(R.string.cardname_card_des), model.bankName, model.bankCardNoDesc));
                if (StringUtil.isNotEmpty(model.logo_url)) {
                    ImageLoadUtil.getInstance().loadImage(iv_bankCardLogo, model.logo_url);
                }

                if (lastIndex == i) {
                    iv_select.setVisibility(View.VISIBLE);
                }
                // index is captured per row, so each tap reports its own position as an
                // existing-card choice (type 5).
                rl_pay_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedCard(5, index);
                    }
                });
                ll_paytype_container.addView(bankCradView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(fromActivity, 48));
            }
            RelativeLayout newCardView = (RelativeLayout) View.inflate(fromActivity, R.layout.jrmf_w_item_new_card, null);
            RelativeLayout rl_new_card = (RelativeLayout) newCardView.findViewById(R.id.rl_new_card);
            // The new-card row passes -1, so selectedCard keeps the current selection.
            rl_new_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCard(4, -1);
                }
            });
            ll_paytype_container.addView(newCardView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(fromActivity, 48));
        }

    }

    /**
     * Called from outside this fragment with the picked branch; model must be non-null because its
     * subBranch is read straight away.
     */
    public void setBranchInfo(SelectBranchModel model) {
        this.selectBranchModel = model;
        tv_subBankName.setText(model.subBranch);
    }
}
