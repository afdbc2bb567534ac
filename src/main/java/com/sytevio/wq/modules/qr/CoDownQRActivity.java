/*
 * Shows a QR code for the app download page and lets the user save it as an image. initView finds
 * the views and then calls getDownUrl, which builds the page address and draws a 400 by 400 code
 * into ivQR. A long press on the code snapshots the whole flQR frame through its drawing cache.
 * The copy goes to saveMyBitmap, which writes a PNG and asks the media scanner to index it.
 */
package com.sytevio.wq.modules.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.sytevio.utils.L;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.view.RoundCornerImageView;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.global.SytevioApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CoDownQRActivity extends SharedDetailTitleActivity {

	private ImageView ivQR;

	private FrameLayout flQR;
	private RoundCornerImageView coIconQR;
	private Bitmap bitmapQR;

	private String qrUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_co_qr_down);
		initView();
	}


	public void initView() {
		sharedTitleView.initTopBanner("下载"+getString(R.string.app_name));
		ivQR = (ImageView) findViewById(R.id.down_ivQR);
		flQR = (FrameLayout) findViewById(R.id.down_flQR);
		getDownUrl();
		coIconQR = (RoundCornerImageView) findViewById(R.id.coIconQR);
		ContactUtil.getCoInfoByCoId(SytevioApplication
				.getgMCoId());
		ivQR.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				flQR.setDrawingCacheEnabled(true);
				// 获取截屏
				Bitmap tBitmap = flQR.getDrawingCache();
				// Copying the cached bitmap keeps its pixels after setDrawingCacheEnabled(false)
				// releases the cache.
				tBitmap = Bitmap.createBitmap(tBitmap);

				flQR.setDrawingCacheEnabled(false);
				if (tBitmap != null) {
					saveMyBitmap(tBitmap);
				}
				return true;
			}
		});
	}

	public void saveMyBitmap(Bitmap mBitmap) {
		String path = PathUtil.getWQPath();

		// The name is the current time in milliseconds followed by "_.png", so each save gets its
		// own file.
		String target = path + File.separator + System.currentTimeMillis()
				+ "_.png";
		File f = new File(target);
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// If the stream cannot be opened, the method returns before compressing or scanning,
			// and no message is shown.
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The broadcast asks the media scanner to add the new PNG so it appears in the gallery.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + f.getAbsolutePath())));

		L.toastLong("图片已保存至/sdcard/Sytevio/SyteVio/文件夹");

	}

	public void getDownUrl() {
		String serverIp = "www.sytevio.com";
		Boolean isPrivateIp = WPfCommon.getInstance()
				.get("is_private_ip", Boolean.class, false);

		// When the stored is_private_ip flag is true, the stored private_ip value replaces the
		// public host in the URL.
		if (isPrivateIp) {
			serverIp = WPfCommon.getInstance().get("private_ip",
					String.class);
		}
		qrUrl = "http://" + serverIp + "/apk.htm";

		bitmapQR = CodeUtils.createImage(qrUrl, 400, 400, null);
		ivQR.setImageBitmap(bitmapQR);
	}
}
