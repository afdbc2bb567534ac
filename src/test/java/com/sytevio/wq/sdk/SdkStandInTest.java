/*
 * Checks two library behaviours under the test runner. The QR test renders a text into a 400×400
 * bitmap, copies its ARGB pixels into a luminance source and expects ZXing's reader to return the
 * same text. The location test registers a listener on the Baidu LocationClient and pushes two GPS
 * positions through the shadowed LocationManager. It idles the main looper after each so posted
 * callbacks run, and expects exactly the first position to reach the listener.
 */
package com.sytevio.wq.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytevio.wq.AppTestRunner;
import com.uuzuche.lib_zxing.activity.CodeUtils;

@RunWith(AppTestRunner.class)
public class SdkStandInTest {

	@Test
	public void qrImageDecodesBackToItsText() throws Exception {
		String text = "http://127.0.0.1:8080/apk.htm";
		Bitmap bitmap = CodeUtils.createImage(text, 400, 400, null);
		int[] pixels = new int[400 * 400];
		// Offset 0 and stride 400 copy the rows back to back, so pixels[y * 400 + x] holds pixel
		// (x, y), the layout RGBLuminanceSource reads for width 400.
		bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 400);
		// HybridBinarizer turns the luminance into black and white before the reader searches for
		// the code.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, pixels)));
		assertEquals(text, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void locationSetOnLocationManagerReachesListenerOnce() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A final list the anonymous listener can add to, since the listener cannot reassign a
		// local.
		final List<BDLocation> fixes = new ArrayList<BDLocation>();
		LocationClient client = new LocationClient(ctx);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				fixes.add(location);
			}

			@Override
			public void onConnectHotSpotMessage(String mac, int state) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setScanSpan(1);
		option.disableCache(true);
		client.setLocOption(option);
		client.start();

		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(31.2304, 121.4737));
		// Idling runs whatever the simulated fix posted to the main looper; without it the
		// listener would not have been called before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		// a scan span under 1000 ms means one fix: a later position is not delivered
		shadowOf(lm).simulateLocation(fix(39.9042, 116.4074));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, fixes.size());
		// The 1e-9 tolerance is tight enough that any change to the coordinate on its way to the
		// listener fails.
		assertEquals(31.2304, fixes.get(0).getLatitude(), 1e-9);
		assertEquals(121.4737, fixes.get(0).getLongitude(), 1e-9);
	}

	private static Location fix(double lat, double lon) {
		// Each fix comes from the GPS provider and carries the current time.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
