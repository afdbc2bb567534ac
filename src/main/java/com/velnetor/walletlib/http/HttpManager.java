/*
 * Each public method names one wallet endpoint and lays out its form fields, then hands them to
 * asyncPost. asyncPost builds the URL, starts a new thread for the call and sends the result to
 * the callback. Extra fields travel as one varargs array of alternating name and value, passed on
 * to the rplib HttpManager.post together with the user id and token. A null body becomes onFail
 * with a fixed network-error text on the main thread. Any other body goes to parseNetworkResponse
 * on the worker thread, so parsing must not touch views.
 */
package com.velnetor.walletlib.http;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.http.HttpCallBack;
import com.velnetor.tools.utils.ThreadUtil;
import com.velnetor.walletlib.http.model.AccountInfoModel;
import com.velnetor.walletlib.http.model.BankBranch;
import com.velnetor.walletlib.http.model.BankInfoModel;
import com.velnetor.walletlib.http.model.BaseModel;
import com.velnetor.walletlib.http.model.BindCardModel;
import com.velnetor.walletlib.http.model.BindCardReqCodeModel;
import com.velnetor.walletlib.http.model.CheckPwdModel;
import com.velnetor.walletlib.http.model.CityModel;
import com.velnetor.walletlib.http.model.GetPwdModel;
import com.velnetor.walletlib.http.model.RedeemInfoModel;
import com.velnetor.walletlib.http.model.SecureSettingModel;
import com.velnetor.walletlib.http.model.WalletModel;

import java.net.URL;

/**
 * The wallet provider's requests: form POSTs to JrmfClient's base URL + "api/v2/wallet/<name>.shtml"
 * with the user (custUid) and the third-party token. Each runs on its own thread; the callback
 * parses the answer and reports on the main thread (onFail on a network error).
 */
public class HttpManager {

	private static final String WALLET_PATH = "api/v2/wallet/";

	/** 钱包首页：余额、绑卡数、是否设置支付密码 */
	public static void walletInfo(String userId, String thirdToken, ModelHttpCallBack<WalletModel> callBack) {
		// walletInfo sends only the user id and token, with no extra fields.
		asyncPost("walletInfo", callBack, userId, thirdToken);
	}

	/** 提现页信息：余额、手续费、限额、银行卡和省份 */
	public static void redeemInfo(String userId, String thirdToken, ModelHttpCallBack<RedeemInfoModel> callBack) {
		asyncPost("redeemInfo", callBack, userId, thirdToken);
	}

	/**
	 * 提现
	 *
	 * @param redeemType 1 收手续费的提现, 2 需选择支行的提现
	 */
	public static void reqDeposit(String userId, String thirdToken, String bankCardNo, String amount, int redeemType,
			String provinceCode, String provinceName, String cityCode, String cityName, String subBranch,
			String tranPwd, ModelHttpCallBack<BaseModel> callBack) {
		// Field values go as text, so redeemType is converted; all nine extra fields are sent
		// whatever the redeemType.
		asyncPost("reqDeposit", callBack, userId, thirdToken, "bankCardNo", bankCardNo, "amount", amount,
				"redeemType", String.valueOf(redeemType), "provinceCode", provinceCode, "provinceName", provinceName,
				"cityCode", cityCode, "cityName", cityName, "subBranch", subBranch, "tranPwd", tranPwd);
	}

	/** 实名信息 */
	public static void getAccountInfo(String userId, String thirdToken, ModelHttpCallBack<AccountInfoModel> callBack) {
		// The endpoint is accountInfo, not the method name.
		asyncPost("accountInfo", callBack, userId, thirdToken);
	}

	/** 找回支付密码（已绑卡）：发送短信验证码 */
	public static void getPwdReqCode(String userId, String thirdToken, String realName, String identityNo,
			String mobileNo, ModelHttpCallBack<GetPwdModel> callBack) {
		// getPwdByCode later sends a mobileToken together with the SMS code.
		asyncPost("getPwdReqCode", callBack, userId, thirdToken, "realName", realName, "identityNo", identityNo,
				"mobileNo", mobileNo);
	}

	/** 找回支付密码（未绑卡）：核对姓名和身份证号 */
	public static void checkIdentity(String userId, String thirdToken, String realName, String identityNo,
			ModelHttpCallBack<CheckPwdModel> callBack) {
		asyncPost("checkIdentity", callBack, userId, thirdToken, "realName", realName, "identityNo", identityNo);
	}

	/** 找回支付密码（已绑卡）：校验短信验证码 */
	public static void getPwdByCode(String userId, String thirdToken, String mobileToken, String verifyCode,
			ModelHttpCallBack<CheckPwdModel> callBack) {
		asyncPost("getPwdByCode", callBack, userId, thirdToken, "mobileToken", mobileToken, "verifyCode", verifyCode);
	}

