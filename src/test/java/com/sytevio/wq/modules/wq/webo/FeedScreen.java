package com.sytevio.wq.modules.wq.webo;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.imageselect.ImageListActivity;

/** Test helper for the feed screens: rows of a post list, their texts, dialog choices. */
public final class FeedScreen {

	private FeedScreen() {
	}

	/**
	 * Puts pictures (small JPEG files of these names) in the phone's gallery, as the album picker
	 * reads it (MediaStore, newest first), and answers their paths.
	 */
	public static List<String> gallery(String... names) throws Exception {
		final List<String> paths = new ArrayList<String>();
		for (String name : names) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			bm.eraseColor(Color.BLUE);
			try (FileOutputStream out = new FileOutputStream(f)) {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			paths.add(f.getAbsolutePath());
		}
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(projection);
				for (int i = 0; i < paths.size(); i++) {
					Object[] row = new Object[projection.length];
					row[0] = (long) i + 1;
					row[1] = paths.get(i);
					c.addRow(row);
				}
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		return paths;
	}

	/**
	 * Ticks pictures in the album picker the screen opened last and taps 完成; a result the picker
	 * sets goes back to the screen, as the system hands it.
	 */
	public static void pick(Activity caller, int... positions) {
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		ImageListActivity picker = Robolectric.buildActivity(ImageListActivity.class, started.intent).setup().get();
		for (int p : positions) {
			tapItem(picker, R.id.gv_images, p);
		}
		picker.sharedTitleView.getButtonStringRight().performClick();
		if (shadowOf(picker).getResultCode() == Activity.RESULT_OK) {
			shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		}
	}

	/** Runs the sends the app handed to AttachService, as the system starts the service. */
	public static void runSends() {
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (AttachService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(AttachService.class, started).create().startCommand(0, 1);
			}
		}
	}

	/** The post list of a feed screen (activity_webo, or a list fragment's; the message center's), laid out. */
	public static ListView list(Activity screen) {
		View pl = screen.findViewById(R.id.webo_list_lv01);
		if (pl == null) {
			pl = screen.findViewById(R.id.pl_base_list);
		}
		if (pl == null) {
			pl = screen.findViewById(R.id.lvMsgCenter);
		}
		ListView lv = ((com.sytevio.utils.view.pullrefresh.PullToRefreshListView) pl).getRefreshableView();
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 8000);
		return lv;
	}

	/** The post rows shown (list rows holding a post's text view), top first. */
	public static List<View> rows(Activity screen) {
		ListView lv = list(screen);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (row.findViewById(R.id.webo_item_tv_content) != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The texts of the posts shown, top first. */
	public static List<String> posts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows(screen)) {
			texts.add(text(row, R.id.webo_item_tv_content));
		}
		return texts;
	}

	/** Waits until the list shows exactly these posts, top first (the server's page, not the cache). */
	public static void awaitPosts(Activity screen, String... texts) throws Exception {
		List<String> want = java.util.Arrays.asList(texts);
		try {
			com.sytevio.wq.AppServer.await(() -> want.equals(posts(screen)));
		} catch (AssertionError e) {
			throw new AssertionError("expected posts " + want + " but the list shows " + posts(screen));
		}
	}

	/** The texts of a post row's view (content, comments, likes...). */
	public static String text(View row, int id) {
		View v = row.findViewById(id);
		return v == null || v.getVisibility() != View.VISIBLE ? "" : all(v);
	}

	/** Every text under a view, joined by "|". */
	public static String all(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			if (g instanceof android.widget.AdapterView) {
				android.widget.Adapter a = ((android.widget.AdapterView<?>) g).getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					sb.append(all(a.getView(i, null, g))).append("|");
				}
				return sb.toString();
			}
			for (int i = 0; i < g.getChildCount(); i++) {
				if (g.getChildAt(i).getVisibility() == View.VISIBLE) {
					sb.append(all(g.getChildAt(i))).append("|");
				}
			}
		}
		return sb.toString();
	}

	/** Taps the row of a feed screen's list that shows this text. */
	public static void tapRow(Activity screen, String text) {
		ListView lv = list(screen);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (find(lv.getChildAt(i), text) != null) {
				lv.performItemClick(lv.getChildAt(i), lv.getPositionForView(lv.getChildAt(i)), 0);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row \"" + text + "\" shown");
	}

	/** Comments a post row: its reply button, 评论, the text, 发送. */
	public static void comment(Activity screen, View post, String text) {
		post.findViewById(R.id.webo_item_tv_reply_cnt).performClick();
		click(post, "评论");
		((android.widget.EditText) screen.findViewById(R.id.et_content)).setText(text);
		screen.findViewById(R.id.btnSend).performClick();
	}

	/** Long-presses the comment at this position under a post row, as a finger would. */
	public static void longPressComment(View post, int position) {
		android.widget.AdapterView<?> replies = (android.widget.AdapterView<?>) post.findViewById(R.id.lvlv_reply);
		View v = replies.getAdapter().getView(position, null, replies).findViewById(R.id.tv_content);
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 100,
				java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Taps item position of the list or grid with this id. */
	public static void tapItem(Activity screen, int id, int position) {
		android.widget.AdapterView<?> v = (android.widget.AdapterView<?>) screen.findViewById(id);
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the choice with this text in the dialog shown last. */
	public static void choose(String text) {
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Taps the view under root whose text is this (or its clickable parent). */
	public static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" shown");
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
