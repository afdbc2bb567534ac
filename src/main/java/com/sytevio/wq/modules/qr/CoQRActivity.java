/*
 * Shows one of three kinds of QR card, enterprise, meeting or personal, and lets the user save or
 * share it. initView picks the kind from the screen's inputs. A DiscussData in dataParam means a
 * meeting card, a non-empty userMid extra means a personal card, and anything else means an
 * enterprise card. It then fills the title, name, number line and icons from local enterprise
 * info, the meeting object or the user JSON. getQRCodeUrl then asks the server for a URL for that
 * kind and draws it as a 400 by 400 code. A long press saves a snapshot of the flQR frame, and the
 * right title button shares such a snapshot.
 */
package com.sytevio.wq.modules.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.bitmap.ImageUtil;
import com.sytevio.utils.datastorage.file.PathUtil;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.RoundCornerImageView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.modules.setting.assist.UserInfoData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.discuss.assist.DiscussShowHandle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码具体界面
 *
 */
@SuppressWarnings("static-access")
public class CoQRActivity extends SharedDetailTitleActivity {

	/**
	 * Each constant pairs a numeric id with a display name; the id is what gets stored in type and
	 * compared in initView and getQRCodeUrl.
	 */
	public enum qrType {
		CO(1, "企业二维码"), DISCUSS(2, "微会议二维码"), UER(3, "二维码名片");

		private int value;
		private String strName;

		qrType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return this.strName;
		}