	/** 更改实名信息 */
	public static void updateUserInfo(String userId, String thirdToken, String realName, String identityNo,
			ModelHttpCallBack<BaseModel> callBack) {
		asyncPost("updateUserInfo", callBack, userId, thirdToken, "realName", realName, "identityNo", identityNo);
	}

	/** 校验旧支付密码，返回 valiToken */
	public static void checkPwd(String userId, String thirdToken, String tranPwd, ModelHttpCallBack<CheckPwdModel> callBack) {
		asyncPost("checkPwd", callBack, userId, thirdToken, "tranPwd", tranPwd);
	}

	/** 安全设置：是否已设置支付密码 */
	public static void secureSetting(String userId, String thirdToken, ModelHttpCallBack<SecureSettingModel> callBack) {
		asyncPost("secureSetting", callBack, userId, thirdToken);
	}

	/** 某省的城市 */
	public static void loadCities(String userId, String thirdToken, String provinceCode, ModelHttpCallBack<CityModel> callBack) {
		// The endpoints cityList and branchList differ from the method names loadCities and
		// loadBranch.
		asyncPost("cityList", callBack, userId, thirdToken, "provinceCode", provinceCode);
	}

	/** 某城市某银行的支行 */
	public static void loadBranch(String userId, String thirdToken, String provinceCode, String cityCode, String bankNo,
			ModelHttpCallBack<BankBranch> callBack) {
		// Needs the province and city codes of the chosen place and the bankNo of the card's bank.
		asyncPost("branchList", callBack, userId, thirdToken, "provinceCode", provinceCode, "cityCode", cityCode,
				"bankNo", bankNo);
	}

	/** 用 valiToken 设置新支付密码 */
	public static void setTradeByToken(String userId, String thirdToken, String valiToken, String tranPwd,
			ModelHttpCallBack<BaseModel> callBack) {
		// Takes the valiToken that checkPwd is documented to return, in place of the old password.
		asyncPost("setTradeByToken", callBack, userId, thirdToken, "valiToken", valiToken, "tranPwd", tranPwd);
	}

	/** 实名认证并设置支付密码 */
	public static void saveUserInfo(String userId, String thirdToken, String realName, String identityNo, String tranPwd,
			ModelHttpCallBack<BaseModel> callBack) {
		asyncPost("saveUserInfo", callBack, userId, thirdToken, "realName", realName, "identityNo", identityNo,
				"tranPwd", tranPwd);
	}

	/** 设置支付密码 */
	public static void setTradePwd(String userId, String thirdToken, String tranPwd, ModelHttpCallBack<BaseModel> callBack) {
		asyncPost("setTradePwd", callBack, userId, thirdToken, "tranPwd", tranPwd);
	}

	/** 绑卡第一步：银行卡号查开户行 */
	public static void bankInfo(String userId, String thirdToken, String bankCardNo, ModelHttpCallBack<BankInfoModel> callBack) {
		asyncPost("bankInfo", callBack, userId, thirdToken, "bankCardNo", bankCardNo);
	}

	/** 绑卡：发送短信验证码 */
	public static void bindCardReqCode(String userId, String thirdToken, String realName, String identityNo, String bankNo,
			String bankCardNo, String mobileNo, ModelHttpCallBack<BindCardReqCodeModel> callBack) {
		// bindCard then sends a mobileToken with the SMS code, in the same way as the password
		// recovery pair.
		asyncPost("bindCardReqCode", callBack, userId, thirdToken, "realName", realName, "identityNo", identityNo,
				"bankNo", bankNo, "bankCardNo", bankCardNo, "mobileNo", mobileNo);
	}

	/** 绑卡：校验短信验证码并绑定 */
	public static void bindCard(String userId, String thirdToken, String mobileToken, String verifyCode,
			ModelHttpCallBack<BindCardModel> callBack) {
		asyncPost("bindCard", callBack, userId, thirdToken, "mobileToken", mobileToken, "verifyCode", verifyCode);
	}

	private static void asyncPost(final String name, final HttpCallBack<?> callBack, final String userId,
			final String thirdToken, final String... params) {
		// For walletInfo this gives the base URL followed by "api/v2/wallet/walletInfo.shtml".
		final String url = JrmfClient.getBaseUrl() + WALLET_PATH + name + ".shtml";
		// One new thread per request; nothing here cancels it or limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks this worker thread until the request ends; null is treated as no answer.
				String body = com.velnetor.rplib.http.HttpManager.post(url, userId, thirdToken, params);
				if (body == null) {
					ThreadUtil.getInstance().runMainThread(new Runnable() {
						@Override
						public void run() {
							// onFail runs on the main thread through ThreadUtil, so it may update
							// views.
							callBack.onFail("网络错误");
						}
					});
				} else {
					// Parsing runs here on the worker thread; reporting to the screen is left to
					// the callback.
					callBack.parseNetworkResponse(body);
				}
			}
		}).start();
	}
}
