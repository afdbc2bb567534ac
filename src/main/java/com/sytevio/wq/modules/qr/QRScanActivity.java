/*
 * Scans QR codes from the camera preview. surfaceCreated opens the default camera and sends each
 * preview frame to onPreviewFrame, which decodes it with a reader limited to QR_CODE. The first
 * decoded text goes to onScanned, which sets handled, opens the matching screen and finishes. The
 * camera is released on pause and when the surface is destroyed; releaseCamera nulls the field, so
 * a second call does nothing.
 */
package com.sytevio.wq.modules.qr;

import java.util.EnumMap;
import java.util.Map;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.contact.ShowInfoActivity;

/**
 * 扫一扫：相机预览里识别二维码（zxing），识别到网址时在内置浏览器打开，其他文字全屏显示
 */
public class QRScanActivity extends SharedDetailTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;

	private final MultiFormatReader reader = new MultiFormatReader();

	private boolean handled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scan);
		sharedTitleView.initTopBanner("扫一扫");
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, java.util.EnumSet.of(BarcodeFormat.QR_CODE));
		// Each decode tries only QR_CODE and no other barcode format.
		reader.setHints(hints);
		((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// Any failure, such as a camera already in use, releases whatever was opened and
			// leaves the screen without a preview.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed first, so no frame is delivered for a camera that is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames keep arriving until the camera is released, so handled is what stops further
		// decoding after the first result.
		if (handled || data == null || cam == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			// Reads the first width×height bytes of the frame as grey levels, over the full
			// preview with no crop and no mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			onScanned(result.getText());
		} catch (Exception e) {
			// 这一帧没有二维码，等下一帧
		} finally {
			// Clears the reader's state after every frame, whether or not it decoded.
			reader.reset();
		}
	}

	/**
	 * 识别结果：网址在内置浏览器打开，其他文字全屏显示；然后关闭扫描
	 */
	public void onScanned(String text) {
		if (handled || text == null) {
			return;
		}
		handled = true;
		Intent intent;
		if (text.startsWith("http://") || text.startsWith("https://")) {
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("WebViewData", new WebViewData("扫一扫", text));
		} else {
			intent = new Intent(this, ShowInfoActivity.class);
			intent.putExtra("show", text);
		}
		startActivity(intent);
		finish();
	}
}
