/*
 * First step of adding a bank card: the typed number is stripped of spaces, checked locally with
 * StringUtil.checkBankCard, then sent to HttpManager.bankInfo behind a loading dialog. The reply
 * reaches ModelHttpCallBack's onSuccess through ThreadUtil.runMainThread, where a parsed,
 * successful BankInfoModel opens AddCardSecondActivity and anything else ends in a toast. Both
 * callbacks close the loading dialog first, so every reply or failure dismisses it.
 */
package com.velnetor.walletlib.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.utils.KeyboardUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.BankInfoModel;

/**
 * 添加银行卡第一步：输入卡号，查到开户行后进入第二步。
 */
public class AddCardFirstActivity extends BaseActivity {

	private ClearEditText cet_bankCardNum;
	private Button btn_next;

	public static void intent(FragmentActivity fromActivity) {
		fromActivity.startActivity(new Intent(fromActivity, AddCardFirstActivity.class));
	}

	@Override
	public int getLayoutId() {
		return R.layout.jrmf_w_activity_add_card_first;
	}

	@Override
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("添加银行卡");
		cet_bankCardNum = (ClearEditText) findViewById(R.id.cet_bankCardNum);
		btn_next = (Button) findViewById(R.id.btn_next);
		KeyboardUtil.popInputMethod(cet_bankCardNum);
	}

	@Override
	public void initListener() {
		titleBar.getIvBack().setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
			// Spaces are removed before the check, so "1234 5678" is validated and sent as
			// "12345678"; only the next button passes the NoDoubleClickUtils guard, not the back
			// icon.
			String cardNo = cet_bankCardNum.getText().toString().replace(" ", "");
			if (!StringUtil.checkBankCard(cardNo)) {
				ToastUtil.showToast(context, getString(R.string.card_num_error));
				return;
			}
			queryBank(cardNo);
		}
	}

	private void queryBank(String cardNo) {
		DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
		// The anonymous subclass fixes T as BankInfoModel, which ModelHttpCallBack reads back by
		// reflection to choose the class to parse into.
		HttpManager.bankInfo(userId, thirdToken, cardNo, new ModelHttpCallBack<BankInfoModel>() {
			@Override
			public void onSuccess(BankInfoModel model) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				// A reply that did not parse gets the same network-error text as onFail.
				if (model == null) {
					ToastUtil.showToast(context, getString(R.string.net_error_l));
				} else if (model.isSuccess()) {
					AddCardSecondActivity.intent(AddCardFirstActivity.this, model);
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
}
