/*
 * Static helpers for a chat and work app. They cover audio focus, pulling a web address out of
 * text, keeping talk-list and message-center rows in the local database, marking message-center
 * rows read, joining ids or names into comma-separated strings, splitting such strings back into
 * lists, building empty-state views, and formatting dates in a fixed GMT+8 zone. Most methods
 * fetch the database helper and login data from the application singleton and return null or an
 * empty value when either is missing. The methods share no state of their own. initYaoqing relies
 * on initMsgCenter to create or refresh the message-center row. getTagList replaces the stored tag
 * table asynchronously when the server replies.
 */
package com.sytevio.wq.component.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sytevio.utils.CustomLinkMovementMethod;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;
import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.R;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.sys.URLSpanUtils;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.flowlayout.FlowLayout;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.data.net.work.approval.ApprovalManData;
import com.sytevio.wq.data.net.wq.msgcenter.MsgCenterData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.work.punch.data.PunchManageDep;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields, so every call reads its state from the application singleton, its database helper
 * or the preference stores. All members are static except inSet, which needs an instance.
 */
public class BaseUtils {

	/**
	 * 暂停、暂停音频
	 * @param context
	 * @param bMute
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static boolean muteAudioFocus(Context context, boolean bMute) {
		// Starts as false, so a null context and a platform too old for the call both report
		// failure.
		boolean bool = false;
		if (context != null) {
			String str = "result=";
			// Below API level 8 the method returns false and leaves audio focus untouched.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				Log.d("ANDROID_LAB", "Android 2.1 and below can not stop music");
				return bool;
			} else {
				// With bMute true, transient focus is requested for the music stream with no
				// listener, and the result is true only when the request is granted. With bMute
				// false, focus held under that same null listener is abandoned, and the method
				// again reports whether the system answered granted.
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (bMute) {
					int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
				} else {
					int result = am.abandonAudioFocus(null);
					bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
				}
				Log.d("ANDROID_LAB", "pauseMusic bMute=" + bMute + " " + str + bool);
			}
		} else {
			Log.d("ANDROID_LAB", "context is null.");
		}
		return bool;
	}

	/**
	 * 暂停、暂停音频
	 * @param ctx
	 */
	public static void pauseMusic(Context ctx) {
		// Sends a broadcast with this action and the extra "command" = "pause". Any receiver
		// registered for the action may act on it, and nothing comes back to the caller. ctx must
		// be non-null because sendBroadcast is called on it directly.
		Intent freshIntent = new Intent();
		freshIntent.setAction("com.android.music.musicservicecommand.pause");
		freshIntent.putExtra("command", "pause");
		ctx.sendBroadcast(freshIntent);
	}

	/**
	 * 获取文本中的url
	 * @param pStr
	 * @return
	 */
	public static String getFirstUrl(String pStr) {
		// Only the first match of the platform WEB_URL pattern is ever added, so the list holds at
		// most one entry. Text with two web addresses yields the earlier one, and text with none
		// yields null.
		List<String> ls = new ArrayList<String>();
		Pattern pattern = Patterns.WEB_URL;
		Matcher matcher = pattern.matcher(pStr);
		if (matcher.find()) {
			ls.add(matcher.group());
		}
		return ls.size() == 0 ? null : ls.get(0);
	}

	/**
	 * 获取签名
	 */
	public static String getMySign() {
		// Looks up the logged-in user's own member row, whose friend_member_id equals the user's
		// mid, and returns its sign. The result is null when the database helper, the login user
		// or that row is missing.
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		LoginUserData userData = SytevioApplication.getInstance().getLoginUser();
		String sign = null;
		if (dbUtil != null && userData != null) {
			MemberData me = dbUtil.findByWhere(MemberData.class, "friend_member_id = '" + userData.getMid() + "'");
			if (me != null) {
				sign = me.getMember_sign();
			}
		}
		return sign;
	}

