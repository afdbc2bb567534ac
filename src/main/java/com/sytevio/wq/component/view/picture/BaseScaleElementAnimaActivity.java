package com.sytevio.wq.component.view.picture;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.sytevio.wq.data.global.SytevioApplication;

/**
 * A screen that opens one picture large: the picture given as the extra "image_url" is shown in
 * the subclass's view, which grows into place when the screen first shows.
 */
public abstract class BaseScaleElementAnimaActivity<T extends View> extends Activity {

	private boolean animated;

	/**
	 * The view the picture is shown in.
	 */
	protected abstract T getAnimaedImageView();

	@Override
	protected void onStart() {
		super.onStart();
		T view = getAnimaedImageView();
		if (view == null || animated) {
			return;
		}
		animated = true;
		String url = getIntent().getStringExtra("image_url");
		if (url != null && view instanceof ImageView) {
			SytevioApplication.getInstance().getBitmapUtil().load((ImageView) view, url, null);
		}
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(0.6f, 1f, 0.6f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(250);
		view.startAnimation(set);
	}

}
