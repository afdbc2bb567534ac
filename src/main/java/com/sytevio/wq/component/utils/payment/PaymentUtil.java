package com.sytevio.wq.component.utils.payment;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;

/**
 * The token the red-packet and wallet screens hand to the payment provider for the login user. It is
 * fetched from the app's server at each start (LOAD_PAY_TOKEN); until then it is empty.
 */
public class PaymentUtil {

	public static String PAYMENT_THIRD_TOKEN = "";

	/** Asks the server for the login user's payment token and keeps it. */
	public static void refreshPaymentToken() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.LOAD_PAY_TOKEN.order());
		params.setHasCoId(false);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (StrUtil.notEmptyOrNull(resultEx.getObject())) {
					PAYMENT_THIRD_TOKEN = resultEx.getObject();
				}
			}

			@Override
			public void onError(Integer errCode) {
				// the wallet stays closed without a token
			}
		});
	}
}
