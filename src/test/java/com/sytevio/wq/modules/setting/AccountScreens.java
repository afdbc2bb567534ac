package com.sytevio.wq.modules.setting;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.R;
import com.sytevio.wq.data.db.CityData;
import com.sytevio.wq.data.db.ProvinceData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.setting.modify.ModifyProvinceActivity;
import com.sytevio.wq.modules.wq.webo.FeedScreen;

/** Test helper for the account screens: typing, tapping and following the screen a reply opens. */
public final class AccountScreens {

	private AccountScreens() {
	}

	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the view, waits for the server's reply to open a screen and answers that screen. */
	public static <T extends Activity> T tapAndNext(Activity screen, int id, Class<T> next) throws Exception {
		screen.findViewById(id).performClick();
		AppServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppLogin.next(next);
	}

	/** Starts the screen the caller asked a result of last, set up and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T forResult(Activity caller, Class<T> expected) {
		ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
		if (started == null || !expected.getName().equals(started.intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started for a result");
		}
		return (T) Robolectric.buildActivity(expected, started.intent).setup().get();
	}

	/** Hands the result the screen set back to its caller, as the system does when it finishes. */
	public static void back(Activity caller, Activity screen) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Puts provinces and their cities in the phone's city tables (which the installed app brings along). */
	public static void cities(String province, int provinceId, String... cityIdAndName) {
		ProvinceData p = new ProvinceData();
		p.setProvince_i(provinceId);
		p.setProvince_n(province);
		SytevioApplication.getInstance().getDbUtil().save(p);
		for (int i = 0; i < cityIdAndName.length; i += 2) {
			CityData c = new CityData();
			c.setCity_id(Integer.valueOf(cityIdAndName[i]));
			c.setCity_name(cityIdAndName[i + 1]);
			c.setProvince_id(provinceId);
			SytevioApplication.getInstance().getDbUtil().save(c);
		}
	}

	/** Picks a province and a city on the city screen the caller opened, and hands the choice back. */
	public static void pickCity(Activity caller, int provincePosition, int cityPosition) {
		ModifyProvinceActivity city = forResult(caller, ModifyProvinceActivity.class);
		FeedScreen.tapItem(city, R.id.lv_address, provincePosition);
		FeedScreen.tapItem(city, R.id.lv_address, cityPosition);
		back(caller, city);
	}

	/** The message of the alert shown last (the screens' own checks show theirs so). */
	public static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
