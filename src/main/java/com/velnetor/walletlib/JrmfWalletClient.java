package com.velnetor.walletlib;

import android.app.Activity;
import android.content.Intent;

import com.velnetor.walletlib.ui.MyWalletActivity;

/**
 * Public entry of the wallet: opens the wallet home for the user.
 */
public class JrmfWalletClient {

	/**
	 * @param userId     the app's user id, known to the provider
	 * @param thirdToken the provider token the app holds for that user
	 */
	public static void intentWallet(Activity activity, String userId, String thirdToken, String name, String icon) {
		Intent intent = new Intent(activity, MyWalletActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("thirdToken", thirdToken);
		intent.putExtra("userName", name);
		intent.putExtra("userIcon", icon);
		activity.startActivity(intent);
	}
}
