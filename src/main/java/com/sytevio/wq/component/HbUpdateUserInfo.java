package com.sytevio.wq.component;

import android.os.AsyncTask;

import com.sytevio.utils.L;
import com.velnetor.rplib.JrmfRpClient;

/**
 * 更新红包用户信息: tells the red-packet provider the user's name and head picture, off the main
 * thread. Parameters: member id, third-party token, name, head picture url.
 */
public class HbUpdateUserInfo extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		if (params == null || params.length < 4) {
			return null;
		}
		return JrmfRpClient.updateUserInfo(params[0], params[1], params[2], params[3]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (L.D) {
			L.e("更新红包用户信息: " + result);
		}
	}

}
