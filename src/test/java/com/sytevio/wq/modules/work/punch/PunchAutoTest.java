/*
 * Robolectric test of automatic punching: it gives the member a rule starting a minute ahead,
 * turns auto-punch on from the attendance screen, and checks that the setting is kept both in the
 * local WPf preferences and in the server's punch_setting table. It then waits for the rule to be
 * stored locally and for two alarms to be scheduled. Firing the alarm aimed at PunchAutoReceiver,
 * with a place set for the geocoder, must record the member's on-duty punch. The alarm helper
 * finds a scheduled alarm by its broadcast action or, for null, by its receiver class.
 */
package com.sytevio.wq.modules.work.punch;

import static com.sytevio.wq.modules.work.punch.Attendance.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.component.AttachService;
import com.sytevio.wq.component.receiver.PunchAutoReceiver;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.PunchAutoSetting;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.stub.server.Store;

/** Job 2: auto-punch and reminders, set on the attendance screen and fired by the alarm. */
@RunWith(AppTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class PunchAutoTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void autoPunchAndReminderAreSetThenTheAlarmPunchesAtTheOffice() throws Exception {
		Store.Account admin = admin(app);
		Store.Account member = member(app, admin, "13900139000", "李四");
		// The start is one minute from now as HH:mm, capped at getTimesMorning() plus 23 h 59 min:
		// at 10:30:20 it is 10:31, and at 23:59:30 the cap gives 23:59.
		String start = new SimpleDateFormat("HH:mm", Locale.CHINA).format(Math.min(System.currentTimeMillis() + 60000,
				TimeUtils.getTimesMorning() + (23 * 60 + 59) * 60000L));
		JSONObject rule = rule(app, admin.coId, start, "23:59");
		rule.put("late", 1);
		rule.put("delayTime", 10);
		final PunchActivity punch = openPunch("13900139000");
		AppServer.await(() -> start.equals(text(punch, R.id.tv_on_time)));

		punch.findViewById(R.id.iv_auto).performClick();
		PunchAutoSettingActivity setting = AppLogin.next(PunchAutoSettingActivity.class);
		setting.findViewById(R.id.tr_auto_punch).performClick();
		// tr_auto_punch opens the option and cb_on switches it on; the back press and returnTo
		// bring the punch screen back so its auto icon can be checked.
		setting.findViewById(R.id.cb_on).performClick();
		setting.onBackPressed();
		returnTo(punch, setting);
		assertEquals(R.drawable.btn_yikaiqidaka,
				shadowOf(((ImageView) punch.findViewById(R.id.iv_auto)).getDrawable()).getCreatedFromResId());
		AppServer.await(() -> {
			PunchAutoSetting kept = WPf.getInstance().get("rule_auto_setting", PunchAutoSetting.class);
			// Integer.valueOf(1).equals keeps a null getAuto() from failing the check while the
			// preference is still being written.
			return kept != null && Integer.valueOf(1).equals(kept.getAuto());
		});
		JSONObject saved = app.server.store().table(admin.coId, "punch_setting").get(member.mid);
		assertEquals(1, saved.getIntValue("isAuto"));
		assertEquals(1, saved.getIntValue("remindOn"));

		// the reload after saving restarts the notices (with the rule kept again): a reminder and the auto-punch alarm
		AppServer.await(() -> SytevioApplication.getInstance().getDbUtil()
				.findByWhere(PunchRule.class, "ruleId='n|" + rule.getString("ruleId") + "'") != null
				&& PunchUtil.getInstance().getTodayRule() != null);
		runService(AttachService.class, i -> i.getSerializableExtra("key_attach_op") instanceof PunchRule);
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Two alarms are expected: one broadcasting com.sytevio.wq.action_am and one aimed at
		// PunchAutoReceiver, which is the one fired below.
		AppServer.await(() -> alarm(am, "com.sytevio.wq.action_am") != null && alarm(am, null) != null);

		assertNull(record(app, admin.coId, member.mid).get("gmtOn"));
		// The place is set before firing, so a reverse lookup during the punch returns it.
		fix(LAT, LON, "上海市黄浦区人民大道200号");
		shadowOf(am).fireAlarm(alarm(am, null));
		AppServer.await(() -> record(app, admin.coId, member.mid).get("gmtOn") != null);
		assertEquals(1, record(app, admin.coId, member.mid).getIntValue("statusOn"));
		assertEquals(1, record(app, admin.coId, member.mid).getIntValue("locusErrOn"));
	}

	/** The scheduled alarm whose broadcast has that action (null: the auto-punch receiver's). */
	private static ShadowAlarmManager.ScheduledAlarm alarm(AlarmManager am, String action) {
		// Returns the first match or null; alarms without a PendingIntent are skipped, and with a
		// null action the intent's target class decides the match instead of its action.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = a.operation == null ? null : shadowOf(a.operation).getSavedIntent();
			if (i != null && (action == null ? PunchAutoReceiver.class.getName().equals(i.getComponent().getClassName()) : action.equals(i.getAction()))) {
				return a;
			}
		}
		return null;
	}
}
