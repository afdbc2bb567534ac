/*
 * Full-screen activity that shows one large image and hands it to the base class for its scale
 * animation. On back, it clears fullscreen and then closes with a fade a moment later.
 */
package com.sytevio.wq.component.view.picture;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sytevio.wq.R;

public class GalleryActivity extends BaseScaleElementAnimaActivity<ImageView> {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView: Android rejects requestWindowFeature once content has
		// been added.
		this.hideStatusBar();
		setContentView(R.layout.activity_gallery);
	}

	/**
	 * 图片
	 */
	@Override
	protected ImageView getAnimaedImageView() {
		// Looked up after setContentView, so the base class must not ask for it earlier.
		return (ImageView) findViewById(R.id.large_imageview);
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}
	
	
	private void backDo(){
		// Forcing non-fullscreen first brings the status bar back; finish is then deferred 50 ms
		// on the current thread's Handler.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				// The fade replaces the default close transition.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 50);
	}
	
	
	private void hideStatusBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
