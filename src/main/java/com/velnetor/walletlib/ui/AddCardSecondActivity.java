/*
 * Second step of adding a bank card, fed by the BankInfoModel that step one puts in the intent.
 * Sending a code validates name, ID number and phone, then calls HttpManager.bindCardReqCode; the
 * mobileToken it returns is kept and is the only link to the later bindCard call, which sends just
 * that token and the typed code. After a successful bind the wallet screen, if open, is refreshed,
 * and the flow either goes to SetPayPwdActivity or closes both steps.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.manager.CusActivityManager;
import com.velnetor.tools.utils.CountUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.ClearEditText;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.ModelHttpCallBack;
import com.velnetor.walletlib.http.model.BankInfoModel;
import com.velnetor.walletlib.http.model.BindCardModel;
import com.velnetor.walletlib.http.model.BindCardReqCodeModel;

/**
 * 添加银行卡第二步：持卡人（已实名时带出）、手机号和短信验证码。绑定后若未设置支付密码，
 * 去设置（fromKey 5，设置成功后关闭两步绑卡页面）。
 */
public class AddCardSecondActivity extends BaseActivity {

	private TextView tv_bankCardName;
	private ClearEditText cet_bind_name;
	private ClearEditText cet_bind_idCardNum;
	private ClearEditText cet_bind_phone;
	private ClearEditText cet_bind_code;
	private TextView tv_send_code;
	private Button btn_submit;

	/**
	 * Set only in initData from the extra named "bankInfo"; initData finishes the screen when it
	 * is absent.
	 */
	private BankInfoModel bankInfo;
	/**
	 * Empty until a code request succeeds, and replaced by each later successful request; bind
	 * refuses to run while it is empty.
	 */
	private String mobileToken;

	public static void intent(Activity fromActivity, BankInfoModel bankInfo) {
		Intent intent = new Intent(fromActivity, AddCardSecondActivity.class);
		// The key must match the one initData reads back; the model can travel as an extra because
		// BaseModel is Serializable.
		intent.putExtra("bankInfo", bankInfo);
		fromActivity.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.jrmf_w_activity_add_card_second;
	}

