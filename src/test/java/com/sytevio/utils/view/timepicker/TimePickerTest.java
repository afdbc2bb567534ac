/*
 * Checks how TimePicker shows times past midnight. getShowTimeStr turns an hour over 23 into the
 * 次日 prefix with 24 subtracted (25:30 gives 次日01:30), keeps text already prefixed, pads a
 * single-digit hour, and gives "" for null. Constructed pickers report their time in the same
 * form, depending on their last argument.
 */
package com.sytevio.utils.view.timepicker;

import static org.junit.Assert.assertEquals;

import com.sytevio.data.UtilApplication;
import com.sytevio.wq.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TimePickerTest {

	@Test
	public void nextDayTimesCarryTheTomorrowPrefix() {
		// Points the static application context at the test application before any TimePicker
		// call.
		UtilApplication.ctx = RuntimeEnvironment.getApplication();
		assertEquals("次日01:30", TimePicker.getShowTimeStr("25:30"));
		assertEquals("次日01:30", TimePicker.getShowTimeStr("次日01:30"));
		assertEquals("09:00", TimePicker.getShowTimeStr("9:00"));
		assertEquals("", TimePicker.getShowTimeStr(null));

		// With true, 25:30 keeps its next-day form. With false and no time, the picker is expected
		// to report 次日00:00.
		assertEquals("次日01:30", new TimePicker(UtilApplication.ctx, null, "25:30", true).getTime());
		assertEquals("次日00:00", new TimePicker(UtilApplication.ctx, null, null, false).getTime());
		// Without the day column a time is always on the same day.
		assertEquals("01:30", new TimePicker(UtilApplication.ctx, null, "次日01:30", null).getTime());
	}
}
