/*
 * Robolectric tests that pin down StrUtil's emptiness checks, size and ellipsis formatting, pinyin
 * conversion and draft saving for edit fields, and TimeUtils' display of times against the start
 * of today.
 */
package com.sytevio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sytevio.data.UtilApplication;
import com.sytevio.wq.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = UtilApplication.class)
public class StrUtilTest {

	@Test
	public void emptinessAndSizeRules() {
		assertFalse(StrUtil.notEmptyOrNull("  "));
		assertFalse(StrUtil.notEmptyOrNull("null"));
		assertTrue(StrUtil.notEmptyOrNull("0"));
		// a reply count of "0" shows blank
		assertFalse(StrUtil.notEmptyOrNullOr0("0"));
		// sizes come in KB
		assertEquals("512KB", StrUtil.formatFileSize("512"));
		// 1536 KB over 1024 gives 1.5, so the unit steps up to MB.
		assertEquals("1.5MB", StrUtil.formatFileSize("1536"));
		assertEquals("abc...", StrUtil.subStrDot("abcdef", 3));
		assertEquals("zhang san", PinyinUtil.hanziToPinyin("张三", " "));
	}

	@Test
	public void draftsSurviveBetweenVisits() {
		EditText et = new EditText(UtilApplication.ctx);
		et.setText("unsent");
		// A draft saved under a key is read back into a different EditText, and after etClear the
		// same key is expected to restore empty text.
		StrUtil.etSave("TASK_NAME", et);

		EditText again = new EditText(UtilApplication.ctx);
		StrUtil.etResume("TASK_NAME", again);
		assertEquals("unsent", again.getText().toString());

		StrUtil.etClear("TASK_NAME", again);
		EditText third = new EditText(UtilApplication.ctx);
		StrUtil.etResume("TASK_NAME", third);
		assertEquals("", third.getText().toString());
	}

	@Test
	public void timesShowRelativeToToday() {
		long morning = TimeUtils.getTimesMorning();
		// Offsets are taken from getTimesMorning: 9 h 30 min after it is expected to show as
		// "09:30", and one hour before it, with the flag true, to carry the "昨天 " prefix.
		assertEquals("09:30", TimeUtils.getChineseShow("" + (morning + 9 * 3600000L + 30 * 60000L), false));
		assertTrue(TimeUtils.getChineseShow("" + (morning - 3600000L), true).startsWith("昨天 "));
		assertEquals(morning + 86400000L - 1, TimeUtils.getDayOver(0));
		assertEquals(morning, TimeUtils.getYMDTimeLong(TimeUtils.getDateYDM()));
	}
}
