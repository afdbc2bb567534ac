package com.hanvon;

import android.app.Activity;

/**
 * Stands in for Hanvon's HWCloudManager (business-card recognition in Hanvon's cloud). There is no
 * recognition cloud here: cardLanguage answers every photo with a refusal text, which is no card
 * JSON, so the app takes its own not-recognised path.
 */
public class HWCloudManager {

	public HWCloudManager(Activity activity, String apiKey) {
	}

	public String cardLanguage(String language, String picPath) {
		return "名片未识别";
	}
}