		public int value() {
			return this.value;
		}
	};

	/**
	 * Holds a qrType id rather than the enum itself, so every branch compares against value().
	 */
	private int type = qrType.CO.value();
	private CommonImageView coIcon;
	private TextView tvCoName, tvCoNo, tvTips;
	private ImageView ivRQ;
	private RoundCornerImageView coIconQR;
	private FrameLayout flQR;
	private Bitmap bitmapQR;
	private DiscussData discussData;
	/**
	 * Carries the user as a JSON string taken from the userMid intent extra; it is parsed into
	 * UserInfoData for the personal card.
	 */
	private String userMid = "";

	private String title;
	private String content;
	private String icon;
	private String appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appName = this.getResources().getString(R.string.app_name);
		setContentView(R.layout.activity_co_qr);
		initView();
	}

	private void initView() {
		coIcon = (CommonImageView) findViewById(R.id.coIcon);
		tvCoName = (TextView) findViewById(R.id.tvCoName);
		tvTips = (TextView) findViewById(R.id.tvTips);
		tvCoNo = (TextView) findViewById(R.id.tvCoNo);
		flQR = (FrameLayout) findViewById(R.id.flQR);
		ivRQ = (ImageView) findViewById(R.id.ivQR);
		coIconQR = (RoundCornerImageView) findViewById(R.id.coIconQR);
		String myTitle = "";
		userMid = this.getIntent().getStringExtra("userMid");
		discussData = (DiscussData) dataParam;
		// Meeting data is checked first, so if both dataParam and userMid are present the screen
		// shows a meeting card.
		if (discussData != null) {
			type = qrType.DISCUSS.value();
		} else if (StrUtil.notEmptyOrNull(userMid)) {
			type = qrType.UER.value();
		} else {
			type = qrType.CO.value();
		}
		if (type == qrType.CO.value()) {
			myTitle = "企业二维码";
			// Uses the enterprise id passed to the screen when there is one, otherwise the current
			// enterprise id held by the application.
			CompanyInfoData coInfo = ContactUtil
					.getCoInfoByCoId(getCoIdParam() != null ? getCoIdParam()
							: SytevioApplication.getgMCoId());
			icon = coInfo.getCoLogo();
			title = coInfo.getCoName();
			content = "企业" + appName + "号：" + coInfo.getCoNo();
		} else if (type == qrType.DISCUSS.value()) {
			myTitle = "微会议二维码";
			if (discussData != null) {
				title = DiscussHandle.getDiscussTitle(discussData);
				// The meeting icon is drawn into both the header icon and the small icon over the
				// code here, so the later icon-loading block skips this type.
				DiscussShowHandle.showIcon(coIcon, discussData);
				DiscussShowHandle.showIcon(coIconQR, discussData);
			} else {
				L.toastShort("会议信息获取失败！！");
			}
			tvTips.setText(Html
					.fromHtml("<font color='#0070c0'>注：</font>该二维码7天有效，重新进入将更新"));
		} else if (type == qrType.UER.value()) {
			myTitle = "二维码名片";
			if (StrUtil.notEmptyOrNull(userMid)) {
				// fastjson maps the JSON string to UserInfoData, which supplies the logo, name and
				// number shown on the card.
				UserInfoData info = JSON
						.parseObject(userMid, UserInfoData.class);
				icon = info.getmLogo();
				title = info.getmName();
				content = appName + "号：" + info.getmNo();
				tvTips.setText("扫一扫上面的二维码图案，加我" + appName);
				ViewUtils.hideViews(this, R.id.tvSaveTips);
			}
		}
		sharedTitleView.initTopBanner(myTitle, "分享");
		// An empty title leaves the layout's text in place. Meeting cards never set content, so
		// their number line is always hidden by the check below.
		if (StrUtil.notEmptyOrNull(title)) {
			tvCoName.setText(title);
		}
		if (StrUtil.notEmptyOrNull(content)) {
			tvCoNo.setVisibility(View.VISIBLE);
			tvCoNo.setText(content);
		} else {
			tvCoNo.setVisibility(View.GONE);
		}
		if (type == qrType.CO.value() || type == qrType.UER.value()) {
			if (StrUtil.notEmptyOrNull(icon)) {
				// The header icon gets the small thumbnail and the icon over the code gets the
				// very small one.
				this.getBitmapUtil().load(coIcon, icon,
						EnumData.ImageThumbTypeEnums.THUMB_SMALL.value());
				this.getBitmapUtil().load(
						coIconQR,
						icon,
						EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
			} else {
				// Without a logo URL, both icons fall back to the default enterprise drawable.
				coIcon.setImageResource(R.drawable.enterprise_default);
				coIconQR.setImageResource(R.drawable.enterprise_default);
			}
		}
		ivRQ.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				flQR.setDrawingCacheEnabled(true);
				// 获取截屏
				Bitmap tBitmap = flQR.getDrawingCache();
				// Copying keeps the pixels after the drawing cache is turned off on the next line.
				tBitmap = Bitmap.createBitmap(tBitmap);

				flQR.setDrawingCacheEnabled(false);
				if (tBitmap != null) {
					saveMyBitmap(tBitmap);
				}
				return true;
			}
		});
		// Called last because the server callback writes into ivRQ, which must already be found.
		getQRCodeUrl();
	}

	public void saveMyBitmap(Bitmap mBitmap) {
		String path = PathUtil.getWQPath();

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
			L.toastShort("图片保存失败");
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
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + f.getAbsolutePath())));

		L.toastLong("图片已保存至/sdcard/Sytevio/SyteVio/文件夹");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the right title button, which initTopBanner labels for sharing, starts a share;
		// other clicks are left to the parent's handling.
		if (v == sharedTitleView.getButtonStringRight()) {
			shareAction();
		}
	}

	private void getQRCodeUrl() {
		ServiceParams serviceParams = null;
		if (type == qrType.CO.value()) {
			serviceParams = new ServiceParams(
					EnumData.RequestType.QR_URL_COINFO.order());
			serviceParams.put("mCoid",
					getCoIdParam() != null ? getCoIdParam() : SytevioApplication
							.getgMCoId());
		} else if (type == qrType.DISCUSS.value()) {
			serviceParams = new ServiceParams(
					EnumData.RequestType.QR_URL_DISCUSS.order());
			// discussData is non-null here, because type is set to the meeting id only when
			// dataParam held a DiscussData.
			serviceParams.put("dId", discussData.getdId());
		} else if (type == qrType.UER.value()) {
			// The personal-card request sends no parameters beyond the request type.
			serviceParams = new ServiceParams(
					EnumData.RequestType.QR_URL_USERINFO.order());
		}

		UserService.getDataFromServer(true, serviceParams,
				new ServiceRequester(this) {

					@Override
					public void onResult(ResultEx result) {
						// The code is drawn only when the request succeeds and returns a non-empty
						// URL; otherwise ivRQ keeps its current image.
						if (result.isSuccess()) {
							String url = result.getObject();
							if (StrUtil.notEmptyOrNull(url)) {
								bitmapQR = CodeUtils.createImage(url, 400, 400,
										null);
								ivRQ.setImageBitmap(bitmapQR);
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void shareAction() {
		// Unlike the long-press path, the cached bitmap is written directly without a copy, and
		// the cache is turned off only after the file has been saved and shared.
		flQR.setDrawingCacheEnabled(true);
		// 获取截屏
		Bitmap tBitmap = flQR.getDrawingCache();
		if (tBitmap != null) {
			String imgPath = PathUtil.getWQPath() + File.separator
					+ TimeUtils.getFileSaveTime() + ".png";
			try {
				// A failed save is only logged and shareImg still runs. In that case it finds no
				// file and opens the chooser without an attached stream.
				ImageUtil.saveMyBitmap(tBitmap, imgPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			shareImg(imgPath);
			flQR.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * 分享图片
	 */
	public void shareImg(String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		File f = new File(imgPath);
		// The MIME type and stream extra are attached only when the path names an existing regular
		// file.
		if (f != null && f.exists() && f.isFile()) {
			intent.setType("image/jpg");
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}

}
