/*
 * Drives the punch panel of PunchActivity. It binds the two-slot or four-slot punch buttons, loads
 * the rule and record of the chosen day through PunchUtil into runleResponse, and redraws each
 * slot as a button, a punched time or an expired label. A punch runs btPunchClickDo, then a
 * location fix, then judgePunch, which may detour through a new-device photo screen or a reason
 * screen before wantUpPic uploads the selected images one by one and punchDo submits. Fields carry
 * state between these asynchronous steps: currentAType, transferData, locateTime and
 * punchRecordTime must be set before judgePunch or onActivityResult read them. isYes switches
 * loads and redraws between today and the previous day, and rePunch marks punches started by a
 * RE_PUNCH event.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MyLocationData;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.bitmap.BitmapDecoder;
import com.sytevio.utils.data.LocalNetPath;
import com.sytevio.utils.datastorage.file.FileUtil;
import com.sytevio.utils.view.timepicker.TimePicker;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.locate.GetMyLocation;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum.DeviceNewEnum;
import com.sytevio.wq.data.WorkEnum.PunchReasonEnum;
import com.sytevio.wq.data.WorkEnum.PunchWorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo.RefreshEnum;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.approval.data.ApprovalPunchData;
import com.sytevio.wq.modules.work.punch.PunchActivity;
import com.sytevio.wq.modules.work.punch.PunchPicConfirmActivity;
import com.sytevio.wq.modules.work.punch.PunchReasonActivity;
import com.sytevio.wq.modules.work.punch.PunchRecordDetailActivity;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.PunchRule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as click listener for the four punch buttons, the two day tabs and the four record rows;
 * its public methods are the entry points used from outside the view.
 */
public class PunchTimeView implements View.OnClickListener {

    /**
     * Owning activity; it supplies the views, server time, selected date, company id, database and
     * the navigation helpers used throughout.
     */
    private PunchActivity ctx;

    /**
     * True selects the two-slot layout (on and off), false the four-slot layout; runleResponse
     * sets it from the record's attendType, and setRuleView forces it true when no rule exists.
     */
    private boolean once = true;
    /**
     * Set while a punch started by a RE_PUNCH event runs: it stops the photo-confirm screen and
     * the image upload from opening, and turns the reason screen into a posted event. Cleared by
     * button clicks and by onActivityResult.
     */
    private boolean rePunch = false;
    /**
     * True between punchStart and punchEnd; onEvent ignores RE_PUNCH while it is set, so a second
     * punch cannot start over a running one.
     */
    private boolean punchStart = false;
    /**
     * Read from the "new_check" intent extra; when true, the view starts a punch by itself shortly
     * after creation.
     */
    private boolean newCheck = false;

    // 按钮
    private Button btOn, btOff, btOnNoon, btOffNoon;
    // 文本
    private TextView tvOn, tvOff, tvOnNoon, tvOffNoon;

    // 中午下班和下午上班
    private View vTwice;

    /**
     * Location sent with the punch; starts as the activity's data param and is replaced by each
     * successful location fix.
     */
    private MyLocData transferData; // 本地格式位置
    /**
     * Time of the selected date taken when the location fix arrives; passed to wantReason and
     * punchDo.
     */
    private Long locateTime = null; // 定位时间
    /**
     * Start-of-day time in ms of the shown day (today, or 24 h earlier when isYes); set in
     * setTimeView, and judgePunch aborts the punch when it is still null.
     */
    private Long punchRecordTime;

    /**
     * Location client of the current punch; stopped in its callback and in onDestory.
     */
    private GetMyLocation myLocation;

    /**
     * Records for today and the previous day, read from PunchUtil in runleResponse and used for
     * redraws and the detail screen.
     */
    private PunchRecord curRecord, yesRecord;

    /**
     * Rules matching those records; setCurrentRecordView substitutes a 17:00 end time when yesRule
     * is null.
     */
    private PunchRule curRule, yesRule;

    /**
     * Approval entries parsed from a record's appList JSON, keyed by aId and handed to
     * PunchStatusUtil for each slot; put replaces an entry with the same id.
     */
    private Map<Integer, ApprovalPunchData> appPunchMap = new HashMap<Integer, ApprovalPunchData>();

    // 昨日
    private TextView tvYesDay;
    // 今日
    private TextView tvCurDay;
    /**
     * Row holding the day tabs; shown only when yesdaycur is true.
     */
    private LinearLayout llYes;
    /**
     * Spacer whose height setRuleView sets to 20 dp in four-slot mode and 106 dp in two-slot mode.
     */
    private View vKaiBlank;

    /**
     * Whether the previous-day tab is offered: set when a displayed rule time falls on the next
     * day, or when a stored "yes_last_time" is less than a week old.
     */
    private boolean yesdaycur = false;

    /**
     * Looks up views at once, so the activity's layout must already be set when this constructor
     * runs.
     */
    public PunchTimeView(final PunchActivity ctx) {
        this.ctx = ctx;
        initView();
    }

    private void initView() {
        rePunch = false;
        punchStart = false;
        btOn = (Button) ctx.findViewById(R.id.bt_on);
        btOff = (Button) ctx.findViewById(R.id.bt_off);
        tvOn = (TextView) ctx.findViewById(R.id.tv_on);
        tvOff = (TextView) ctx.findViewById(R.id.tv_off);
        btOnNoon = (Button) ctx.findViewById(R.id.bt_on_noon);
        btOffNoon = (Button) ctx.findViewById(R.id.bt_off_noon);
        tvOnNoon = (TextView) ctx.findViewById(R.id.tv_on_noon);
        tvOffNoon = (TextView) ctx.findViewById(R.id.tv_off_noon);
        vTwice = ctx.findViewById(R.id.ll_twice_view);
        llYes = (LinearLayout) ctx.findViewById(R.id.ll_yesday);
        tvYesDay = (TextView) ctx.findViewById(R.id.tv_yesday);
        tvCurDay = (TextView) ctx.findViewById(R.id.tv_curday);
        vKaiBlank = ctx.findViewById(R.id.v_kaiqi_blank);
        // The buttons and tabs are bound directly; the four record rows are looked up by id on the
        // activity and routed to this same listener.
        ViewUtils.bindClickListenerOnViews(this, btOn, btOff, btOnNoon, btOffNoon,
                tvYesDay, tvCurDay);
        ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tr_on, R.id.tr_off_noon,
                R.id.tr_on_noon, R.id.tr_off);