	@Override
	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.titleBar);
		titleBar.setTitle("添加银行卡");
		tv_bankCardName = (TextView) findViewById(R.id.tv_bankCardName);
		cet_bind_name = (ClearEditText) findViewById(R.id.cet_bind_name);
		cet_bind_idCardNum = (ClearEditText) findViewById(R.id.cet_bind_idCardNum);
		cet_bind_phone = (ClearEditText) findViewById(R.id.cet_bind_phone);
		cet_bind_code = (ClearEditText) findViewById(R.id.cet_bind_code);
		tv_send_code = (TextView) findViewById(R.id.tv_send_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void initListener() {
		titleBar.getIvBack().setOnClickListener(this);
		tv_send_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle bundle) {
		bankInfo = bundle == null ? null : (BankInfoModel) bundle.getSerializable("bankInfo");
		if (bankInfo == null) {
			finish();
			return;
		}
		String cardNo = bankInfo.bankCardNo;
		// Only the last four characters are shown, e.g. "1234567812345678" becomes "5678"; a
		// number of four characters or fewer is shown whole.
		String tail = cardNo != null && cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
		tv_bankCardName.setText(bankInfo.bankName + "(" + tail + ")");
		// 已实名：姓名和身份证号由服务商带出，不可修改
		if (bankInfo.isAuthentication == 1) {
			// These fields then hold masked text, so the values actually sent come from bankInfo,
			// never from the field text.
			cet_bind_name.setText(StringUtil.nameReplace(bankInfo.realName));
			cet_bind_idCardNum.setText(StringUtil.idCardReplace(bankInfo.identityNo));
			cet_bind_name.setEnabled(false);
			cet_bind_idCardNum.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			finish();
		} else if (id == R.id.tv_send_code) {
			reqCode();
		} else if (id == R.id.btn_submit && !NoDoubleClickUtils.isDoubleClick()) {
			bind();
		}
	}

	/**
	 * Returns bankInfo's value when isAuthentication is 1, else the trimmed field text;
	 * identityNo() follows the same rule.
	 */
	private String realName() {
		return bankInfo.isAuthentication == 1 ? bankInfo.realName : cet_bind_name.getText().toString().trim();
	}

	private String identityNo() {
		return bankInfo.isAuthentication == 1 ? bankInfo.identityNo : cet_bind_idCardNum.getText().toString().trim();
	}

	private void reqCode() {
		// Checks run in the order name, ID number, phone; the first failure toasts and returns
		// before any loading dialog opens.
		if (StringUtil.isEmpty(realName())) {
			ToastUtil.showToast(context, getString(R.string.name_error));
			return;
		}
		if (!StringUtil.isIDCard(identityNo())) {
			ToastUtil.showToast(context, getString(R.string.id_card_error));
			return;
		}
		String phone = cet_bind_phone.getText().toString().trim();
		if (!StringUtil.isMobile(phone)) {
			ToastUtil.showToast(context, getString(R.string.phone_num_error));
			return;
		}
		DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
		HttpManager.bindCardReqCode(userId, thirdToken, realName(), identityNo(), bankInfo.bankNo, bankInfo.bankCardNo, phone,
				new ModelHttpCallBack<BindCardReqCodeModel>() {
					@Override
					public void onSuccess(BindCardReqCodeModel model) {
						DialogDisplay.getInstance().dialogCloseLoading(context);
						if (model == null) {
							ToastUtil.showToast(context, getString(R.string.net_error_l));
						} else if (model.isSuccess()) {
							// This token is what bind() sends later; the name, ID and card details
							// are not sent again.
							mobileToken = model.mobileToken;
							ToastUtil.showToast(context, getString(R.string.send_code_suc));
							// The CountUtil starts only after a successful request, with 60 * 1000
							// = 60 000 ms in all and 1 000 ms steps, on the send-code label.
							new CountUtil(60 * 1000L, 1000L, tv_send_code, 0).start();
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

	private void bind() {
		// A code typed before any successful request is refused here, as there is no mobileToken
		// to pair it with.
		if (StringUtil.isEmpty(mobileToken)) {
			ToastUtil.showToast(context, getString(R.string.req_code));
			return;
		}
		String code = cet_bind_code.getText().toString().trim();
		// Only emptiness is checked; no length or format test is made on the code.
		if (StringUtil.isEmpty(code)) {
			ToastUtil.showToast(context, getString(R.string.input_code));
			return;
		}
		DialogDisplay.getInstance().dialogLoading(context, getString(R.string.loading));
		HttpManager.bindCard(userId, thirdToken, mobileToken, code, new ModelHttpCallBack<BindCardModel>() {
			@Override
			public void onSuccess(BindCardModel model) {
				DialogDisplay.getInstance().dialogCloseLoading(context);
				if (model == null) {
					ToastUtil.showToast(context, getString(R.string.net_error_l));
				} else if (model.isSuccess()) {
					ToastUtil.showToast(context, getString(R.string.add_card_suc));
					// findActivity can return null when the wallet screen is not in the stack,
					// hence the check; refreshing it reloads its balance and card count.
					MyWalletActivity wallet = CusActivityManager.getInstance().findActivity(MyWalletActivity.class);
					if (wallet != null) {
						wallet.refresh();
					}
					// When isSetPwd is 0 this screen and step one stay open behind
					// SetPayPwdActivity; otherwise step one is closed through CusActivityManager
					// and this screen finishes.
					if (model.isSetPwd == 0) {
						SetPayPwdActivity.intent(AddCardSecondActivity.this, 5);
					} else {
						CusActivityManager.getInstance().finishActivity(AddCardFirstActivity.class);
						finish();
					}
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
