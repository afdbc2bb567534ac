/*
 * Singleton helper for attendance punching: it loads a day's punch record and the rule behind it,
 * sends punch requests, and judges whether a punch is late, early, outside the allowed area or
 * overtime. getPunchDetail looks for the record in a fixed order: the no-rule marker, memory, the
 * local database, then the server. When rule detail is wanted, getPunchTime looks for the rule in
 * the same kind of order. Every step reports to the single callBack field that the latest
 * getPunchDetail call set. Yesterday's record and rule sit in the yes fields, and every other date
 * uses the today fields. After each punch, punchOver clears pending attachments and forces a fresh
 * load of that date's record so listeners receive a refresh event.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.view.timepicker.TimePicker;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.notification.NotificationHelper;
import com.sytevio.wq.component.notification.NotificationHelper.PendingIntentEnum;
import com.sytevio.wq.component.receiver.PunchAutoReceiver;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData.JoinStatusEnum;
import com.sytevio.wq.data.EnumData.RequestType;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WorkEnum.DelayEnum;
import com.sytevio.wq.data.WorkEnum.DeviceNewEnum;
import com.sytevio.wq.data.WorkEnum.EarlyEnum;
import com.sytevio.wq.data.WorkEnum.PunchReasonEnum;
import com.sytevio.wq.data.WorkEnum.PunchWorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo.RefreshEnum;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.checkin.CheckInParams;
import com.sytevio.wq.modules.assist.SelectArrUtil;
import com.sytevio.wq.modules.work.punch.data.PunchAutoSetting;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.data.PunchRuleDateList;
import com.sytevio.wq.modules.work.punch.data.PunchRuleLocData;
import com.sytevio.wq.modules.work.punch.data.PunchWorkdayMsgList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PunchUtil {

    /**
     * Created on the first getInstance call and shared by every caller after that, so all callers
     * share its cached records, rules and callback.
     */
    private static PunchUtil instance;

    private PunchRecord yesRecord; // 昨天的
    private PunchRule yesRule; // 昨天的规则

    private PunchRecord todayRecord; // 今天的
    private PunchRule todayRule; // 今天的规则
    private PunchRule notifiRule; // 通知用的规则

    /**
     * Set from the ret value of the device check in getDeviceInfo; unloadPic compares it with
     * DeviceNewEnum.YES to decide whether the first attachment is sent as sFiIds.
     */
    private int newDevice = DeviceNewEnum.NO.value();
    /**
     * Requester of the latest getPunchDetail call; every step of the record and rule chains,
     * network callbacks included, answers through it.
     */
    private ServiceRequester callBack;

    /**
     * Set when the date is found marked, or newly marked, as having no rule. Cleared when a loaded
     * record carries a rule id, by forceClear with rule detail, and by reset.
     */
    private boolean noRule = false;

    public static final boolean debug_punch = false;

    private PunchUtil() {
    }

    public static PunchUtil getInstance() {
        if (instance == null)
            instance = new PunchUtil();
        return instance;
    }

    /**
     * Key for a rule fetched whole for notifications, e.g. rule r1 gives "n|r1". It shares the
     * ruleId column with the per-date keys from getPunchRecordKey, and the prefix keeps the two
     * kinds apart.
     */
    public static String getPunchNotifiKey(String ruleId) {
        return "n|" + ruleId;
    }

    public PunchRecord getYesRecord() {
        return yesRecord;
    }

    public PunchRule getYesRule() {
        return yesRule;
    }

    public PunchRecord getTodayRecord() {
        return todayRecord;
    }

    public PunchRule getTodayRule() {
        return todayRule;
    }

    public PunchRule getNotifiRule() {
        return notifiRule;
    }

    public void setNotifiRule(PunchRule notifiRule) {
        this.notifiRule = notifiRule;
    }

    public int getNewDevice() {
        return newDevice;
    }

    public boolean isNoRule() {
        return noRule;
    }

    public static final String KEY_CAN_SELECT = "canSelct";

    private ArrayList<AttachmentData> sendedDatas;

    /**
     * Created on first access and emptied by punchOver once a punch finishes, so attachments
     * picked for one punch are not sent with the next.
     */
    public ArrayList<AttachmentData> getSendedDatas() {
        if (sendedDatas == null)
            sendedDatas = new ArrayList<AttachmentData>();
        return sendedDatas;
    }

    /**
     * 初始化打卡
     */
    public void initPunch() {

        // The stored day start is a once-a-day guard: when it matches today's start the whole
        // reload is skipped, so repeated calls on the same day do nothing.
        Long initPunchTime = WPf.getInstance().get("punch_init_time", Long.class);
        if (initPunchTime != null && initPunchTime == TimeUtils.getDayStart()) {
            if (L.D) {
                L.e("打卡今天初始化过，不再初始化");
            }
        } else {
            if (L.D) {
                L.e("初始化打卡");
            }
            // reset must run before the new day start is written, because reset itself removes
            // punch_init_time; the other order would wipe the guard at once.
            getInstance().reset();
            WPf.getInstance().put("punch_init_time", TimeUtils.getDayStart(), true);
            // Loads today's record with rule detail, without forcing. The notice service starts
            // only if a today rule is in memory afterwards, so a day without a rule schedules no
            // reminders.
            getInstance().getPunchDetail(TimeUtils.getTimesMorning(), true, new ServiceRequester() {

                @Override
                public void onResult(ResultEx result) {
                    if (PunchUtil.getInstance().getTodayRule() != null) {
                        PunchNotifiUtil.getInstance().startPunchNoticeService(true);
                    } else {
                        if (L.D) {
                            L.e("今天没有规则，不需要打卡");
                        }
                    }
                }
            }, false);
        }

    }

    /**
     * Drops every cached record and rule, the device flag and the no-rule flag, and resets the
     * dependent helpers. The no_rule_key preference is kept, so a date marked as having no rule
     * still short-circuits later loads.
     */
    public void reset() {
        todayRecord = null;
        todayRule = null;
        yesRecord = null;
        yesRule = null;
        newDevice = DeviceNewEnum.NO.value();
        noRule = false;

        WPf.getInstance().remove("punch_init_time");

        PunchPeopleUtil.reset();
        PunchRuleSetting.reset();
        PunchNotifiUtil.getInstance().reset();
    }

    /**
     * Reads the rule id from the cached record of the chosen day. It is null when that record is
     * missing or has an empty id, and judgeNoRule treats that as a day without a rule.
     */
    private String getDayRuleId(boolean yesday) {
        String ruleId = null;
        if (yesday) {
            if (yesRecord != null) {
                if (StrUtil.notEmptyOrNull(yesRecord.getRuId()))
                    ruleId = yesRecord.getRuId();
            }
        } else {
            if (todayRecord != null) {
                if (StrUtil.notEmptyOrNull(todayRecord.getRuId()))
                    ruleId = todayRecord.getRuId();
            }
        }
        return ruleId;
    }

    /**
     * 获取打卡详情参数
     *
     * @param recordTime
     * @param wantRuleDetail
     * @param pcallBack
     * @param force
     */
    public void getPunchDetail(long recordTime, boolean wantRuleDetail,
                               ServiceRequester pcallBack, boolean force) {
        // The requester goes into a field rather than down the call chain, so an earlier load
        // still waiting on the server will answer whichever requester the most recent call
        // installed.
        callBack = pcallBack;

        LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();

        // A missing login, or a user who has not joined a company, clears all punch state and ends
        // the request with a null result.
        if (loginUserData == null
                || !loginUserData.getJoinStatus().equalsIgnoreCase(
                JoinStatusEnum.HAVE_JOIN.value())) {
            reset();
            if (callBack != null)
                callBack.onResult(null);
            return;
        }

        boolean yesday = false;
        // 是否查询昨天打卡详情
        long yesStart = TimeUtils.getTimesMorning(TimeUtils.getTimesMorning()) - 24 * 60 * 60
                * 1000;
        // yesStart is today's start minus 86400000 ms. Only a recordTime exactly equal to it uses
        // the yesterday fields; any other date, older ones included, is cached in the today
        // fields.
        if (recordTime == yesStart)
            yesday = true;

        // With force, the cached and stored copies for that date are cleared first. Unless the
        // date is still marked in no_rule_key, the chain below then falls through to the server.
        if (force)
            forceClear(recordTime, yesday, wantRuleDetail);

        // 依次判断无规则标记、内存、数据库，最后走网络
        if (!judgeNoDetail(recordTime)) {
            if (!judgeDetailFromMem(recordTime, wantRuleDetail, yesday)) {
                if (!judgeDetailFromDb(recordTime, wantRuleDetail, yesday)) {
                    getPunchDetailFromNt(recordTime, wantRuleDetail, yesday);
                }
            }
        }
    }

    /**
     * Looks up the date's record for the current user and company, and the result, null included,
     * replaces the cached record for that day. It returns false only when nothing is stored, which
     * sends the caller to the network. Otherwise it finishes with a null result or moves on to the
     * rule chain.
     */
    private boolean judgeDetailFromDb(long recordTime, boolean wantRuleDetail, boolean yesday) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        PunchRecord tmpRecord = dbUtil.findByWhere(PunchRecord.class, "recordDate=" + recordTime
                + " and mid = '" + SytevioApplication.getInstance().getLoginUser().getMid()
                + "' and gCoId = '" + SytevioApplication.getgMCoId() + "'");

        if (yesday)
            yesRecord = tmpRecord;
        else
            todayRecord = tmpRecord;

        if (tmpRecord != null) {
            if (!wantRuleDetail) {
                if (callBack != null)
                    callBack.onResult(null);
            } else {
                getPunchTime(recordTime, yesday);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Counts as a hit only when the cached record's recordDate equals recordTime exactly, so a
     * record from another date is never reused. A hit with a rule id clears noRule; a hit without
     * one leaves the flag as it was.
     */
    private boolean judgeDetailFromMem(long recordTime, boolean wantRuleDetail, boolean yesday) {
        Long dayRecord;
        if (yesday)
            dayRecord = yesRecord == null ? null : yesRecord.getRecordDate();
        else
            dayRecord = todayRecord == null ? null : todayRecord.getRecordDate();

        String ruleId = getDayRuleId(yesday);
        if (dayRecord != null && dayRecord == recordTime) {
            if (StrUtil.notEmptyOrNull(ruleId))
                noRule = false;

            if (!wantRuleDetail) {
                if (callBack != null)
                    callBack.onResult(null);
            } else {
                getPunchTime(recordTime, yesday);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The no_rule_key preference holds a single date as text. When it equals recordTime, the day
     * is flagged as having no rule and the callback gets null without any lookup.
     */
    private boolean judgeNoDetail(long recordTime) {
        String errDate = WPf.getInstance().get("no_rule_key", String.class);
        if (StrUtil.notEmptyOrNull(errDate)
                && errDate.equalsIgnoreCase("" + recordTime)) {
            noRule = true;
            if (callBack != null)
                callBack.onResult(null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears the memory and database copies for one date so the next load refetches them. The rule
     * id is read before the record field is nulled, because getDayRuleId takes it from that
     * record. Rule data, the no-rule marker and notifiRule are cleared only when rule detail is
     * wanted. The date's record rows are deleted whenever the database helper exists.
     */
    private void forceClear(final long recordTime, boolean yesday,
                            final boolean wantRuleDetail) {
        try {
            String ruleId = getDayRuleId(yesday);
            SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

            if (yesday)
                yesRecord = null;
            else
                todayRecord = null;

            if (wantRuleDetail) {
                noRule = false;
                WPf.getInstance().remove("no_rule_key");
                if (yesday)
                    yesRule = null;
                else
                    todayRule = null;

                notifiRule = null;
            }

            if (dbUtil == null)
                return;

            // 清除rule
            if (wantRuleDetail && StrUtil.notEmptyOrNull(ruleId)) {
                    // Removes both stored forms of the rule, the per-date row and the n| row, plus
                    // all workday and date-list rows of the current company; getRuleDetailFromNt
                    // writes these again on its next fetch.
                    dbUtil.deleteByWhere(PunchRule.class,
                            "ruleId='" + getPunchRecordKey(ruleId, recordTime)
                                    + "' and fromSo=1 and recordTime=" + recordTime);
                    dbUtil.deleteByWhere(PunchRule.class, "ruleId='"
                            + getPunchNotifiKey(ruleId) + "' and fromSo=1");

                    dbUtil.deleteByWhere(PunchWorkdayMsgList.class, "gCoId='" + SytevioApplication.getgMCoId()
                            + "'");
                    dbUtil.deleteByWhere(PunchRuleDateList.class, "gCoId='" + SytevioApplication.getgMCoId() + "'");
            }
            dbUtil.deleteByWhere(PunchRecord.class, "recordDate=" + recordTime + " and gCoId = '"
                    + SytevioApplication.getgMCoId() + "'");

        } catch (Exception e) {
        }
    }

    /**
     * The request is sent only when a company id is set; without one nothing is sent and the
     * callback is not called.
     */
    private void getPunchDetailFromNt(final long recordTime, final boolean wantRuleDetail,
                                      final boolean yesday) {
        if (!StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())) {
            ServiceParams params = new ServiceParams(
                    RequestType.GET_TODAY_PUNCH_DETAIL.order());

            params.put("rDate", recordTime + "");
            UserService.getDataFromServer(params, new ServiceRequester() {

                @Override
                public void onResult(ResultEx result) {
                    // A response without record data ends the load with a null result and leaves
                    // the cached record untouched.
                    PunchRecord tmpData = result.getDataObject(PunchRecord.class);
                    if (tmpData == null) {
                        if (callBack != null)
                            callBack.onResult(null);
                        return;
                    }

                    if (yesday)
                        yesRecord = tmpData;
                    else
                        todayRecord = tmpData;

                    SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
                    if (dbUtil != null) {
                        // The fetched record is saved so the next non-forced load of this date is
                        // answered by judgeDetailFromDb.
                        dbUtil.save(tmpData, true);
                    }

                    if (StrUtil.notEmptyOrNull(tmpData.getRuId()))
                        noRule = false;

                    if (!wantRuleDetail) {
                        if (callBack != null)
                            callBack.onResult(null);
                    } else {
                        getPunchTime(recordTime, yesday);
                    }
                }

                @Override
                public void onError(Integer errCode) {
                    super.onError(errCode);

                    // On error -94034 the date is stored in no_rule_key. judgeNoDetail then
                    // answers later loads of that date without a request, until forceClear with
                    // rule detail removes the marker.
                    if (errCode == -94034) {
                        WPf.getInstance().put("no_rule_key", "" + recordTime);
                        noRule = true;
                    }

                    if (callBack != null)
                        callBack.onError(errCode);
                }

            });
        }
    }

    /**
     * Resolves the day's rule in the same order as the record: no rule id ends with a null result,
     * then the cached rule, then the database, and only then the server. Each judge method returns
     * true once it has answered the callback.
     */
    private void getPunchTime(long recordTime, boolean yesday) {
        if (judgeNoRule(yesday))
            return;

        if (judgeRuleFromMem(yesday))
            return;

        if (judgeRuleFromDb(recordTime, yesday))
            return;

        getPunchTimeFromNt(yesday, recordTime);

    }

    private boolean judgeNoRule(boolean yesday) {
        String ruleId = getDayRuleId(yesday);
        if (StrUtil.isEmptyOrNull(ruleId)) {
            if (callBack != null)
                callBack.onResult(null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A cached rule is returned as its toString text in a new ResultEx, whereas the network path
     * passes the server's own result on.
     */
    private boolean judgeRuleFromMem(boolean yesday) {
        PunchRule rule;
        if (yesday) {
            rule = yesRule;
        } else {
            rule = todayRule;
        }
        if (rule != null) {
            if (callBack != null) {
                ResultEx resultEx = new ResultEx();
                resultEx.setObject(rule.toString());
                callBack.onResult(resultEx);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reads the per-date rule, and as a side step reloads notifiRule from its n| row, storing its
     * rule id whenever that row exists, even if no per-date rule is found. Only a per-date hit
     * ends the chain here; otherwise the server is asked.
     */
    private boolean judgeRuleFromDb(long recordTime, boolean yesday) {
        String ruleId = getDayRuleId(yesday);
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

        PunchRule tmpRule = dbUtil.findByWhere(PunchRule.class, "ruleId='"
                + getPunchRecordKey(ruleId, recordTime) + "' and fromSo=1 and recordTime="
                + recordTime);
        notifiRule = dbUtil.findByWhere(PunchRule.class, "ruleId='" + getPunchNotifiKey(ruleId)
                + "' and fromSo=1");

        // 记录通知用规则的id
        if (notifiRule != null)
            WPf.getInstance().put("notifi_rule_id", ruleId);
        if (tmpRule != null) {
            if (yesday)
                yesRule = tmpRule;
            else
                todayRule = tmpRule;

            if (callBack != null) {
                ResultEx resultEx = new ResultEx();
                resultEx.setObject(tmpRule.toString());
                callBack.onResult(resultEx);
            }
        } else {
            return false;
        }
        return true;
    }

    private void getPunchTimeFromNt(final boolean yesday, final long recordTime) {
        // When no notification rule is loaded, a whole-rule fetch for today's rule id, even on a
        // yesterday load, is started alongside this one. It passes null for yesday, so it only
        // refreshes notifiRule and the stored data and never calls the callback.
        if (notifiRule == null)
            getRuleDetailFromNt(getDayRuleId(false), null);

        final String ruleId = getDayRuleId(yesday);
        ServiceParams sparams = new ServiceParams(RequestType.GET_PUNCH_TIME.order());

        sparams.put("rId", ruleId);
        sparams.put("recordDate", recordTime + "");
        UserService.getDataFromServer(sparams, new ServiceRequester() {

            @Override
            public void onResult(ResultEx result) {
                // The response is marked fromSo 1 and stamped with its date and the
                // ruleId|recordTime key, which are the fields judgeRuleFromDb searches on.
                PunchRule tmpData = result.getDataObject(PunchRule.class);
                tmpData.setFromSo(1);
                tmpData.setRecordTime(recordTime);
                tmpData.setRuleId(getPunchRecordKey(ruleId, recordTime));

                SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
                if (dbUtil != null) {
                    dbUtil.save(tmpData, true);
                    // Prunes per-date rules three or more days old: with today's start T, rows
                    // whose recordTime lies in (0, T - 259200000] are deleted, and rows with
                    // recordTime 0 or below stay.
                    dbUtil.deleteByWhere(PunchRule.class, "recordTime>0 and recordTime <="
                            + (TimeUtils.getTimesMorning() - 3 * (24 * 60 * 60 * 1000)));
                }

                if (yesday)
                    yesRule = tmpData;
                else
                    todayRule = tmpData;

                if (callBack != null) {
                    callBack.onResult(result);
                }

            }

            @Override
            public void onError(Integer errCode) {
                // Error -11 falls back to fetching the whole rule; that fetch fills the day's rule
                // slot and answers the callback. Any other code is passed on.
                if (errCode == -11) {
                    getRuleDetailFromNt(ruleId, yesday);
                } else {
                    super.onError(errCode);
                    if (callBack != null)
                        callBack.onError(errCode);
                }
            }
        });

    }

    /**
     * Fetches a rule as a whole and stores it under the n| key as notifiRule. yesday has three
     * values: null is a background refresh that never reports, while true or false also puts the
     * rule in that day's slot and answers the callback.
     */
    private void getRuleDetailFromNt(final String ruleId, final Boolean yesday) {
        ServiceParams sparams = new ServiceParams(RequestType.PUNCH_RULE_DETAIL.order());
        sparams.put("rId", ruleId);
        UserService.getDataFromServer(sparams, new ServiceRequester() {

            @Override
            public void onResult(ResultEx result) {
                PunchRule tmpData = result.getDataObject(PunchRule.class);
                tmpData.setFromSo(1);

                // 记录通知用规则的id
                WPf.getInstance().put("notifi_rule_id", ruleId);
                tmpData.setRuleId(getPunchNotifiKey(ruleId));

                SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

                // The workday and date lists come as JSON array text inside the rule and are saved
                // as separate rows; an empty string or an empty parsed list saves nothing.
                if (StrUtil.notEmptyOrNull(tmpData.getWorkdayList())) {
                    List<PunchWorkdayMsgList> workDayLists = JSON.parseArray(tmpData.getWorkdayList(), PunchWorkdayMsgList.class);
                    if (StrUtil.listNotNull(workDayLists)) {
                        dbUtil.saveAll(workDayLists);
                    }
                }
                if (StrUtil.notEmptyOrNull(tmpData.getDateList())) {
                    List<PunchRuleDateList> ruleDatas = JSON.parseArray(tmpData.getDateList(), PunchRuleDateList.class);
                    if (StrUtil.listNotNull(ruleDatas)) {
                        dbUtil.saveAll(ruleDatas);
                    }
                }
                dbUtil.save(tmpData, true);

                notifiRule = tmpData;
                if (yesday != null) {
                    if (yesday)
                        yesRule = tmpData;
                    else
                        todayRule = tmpData;

                    if (callBack != null) {
                        callBack.onResult(result);
                    }
                }
            }

            @Override
            public void onError(Integer errCode) {
                super.onError(errCode);

                if (yesday != null && callBack != null)
                    callBack.onError(errCode);
            }
        });
    }

    /**
     * Key for a rule tied to one date, e.g. rule r1 with recordTime 86400000 gives "r1|86400000".
     */
    private static String getPunchRecordKey(String ruleId, long recordTime) {
        return ruleId + "|" + recordTime;
    }

    public void getDeviceInfo() {
        getDeviceInfo(null);
    }

    /**
     * Sends the value from GlobalUtil.getMac for the logged-in user and stores the int ret field
     * of the answer in newDevice. With no logged-in user it reports -100 to the requester and
     * sends nothing.
     */
    public void getDeviceInfo(final ServiceRequester requester) {
        LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();
        if (loginUserData == null) {
            if (requester != null)
                requester.onError(-100);
        } else {
            ServiceParams params = new ServiceParams(RequestType.JUDGE_NEW_DEVICE.order(),
                    loginUserData.getMid(), null, null);
            params.put("modelMsg", GlobalUtil.getMac(SytevioApplication.ctx,true));

            UserService.getDataFromServer(params, new ServiceRequester() {
                @Override
                public void onResult(ResultEx result) {
                    newDevice = JSON.parseObject(result.getObject()).getIntValue("ret");
                    if (requester != null)
                        requester.onResult(result);
                }

                @Override
                public void onError(Integer errCode) {
                    super.onError(errCode);
                    if (requester != null)
                        requester.onError(errCode);
                }
            });
        }

    }


    /**
     * Starts from outside, so a location lacking latitude or longitude counts as outside. Without
     * a locus list, the distance to the rule's single point is compared with getAllow, e.g. allow
     * 300 and distance 250 is inside. With a list, being within allow of any one point is enough,
     * and a list that parses to no points counts as inside.
     */
    @SuppressWarnings("ConstantConditions")
    public static final boolean isOutside(PunchRule rule, MyLocData myLocate) {
        boolean isOutSide = true;
        if (myLocate.getLatitude() != null && myLocate.getLongitude() != null) {

            if (StrUtil.isEmptyOrNull(rule.getLocusList())) {
                int distans = GlobalUtil.getDistance(new LatLng(myLocate.getLatitude(), myLocate
                        .getLongitude()), new LatLng(rule.getLat(), rule.getLon()));
                L.e(distans + "  判断是否是范围外");
                if (distans <= rule.getAllow())
                    isOutSide = false;
            } else {
                List<PunchRuleLocData> locDatas = JSON.parseArray(rule.getLocusList(), PunchRuleLocData.class);
                if (StrUtil.listNotNull(locDatas)) {
                    for (PunchRuleLocData tmpData : locDatas) {
                        int distans = GlobalUtil
                                .getDistance(new LatLng(myLocate.getLatitude(), myLocate.getLongitude()),
                                        new LatLng(tmpData.getPointx(), tmpData.getPointy()));
                        L.e(distans + "  判断是否是范围外");
                        if (distans <= rule.getAllow()) {
                            isOutSide = false;
                            break;
                        }

                    }
                } else {
                    isOutSide = false;
                }

            }

        }
        return isOutSide;
    }

    /**
     * Same test for a distance already measured: a distance equal to the allowance still counts as
     * inside.
     */
    public static final boolean isOutside(PunchRule rule, int distans) {
        boolean isOutSide = true;
        if (distans <= rule.getAllow())
            isOutSide = false;
        return isOutSide;
    }

    /**
     * Returns the shortest distance to the rule's point or points. It gives 10000 when the
     * location lacks coordinates, and -1 when the locus list has no points, since -1 is also the
     * not-yet-set marker inside the loop.
     */
    public static final int getNearDistance(PunchRule rule, MyLocData myLocate) {
        int distance = -1;
        if (myLocate.getLatitude() != null && myLocate.getLongitude() != null) {

            if (StrUtil.isEmptyOrNull(rule.getLocusList())) {
                distance = GlobalUtil.getDistance(
                        new LatLng(myLocate.getLatitude(), myLocate.getLongitude()), new LatLng(
                                rule.getLat(), rule.getLon()));
                L.e(distance + "判断最近距离");
            } else {
                List<PunchRuleLocData> locDatas = JSON.parseArray(rule.getLocusList(), PunchRuleLocData.class);
                for (PunchRuleLocData tmpData : locDatas) {
                    int tmpInt = GlobalUtil
                            .getDistance(new LatLng(myLocate.getLatitude(), myLocate.getLongitude()),
                                    new LatLng(tmpData.getPointx(), tmpData.getPointy()));
                    L.e(tmpInt + "判断最近距离");
                    if (distance == -1)
                        distance = tmpInt;
                    else
                        distance = tmpInt < distance ? tmpInt : distance;

                }
            }

        } else {
            distance = 10000;
        }
        return distance;
    }

    /**
     * 获取原因状态
     *
     * @param aType
     * @param transferData
     * @param outSide
     * @param time
     * @param recordTime
     * @return
     */
    public int wantReason(int aType, MyLocData transferData, Boolean outSide, long time, long recordTime) {
        // Picks the reason a new punch would need, always judged against todayRule whatever
        // recordTime is. A missing rule or location means overtime, and being outside takes
        // priority over timing. On-duty types are late when they pass the set time by more than
        // the grace minutes. Off-duty types are early when they come before the set time minus the
        // allowed minutes.
        int wantComment = PunchReasonEnum.COMMON.value();
        int minBill = 60 * 1000;
        L.e("打卡天起始----" + TimeUtils.getDateFromLong(recordTime));
        L.e("打卡时间----" + TimeUtils.getDateFromLong(time));
        if (todayRule == null || transferData == null) {// 认为是加班
            wantComment = PunchReasonEnum.Overtime.value();

        } else {

            // 未指定时按距离判断是否在范围外
            if (outSide == null) {
                // When the caller has not decided, the location decides through isOutside.
                outSide = PunchUtil.isOutside(todayRule, transferData);
            }

            if (outSide) {
                wantComment = PunchReasonEnum.OUTSIDE.value();
            } else {
                if (aType == PunchWorkEnum.WORK_START.value()
                        || aType == PunchWorkEnum.WORK_ON_NOON.value()) {
                    int timeInt;
                    if (aType == PunchWorkEnum.WORK_START.value()) {
                        timeInt = getTimeInt(todayRule.getBtime());
                    } else {
                        timeInt = getTimeInt(todayRule.getOnTimeNoon());
                    }
                    // Example: Btime "09:00" gives 540 minutes, so the due moment is recordTime +
                    // 32400000 ms. With late allowed and delayTime 5, a punch at 09:04 is 240000
                    // ms late, within 300000, and stays COMMON. A punch at 09:06 is 360000 ms late
                    // and becomes ON.
                    long wantPunchTime = timeInt * minBill + recordTime; // 应打卡时刻(毫秒)
                    long delayTime = time - wantPunchTime;

                    int canDeyTime = todayRule.getLate() == DelayEnum.YES.value() ? todayRule
                            .getDelayTime() : 0;

                    if (delayTime <= canDeyTime * minBill) {
                        // 允许迟到
                    } else {
                        wantComment = PunchReasonEnum.ON.value();
                    }
                } else if (aType == PunchWorkEnum.WORK_END.value()
                        || aType == PunchWorkEnum.WORK_OFF_NOON.value()) {
                    int timeInt;
                    if (aType == PunchWorkEnum.WORK_END.value()) {
                        timeInt = getTimeInt(todayRule.getEtime());
                    } else {
                        timeInt = getTimeInt(todayRule.getOffTimeNoon());
                    }
                    long wantPunchTime = timeInt * minBill + recordTime; // 应打卡时刻(毫秒)
                    int canEarly = todayRule.getEarly() == EarlyEnum.YES.value() ? todayRule
                            .getEarlyTime() : 0;

                    // Example: Etime "18:00" with 10 early minutes allowed makes 17:50 the
                    // earliest free moment. A punch at 17:55 or exactly 17:50 stays COMMON, and
                    // one at 17:45 becomes OFF.
                    if ((wantPunchTime - canEarly * minBill) - time > 0) {
                        wantComment = PunchReasonEnum.OFF.value();
                    }
                }

            }
        }

        return wantComment;
    }

    /**
     * 得到获取的状态
     *
     * @param record
     * @param aType
     * @return
     */
    public PunchReasonEnum getReasonStatus(PunchRecord record, int aType) {
        // Reads the reason an existing record already shows for one punch type, checking in a
        // fixed order: overtime first, then a missing punch time, which keeps COMMON. Next comes
        // locus error value 2, giving OUTSIDE, then status value 2 on an on-duty type (ON) or an
        // off-duty type (OFF). A null record or no match gives COMMON.
        PunchReasonEnum wantComment = PunchReasonEnum.COMMON;
        if (record != null) {
            if (PunchStatusUtil.isExtra(record, aType)) {// 加班
                wantComment = PunchReasonEnum.Overtime;
            } else {
                if ((aType == PunchWorkEnum.WORK_START.value() && record.getGmtOn() == null)
                        || (aType == PunchWorkEnum.WORK_END.value() && record.getGmtOff() == null)
                        || (aType == PunchWorkEnum.WORK_ON_NOON.value() && record.getGmtOnNoon() == null)
                        || (aType == PunchWorkEnum.WORK_OFF_NOON.value() && record.getGmtOffNoon() == null)) {
                    // 忘打卡
                } else {

                    if ((aType == PunchWorkEnum.WORK_START.value() && record.getLocusErrOn() != null && record
                            .getLocusErrOn() == 2)
                            || (aType == PunchWorkEnum.WORK_END.value()
                            && record.getLocusErrOff() != null && record.getLocusErrOff() == 2)
                            || (aType == PunchWorkEnum.WORK_OFF_NOON.value()
                            && record.getLocusErrOffNoon() != null && record.getLocusErrOffNoon() == 2)
                            || (aType == PunchWorkEnum.WORK_ON_NOON.value()
                            && record.getLocusErrOnNoon() != null && record.getLocusErrOnNoon() == 2)) {
                        wantComment = PunchReasonEnum.OUTSIDE;
                    } else {
                        if ((aType == PunchWorkEnum.WORK_START.value()
                                && record.getStatusOn() != null && record.getStatusOn() == 2)
                                || (aType == PunchWorkEnum.WORK_ON_NOON.value()
                                && record.getStatusOnNoon() != null && record
                                .getStatusOnNoon() == 2)) {
                            wantComment = PunchReasonEnum.ON;
                        } else {
                            if ((aType == PunchWorkEnum.WORK_END.value()
                                    && record.getStatusOff() != null && record.getStatusOff() == 2)
                                    || (aType == PunchWorkEnum.WORK_OFF_NOON.value()
                                    && record.getStatusOffNoon() != null && record
                                    .getStatusOffNoon() == 2)) {
                                wantComment = PunchReasonEnum.OFF;
                            }
                        }
                    }
                }
            }
        }
        return wantComment;
    }

    /**
     * Shared loading dialog, built with the first context passed in and reused until
     * dismissWaitDlg nulls it.
     */
    private Dialog waitDlg; // 等待框

    public Dialog getWaitDlg(Context ctx) {
        if (waitDlg == null) {
            waitDlg = DialogUtil.commonLoadingDialog(ctx, "请稍后...");
        }
        // Applied on every call, so a reused dialog also stays uncancelable.
        waitDlg.setCancelable(false);
        waitDlg.setCanceledOnTouchOutside(false);
        return waitDlg;
    }

    public void dismissWaitDlg() {
        if (waitDlg != null) {
            waitDlg.dismiss();
            waitDlg = null;
        }
    }

    /**
     * 自动打卡
     *
     * @param time
     */
    public void punchAuto(final Long time, final Context ctx, final MyLocData transferData,
                          final boolean late) {
        // Without a location nothing is sent.
        if (transferData == null) {
            return;
        }

        // An auto punch is always sent as work start, with the given time as aTime when it is not
        // null.
        CheckInParams params = getPunchParam(PunchWorkEnum.WORK_START.value(), transferData, time);
        UserService.getDataFromServer(params, new ServiceRequester() {

            @SuppressWarnings("deprecation")
            @Override
            public void onResult(ResultEx result) {

                // Calendar counts Sunday as 1, so subtracting one gives 0 for Sunday through 6 for
                // Saturday for the index passed to cancelNotifi.
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                PunchNotifiUtil.getInstance().cancelNotifi(dayOfWeek, PunchWorkEnum.WORK_START.value());

                NotificationHelper.clearNotificationById(PunchNotifiUtil.PUNCH_NOTIFUCATION_ID);

                playPunchSound();
                String str;
                if (late) {
                    str = "自动打卡成功，快去补充迟到理由哦!";
                } else {
                    str = "自动打卡成功!";
                }
                NotificationHelper.tipNotify(SytevioApplication.ctx, "考勤", str, false,
                        PunchNotifiUtil.NOTIFI_AUTO, true,
                        PendingIntentEnum.PUNCH);

                // The null requester makes punchOver post AUTO_PUNCH_END once today's record
                // reloads. cancelAutoPunch is reached only after a successful punch, not from
                // onError.
                punchOver(null, TimeUtils.getTimesMorning());

                // 自动打卡完，取消自动打卡
                PunchNotifiUtil.getInstance().cancelAutoPunch();
            }

            @Override
            public void onError(Integer errCode) {
                punchOver(null, TimeUtils.getTimesMorning());
            }
        });

    }

    public void punchDo(final long recordTime, Long time, final Context ctx, final int aType,
                        String reason, final MyLocData transferData,
                        final ArrayList<AttachmentData> sendedDatas,
                        final ServiceRequester runleResponse, final boolean wantDlg) {
        // A missing location ends the punch before anything is sent, and runleResponse is not
        // called.
        if (transferData == null) {
            return;
        }
        CheckInParams params = getPunchParam(aType, transferData, time);
        if (StrUtil.notEmptyOrNull(reason)) {
            params.put("comm", reason);
        }
        params.put("recordDate",  recordTime+"");
        L.e("打卡时间----"+TimeUtils.getDateFromLong(recordTime));

        // Must run before the request is sent, because it adds the attachment ids to params. On a
        // new device it also removes the first entry from the caller's list.
        unloadPic(sendedDatas, params);

        UserService.getDataFromServer(wantDlg, params, new ServiceRequester(params.getItype() + "") {

            @Override
            public void onResult(ResultEx result) {

            	NotificationHelper.clearNotificationById(PunchNotifiUtil.PUNCH_NOTIFUCATION_ID);
            	
                int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                PunchNotifiUtil.getInstance().cancelNotifi(dayOfWeek, aType);

                if (wantDlg)
                    dismissWaitDlg();
                playPunchSound();
                // runleResponse must be non-null here, since setId is called on it before
                // punchOver receives it.
                runleResponse.setId("112");
                punchOver(runleResponse,recordTime);
            }

            @Override
            public void onError(Integer errCode) {
                L.toastShort("打卡失败，请检查网络");
                if (wantDlg)
                    dismissWaitDlg();

                // Failure still runs punchOver, so attachments are cleared and the date's record
                // is reloaded either way.
                punchOver(runleResponse,recordTime);
            }
        });
    }

    /**
     * Builds the punch request from the logged-in user, company id, location, getMac value and
     * device model. A logged-in user is required, because its mid is read directly.
     */
    private CheckInParams getPunchParam(int aType, MyLocData transferData, Long time) {
        CheckInParams params = new CheckInParams(RequestType.PUNCH.order());
        params.setMid(SytevioApplication.getInstance().getLoginUser().getMid());
        params.setHasCoId(false);
        params.setmCoId(SytevioApplication.getgMCoId());
        params.setLocateData(transferData);
        params.setModelMsg(GlobalUtil.getMac(SytevioApplication.ctx, true));
        params.setModel(DeviceUtil.getDeviceModel());
        if (time != null) {
            params.put("aTime", time + "");
        }
        params.put("aType", aType + "");
        return params;
    }

    /**
     * Example: attachments a, b, c on a new device send sFiIds a and fiIds "b,c", and on a known
     * device fiIds is "a,b,c". A single attachment on a new device leaves fiIds empty.
     */
    private void unloadPic(ArrayList<AttachmentData> sendedDatas, CheckInParams params) {
        if (StrUtil.listNotNull(sendedDatas)) {

            if (getInstance().getNewDevice() == DeviceNewEnum.YES.value()) {
                params.put("sFiIds", sendedDatas.get(0).getId());
                sendedDatas.remove(0);
            }

            String commFiles = "";
            for (AttachmentData tmpId : sendedDatas) {
                if (StrUtil.isEmptyOrNull(commFiles)) {
                    commFiles += tmpId.getId();
                    continue;
                }
                commFiles += "," + tmpId.getId();
            }
            params.put("fiIds", commFiles);
        }
    }

    
    
    private void playPunchSound() {
        final SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100);
        final int soId = soundPool.load(SytevioApplication.ctx, R.raw.shake_sound, 1);

        // SoundPool.load works asynchronously and play does nothing for a sample that is not
        // loaded yet, so the sound starts 500 ms later. new Handler() needs a Looper on the
        // calling thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                soundPool.play(soId, 1, 1, 0, 0, 1);
            }
        }, 500);
    }

    /**
     * Ends every punch: clears pending attachments and picked images, refreshes the new-device
     * flag, then forces a reload of the date's record without rule detail. The reload's outcome
     * picks the event: END_PUNCH when a requester was answered, AUTO_PUNCH_END when there is none,
     * and END_PUNCH on error in both cases.
     */
    private void punchOver(final ServiceRequester runleResponse, final long recordDate) {
        getSendedDatas().clear();
        SelectArrUtil.getInstance().clearImage();
        SelectArrUtil.getInstance().clearSourceImage();

        // 更新数据
        getDeviceInfo();// 获取设备信息
        ServiceRequester requester = new ServiceRequester() {

            @Override
            public void onResult(ResultEx result) {
                if (runleResponse != null) {
                    runleResponse.onResult(result);
                    EventBus.getDefault().post(new RefreshEvent(RefreshEnum.END_PUNCH.getValue()));
                } else {

                    EventBus.getDefault().post(new RefreshEvent(RefreshEnum.AUTO_PUNCH_END.getValue()));
                }
            }

            @Override
            public void onError(Integer errCode) {
                EventBus.getDefault().post(new RefreshEvent(RefreshEnum.END_PUNCH.getValue()));
                if (runleResponse != null) {
                    runleResponse.onError(errCode);
                }
            }
        };
        // This call replaces the shared callBack with the local requester, so a detail load
        // started earlier and still waiting will report here instead.
        getPunchDetail(recordDate, false, requester, true);
        // The wake lock is released as soon as the reload is sent, not when it answers.
        PunchAutoReceiver.releaseWakeLock();

    }


    /**
     * Converts "HH:mm" to minutes after midnight, e.g. "08:30" gives 510. An hour part starting
     * with the tomorrow_str resource text adds 1440, so that text plus "01:00" gives 1500. Empty
     * or colon-less input gives 0.
     */
    public static int getTimeInt(String bTime) {
        int intTime = 0;
        if (!StrUtil.isEmptyOrNull(bTime)) {
            String[] tmpTimes = bTime.split(":");
            if (tmpTimes != null && tmpTimes.length >= 2) {
                String timeStr = tmpTimes[0];

                String tomoPre = SytevioApplication.ctx.getResources().getString(
                        R.string.tomorrow_str);
                boolean tomorrow = false;
                if (timeStr.startsWith(tomoPre)) {
                    timeStr = timeStr.replace(tomoPre, "");
                    tomorrow = true;
                }

                intTime = tomorrow ? 24 * 60 : 0;
                intTime += Integer.parseInt(timeStr) * 60 + Integer.parseInt(tmpTimes[1]);
            }
        }
        return intTime;
    }

    /**
     * Rounds to three decimals: 1.23456 becomes 1235 * 0.001f, about 1.235 as a float. Null passes
     * through.
     */
    public static Float getThreePoint(Float tmpF) {
        if (tmpF != null) {
            float wantFlot = Math.round(tmpF * 1000) * 0.001f;
            tmpF = wantFlot;
        }
        return tmpF;
    }

    /**
     * Without a logged-in user nothing happens and the requester is never called. Unless forced, a
     * setting cached under rule_auto_setting is returned as its toString text; otherwise the
     * server is asked.
     */
    public void getPunchSetting(final boolean force, final ServiceRequester requester) {
        if (SytevioApplication.getInstance().getLoginUser() != null) {
            if (!force) {
                PunchAutoSetting autoSetting = WPf.getInstance().get(
                        "rule_auto_setting", PunchAutoSetting.class);
                if (autoSetting != null) {
                    if (requester != null) {
                        ResultEx resultEx = new ResultEx();
                        resultEx.setObject(autoSetting.toString());
                        requester.onResult(resultEx);
                    }
                } else {
                    getPunchSettingFromNet(requester);
                }
            } else {
                getPunchSettingFromNet(requester);
            }
        }
    }

    private void getPunchSettingFromNet(final ServiceRequester requester) {
        ServiceParams params = new ServiceParams(RequestType.GET_PUNCH_SETTING.order(),
                SytevioApplication.getInstance().getLoginUser().getMid(), null, null);

        UserService.getDataFromServer(params, new ServiceRequester() {

            @Override
            public void onResult(ResultEx result) {

                // The requester is answered before the cache changes. An answer with no setting
                // removes the cached one, so the next unforced call asks the server again.
                if (requester != null)
                    requester.onResult(result);

                PunchAutoSetting autoSetting = result.getDataObject(PunchAutoSetting.class);
                if (autoSetting != null) {
                    WPf.getInstance().put("rule_auto_setting", autoSetting);
                } else {
                    WPf.getInstance().remove("rule_auto_setting");
                }
            }

            @Override
            public void onError(Integer errCode) {
                super.onError(errCode);
                if (requester != null)
                    requester.onError(errCode);
            }
        });
    }

    /**
     * Shows a time picker in a dialog: type 1 passes null as the picker's last argument, and any
     * other type passes true. Confirm hands the type and picked time to timeInterface when it is
     * set, then closes; cancel only closes.
     */
    public static void showPunchTimeDialog(Activity ctx, String title,final String time,final int type, final PunchTimeSureInterface timeInterface){
        SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
        Boolean currentDay = null;

        if(type != 1){
            currentDay = true;
        }

        final TimePicker timePicker = new TimePicker(ctx,null,time,currentDay);
        builder.setTitle(title);
        builder.showBar(false);
        builder.setTitleAttr(true,null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String selectTime = timePicker.getTime();
               if(timeInterface != null){
                   timeInterface.selTimeResult(type,selectTime);
               }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setContentView(timePicker);

        builder.create().show();
    }

    /**
     * Does nothing when either argument is null; otherwise shows the time in the form
     * TimePicker.getShowTimeStr returns.
     */
    public static void setPunchTimetv(TextView tvTime,String time){
        if(tvTime != null && time != null){
            ViewUtils.setTextView(tvTime, TimePicker.getShowTimeStr(time));
        }
    }

}