        newCheckDo();
    }

    // 带 new_check 参数进来时自动打卡
    private void newCheckDo() {
        // Extras are null when the activity starts without any, and the flag then stays false.
        if (ctx.getIntent().getExtras() != null) {
            newCheck = ctx.getIntent().getExtras().getBoolean("new_check", false);
        }
        if (newCheck) {
            // The task runs 500 ms later on the current thread's looper, so the choice of type
            // inside reads once and btOn visibility as they are at that moment, not at posting
            // time.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Defaults to the morning on-punch; in four-slot mode setForthView hides btOn
                    // once the morning punch is recorded or expired, and the afternoon on-punch is
                    // used then.
                    int tmpType = PunchWorkEnum.WORK_START.value();
                    if (!once && btOn.getVisibility() != View.VISIBLE) {
                        tmpType = PunchWorkEnum.WORK_ON_NOON.value();
                    }
                    btPunchClickDo(tmpType);
                }
            }, 500);
        }
    }

    /**
     * Writes the rule's on and off times, plus the noon times in four-slot mode, into the labels
     * and updates yesdaycur. A null rule shows 09:00–17:00 and forces the two-slot layout.
     */
    private void setRuleView(PunchRule currentRule) {

        if (null == currentRule) {
            currentRule = new PunchRule();
            currentRule.setBtime("09:00");
            currentRule.setEtime("17:00");
            once = true;
        }
        // Stored start-of-day time of the latest day whose rule ran past midnight; null when never
        // stored or when it was removed below.
        Long yesdaytime = WPf.getInstance().get("yes_last_time", Long.class);
        // 上班
        String onTimeStr = TimePicker.getShowTimeStr(currentRule.getBtime());
        ViewUtils.setTextView(ctx, R.id.tv_on_time, onTimeStr);

        // 下班
        String endStr = TimePicker.getShowTimeStr(currentRule.getEtime());
        // Each displayed time that lands on the next day can enable the previous-day tab.
        isYesCur(endStr, yesdaytime);
        ViewUtils.setTextView(ctx, R.id.tv_off_time, endStr);

        // 四次
        if (!once) {

            // 中午下班
            String offNoon = TimePicker.getShowTimeStr(currentRule.getOffTimeNoon());
            isYesCur(offNoon, yesdaytime);
            ViewUtils.setTextView(ctx, R.id.tv_off_noon_time, offNoon);

            // 下午上班
            String onNoon = TimePicker.getShowTimeStr(currentRule.getOnTimeNoon());
            isYesCur(onNoon, yesdaytime);
            ViewUtils.setTextView(ctx, R.id.tv_on_noon_time, onNoon);
            ViewUtils.showView(vTwice);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    XUtil.dip2px(20));
            vKaiBlank.setLayoutParams(params);
        } else {
            ViewUtils.hideView(vTwice);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    XUtil.dip2px(106));
            vKaiBlank.setLayoutParams(params);
        }
        // Checked only when no time on this load crossed midnight. A stored day less than 7 days
        // (604,800,000 ms) before this morning keeps the tab, e.g. 3 days gives 259,200,000 and
        // the tab stays; an older value is deleted so it is not checked again.
        if (!yesdaycur && yesdaytime != null) {
            // 一周之内的才显示
            if (TimeUtils.getTimesMorning() - yesdaytime < 3600 * 1000 * 24 * 7) {
                yesdaycur = true;
            } else {
                WPf.getInstance().remove("yes_last_time");
            }
        }

    }

    /**
     * Detects a slot ending after midnight by the localized "tomorrow" text inside the display
     * string. It stores punchRecordTime as "yes_last_time" when nothing is stored or the stored
     * day is earlier, so the key keeps the latest such day. setTimeView sets punchRecordTime
     * before calling setRuleView, which is why this read works.
     */
    private void isYesCur(String endStr, Long yesdaytime) {
        String tomorrowStr = ctx.getString(R.string.tomorrow_str);
        if (endStr.contains(tomorrowStr)
                && !yesdaycur) {
            if (yesdaytime == null || yesdaytime - punchRecordTime < 0) {
                WPf.getInstance().put("yes_last_time", punchRecordTime);
            }
            yesdaycur = true;
        }
    }

    /**
     * Chooses which slots show a button and which show text for the shown day's record. A null
     * record shows both buttons with only "on" enabled, or expired labels for an expired day;
     * otherwise approvals are collected and the two-slot or four-slot layout is applied according
     * to once.
     */
    private void setCurrentRecordView(PunchRecord record) {
        String punchExpired = SytevioApplication.ctx.getString(R.string.punch_expired);
        // Stays false for today's view; only the previous day can be marked expired here.
        boolean expired = false;
        if (yesdaycur && isYes) {
            if (null == yesRule) {
                yesRule = new PunchRule();
                yesRule.setEtime("17:00");
            }
            // Yesterday's midnight plus the rule's end time; getTimeInt's value is scaled by 60 *
            // 1000, so it is used as minutes, e.g. 1020 adds 61,200,000 ms (17 h).
            long yestime = TimeUtils.getTimesMorning() - 3600 * 1000 * 24;
            yestime = yestime + PunchUtil.getTimeInt(yesRule.getEtime()) * 60 * 1000;
            // 过期了
            int hour = (int) ((System.currentTimeMillis() - yestime) / (3600 * 1000));
            if (hour > 6) {
                expired = true;
            }
        }
        if (record == null) {
            if (expired) {
                ViewUtils.showViews(new View[] {
                        tvOn, tvOff
                });
                tvOn.setTextColor(ctx.getResources().getColor(R.color.black_project));
                tvOn.setCompoundDrawables(null, null, null, null);
                tvOff.setTextColor(ctx.getResources().getColor(R.color.black_project));
                tvOff.setCompoundDrawables(null, null, null, null);
                ViewUtils.hideViews(new View[] {
                        btOn, btOff, vTwice
                });
                ViewUtils.setTextView(tvOn, punchExpired);
                ViewUtils.setTextView(tvOff, punchExpired);
            } else {
                ViewUtils.hideViews(new View[] {
                        tvOn, tvOff, vTwice
                });
                ViewUtils.showViews(new View[] {
                        btOff, btOn
                });
                // The off button is visible but disabled until an on-punch exists.
                ViewUtils.disableId(btOff);
            }
        } else {
            // appList is a JSON array of ApprovalPunchData; each entry is keyed by its aId for the
            // reason views.
            if (StrUtil.notEmptyOrNull(record.getAppList())) {
                List<ApprovalPunchData> appDatas = JSON.parseArray(
                        record.getAppList(),
                        ApprovalPunchData.class);
                if (StrUtil.listNotNull(appDatas)) {
                    for (ApprovalPunchData tmpApp : appDatas) {
                        appPunchMap.put(tmpApp.getaId(), tmpApp);
                    }
                }
            }
            if (!once) {
                setForthView(record, expired);
            } else {
                setTwiceView(record, expired);
            }
        }
    }

    /*
     * 一天打卡两次
     */
    private void setTwiceView(PunchRecord record, boolean expired) {
        String punchHas = SytevioApplication.ctx.getString(R.string.punch_has);
        String punchExpired = SytevioApplication.ctx.getString(R.string.punch_expired);
        String onStr = null, offStr = null;
        // Three states: no on-punch shows both buttons with only "on" enabled; an on-punch alone
        // shows its time and enables "off"; both punches show both times.
        if (record.getGmtOn() == null) { // 考勤上班时间为空
            ViewUtils.showViews(new View[] {
                    btOn, btOff
            });
            ViewUtils.hideViews(new View[] {
                    tvOn, tvOff
            });
            ViewUtils.enableId(btOn);
            ViewUtils.disableId(btOff);
        } else if (record.getGmtOff() == null) { // 下班为空
            ViewUtils.showViews(new View[] { tvOn, btOff });
            ViewUtils.hideViews(new View[] { btOn, tvOff });
            ViewUtils.enableId(btOff);
            onStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOn());
        } else {
            ViewUtils.hideViews(new View[] {
                    btOn, btOff
            });
            ViewUtils.showViews(new View[] {
                    tvOn, tvOff
            });
            onStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOn());
            offStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOff());
        }
        // For an expired day, each slot without a recorded time becomes the expired label and its
        // button is hidden.
        if (expired) {
            if (StrUtil.isEmptyOrNull(onStr)) {
                onStr = punchExpired;
                ViewUtils.showView(tvOn);
                ViewUtils.hideView(btOn);
            }

            if (StrUtil.isEmptyOrNull(offStr)) {
                offStr = punchExpired;
                ViewUtils.showView(tvOff);
                ViewUtils.hideView(btOff);
            }
        }
        // Only non-empty strings are written, so a slot with no text keeps whatever its label held
        // before.
        if (StrUtil.notEmptyOrNull(onStr)) {
            ViewUtils.setTextView(tvOn, onStr);
        }
        if (StrUtil.notEmptyOrNull(offStr)) {
            ViewUtils.setTextView(tvOff, offStr);
        }

        // Reason and approval state per slot is applied after the visibility above is settled.
        setReasonView(record, PunchWorkEnum.WORK_START.value(), tvOn, btOn);
        setReasonView(record, PunchWorkEnum.WORK_END.value(), tvOff, btOff);
    }

    /*
     * 一天四次
     */
    private void setForthView(PunchRecord record, boolean expired) {
        String punchHas = SytevioApplication.ctx.getString(R.string.punch_has);
        String punchExpired = SytevioApplication.ctx.getString(R.string.punch_expired);
        String punchNoStart = SytevioApplication.ctx.getString(R.string.punch_no_start);

        String onStr = null, offStr = null, offNoonStr = null, onNoonStr = null;

        // Minutes until the afternoon on-punch time. For the previous day it runs from now to that
        // time yesterday, so it is negative once that time has passed; for today it is the rule
        // time minus the selected date's HH:mm.
        int noonOnBetween = 0;
        if (isYes) {
            long yestime = TimeUtils.getTimesMorning() - 3600 * 1000 * 24;
            yestime = yestime + PunchUtil.getTimeInt(yesRule.getOnTimeNoon()) * 60 * 1000L;
            noonOnBetween = (int) ((yestime - System.currentTimeMillis()) / (60 * 1000));
        } else {
            // Example, with getTimeInt counting minutes: noon-on 13:30 and a selected time of
            // 12:10 give 810 − 730 = 80, which is more than an hour.
            noonOnBetween = PunchUtil.getTimeInt(curRule.getOnTimeNoon())
                    - PunchUtil.getTimeInt(TimeUtils.getDateHM(ctx.getSelDate().getTime()));
        }

        // More than 60 minutes before the afternoon on-punch, only the morning pair is active and
        // the afternoon pair shows "not started". Within the hour the afternoon pair opens. At or
        // past that time, missing morning punches show as expired.
        if (noonOnBetween > 60) { // 中午还未到
            if (record.getGmtOn() == null) { // 上班为空
                if (expired) {
                    // 全部过期
                    ViewUtils.hideViews(new View[] {
                            btOn, btOffNoon, btOnNoon, btOff
                    });
                    ViewUtils.showViews(new View[] {
                            tvOn, tvOffNoon, tvOnNoon, tvOff
                    });
                    onStr = punchExpired;
                    offNoonStr = punchExpired;
                } else {
                    ViewUtils.enableId(btOn);
                    ViewUtils.disableId(btOffNoon);
                    ViewUtils.showViews(new View[] {
                            btOn, btOffNoon
                    });
                    ViewUtils.hideViews(new View[] {
                            tvOn, tvOffNoon
                    });
                }

            } else if (record.getGmtOffNoon() == null) { // 中午下班显示为空
                ViewUtils.enableId(btOffNoon);
                ViewUtils.showViews(new View[] {
                        btOffNoon, tvOn
                });
                ViewUtils.hideViews(new View[] {
                        btOn, tvOffNoon
                });
                onStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOn());
            } else {
                ViewUtils.showViews(new View[] {
                        tvOn, tvOffNoon
                });
                ViewUtils.hideViews(new View[] {
                        btOn, btOffNoon
                });
                onStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOn());
                offNoonStr = punchHas
                        + TimeUtils.getDateHMFromLong(record.getGmtOffNoon());
            }
            ViewUtils.hideViews(new View[] {
                    btOnNoon, btOff
            });
            ViewUtils.showViews(new View[] {
                    tvOnNoon, tvOff
            });
            // Both afternoon labels get the not-started text; for an expired day the block below
            // replaces it with the expired text.
            onNoonStr = offStr = punchNoStart;
        } else if (noonOnBetween <= 60) {
            if (record.getGmtOn() == null) { // 上班为空
                // At or past the afternoon on time with no morning punch, both morning slots are
                // marked expired.
                if (noonOnBetween <= 0) {
                    ViewUtils.hideViews(new View[] {
                            btOn, btOffNoon
                    });
                    ViewUtils.showViews(new View[] {
                            tvOn, tvOffNoon
                    });
                    offNoonStr = punchExpired;
                    onStr = punchExpired;
                } else {
                    ViewUtils.enableId(btOn);
                    ViewUtils.disableId(btOffNoon);
                    ViewUtils.showViews(new View[] {
                            btOn, btOffNoon
                    });
                    ViewUtils.hideViews(new View[] {
                            tvOn, tvOffNoon
                    });
                }
            } else if (record.getGmtOffNoon() == null) { // 中午下班为空
                onStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOn());
                if (noonOnBetween <= 0) {
                    offNoonStr = punchExpired;
                    ViewUtils.hideViews(new View[] {
                            btOn, btOffNoon
                    });
                    ViewUtils.showViews(new View[] {
                            tvOn, tvOffNoon
                    });
                } else {
                    ViewUtils.showViews(new View[] {
                            btOffNoon, tvOn
                    });
                    ViewUtils.hideViews(new View[] {
                            btOn, tvOffNoon
                    });
                    ViewUtils.enableId(btOffNoon);
                }
            } else {

                ViewUtils.showViews(new View[] {
                        tvOn, tvOffNoon
                });
                ViewUtils.hideViews(new View[] {
                        btOn, btOffNoon
                });
                onStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOn());
                offNoonStr = punchHas
                        + TimeUtils.getDateHMFromLong(record.getGmtOffNoon());
            }

            // The afternoon pair follows the same three states as the morning pair: neither
            // punched, on only, or both.
            if (record.getGmtOnNoon() == null) { // 中午上班为空
                ViewUtils.showViews(new View[] {
                        btOnNoon, btOff
                });
                ViewUtils.hideViews(new View[] {
                        tvOnNoon, tvOff
                });
                ViewUtils.enableId(btOnNoon);
                ViewUtils.disableId(btOff);
            } else if (record.getGmtOff() == null) { // 下班为空
                onNoonStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOnNoon());
                ViewUtils.hideViews(new View[] {
                        btOnNoon, tvOff
                });
                ViewUtils.showViews(new View[] {
                        btOff, tvOnNoon
                });
                ViewUtils.enableId(btOff);
            } else {
                ViewUtils.hideViews(new View[] {
                        btOnNoon, btOff
                });
                ViewUtils.showViews(new View[] {
                        tvOnNoon, tvOff
                });
                onNoonStr = punchHas
                        + TimeUtils.getDateHMFromLong(record.getGmtOnNoon());
                offStr = punchHas + TimeUtils.getDateHMFromLong(record.getGmtOff());
            }

        }

        if (expired) {
            if (StrUtil.isEmptyOrNull(onStr)) {
                onStr = punchExpired;
                ViewUtils.showView(tvOn);
                ViewUtils.hideView(btOn);
            }

            // The afternoon labels may hold the not-started text, so that text also counts as
            // missing here.
            if (StrUtil.isEmptyOrNull(offStr) || offStr.equalsIgnoreCase(punchNoStart)) {
                offStr = punchExpired;
                ViewUtils.showView(tvOff);
                ViewUtils.hideView(btOff);
            }
            if (StrUtil.isEmptyOrNull(offNoonStr)) {
                offNoonStr = punchExpired;
                ViewUtils.showView(tvOffNoon);
                ViewUtils.hideView(btOffNoon);
            }
            if (StrUtil.isEmptyOrNull(onNoonStr)
                    || onNoonStr.equalsIgnoreCase(punchNoStart)) {
                onNoonStr = punchExpired;
                ViewUtils.showView(tvOnNoon);
                ViewUtils.hideView(btOnNoon);
            }
        }
        if (StrUtil.notEmptyOrNull(onStr)) {
            ViewUtils.setTextView(tvOn, onStr);
        }
        if (StrUtil.notEmptyOrNull(offNoonStr)) {
            ViewUtils.setTextView(tvOffNoon, offNoonStr);
        }
        if (StrUtil.notEmptyOrNull(onNoonStr)) {
            ViewUtils.setTextView(tvOnNoon, onNoonStr);
        }
        if (StrUtil.notEmptyOrNull(offStr)) {
            ViewUtils.setTextView(tvOff, offStr);
        }

        setReasonView(record, PunchWorkEnum.WORK_START.value(), tvOn, btOn);
        setReasonView(record, PunchWorkEnum.WORK_OFF_NOON.value(), tvOffNoon, btOffNoon);
        setReasonView(record, PunchWorkEnum.WORK_ON_NOON.value(), tvOnNoon, btOnNoon);
        setReasonView(record, PunchWorkEnum.WORK_END.value(), tvOff, btOff);
    }

    /**
     * Passes the shared approval map and the slot's label and button to PunchStatusUtil for the
     * given punch type.
     */
    private void setReasonView(PunchRecord record, int aType, TextView tvView, Button btView) {
        PunchStatusUtil.setReasonView(ctx, record, aType, appPunchMap, tvView, btView);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_on || i == R.id.bt_off_noon || i == R.id.bt_on_noon || i == R.id.bt_off) {
            // A manual punch never runs in re-punch mode.
            rePunch = false;
        }
        if (i == R.id.bt_on) {
            // 上班
            btPunchClickDo(PunchWorkEnum.WORK_START.value());
        } else if (i == R.id.bt_off_noon) {
            // 中午下班
            btPunchClickDo(PunchWorkEnum.WORK_OFF_NOON.value());
        } else if (i == R.id.bt_on_noon) {
            // 下午上班
            btPunchClickDo(PunchWorkEnum.WORK_ON_NOON.value());
        } else if (i == R.id.bt_off) {
            // 下班
            btPunchClickDo(PunchWorkEnum.WORK_END.value());
        } else if (i == R.id.tr_on || i == R.id.tr_off_noon || i == R.id.tr_on_noon || i == R.id.tr_off) {
            // Rows open the detail of the record for the tab in view; clickToDetail does nothing
            // when that record is null.
            if (isYes) {
                clickToDetail(yesRecord);
            } else {
                clickToDetail(curRecord);
            }
        } else if (i == R.id.tv_yesday) {
            yesDayClick(true);
        } else if (i == R.id.tv_curday) {
            yesDayClick(false);
        }
    }

    /**
     * Opens the detail screen titled with the record date in month/day form, passing the company
     * id and the record.
     */
    private void clickToDetail(PunchRecord record) {
        if (null != record) {
            ctx.startToActivity(PunchRecordDetailActivity.class,
                    TimeUtils.getDateMDChineseFromLong(record.getRecordDate()),
                    ctx.getCoIdParam(), record);
        }
    }

    /**
     * Switches the tab highlight and isYes, then reloads; loadPunch ends with id "112" for either
     * tab, so the notification restart in runleResponse does not run from here.
     */
    private void yesDayClick(boolean yes) {
        tvYesDay.setSelected(yes);
        tvCurDay.setSelected(!yes);
        isYes = yes;
        loadPunch(yes, false);
    }

    /**
     * punchRecordTime is derived from server time before setRuleView because isYesCur stores it;
     * the previous day is 86,400,000 ms earlier.
     */
    private void setTimeView(PunchRule rule, PunchRecord record) {
        if (isYes) {
            punchRecordTime = TimeUtils.getTimesMorning(ctx.getSysTime()) - 3600 * 1000 * 24;
        } else {
            punchRecordTime = TimeUtils.getTimesMorning(ctx.getSysTime());
        }
        setRuleView(rule);
        setCurrentRecordView(record);
    }

    private void setllYesDay() {
        if (yesdaycur) {
            ViewUtils.showView(llYes);
            tvYesDay.setSelected(isYes);
            tvCurDay.setSelected(!isYes);
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout.
            llYes.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every punch starts here, whether from a button, newCheck or a re-punch. It shows the wait
     * dialog, then either reports a missing rule or records the type and starts locating.
     * currentAType must be set before initMapData because the location callback reads it.
     */
    private void btPunchClickDo(int type) {
        punchStart();

        if (PunchUtil.getInstance().isNoRule()) {
            punchEnd();
            // 没有规则，提示设置
            showNoRuleDlg();
        } else {
            currentAType = type;
            initMapData();
        }
    }

    /**
     * The dialog can fail with BadTokenException when the activity window is no longer valid; the
     * exception is only logged, and the flag is set either way.
     */
    private void punchStart() {

        if (!PunchUtil.getInstance().getWaitDlg(ctx).isShowing()) {
            try {
                PunchUtil.getInstance().getWaitDlg(ctx).show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
        punchStart = true;
    }

    /**
     * Called on each exit path (no rule, failed location, reason screen, photo screen, upload
     * error, END_PUNCH events) to clear punchStart and the dialog.
     */
    private void punchEnd() {
        punchStart = false;
        PunchUtil.getInstance().dismissWaitDlg();
    }

    private void initMapData() {

        // The activity's data param is the location used if no fix replaces it.
        transferData = (MyLocData) ctx.getDataParam();
        myLocation = new GetMyLocation();
        myLocation.initLocate(ctx, new GetMyLocation.MyLocationCallBack() {

            @Override
            public void MyLocationCallBackDo(MyLocationData locationData,
                    MyLocData locationInfo) {
                // A null result stops locating and ends the punch without any message from this
                // class.
                if (locationInfo != null) {
                    if (StrUtil.isEmptyOrNull(locationInfo.getAddrStr())) {
                        // An empty address is replaced by a placeholder so the punch carries
                        // non-empty address text.
                        locationInfo.setAddrStr("[位置]");
                    }
                    // Stored before judgePunch because wantReason receives it.
                    locateTime = ctx.getSelDate().getTime();
                    transferData = locationInfo; // 返回数据
                    judgePunch(currentAType);
                    // Stopping after the first fix keeps one punch per location request.
                    myLocation.locationClientStop();
                } else {
                    myLocation.locationClientStop();
                    punchEnd();
                }
            }
        }, null);

        myLocation.getMyAddr();
    }

    private int currentAType; // 打卡当前类型

    /**
     * Decides the next step for a located punch: new-device photo confirmation first, then the
     * missing-time check, then wantReason. A reason other than COMMON closes the wait dialog and
     * opens the reason screen with request code 30. In re-punch mode it instead posts the intent,
     * with the current time, as a REPUNCH_REASON event. COMMON goes straight to upload and submit
     * with no reason.
     */
    public void judgePunch(int aType) {
        // 需要图片验证时，需要跳转关闭正在转的
        boolean newDevice = wantNewDevicePic(aType, ctx.getCoIdParam(), ctx);

        if (!newDevice) {
            if (punchRecordTime == null) {
                L.e("没有打卡时间");
                L.toastShort("打卡失败，没有打卡时间");
                punchEnd();
            } else {

                int reason = PunchUtil.getInstance().wantReason(aType, transferData, null,
                        locateTime, punchRecordTime);
                if (reason != PunchReasonEnum.COMMON.value()) {
                    punchEnd();
                    Intent intent = jumpToReason(reason);
                    if (!rePunch) {
                        ctx.startActivityForResult(intent, REQ_INIT_REASON);
                    } else {
                        intent.putExtra("time",
                                TimeUtils.getTimeHms(ctx.getSelDate()));
                        EventBus.getDefault().post(new RefreshEvent(RefreshEnum.REPUNCH_REASON.getValue(),
                                null, intent));
                    }
                } else {
                    // 正常打卡,检查是否需要传照片,不要理原因
                    wantUpPic(aType, null);
                }
            }
        } else {
            // With a photo confirmation pending, the punch resumes in onActivityResult when an OK
            // result with a punch-type request code arrives, so the wait dialog is closed here.
            punchEnd();
        }

    }

    /**
     * Request code of PunchReasonActivity; its result carries the "reason" extra read in
     * onActivityResult.
     */
    private static final int REQ_INIT_REASON = 30;

    /**
     * 需要拍照确认坐标
     */
    private boolean wantNewDevicePic(int aType, String coId, SharedTitleActivity ctx) {
        // Returns true whenever PunchUtil flags a new device, which stops judgePunch. The photo
        // screen opens only outside re-punch mode, so a re-punch on a new device ends here without
        // a submit.
        boolean isNew = false;
        if (PunchUtil.getInstance().getNewDevice() == DeviceNewEnum.YES.value()) {
            if (!rePunch) {
                ctx.startToActivityForResult(PunchPicConfirmActivity.class, "拍照", coId,
                        aType);
            }
            isNew = true;
        }

        return isNew;
    }

    /**
     * Builds the reason-screen intent with the reason type, the selected date's time, the
     * new-device flag and the pending punch type, plus the location when one exists.
     */
    private Intent jumpToReason(int reasonType) {
        Intent intent = new Intent(ctx, PunchReasonActivity.class);
        intent.putExtra("aType", reasonType);
        String timeStr = TimeUtils.getTimeHms(ctx.getSelDate());
        intent.putExtra("time", timeStr);
        intent.putExtra("newDevice", PunchUtil.getInstance().getNewDevice());
        intent.putExtra("punchType", currentAType);
        if (transferData != null) {
            intent.putExtra("locInfo", transferData);
        }
        return intent;
    }

    /**
     * 逐张上传图片，全部上传后打卡
     */
    private void punchUploadPics(final int aType, final String reason) {
        // Uploads the first selected image, then recurses until the selection is empty, then
        // submits. Each returned attachment joins PunchUtil's sent list, which punchDo passes on,
        // and the local-path-to-URL mapping is saved when a database exists. An upload error
        // clears the sent list and both selections and ends the punch, so a retry starts from
        // nothing.
        ServiceParams params = new ServiceParams(RequestType.CHECKIN_UP_FILE.order());
        final String filePath = SelectArrUtil.getInstance().getSelImg(0);
        setuploadParamDo(filePath, params);
        UserService.getDataFromServerForUpFile(false,
                params,
                new ServiceRequester(ctx,
                        params.getItype() + "") {

                    @Override
                    public void onResult(ResultEx result) {
                        AttachmentData attachmentData = result
                                .getDataObject(AttachmentData.class);
                        if (attachmentData != null) {
                            PunchUtil.getInstance().getSendedDatas().add(attachmentData);
                            if (StrUtil.notEmptyOrNull(filePath)) {
                                LocalNetPath localNetPath = new LocalNetPath(filePath,
                                        attachmentData.getUrl(), attachmentData.getId(),
                                        attachmentData.toString(), attachmentData.getType());
                                if (ctx.getDbUtil() != null) {
                                    ctx.getDbUtil().save(localNetPath, true);
                                }
                            }
                        }

                        // 删除本张图片
                        SelectArrUtil.getInstance().deleteImage(filePath);
                        if (SelectArrUtil.getInstance().getSelImgSize() != 0) {
                            punchUploadPics(aType, reason);
                        } else {

                            punchDo(aType, reason);
                        }

                    }

                    @Override
                    public void onError(Integer errCode) {
                        super.onError(errCode);
                        L.toastShort("上传图片失败导致打卡失败，请重试");
                        PunchUtil.getInstance().getSendedDatas().clear();
                        SelectArrUtil.getInstance().clearImage();
                        SelectArrUtil.getInstance().clearSourceImage();
                        punchEnd();
                    }
                });
    }

    private void wantUpPic(int aType, String reason) {
        // Images are uploaded first only when some are selected and this is not a re-punch; a
        // re-punch submits without uploading any selected images.
        if (SelectArrUtil.getInstance().getSelImgSize() != 0 && !rePunch) {
            punchUploadPics(aType, reason);
        } else {

            punchDo(aType, reason);
        }
    }

    /**
     * 设置打卡图片参数
     */
    public static void setuploadParamDo(String path, ServiceParams params) {
        // Adds the image at path as the "uploadFile" stream with JPEG mime and the picture
        // fileType. Files above 150 KB, or above 5000 KB for images in the source selection, are
        // decoded with 360×640 sampling and re-encoded as JPEG quality 30; smaller files are
        // streamed unchanged. An empty path or a missing file adds nothing.
        if (StrUtil.notEmptyOrNull(path)) {
            File tmp = new File(path);
            double fileSize = FileUtil.getFileOrFilesSize(path, FileUtil.SIZETYPE_KB);
            int maxFileSize = 150;
            if (SelectArrUtil.getInstance().isSelImgSourceContain(path)) {
                maxFileSize = 5000;
            }
            InputStream inputStream = null;
            // Example: a 400 KB image outside the source list exceeds 150 and is recompressed; a
            // 2000 KB source image stays under 5000 and is sent unchanged.
            if (fileSize > maxFileSize) {
                Bitmap bm = BitmapDecoder.decodeSampledBitmapFromFile(path, 360,
                        640);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                inputStream = new ByteArrayInputStream(baos.toByteArray());

                try {
                    // The JPEG bytes are already copied into the buffer, so the bitmap can be
                    // recycled before the upload.
                    bm.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    inputStream = new FileInputStream(tmp);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Returning here skips the fileType and uploadFile entries, so the request
                    // carries no file.
                    L.toastShort("上传图片失败，请检查网络重试");
                    return;
                }
            }
            params.put("fileType", EnumData.AttachType.PICTURE.value() + "");
            String mime = "image/jpeg";
            params.put("uploadFile", inputStream, tmp.getName(),
                    mime);
        }

    }

    /**
     * 显示没有工作规则的对话框
     */
    private void showNoRuleDlg() {
        String msg = "";
        // Admins are asked to set an office location, and OK opens LocationActivity to pick one;
        // other users are told to ask an administrator, and OK only closes the dialog.
        if (XUtil.judgeSuperAdmin(ctx.getCoIdParam())) {
            msg = "还没有预设办公地址，请点击[确定]进行设置。";
        } else {
            msg = "还没有预设办公地点，请联系管理员进行设置。";
        }

        Dialog dialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (XUtil.judgeSuperAdmin(ctx.getCoIdParam())) {
                            Intent newIntent = new Intent(ctx,
                                    LocationActivity.class);
                            newIntent.putExtra("canSelct", true);
                            newIntent.putExtra("bSelectedShow", true);
                            newIntent.putExtra("rightStr", "下一步");
                            newIntent.putExtra("title", "设置考勤地点");
                            ctx.startActivity(newIntent);
                        }
                        break;
                }
                // Dismissed for either button.
                dialog.dismiss();

            }
        }, msg, "确认", "取消");

        dialog.show();

    }

    /**
     * Exposes the shared handler that redraws this view after a load or a punch.
     */
    public ServiceRequester getRunleResponse() {
        return runleResponse;
    }

    /**
     * Stops the location client if a punch ever created one.
     */
    public void onDestory() {
        if (null != myLocation)
            myLocation.locationClientStop();
    }

    /**
     * Clears the picked images and the wait dialog when the user leaves.
     */
    public void backDo() {
        SelectArrUtil.getInstance().clearImage();
        SelectArrUtil.getInstance().clearSourceImage();
        PunchUtil.getInstance().dismissWaitDlg();
    }

    public void getSysTime() {
        // Fetches server time and hands it to the activity, then redraws the record of the tab in
        // view, since expiry depends on the current time; errors go to the activity's handler.
        ServiceParams params = new ServiceParams(
                EnumData.RequestType.GET_SYSTIME.order());
        UserService.getDataFromServer(ctx.isBgetTime(), params,
                new ServiceRequester(ctx) {

                    @Override
                    public void onResult(ResultEx result) {
                        if (result.isSuccess()) {
                            String locationTime = result.getObject();
                            ctx.getSysTimeSuccess(locationTime);
                            if (isYes) {
                                setCurrentRecordView(yesRecord);
                            } else {
                                setCurrentRecordView(curRecord);
                            }
                        }
                    }

                    @Override
                    public void onError(Integer errCode) {
                        ctx.getSystimeError();
                    }
                });
    }

    /**
     * Shared handler for loads and punch submits. It ignores the response body and rereads the
     * cached record and rule of the tab in view from PunchUtil; attendType 2 selects four slots,
     * and any other value, or no record, selects two. Id "111" additionally restarts the punch
     * notification service.
     */
    ServiceRequester runleResponse = new ServiceRequester() {

        @Override
        public void onResult(ResultEx result) {
            ctx.loadComplete();

            if (isYes) {
                yesRecord = PunchUtil.getInstance().getYesRecord();
                yesRule = PunchUtil.getInstance().getYesRule();
                if (yesRecord != null && yesRecord.getAttendType() == 2) {
                    once = false;
                } else {
                    once = true;
                }
                setTimeView(yesRule, yesRecord);
            } else {
                curRecord = PunchUtil.getInstance().getTodayRecord();
                curRule = PunchUtil.getInstance().getTodayRule();
                if (curRecord != null && curRecord.getAttendType() == 2) {
                    once = false;
                } else {
                    once = true;
                }
                setTimeView(curRule, curRecord);
            }

            setllYesDay();

            if (StrUtil.notEmptyOrNull(getId())
                    && getId().equalsIgnoreCase("111")) {
                PunchNotifiUtil.getInstance().cancelNotificationPunch();
                PunchNotifiUtil.getInstance().startPunchNoticeService(true);
            }

        }

        @Override
        public void onError(Integer errCode) {
            // An error only clears the activity's loading state; the view keeps what it showed.
            ctx.loadComplete();
        }
    };

    /**
     * 是否点击的是之前的打卡 默认是今天的打卡
     */
    private boolean isYes = false;

    /**
     * RELOAD_PUNCH_LIST reloads with refresh and force. RELOAD_BY_AUTO redraws from the locally
     * saved record. RE_PUNCH starts a punch of the given type. END_PUNCH and AUTO_PUNCH_END close
     * the wait dialog, the latter after a refresh load.
     */
    public void onEvent(RefreshEvent event) {

        int type = event.type;

        if (type == RefreshEnum.RELOAD_PUNCH_LIST.getValue()) {
            loadPunch(true, true);
        } else if (type == RefreshEnum.RELOAD_BY_AUTO.getValue()) {
            if (ctx.getDbUtil() != null) {
                long reTime;
                if (isYes) {
                    reTime = TimeUtils.getTimesMorning(ctx.getSysTime())
                            - 3600 * 1000 * 24;
                } else {
                    reTime = TimeUtils.getTimesMorning(ctx.getSysTime());
                }
                // Selects the record whose recordDate equals the shown day's start time for the
                // current member and company id; only the record view is redrawn, not the rule.
                PunchRecord record = ctx.getDbUtil().findByWhere(
                        PunchRecord.class,
                        "recordDate=" + reTime + " and mid = '" + ctx.getMid()
                                + "' and gCoId = '" + ctx.getCoIdParam() + "'");
                if (record != null) {
                    setCurrentRecordView(record);
                }
            }
        } else if (type == RefreshEnum.RE_PUNCH.getValue()) {
            // Ignored when no type is given or a punch is already running. rePunch is set before
            // btPunchClickDo because judgePunch, wantNewDevicePic and wantUpPic read it;
            // getSysTime completes asynchronously.
            if (event.punchType != null && !punchStart) {
                getSysTime();
                rePunch = true;
                btPunchClickDo(event.punchType);
            }
        } else if (type == RefreshEnum.END_PUNCH.getValue()) {
            punchEnd();
        } else if (type == RefreshEnum.AUTO_PUNCH_END.getValue()) {
            loadPunch(true, false);
            punchEnd();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first, since the screens whose results arrive here are opened only outside
        // re-punch mode.
        rePunch = false;
        if (Activity.RESULT_OK == resultCode) {

            // An OK result with a punch-type request code repeats the reason check with the stored
            // location and times, then either opens the reason screen or shows the dialog again
            // and continues to upload.
            if (requestCode == PunchWorkEnum.WORK_START.value() ||
                    requestCode == PunchWorkEnum.WORK_END.value() ||
                    requestCode == PunchWorkEnum.WORK_ON_NOON.value() ||
                    requestCode == PunchWorkEnum.WORK_OFF_NOON.value()) {

                int reason = PunchUtil.getInstance().wantReason(requestCode, transferData,
                        null, locateTime, punchRecordTime);
                if (reason != PunchReasonEnum.COMMON.value()) {
                    punchEnd();
                    Intent intent = jumpToReason(reason);
                    ctx.startActivityForResult(intent, REQ_INIT_REASON);
                } else {
                    punchStart();
                    wantUpPic(requestCode, null);
                }

            } else if (requestCode == REQ_INIT_REASON && data != null) {
                // 初次打卡原因界面带过来的
                punchStart();
                // The reason text is submitted with the type saved in currentAType when the punch
                // started.
                String reson = data.getStringExtra("reason");
                wantUpPic(currentAType, reson);
            }
        }
    }

    /**
     * True in two-slot mode.
     */
    public boolean isOnce() {
        return once;
    }

    /**
     * refresh selects id "111", which triggers the notification restart after the load, or "112".
     * The previous-day tab always uses "112" and loads the day starting 24 h earlier; force is
     * passed through to getPunchDetail.
     */
    public void loadPunch(boolean refesh, boolean force) {
        if (refesh) {
            runleResponse.setId("111");
        } else {
            runleResponse.setId("112");
        }
        long loadTime = TimeUtils.getTimesMorning(ctx.getSysTime());
        L.e("系统的时间-----------"
                + TimeUtils.getDateMDHMFromLong(ctx.getSysTime()));
        L.e("拉取时间--------"
                + TimeUtils.getDateMDHMFromLong(loadTime));
        if (isYes) {
            // Example: server time 10:15 today gives this morning's start minus 86,400,000 ms, the
            // start of the previous day.
            loadTime = TimeUtils.getTimesMorning(TimeUtils.getTimesMorning(ctx
                    .getSysTime())) - (3600 * 1000 * 24);
            runleResponse.setId("112");
        }
        PunchUtil.getInstance().getPunchDetail(loadTime, true, runleResponse, force);
    }

    private void punchDo(int aType, String reason) {
        // "112" keeps the refresh after a submit from restarting the notification service.
        runleResponse.setId("112");
        PunchUtil.getInstance().punchDo(punchRecordTime, locateTime, ctx, aType, reason,
                transferData, PunchUtil.getInstance().getSendedDatas(), runleResponse,
                true);
    }

}
