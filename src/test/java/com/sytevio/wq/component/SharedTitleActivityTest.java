/*
 * Exercises the shared titled-screen base through a small subclass, DetailScreen, which
 * ImagePickerTest also uses as its calling screen. Intents are built with the base class's title
 * and company keys. Three tests check the title bar and back button, the extras passed by
 * startToActivity, and that push broadcasts reach the screen only while it is alive. DetailScreen
 * records the last push it received so the last test can see whether delivery happened.
 */
package com.sytevio.wq.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.data.net.assist.push.PushData;

/**
 * The base of the titled screens: the title bar over the screen's layout, the intent's title and
 * company, the back button, and the push broadcasts while the screen lives.
 */
@RunWith(AppTestRunner.class)
@Config(application = SytevioApplication.class)
public class SharedTitleActivityTest {

	/** A detail screen with a layout of its own and the push hook on. */
	public static class DetailScreen extends SharedDetailTitleActivity {
		/**
		 * The last push that was delivered. The third test resets it to null to tell whether a
		 * later broadcast arrived.
		 */
		PushData lastPush;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The base onCreate runs before the screen's own layout is set, and the first test
			// expects that layout to sit under the title bar.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.view_loading_bottom);
			// Turns on push delivery, which the broadcast test depends on.
			setbReceivePushNotification(true);
		}

		@Override
		public void receivePushNotifi(PushData pushData) {
			// Calls the base handling first and then records the push for the assertions.
			super.receivePushNotifi(pushData);
			lastPush = pushData;
		}
	}

	private static Intent intent(String title, String coId) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The explicit component lets Robolectric build a DetailScreen straight from this intent.
		intent.setClassName("com.sytevio.wq", DetailScreen.class.getName());
		intent.putExtra(SharedTitleActivity.KEY_TITLE, title);
		intent.putExtra(SharedTitleActivity.KEY_COID, coId);
		return intent;
	}

	@Test
	public void opensWithTitleBarAndBackCloses() {
		DetailScreen screen = Robolectric.buildActivity(DetailScreen.class, intent("聊天设置", "12")).setup().get();

		assertEquals("聊天设置", screen.sharedTitleView.getTextViewTitle().getText().toString());
		assertEquals(View.VISIBLE, screen.sharedTitleView.getButtonLeft().getVisibility());
		// With no right label given, the right button stays hidden until initTopBanner supplies
		// one.
		assertEquals(View.GONE, screen.sharedTitleView.getButtonRight().getVisibility());
		assertEquals("12", screen.getCoIdParam());
		// the screen's own layout sits under the bar
		assertTrue(screen.findViewById(R.id.loading_view_bottom_pb) != null);

		// Passing a second string shows the text button on the right and replaces the title.
		screen.sharedTitleView.initTopBanner("新标题", "保存");
		assertEquals(View.VISIBLE, screen.sharedTitleView.getButtonStringRight().getVisibility());
		assertEquals("新标题", screen.sharedTitleView.getTextViewTitle().getText().toString());

		screen.sharedTitleView.getButtonLeft().performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void startToActivityPassesTitleCompanyAndData() {
		DetailScreen screen = Robolectric.buildActivity(DetailScreen.class, intent("a", null)).setup().get();
		PushData data = new PushData();
		data.setMessage("m");

		// The started intent is replayed into a new screen, so this checks that the title, company
		// and data survive the trip through intent extras.
		screen.startToActivity(DetailScreen.class, "详情", "7", data);
		Intent started = shadowOf(screen).getNextStartedActivity();
		DetailScreen next = Robolectric.buildActivity(DetailScreen.class, started).setup().get();

		assertEquals("详情", next.sharedTitleView.getTextViewTitle().getText().toString());
		assertEquals("7", next.getCoIdParam());
		assertEquals("m", ((PushData) next.getDataParam()).getMessage());
	}

	@Test
	public void pushBroadcastReachesLivingScreenOnly() {
		ActivityController<DetailScreen> controller = Robolectric.buildActivity(DetailScreen.class, intent("t", null))
				.setup();
		DetailScreen screen = controller.get();
		PushData push = new PushData();
		push.setMessage("刷新");

		screen.sendBroadcast(new Intent(SharedTitleActivity.ACTION_PUSH).putExtra("pushdata", push));
		// Receivers run on the main looper, so the looper is drained before checking delivery.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("刷新", screen.lastPush.getMessage());

		// Reset so the final assertion sees only deliveries made after the screen is destroyed.
		screen.lastPush = null;
		// After destroy, the screen's receiver should no longer get the push.
		controller.pause().stop().destroy();
		screen.sendBroadcast(new Intent(SharedTitleActivity.ACTION_PUSH).putExtra("pushdata", push));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(screen.lastPush);
	}

}
