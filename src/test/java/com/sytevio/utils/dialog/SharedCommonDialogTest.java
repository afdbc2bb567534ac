/*
 * Checks two dialogs on a live Robolectric activity by finding their views by id and clicking them
 * as a user would. The common dialog, made with its Builder, must show its title, keep its bar and
 * content hidden, and close on either button. The date dialog's confirm must report the picked day
 * at the start value's time of day.
 */
package com.sytevio.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SharedCommonDialogTest {

	/**
	 * setup() runs the activity through create, start and resume, so the dialogs have a shown
	 * window to attach to.
	 */
	private final Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Records what the button listener saw, so the click can be checked as one string.
	 */
	private final StringBuilder log = new StringBuilder();

	@Test
	public void builderWiresTitleMessageAndButtons() {
		SharedCommonDialog dialog = new SharedCommonDialog.Builder(ctx).setTitle("重发").showBar(false)
				.setMessage("确定重发该消息?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// Appending which proves the listener receives BUTTON_POSITIVE (-1), so
						// the expected log is "ok-1".
						log.append("ok" + which);
						d.dismiss();
					}
				}).setNegativeButton("取消", null).create();
		// The views are looked up only after show, once the dialog's content is in place.
		dialog.show();

		assertEquals("重发", ((TextView) dialog.findViewById(R.id.dialog_common_title)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_common_bar).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_common_content).getVisibility());
		((Button) dialog.findViewById(R.id.dialog_common_positive)).performClick();
		assertEquals("ok" + DialogInterface.BUTTON_POSITIVE, log.toString());
		assertFalse(dialog.isShowing());

		// Shown again to check the negative button: its listener is null, yet the test expects the
		// click alone to close the dialog.
		dialog.show();
		dialog.findViewById(R.id.dialog_common_negative).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dateDialogWithoutTimeKeepsTheTimeOfDay() {
		// A one-slot array lets the anonymous listener hand its value back to the test.
		final Long[] picked = new Long[1];
		Calendar start = Calendar.getInstance();
		// Months are zero-based, so this is 5 March 2024 09:30:00, and the milliseconds are zeroed
		// so the comparison is exact.
		start.set(2024, 2, 5, 9, 30, 0);
		start.set(Calendar.MILLISECOND, 0);
		SharedDateDialog dlg = new SharedDateDialog(ctx, false, start.getTimeInMillis(), "开始时间",
				new SharedDateDialog.onDateChangedListener() {
					public void dateChanged(Long date) {
						picked[0] = date;
					}
				});
		dlg.show();
		((DatePicker) dlg.getContentView().findViewById(R.id.date_dialog_date)).updateDate(2024, 3, 1);
		dlg.getContentView().findViewById(R.id.date_dialog_confirm).performClick();

		// Only the day moves, to 1 April 2024, so the expected value keeps 09:30 from the start
		// time.
		start.set(2024, 3, 1);
		assertEquals(Long.valueOf(start.getTimeInMillis()), picked[0]);
		assertFalse(dlg.isShowing());
	}
}
