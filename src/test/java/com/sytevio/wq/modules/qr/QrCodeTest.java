/*
 * Checks the three QR screens CoQRActivity shows: the company code opened from company info, the
 * user's card opened from the profile, and a meeting's code opened with a DiscussData extra.
 * decode feeds a bitmap's pixels to ZXing and returns the encoded text, a URL. page waits for the
 * image, decodes it and fetches that URL, returning the body whether the status is 200 or an
 * error. Each test then looks for its own text in that page, so a pass shows the code leads to a
 * page the server serves.
 */
package com.sytevio.wq.modules.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.modules.setting.SettingEnterpriseInfoActivity;
import com.sytevio.wq.modules.setting.SettingUserInfoActivity;
import com.sytevio.wq.stub.server.StubServer;
import com.sytevio.wq.stub.server.Store;

/** The QR codes: the company's (company info), my card (profile), a meeting's; each names a page of the server. */
@RunWith(AppTestRunner.class)
public class QrCodeTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * Created before each test; its coId appears in the company page's expected text.
	 */
	private Store.Account a;

	@Before
	public void account() {
		a = app.server.store().createAccount("13800138000", "123456", "张三", "示例公司");
	}

	/** The text a QR bitmap holds. */
	public static String decode(Bitmap bm) throws Exception {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		// Fills px row by row with stride w, the layout RGBLuminanceSource expects for a w by h
		// image.
		bm.getPixels(px, 0, w, 0, 0, w, h);
		// PURE_BARCODE tells ZXing the image holds only an unrotated code, which fits a bitmap the
		// app generated rather than a photo.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))),
				java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	/** The page the QR code of a screen names, as a phone that scans it reads it. */
	static String page(CoQRActivity qr) throws Exception {
		ImageView iv = (ImageView) qr.findViewById(R.id.ivQR);
		// The view gets its bitmap only once the code has been made, so this polls until a
		// BitmapDrawable is set.
		AppServer.await(() -> iv.getDrawable() instanceof BitmapDrawable);
		HttpURLConnection c = (HttpURLConnection) new URL(decode(((BitmapDrawable) iv.getDrawable()).getBitmap())).openConnection();
		// Error replies are read from the error stream, so a non-200 page is still returned and
		// simply fails the text check.
		try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
			return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void companyCodeFromCompanyInfo() throws Exception {
		// Tab 2 of the main screen holds the company row that leads to company info.
		AppLogin.tab(AppLogin.login("13800138000", "123456"), 2).findViewById(R.id.ll_joined).performClick();
		AppLogin.next(SettingEnterpriseInfoActivity.class).findViewById(R.id.tablerow_enterpriseinfo_code).performClick();
		CoQRActivity qr = AppLogin.next(CoQRActivity.class);
		assertEquals("企业二维码", qr.sharedTitleView.getTextViewTitle().getText().toString());
		assertEquals("示例公司", ((android.widget.TextView) qr.findViewById(R.id.tvCoName)).getText().toString());
		assertTrue(page(qr).contains("示例公司 企业号：" + a.coId));
	}

	@Test
	public void myCardFromTheProfile() throws Exception {
		AppLogin.tab(AppLogin.login("13800138000", "123456"), 3).findViewById(R.id.trUserInfo).performClick();
		SettingUserInfoActivity info = AppLogin.next(SettingUserInfoActivity.class);
		// The phone row fills in only after the profile data arrives, so the test waits before
		// tapping the card row.
		AppServer.await(() -> "13800138000".equals(((android.widget.TextView) info.findViewById(R.id.tv_phone)).getText().toString()));
		info.findViewById(R.id.tablerow_user_code).performClick();
		CoQRActivity qr = AppLogin.next(CoQRActivity.class);
		assertEquals("二维码名片", qr.sharedTitleView.getTextViewTitle().getText().toString());
		assertTrue(page(qr).contains("张三 号：13800138000"));
	}

	@Test
	public void meetingCode() throws Exception {
		JSONObject meeting = new JSONObject();
		meeting.put("dId", "d9");
		meeting.put("title", "周例会");
		// The meeting goes into the company's discuss table so the server's meeting page has it to
		// show.
		app.server.store().table(a.coId, "discuss").put("d9", meeting);
		AppLogin.login("13800138000", "123456");
		DiscussData d = new DiscussData();
		d.setdId("d9");
		d.setTitle("周例会");
		// as the meeting's detail screen opens it
		Intent open = new Intent(SytevioApplication.ctx, CoQRActivity.class).putExtra(SharedTitleActivity.KEY_DATA, d);
		CoQRActivity qr = Robolectric.buildActivity(CoQRActivity.class, open).setup().get();
		assertEquals("微会议二维码", qr.sharedTitleView.getTextViewTitle().getText().toString());
		assertTrue(page(qr).contains("周例会"));
	}
}
