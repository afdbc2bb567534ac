/*
 * Wallet home screen: initData opens a loading dialog and calls refresh, which fetches a
 * WalletModel through HttpManager.walletInfo and fills in the balance and card count. Taps start
 * GetDepositActivity, AddCardFirstActivity, AccountInfoActivity or SecureSettingActivity, and the
 * back icon finishes. refresh is public because AddCardSecondActivity finds this screen through
 * CusActivityManager and calls it after a card is bound.
 */
package com.velnetor.walletlib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.WalletModel;

/**
 * 我的钱包：零钱余额，入口到提现、添加银行卡、实名信息和安全设置。
 */
public class MyWalletActivity extends BaseActivity {

	private TextView tv_money;
	private TextView tv_cardNum;

	@Override
	public int getLayoutId() {
		return R.layout.jrmf_w_activity_my_wallet;
	}

	@Override
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle(getString(R.string.my_wallet_title));
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_cardNum = (TextView) findViewById(R.id.tv_cardNum);
	}

	@Override
	public void initListener() {
		titleBar.getIvBack().setOnClickListener(this);
		findViewById(R.id.ll_getDeposit).setOnClickListener(this);
		findViewById(R.id.rl_mybank).setOnClickListener(this);
		findViewById(R.id.rl_accountInfo).setOnClickListener(this);
		findViewById(R.id.rl_secureSetting).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle bundle) {
		DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
		refresh();
	}

	/**
	 * Loads the balance again (after a withdrawal or a new card).
	 */
	public void refresh() {
		// Both callbacks close the loading dialog before anything else, so the one opened in
		// initData never stays up.
		HttpManager.walletInfo(userId, thirdToken, new ModelHttpCallBack<WalletModel>() {
			@Override
			public void onSuccess(WalletModel model) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				// A reply that did not parse gets the same toast as a network failure.
				if (model == null) {
					ToastUtil.showToast(context, getString(R.string.net_error_l));
				} else if (model.isSuccess()) {
					// balance goes through StringUtil.formatMoney, and userCardCount gets the 张
					// suffix, e.g. 2 becomes "2张".
					tv_money.setText(StringUtil.formatMoney(model.balance));
					tv_cardNum.setText(model.userCardCount + "张");
					// 是否设置了支付密码, read by the withdrawal screen
					SPManager.getInstance().putInt(context, "isHasPwd", model.isHasPwd);
				} else {
					ToastUtil.showToast(context, model.respmsg);
				}
			}

			@Override
			public void onFail(String result) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				ToastUtil.showToast(context, getString(R.string.net_error_l));
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.ll_getDeposit) {
			GetDepositActivity.intent(this);
		} else if (id == R.id.rl_mybank) {
			// The rl_mybank entry opens the first add-card step.
			AddCardFirstActivity.intent(this);
		} else if (id == R.id.rl_accountInfo) {
			AccountInfoActivity.intent(this);
		} else if (id == R.id.rl_secureSetting) {
			SecureSettingActivity.intent(this);
		}
	}
}
