/*
 * Captures a business-card photo with the system camera, runs card recognition on it in the
 * background, and opens CustomerNewActivity pre-filled with the parsed HanvonData. onCreate
 * launches the camera only on a fresh start; on recreation it restores the image path from the
 * saved state. The image path is kept in a static field so the background task reads the same file
 * the camera wrote. onActivityResult shows a loading dialog and starts HWReadCard, whose
 * onPostExecute dismisses the dialog, launches the customer form when parsing succeeds, and
 * finishes the activity in every case.
 */
package com.sytevio.wq.modules.work.crm.hanvon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hanvon.HWCloudManager;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.dialog.SharedSmallDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.imageselect.SelectMediaUtils;
import com.sytevio.wq.modules.work.crm.CustomerNewActivity;
import com.sytevio.wq.modules.work.crm.data.HanvonData;

import java.io.File;

public class HanvonActivity extends SharedDetailTitleActivity {

	/**
	 * Static and set in each onCreate, so it refers to the most recently created instance;
	 * onActivityResult builds the loading dialog from it.
	 */
	private static Context ctx;
	private HWCloudManager hwCloudManagerBcard;
	private static TextView tvShow;
	private Dialog scanDlg;

	/**
	 * Written by takePicture before the camera starts, saved in onSaveInstanceState, and read by
	 * HWReadCard.doInBackground, so all three must agree on one path.
	 */
	private static String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setContentView(R.layout.crm_hanvon);
		sharedTitleView.initTopBanner("扫描名片");
		hwCloudManagerBcard = new HWCloudManager(this, "YOUR_HANVON_API_KEY");
		// A null bundle means a fresh launch, so the camera opens only then; after recreation (for
		// example while the camera app was in front) only the saved path is restored, so a second
		// capture is not started.
		if (savedInstanceState == null) {
			takePicture();
		} else if (savedInstanceState.getString("filePath") != null) {
			filePath = savedInstanceState.getString("filePath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}

	private void takePicture() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The timestamped path is fixed before launch because EXTRA_OUTPUT makes the camera
			// write the image to that file; the returned Intent data is never read.
			filePath = PathUtil.getWQPath() + File.separator + TimeUtils.getFileSaveTime() + ".jpg";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			startActivityForResult(intent, SelectMediaUtils.REQ_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any non-OK result, such as the user cancelling the camera, closes the activity; an OK
		// result with a different request code does nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == SelectMediaUtils.REQ_CAMERA) {
				LayoutInflater inflater = LayoutInflater.from(ctx);
				View view = inflater.inflate(R.layout.view_dialog_loading, null);
				tvShow = (TextView) view.findViewById(R.id.loading_view_show);
				tvShow.setText("名片识别中，请稍后...");
				SharedSmallDialog.Builder builder = new SharedSmallDialog.Builder(ctx);
				scanDlg = builder.setContentView(view).create();
				// Not cancelable, so only onPostExecute can close it once recognition ends.
				scanDlg.setCancelable(false);
				scanDlg.show();
				HWReadCard getData = new HWReadCard();
				// The empty argument is ignored; doInBackground reads the static filePath instead.
				getData.execute("");
			}
		} else {
			finish();
		}
	}

	class HWReadCard extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// Stays empty when recognition throws, which makes onPostExecute skip parsing and
			// finish without a toast.
			String result = "";
			try {
				result = hwCloudManagerBcard.cardLanguage("chns", filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (scanDlg != null && scanDlg.isShowing()) {
					scanDlg.dismiss();
				}

				// Only a JSON parse exception reaches the catch and shows the retry toast; an
				// empty result or a null parse result ends quietly.
				if (StrUtil.notEmptyOrNull(result)) {
					HanvonData linkVCard = JSON.parseObject(result, HanvonData.class);
					if (linkVCard != null) {
						Intent newIntent = new Intent(HanvonActivity.this, CustomerNewActivity.class);
						newIntent.putExtra("linkVCard", linkVCard);
						newIntent.putExtra("addByVCard", true);
						startActivity(newIntent);
					}
				}
			} catch (Exception e) {
				L.toastShort("名片未识别，请重拍~");
				e.printStackTrace();
			}
			// Runs on every path, so this screen always closes after one scan; a started
			// CustomerNewActivity stays on top.
			finish();
		}
	}

}