	/**
	 * 获取 标签列表
	 */
	public static void getTagList() {
		// Asks the server for the friend tag list with the company-id flag turned off. The request
		// returns at once, and the stored tags change only later, inside onResult.
		ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_TAGS_LIST.order(), 1000);
		params.setHasCoId(false);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				// On success the whole MemberTagData table is cleared before the reply is saved,
				// so the table mirrors the server. An empty reply leaves the table empty, and a
				// failed request leaves it untouched.
				if (resultEx.isSuccess()) {
					List<MemberTagData> tags = resultEx.getDataArray(MemberTagData.class);
					SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
					dbUtil.clear(MemberTagData.class);
					if (StrUtil.listNotNull(tags)) {
						dbUtil.saveAll(tags);
					}
				}
			}
		});
	}

    /**
     * Runs only on a first install or when the "key_new_reg" preference is true. Both flags are
     * cleared before the team member is looked up, so if no team id is found the welcome message
     * is not tried again later.
     */
    public static void sytevioTeamSay(Context context) {
        Boolean bNewMan = WPfCommon.getInstance().get("key_new_reg", Boolean.class, false);
        if (SytevioApplication.getInstance().isFirstInstall || bNewMan) {

            WPfCommon.getInstance().put("key_new_reg", false);
            SytevioApplication.getInstance().setFirstInstall(false);
            String me_id = SytevioApplication.getInstance().getLoginUser().getMid();
            String friend_id = null;
            MemberData team = ContactUtil.getTeam();
            if (team != null) {
                friend_id = team.getFriend_member_id();
            }
            if(StrUtil.isEmptyOrNull(friend_id)) return;
            // A random send number from 0 to 99999 goes into the pushed string as the message's
            // sequence field.
            int send_no = new Random().nextInt(100000);
            // Builds a pipe-delimited push string: a fixed code, the user's mid, the send number,
            // "||", the message as JSON, "||", then a JSON object with warn text and warnType 1.
            // For mid "m1" and send number 42 it starts "601|m1|42||".
            StringBuffer sbTeam = new StringBuffer();
            sbTeam.append("601").append("|");
            sbTeam.append(SytevioApplication.getInstance().getLoginUser().getMid()).append("|");
            sbTeam.append(send_no).append("||");
            // The message is built from the team member's id, the user's mid, a localized greeting
            // string and the current time. It is serialized with fastjson as the middle part of
            // the push string.
            MsgData msgData = new MsgData(friend_id, me_id, "", "",
                    context.getString(R.string.co_team_say_str), TimeUtils.getLongTime(), 0, 0);
            sbTeam.append(
                    JSON.toJSONString(msgData))
                    .append("||{\"warn\":\"" + context.getString(R.string.co_wqteam_str) + "给你发了一条信息\",\"warnType\":1")
                    .append("").append("}");

            XUtil.pushMsg(sbTeam.toString(), true);
        }
    }

    /**
     * Only installs CustomLinkMovementMethod on the view. Any URL spans in the text are kept as
     * they are, unlike stripUnderlinesEditText, which swaps them out.
     */
    public static void stripUnderlines(TextView textView) {
        textView.setMovementMethod(CustomLinkMovementMethod.getInstance());
    }

    public static void stripUnderlinesEditText(EditText editText) {
        if (editText == null)
            return;
        // Spans can be read and replaced only when the editable text is Spannable; other text is
        // left unchanged.
        if (editText.getText() instanceof Spannable) {
            Spannable s = editText.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);

            if (spans != null && spans.length > 0) {
                // Each URLSpan is swapped for a URLSpanUtils with the same URL over the same
                // range. start and end are read before removeSpan, because Android reports -1 for
                // a span that is no longer attached.
                for (URLSpan span : spans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    s.removeSpan(span);
                    span = new URLSpanUtils(span.getURL());
                    s.setSpan(span, start, end, 0);
                }
            }
        }
    }

    /**
     * Builds a WHERE clause from the business types. A non-empty array {3,5} gives "business_type
     * in ( 3,5)", while a null array gives " 1 = 1 ", which matches every message-center row.
     */
    public static void msgReadByBType(int[] business_type) {

        StringBuffer readIds = new StringBuffer();
        ArrayList<String> list = new ArrayList<String>();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        StringBuffer bType = new StringBuffer();
        if (business_type != null) {
            bType.append("business_type in ( ");
            for (int i = 0; i < business_type.length; i++) {
                if (i == (business_type.length - 1)) {
                    bType.append(business_type[i]).append(")");
                } else {
                    bType.append(business_type[i]).append(",");
                }
            }
        } else {
            bType.append(" 1 = 1 ");
        }

        // Row ids are collected for the local read marking, and send numbers are comma-joined for
        // the network call. Both happen only when at least one row matched, so nothing is sent for
        // an empty result.
        List<MsgCenterData> msgs = dbUtil.findAllByWhere(MsgCenterData.class, bType.toString());
        if (StrUtil.listNotNull(msgs)) {
            int size = msgs.size();
            for (int i = 0; i < msgs.size(); i++) {
                list.add(msgs.get(i).getId());
                if (i == (size - 1)) {
                    readIds.append(msgs.get(i).getSendNo());
                } else {
                    readIds.append(msgs.get(i).getSendNo()).append(",");
                }
            }
            // netRead receives the joined send numbers, for example "11,12" for two rows, and
            // mcRead receives the list of row ids.
            XUtil.netRead(readIds.toString());
            XUtil.mcRead(null, list);
        }
    }

    /**
     * The select runs before readAllByWhere with the identical condition, so the send numbers
     * passed to netRead come from exactly the rows that call acts on. Swapping the two could leave
     * the list without those rows.
     */
    public static void mcReadbBusinessType(int business_type) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            StringBuffer readIds = new StringBuffer();
            List<String> list = new ArrayList<String>();
            List<MsgCenterData> list2 = dbUtil.findAllByWhere(MsgCenterData.class,
                    "readed = 1 AND business_type = " + business_type);
            dbUtil.readAllByWhere(MsgCenterData.class,
                    "readed = 1 AND business_type = " + business_type);
            if (StrUtil.listNotNull(list2)) {
                int size = list2.size();
                for (int i = 0; i < list2.size(); i++) {
                    if (i == (size - 1)) {
                        readIds.append(list2.get(i).getSendNo());
                    } else {
                        readIds.append(list2.get(i).getSendNo()).append(",");
                    }
                }
                XUtil.netRead(readIds.toString());
            }
        }
    }

    /**
     * 获取 指定业务类型的未读数
     *
     * @param business_type
     * @return
     */
    public static int msgListUnReadCount(int business_type, String business_id) {
        // Counts with a single-element type array. The supId filter is added only when business_id
        // is non-empty: type 4 with id "b9" adds "supId = 'b9'", and a null or empty id passes
        // null so no filter is applied.
        return XUtil.mcCountBusinessType(true, new int[]{business_type},
                StrUtil.notEmptyOrNull(business_id) ? "supId = '" + business_id + "'" : null);
    }



    /**
     * Counts talk_list rows at level 2 for the type. ifnull keeps the SQL result at 0 rather than
     * null. The method also returns 0 when the database helper or the result model is missing, or
     * when getInt throws; that exception goes to CheckedExceptionHandler.
     */
    public static Integer talkListLevelTwoCount(int business_type) {
        Integer count = 0;
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            DbModel dbModel = dbUtil.findDbModelBySQL("SELECT ifnull(count(*),0)  as count FROM talk_list WHERE level = 2 AND business_type ="
                    + business_type);
            if (dbModel != null) {
                try {
                    count = dbModel.getInt("count");
                } catch (Exception e) {
                    CheckedExceptionHandler.handleException(e);
                }
            }

        }
        return count;
    }



    /**
     * 初始化 邀请
     */
    public static void initYaoqing() {
        // The preference defaults to true, so the first call runs the body. The body sets it to
        // false straight away, so later calls do nothing until the preference is reset.
        Boolean bYaoqing = WPf.getInstance()
                .get("key_yaoqing", Boolean.class, true);
        if (L.D) {
            L.i("initYaoqing:" + bYaoqing);
        }
        if (bYaoqing) {
            WPf.getInstance().put("key_yaoqing", false);
            SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
            if (dbUtil != null) {
                // An invite row is inserted only when none exists and CoConfig.want_invite is
                // true. Its content is one of two fixed texts chosen by XUtil.judgeSytevioIp().
                TalkListData invite = dbUtil.findByWhere(TalkListData.class,
                        "business_type =" + EnumDataTwo.MsgBusinessType.INVITE.value());
                if (invite == null) {
                    String inviteStr = "";
                    if (!XUtil.judgeSytevioIp()) {
                        inviteStr = "邀请您的同事，提升工作效率";
                    } else {
                        inviteStr = "一个人太孤单，快去召唤基友三千！";
                    }
                    TalkListData invite1 = new TalkListData();
                    invite1.setBusiness_type(EnumDataTwo.MsgBusinessType.INVITE.value());
                    invite1.setTitle("邀请");
                    invite1.setContent(inviteStr);
                    if (CoConfig.want_invite) {
                        dbUtil.save(invite1);
                    }
                }
                // Runs whenever the database helper is present, even when an invite row already
                // existed. This makes the message-center row get created, or refreshed with the
                // default text and the current time.
                initMsgCenter(null);
            }
        }
    }

    /**
     * Reports true when any talk_list row has the MSG_CENTER business type.
     */
    public static boolean isMsgCenterOn() {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        TalkListData msg_center = dbUtil.findByWhere(TalkListData.class,
                "business_type =" + EnumDataTwo.MsgBusinessType.MSG_CENTER.value());
        return msg_center != null;
    }

    /**
     * A non-empty conent replaces the default text, which itself is chosen by
     * XUtil.judgeSytevioIp(). A missing row is saved new with title and content but without an
     * explicit time. An existing row gets the new content and the current time and is then
     * updated.
     */
    public static void initMsgCenter(String conent) {
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        TalkListData msg_center = dbUtil.findByWhere(TalkListData.class,
                "business_type =" + EnumDataTwo.MsgBusinessType.MSG_CENTER.value());
        String msg_centerStr = "";
        if (!XUtil.judgeSytevioIp()) {
            msg_centerStr = "您的消息助手，重要信息不漏看";
        } else {
            msg_centerStr = "同事约你吃饭，约吗？";
        }
        if (StrUtil.notEmptyOrNull(conent)) msg_centerStr = conent;
        if (msg_center == null) {
            msg_center = new TalkListData();
            msg_center.setBusiness_type(EnumDataTwo.MsgBusinessType.MSG_CENTER.value());
            msg_center.setTitle("消息");
            msg_center.setContent(msg_centerStr);
            dbUtil.save(msg_center);
        } else {
            msg_center.setContent(msg_centerStr);
            msg_center.setTime(TimeUtils.getLongTime());
            dbUtil.update(msg_center);
        }
    }

    /**
     * True only when a talk_list row exists with both this business type and the level ONE value.
     * The result is false when the database helper is missing.
     */
    public static boolean isInTalkListOne(int business_type) {
        boolean result = false;
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil != null) {
            TalkListData tmp = dbUtil.findByWhere(TalkListData.class,
                    "business_type = " + business_type + " and level = "
                            + EnumDataTwo.MsgListLevelType.ONE.value());

            if (tmp != null) result = true;
        }
        return result;
    }

    /**
     * Upserts the level-one row for a business type. The method returns without any change when
     * the database helper is missing, the content is empty, or the type is not one of the types
     * listed below.
     */
    public static void upadteTalkListOne(TalkListData data) {
        int business_type = data.getBusiness_type();
        String content = data.getContent();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null || StrUtil.isEmptyOrNull(content)) {

            return;
        }
        // 只有以下业务类型会在一级列表中显示
        if (business_type != EnumDataTwo.MsgBusinessType.TASK.value()
                && business_type != EnumDataTwo.MsgBusinessType.PUNCH_RANK.value()
                && business_type != EnumDataTwo.MsgBusinessType.HB_MSG.value()
                && business_type != EnumDataTwo.MsgBusinessType.HB_REMOVE_MSG.value()
                && business_type != EnumDataTwo.MsgBusinessType.HB_COME_MSG.value()
                && business_type != EnumDataTwo.MsgBusinessType.PROJECT.value()
                && business_type != EnumDataTwo.MsgBusinessType.CC_PROJECT.value()
                && business_type != EnumDataTwo.MsgBusinessType.MC_VISIT.value()
                && business_type != EnumDataTwo.MsgBusinessType.NOTICE.value()
                && business_type != EnumDataTwo.MsgBusinessType.APPROVAL.value()) return;

        // Reuses the existing level-one row for the type when there is one, changing only its
        // content and time. Otherwise it creates a row whose title is the enum's strName for that
        // type.
        TalkListData tmp = dbUtil.findByWhere(TalkListData.class,
                "business_type = " + business_type + " and level = " + EnumDataTwo.MsgListLevelType.ONE.value());

        if (tmp != null) {

            tmp.setContent(content);
            tmp.setTime(TimeUtils.getLongTime());
            dbUtil.update(tmp);

        } else {

            TalkListData talkListData = new TalkListData();
            talkListData.setTitle(EnumDataTwo.MsgBusinessType.valueOf(business_type).strName());
            talkListData.setContent(content);
            talkListData.setBusiness_type(business_type);
            talkListData.setLevel(EnumDataTwo.MsgListLevelType.ONE.value());
            talkListData.setTime(TimeUtils.getLongTime());
            // The new row is stored with the second save argument set to false, unlike the plain
            // save calls used elsewhere in this class.
            dbUtil.save(talkListData, false);

        }
    }

    /**
     * 获取空文本view
     *
     * @param context
     * @param text    文本
     * @return
     */
    public static TextView getEmptyViewTextView(Context context, String text) {
        // Null or empty text becomes a single space, so the TextView is always given non-empty
        // text.
        String s = StrUtil.isEmptyOrNull(text) ? " " : text;
        TextView textView = new TextView(context);
        // The view fills its FlowLayout parent in both directions and centers its content.
        FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT,
                FlowLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(flp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setText(s);
        return textView;
    }

    /**
     * 获取 空图片展示样式
     *
     * @param context
     * @param resId   资源路径
     * @return
     */
    public static ImageView getEmptyViewImageView(Context context, int resId) {
        // 0 is not a valid resource id, so it falls back to R.drawable.icon; any other id is used
        // as given.
        resId = resId == 0 ? R.drawable.icon : resId;
        ImageView imageView = new ImageView(context);
        FlowLayout.LayoutParams flp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.MATCH_PARENT,
                FlowLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(flp);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(resId);
        return imageView;
    }

    /**
     * 获取 用户mids 以","分割
     *
     * @param contacts
     * @return
     */
    public static String getParamMidStr(List<SelData> contacts) {
        // The comma is added only once the buffer already holds text. ["a","b"] gives "a,b", and a
        // null or empty list gives "".
        String result = "";

        if (StrUtil.listNotNull(contacts)) {
            StringBuffer midBuffer = new StringBuffer();
            for (SelData tmp : contacts) {
                if (midBuffer.length() == 0) {
                    midBuffer.append(tmp.getsId());
                } else {
                    midBuffer.append("," + tmp.getsId());
                }
            }

            result = midBuffer.toString();
        }
        return result;
    }

    /**
     * 获取 用户mids 以","分割
     *
     * @param contacts
     * @return
     */
    public static String getParamMidFromStr(List<String> contacts) {

        // Uses the same joining rule as getParamMidStr but over plain strings, so ["x","y","z"]
        // gives "x,y,z" and a null or empty list gives "".
        String result = "";

        if (StrUtil.listNotNull(contacts)) {
            StringBuffer midBuffer = new StringBuffer();
            for (String tmp : contacts) {
                if (midBuffer.length() == 0) {
                    midBuffer.append(tmp);
                } else {
                    midBuffer.append("," + tmp);
                }
            }

            result = midBuffer.toString();
        }
        return result;
    }

    /**
     * 获取 标签tags (以","分割)
     *
     * @param tags
     * @return
     */
    public static String getParamTagsStr(Collection<MemberTagData> tags) {
        // Joins member_tag_id values in the collection's iteration order, so with a HashSet the
        // order is not fixed. A null or empty collection gives "".
        String result = "";
        if (tags != null && tags.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (MemberTagData tmp : tags) {

                if (stringBuffer.length() == 0) {
                    stringBuffer.append(tmp.getMember_tag_id());
                } else {
                    stringBuffer.append("," + tmp.getMember_tag_id());
                }

            }
            result = stringBuffer.toString();

        }
        return result;
    }

    /**
     * 获取 标签名 tag_name (以","分割)
     *
     * @param tags
     * @return
     */
    public static String getTagNameStr(Collection<MemberTagData> tags) {
        // Joins member_tag names with the same rule as getParamTagsStr; tags with ids 1 and 2
        // named "A" and "B" give "A,B".
        String result = "";
        if (tags != null && tags.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (MemberTagData tmp : tags) {
                if (stringBuffer.length() == 0) {
                    stringBuffer.append(tmp.getMember_tag());
                } else {
                    stringBuffer.append("," + tmp.getMember_tag());
                }

            }
            result = stringBuffer.toString();


        }
        return result;
    }

    /**
     * Matches by member_tag_id rather than object equality and stops at the first hit. A null tag,
     * or a null or empty set, gives false.
     */
    public boolean inSet(Set<MemberTagData> tagIds, MemberTagData tag) {
        boolean result = false;
        if (tag == null) return false;
        if (StrUtil.listNotNull(tagIds)) {
            for (MemberTagData tmp : tagIds) {
                if (tmp.getMember_tag_id().equals(tag.getMember_tag_id())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 格式化 字符串 成 "mTitle1,mTitle2"
     *
     * @param tag
     * @return
     */
    public static String tagListToStr(String tag) {
        // Empty input returns null before any parsing. Otherwise the text is parsed with fastjson
        // as a JSON array of MemberTagData and the tag names are joined, so an empty array "[]"
        // gives "".
        StringBuffer tagBuffer = new StringBuffer();
        if (StrUtil.isEmptyOrNull(tag)) {
            return null;
        }

        List<MemberTagData> tagAll = JSONArray.parseArray(tag, MemberTagData.class);
        if (StrUtil.listNotNull(tagAll)) {
            for (MemberTagData tmp : tagAll) {
                if (tagBuffer.length() == 0) {
                    tagBuffer.append(tmp.getMember_tag());
                } else {
                    tagBuffer.append("," + tmp.getMember_tag());
                }
            }
        }
        return tagBuffer.toString();
    }

    /**
     * 获取 标签下 用户名称
     *
     * @param tag_mans
     * @return
     */
    public static String getTagManName(String tag_mans, String coId) {
        // tag_mans is a JSON array of mids. Each mid is resolved within coId, and empty mids or
        // members without a name are skipped. ["a","b"] with only "b" resolving gives b's name
        // alone, and no matches at all give "" while empty input gives null.
        String result = null;
        if (StrUtil.isEmptyOrNull(tag_mans)) {
            return result;
        }
        List<String> mids = JSON.parseArray(tag_mans, String.class);
        StringBuffer stringBuffer = new StringBuffer();
        for (String mid : mids) {
            if (!StrUtil.notEmptyOrNull(mid)) continue;
            SelData memberData = ContactUtil.getCMByMid(mid, coId);
            if (memberData == null || !StrUtil.notEmptyOrNull(memberData.getmName())) continue;
            if (stringBuffer.length() == 0) {
                stringBuffer.append(memberData.getmName());
            } else {
                stringBuffer.append("," + memberData.getmName());
            }
        }

        result = stringBuffer.toString();
        return result;
    }

    /**
     * 获取 标签下 用户Mids
     *
     * @param tag_mans
     * @return
     */
    public static List<String> getTagManMids(String tag_mans) {
        // Returns the JSON array of mids parsed by fastjson, or null for empty input.
        if (StrUtil.isEmptyOrNull(tag_mans)) {
            return null;
        }
        return JSON.parseArray(tag_mans, String.class);
    }

    /**
     * 通过 tags 获取人员
     *
     * @param tag_ids   “1,2,3,4”
     * @return
     */
    public static List<SelData> getMansByTagIds(String tag_ids) {
        // Returns null when the database helper is missing or the ids are empty, and otherwise a
        // list that may be empty. Each found tag contributes one MemberData built from its whole
        // member_tag_mans string, not one entry per member.
        List<SelData> contacts = new ArrayList<SelData>();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return null;
        if (StrUtil.isEmptyOrNull(tag_ids)) return null;
        // String.split drops trailing empty parts, and the loop skips inner ones, so "1,,2," looks
        // up tags 1 and 2 only. Input without a comma is looked up as a single id.
        if (tag_ids.contains(",")) {
            String tmp[] = tag_ids.split(",");
            for (String id : tmp) {
                if (!StrUtil.notEmptyOrNull(id)) continue;
                MemberTagData tag = dbUtil.findById(id, MemberTagData.class);
                if (tag != null && StrUtil.notEmptyOrNull(tag.getMember_tag_mans())) {
                    MemberData da = new MemberData(tag.getMember_tag_mans());
                    contacts.add(da);
                }
            }
        } else {
            MemberTagData tag = dbUtil.findById(tag_ids, MemberTagData.class);
            if (tag != null && StrUtil.notEmptyOrNull(tag.getMember_tag_mans())) {
                MemberData da = new MemberData(tag.getMember_tag_mans());
                contacts.add(da);
            }
        }
        return contacts;
    }

    /**
     * 通过 审批人 获取人员 mid 列表
     *
     * @param mans
     * @return
     */
    public static ArrayList<String> getMansListByApprovalManData(List<ApprovalManData> mans) {

        // Null entries are skipped, but each remaining entry's mid is added as returned. The
        // method returns null rather than an empty list when the database helper is missing or the
        // input list is empty.
        ArrayList<String> contacts = new ArrayList<String>();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return null;
        if (!StrUtil.listNotNull(mans)) return null;

        for (ApprovalManData man : mans) {
            if (man == null) continue;
            contacts.add(man.getMid());
        }

        return contacts;
    }

    /**
     * 通过 Mids
     *
     * @param mids   “1,2,3,4”
     * @return
     */
    public static ArrayList<String> getMansListByMids(String mids) {

        // Splits comma-separated mids without any lookup: "a,,b" gives [a, b] and "a" gives [a].
        // The result is null when the database helper is missing or the input is empty.
        ArrayList<String> contacts = new ArrayList<String>();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return null;
        if (StrUtil.isEmptyOrNull(mids)) return null;
        if (mids.contains(",")) {
            String tmp[] = mids.split(",");
            for (String id : tmp) {
                if (!StrUtil.notEmptyOrNull(id)) continue;
                contacts.add(id);
            }
        } else {
            contacts.add(mids);
        }
        return contacts;
    }

    /**
     * 将 部门id 打包为 选择项id（"NODEP" 视为 0）
     *
     * @param mids
     * @return
     */
    public static ArrayList<String> getDepInfo(String mids) {

        // Any id that merely contains "NODEP" becomes "0". Each id is then packed with the SEL_DEP
        // selection type through ContactUtil.getPackedMid, so "5,NODEP" yields the packed forms of
        // "5" and "0".
        ArrayList<String> contacts = new ArrayList<String>();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return null;
        if (StrUtil.isEmptyOrNull(mids)) return null;
        if (mids.contains(",")) {
            String tmp[] = mids.split(",");
            for (String id : tmp) {
                if (!StrUtil.notEmptyOrNull(id)) continue;
                if (id.contains("NODEP")) {
                    id = "0";
                }
                contacts.add(ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_DEP.getType(), id));
            }
        } else {
            if (mids.contains("NODEP")) mids = "0";
            contacts.add(ContactUtil.getPackedMid(WorkEnum.SelTypeEnum.SEL_DEP.getType(), mids));
        }
        return contacts;
    }

    /**
     * 获取部门名称
     *
     * @param deps
     * @return
     */
    public static String getDepNameInfo(List<PunchManageDep> deps) {
        // The whole-company check runs before the list test and before any name lookup, so a
        // single ALL entry returns PunchManEnum.ALL.str() directly. Otherwise it returns null for
        // a missing database helper or an empty list, and "" when no department name resolves.
        String ret = null;
        StringBuffer sbInfo = new StringBuffer();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return ret;
        // 判断 是否是 全公司
        if (judgeDepAll(deps)) {
            ret = WorkEnum.PunchManEnum.ALL.str();
            return ret;
        }
        if (!StrUtil.listNotNull(deps)) return ret;
        for (PunchManageDep dep : deps) {
            if (!StrUtil.notEmptyOrNull(dep.getDid())) continue;
            DepartmentData data = ContactUtil.getDepartFromDb(dep.getDid());
            if (data == null || !StrUtil.notEmptyOrNull(data.getDepartmentName())) continue;

            sbInfo.append(data.getDepartmentName()).append(",");

        }
        // Each name is followed by a comma, and the last one is cut off here, so "A,B," becomes
        // "A,B".
        ret = sbInfo.toString();
        if (StrUtil.notEmptyOrNull(ret)) {
            if (ret.endsWith(",")) {
                ret = ret.substring(0, ret.lastIndexOf(","));
            }
        }
        return ret;
    }

    /**
     * True only for a list of exactly one entry whose type is ALL. A list with ALL plus other
     * entries, or a null or empty list, gives false.
     */
    public static boolean judgeDepAll(List<PunchManageDep> deps) {
        if (StrUtil.listIsNull(deps)) return false;
        // 判断 是否是 全公司
        if (deps.size() == 1 && deps.get(0).getType() == WorkEnum.PunchManEnum.ALL.value()) {
            return true;
        }
        return false;
    }

    /**
     * 获取人员名称 (以","分割)
     *
     * @param mans
     * @return
     */
    public static String getManBySel(List<SelData> mans) {
        // Joins the non-empty mName values, skipping null entries. The result is null for a
        // missing database helper or an empty list, and "" when every entry is skipped.
        String ret = null;
        StringBuffer sbInfo = new StringBuffer();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return ret;
        if (!StrUtil.listNotNull(mans)) return ret;
        for (SelData data : mans) {

            if (data == null || !StrUtil.notEmptyOrNull(data.getmName())) continue;

            sbInfo.append(data.getmName()).append(",");

        }
        ret = sbInfo.toString();
        if (StrUtil.notEmptyOrNull(ret)) {
            if (ret.endsWith(",")) {
                ret = ret.substring(0, ret.lastIndexOf(","));
            }
        }
        return ret;
    }

    /**
     * 获取人员id (以","分割)
     *
     * @param mans
     * @return
     */
    public static String getManParamBySel(List<SelData> mans) {
        // Joins the non-empty sId values with the same trailing-comma trim as getManBySel, so
        // entries with ids "1" and "2" give "1,2".
        String ret = null;
        StringBuffer sbInfo = new StringBuffer();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return ret;
        if (!StrUtil.listNotNull(mans)) return ret;
        for (SelData data : mans) {

            if (data == null || !StrUtil.notEmptyOrNull(data.getsId())) continue;

            sbInfo.append(data.getsId()).append(",");

        }
        ret = sbInfo.toString();
        if (StrUtil.notEmptyOrNull(ret)) {
            if (ret.endsWith(",")) {
                ret = ret.substring(0, ret.lastIndexOf(","));
            }
        }
        return ret;
    }

    /**
     * 获取人员id列表
     *
     * @param mans
     * @return
     */
    public static ArrayList<String> getManListBySelList(List<SelData> mans) {
        // Unlike the joiners above, this never returns null: a null or empty list, or entries
        // without an id, give an empty list.
        ArrayList<String> ret = new ArrayList<String>();
        if (!StrUtil.listNotNull(mans)) return ret;
        for (SelData data : mans) {

            if (data == null || !StrUtil.notEmptyOrNull(data.getsId())) continue;

            ret.add(data.getsId());

        }

        return ret;
    }

    /**
     * 获取部门id (以","分割)
     *
     * @param deps
     * @return
     */
    public static String getDepIdsInfo(List<PunchManageDep> deps) {
        // Joins the department ids as stored, with no database lookup. It still returns null when
        // the database helper is missing, and entries with an empty did are skipped.
        String ret = null;
        StringBuffer sbInfo = new StringBuffer();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return ret;
        if (!StrUtil.listNotNull(deps)) return ret;
        for (PunchManageDep dep : deps) {
            if (!StrUtil.notEmptyOrNull(dep.getDid())) continue;
            sbInfo.append(dep.getDid()).append(",");

        }
        ret = sbInfo.toString();
        if (StrUtil.notEmptyOrNull(ret)) {
            if (ret.endsWith(",")) {
                ret = ret.substring(0, ret.lastIndexOf(","));
            }
        }
        return ret;
    }

    /**
     * 通过 mids 获取人员
     *
     * @param mids   “1,2,3,4”
     * @return
     */
    public static List<SelData> getMansByMids(String mids) {
        // Each mid is resolved in the current company from getgMCoId(), and mids that do not
        // resolve are dropped. "a,b" with only "a" known gives one entry.
        List<SelData> contacts = new ArrayList<SelData>();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return null;
        if (StrUtil.isEmptyOrNull(mids)) return null;
        if (mids.contains(",")) {
            String tmp[] = mids.split(",");
            for (String id : tmp) {
                if (!StrUtil.notEmptyOrNull(id)) continue;

                SelData selData = ContactUtil.getCMByMid(id, SytevioApplication.getgMCoId());
                if (selData != null) {
                    contacts.add(selData);
                }
            }
        } else {
            SelData selData = ContactUtil.getCMByMid(mids, SytevioApplication.getgMCoId());
            if (selData != null) {
                contacts.add(selData);
            }
        }
        return contacts;
    }

    /**
     * 通过 tags 获取人员 mid
     *
     * @param tag_ids   “1,2,3,4”
     * @return
     */
    public static ArrayList<String> getMansMidByTagIds(String tag_ids) {
        // Flattens each tag's JSON mid array into one list, keeping duplicates. Tag 1 with
        // ["a","b"] and tag 2 with ["b"] give [a, b, b].
        ArrayList<String> mids = new ArrayList<String>();
        SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
        if (dbUtil == null) return null;
        if (StrUtil.isEmptyOrNull(tag_ids)) return null;
        if (tag_ids.contains(",")) {
            String tmp[] = tag_ids.split(",");
            for (String id : tmp) {
                if (!StrUtil.notEmptyOrNull(id)) continue;
                MemberTagData tag = dbUtil.findById(id, MemberTagData.class);
                if (tag != null && StrUtil.notEmptyOrNull(tag.getMember_tag_mans())) {
                    List<String> strs = JSON.parseArray(tag.getMember_tag_mans(), String.class);
                    mids.addAll(strs);
                }
            }
        } else {
            MemberTagData tag = dbUtil.findById(tag_ids, MemberTagData.class);
            if (tag != null && StrUtil.notEmptyOrNull(tag.getMember_tag_mans())) {
                List<String> strs = JSON.parseArray(tag.getMember_tag_mans(), String.class);
                mids.addAll(strs);
            }
        }
        return mids;
    }

    /**
     * 通过 mids 获取人员
     *
     * @param mids   “1,2,3,4”
     * @return
     */
    public static Set<MemberData> getMembersByMids(String mids) {
        // A single mid such as "m1" is looked up on its own. A LinkedHashSet keeps the order of
        // the mids.
        Set<MemberData> members = new LinkedHashSet<MemberData>();
        // Empty input returns null before the set is used. Members that do not resolve, or have no
        // mName, are left out.
        if (StrUtil.isEmptyOrNull(mids)) return null;
        if (mids.contains(",")) {
            String tmp[] = mids.split(",");
            for (String mid : tmp) {
                if (!StrUtil.notEmptyOrNull(mid)) continue;
                MemberData memberData = ContactUtil.getMemberByMid(mid);
                if (memberData != null && StrUtil.notEmptyOrNull(memberData.getmName())) {
                    members.add(memberData);
                }
            }
        } else {
            MemberData memberData = ContactUtil.getMemberByMid(mids);
            if (memberData != null && StrUtil.notEmptyOrNull(memberData.getmName())) {
                members.add(memberData);
            }
        }
        return members;
    }

    /**
     * 获取 文件列表
     *
     * @param fileStr
     * @return
     */
    public static List<String> getFileList(String fileStr) {

        // Needs no database helper. "f1,,f2" gives [f1, f2], a single name gives a one-item list,
        // and empty input gives null.
        List<String> ret = new ArrayList<String>();

        if (StrUtil.isEmptyOrNull(fileStr)) return null;
        if (fileStr.contains(",")) {
            // id 1 ,id 2 formate

            String tmp[] = fileStr.split(",");
            for (String item : tmp) {
                if (!StrUtil.notEmptyOrNull(item)) continue;
                ret.add(item);
            }
        } else {
            ret.add(fileStr);
        }

        return ret;
    }

    /**
     * 获取 企业信息列表（去重复）
     *
     * @param coIds
     * @return
     */
    public static List<CompanyInfoData> getCoInfos(String coIds) {

        // The set's add returns false for an id already seen, so "c1,c2,c1" looks up only c1 and
        // c2. Whatever getCoInfoByCoId returns, null included, is added as it is.
        List<CompanyInfoData> ret = new ArrayList<CompanyInfoData>();
        Set<String> coId = new HashSet<String>();

        if (StrUtil.isEmptyOrNull(coIds)) return null;
        if (coIds.contains(",")) {
            // id 1 ,id 2 formate

            String tmp[] = coIds.split(",");
            for (String item : tmp) {
                if (!StrUtil.notEmptyOrNull(item)) continue;
                if (!coId.add(item)) continue;

                ret.add(ContactUtil.getCoInfoByCoId(item));
            }
        } else {
            ret.add(ContactUtil.getCoInfoByCoId(coIds));
        }

        return ret;
    }

    /**
     * A new formatter is made on every call, so no SimpleDateFormat instance is shared between
     * threads. The zone is fixed to GMT+8, so the output does not depend on the device's time
     * zone.
     */
    private static SimpleDateFormat getFormatter(String mat) {
        SimpleDateFormat formatter = new SimpleDateFormat(mat);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return formatter;
    }

    /**
     * Pattern "M" gives the month number without a leading zero, for example "3" rather than "03".
     * Because of the GMT+8 zone, a time of 20:00 UTC on a month's last day already reports the
     * next month.
     */
    public static String getDateM(long time) {
        SimpleDateFormat sdf = getFormatter("M");
        return sdf.format(time);
    }

    /**
     * Returns the four-digit year in GMT+8, so a time in the last eight hours of a year in UTC
     * already reports the following year.
     */
    public static String getDateYear(long time) {
        SimpleDateFormat sdf = getFormatter("yyyy");
        return sdf.format(time);
    }


}
