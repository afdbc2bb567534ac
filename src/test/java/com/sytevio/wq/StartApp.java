package com.sytevio.wq;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

/**
 * The start command (not part of the test suite):
 * <pre>
 * mvn -q -o test -Dtest=StartApp [-Dstart.account=PHONE:PASSWORD:NAME:COMPANY] [-Dstart.login=PHONE:PASSWORD]
 * </pre>
 * Starts stubs/server (creating the account given), points the app's private-server setting at it,
 * starts the manifest's MAIN/LAUNCHER activity, follows the screens it opens (logging in on the
 * login screen when start.login is given), prints the screen it reaches and writes it to
 * target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void start() throws Exception {
		String account = System.getProperty("start.account");
		if (account != null && account.length() > 0) {
			String[] a = account.split(":", 4);
			app.server.store().createAccount(a[0], a[1], a.length > 2 ? a[2] : a[0], a.length > 3 ? a[3] : null);
		}
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Activity screen = follow(intent);

		String login = System.getProperty("start.login");
		if (login != null && login.contains(":") && screen != null
				&& screen.getClass().getSimpleName().equals("LoginActivity")) {
			String[] l = login.split(":", 2);
			((EditText) screen.findViewById(R.id.login_et_account)).setText(l[0]);
			((EditText) screen.findViewById(R.id.login_et_pwd)).setText(l[1]);
			Thread.sleep(850); // past the double-click guard (TelephonyUtil.isFastDoubleClick)
			screen.findViewById(R.id.login_btn_login).performClick();
			final Activity s = screen;
			try {
				AppServer.await(() -> s.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
			} catch (AssertionError e) {
				System.out.println("no answer from the server");
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (screen.isFinishing()) {
				screen = follow(shadowOf(screen).getNextStartedActivity());
			}
		}
		if (screen != null) {
			System.out.println("screen: " + screen.getClass().getName());
			snapshot(screen, new File("target/start.png"));
		}
	}

	/** Starts the intent's activity and follows the activities it starts while it finishes. */
	private Activity follow(Intent intent) {
		Activity current = null;
		for (int i = 0; i < 5 && intent != null; i++) {
			String name = intent.getComponent().getClassName();
			Class<? extends Activity> cls;
			try {
				cls = Class.forName(name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("started " + name + " (not in the build)");
				return current;
			}
			try {
				current = Robolectric.buildActivity(cls, intent).setup().get();
			} catch (RuntimeException e) {
				System.out.println("started " + name + " (it fails: " + e + ")");
				return current;
			}
			intent = current.isFinishing() ? shadowOf(current).getNextStartedActivity() : null;
		}
		return current;
	}

	private static void snapshot(Activity screen, File file) throws Exception {
		View view = screen.findViewById(android.R.id.content);
		int w = Math.max(1, view.getWidth());
		int h = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + file.getPath());
	}
}
