package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.PartInParam;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.assist.attach.MediaData;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.assist.send.WaitUpFileData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.contact.PartInContactActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局工具: list paging completion, company switch, contact SQL, login restore, media info,
 * distances and the participants strip.
 */
public class GlobalUtil {

	private static final String DB_NAME = "weiqiadb";

	/** Placeholder avatar of a person. */
	public static int getPeopleRes(Context ctx) {
		return R.drawable.people;
	}

	/** The app icon. */
	public static int getIconRes(Context ctx) {
		return R.drawable.icon;
	}

	/**
	 * Ends a pull or load-more of a list: both indicators stop, the title bar's progress hides,
	 * and when bMore is given it decides whether the list still offers "load more" (null keeps
	 * the current state).
	 */
	public static void loadComplete(PullToRefreshListView plList, Activity ctx, Boolean bMore) {
		if (plList != null) {
			plList.onRefreshComplete();
			plList.onLoadMoreComplete();
			if (bMore != null) {
				plList.setmListLoadMore(bMore);
			}
		}
		if (ctx instanceof SharedTitleActivity) {
			SharedTitleActivity titleCtx = (SharedTitleActivity) ctx;
			if (titleCtx.sharedTitleView != null && titleCtx.sharedTitleView.getPbTitle() != null) {
				titleCtx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
			}
		}
	}

	public static void loadComplete(PullToRefreshListView plList, Activity ctx, Boolean bMore, Object unused) {
		loadComplete(plList, ctx, bMore);
	}

	/** Paging ids are sent as text; null stays null (first page). */
	public static String getStringByInt(Integer id) {
		return id == null ? null : String.valueOf(id);
	}

	/** First position where the two texts differ, -1 when they are equal. */
	public static int getNotEqualIndex(String a, String b) {
		if (a == null || b == null) {
			return -1;
		}
		int len = Math.min(a.length(), b.length());
		for (int i = 0; i < len; i++) {
			if (a.charAt(i) != b.charAt(i)) {
				return i;
			}
		}
		return a.length() == b.length() ? -1 : len;
	}

	// ------------------------------------------------------------------ 企业

	/**
	 * Switches the current company (null: no company left). The login user follows it and the
	 * company-scoped screens are told to reload.
	 */
	public static void changeCoDo(CompanyInfoData coInfo) {
		SytevioApplication app = SytevioApplication.getInstance();
		LoginUserData user = app.getLoginUser();
		if (coInfo != null) {
			SytevioApplication.setgMCoId(coInfo.getCoId());
			if (user != null) {
				user.setCoId(coInfo.getCoId());
				user.setCoName(coInfo.getCoName());
				user.setCoLogo(coInfo.getCoLogo());
			}
			XUtil.getCategoryDataFromNet();
		} else {
			SytevioApplication.setgMCoId("");
			if (user != null) {
				user.setCoId("");
				user.setCoName("");
				user.setCoLogo("");
			}
		}
		if (user != null) {
			app.setLoginUser(user);
		}
		SytevioApplication.addRf(WorkEnum.RefeshKey.CONTACT);
		SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
		SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
		SytevioApplication.addRf(WorkEnum.RefeshKey.TALK_STATE);
		XUtil.refreshBottom(null);
	}

	/** Companies the user has joined (status 已加入). */
	public static List<CompanyInfoData> getJoinCoInfos() {
		List<CompanyInfoData> result = new ArrayList<CompanyInfoData>();
		List<CompanyInfoData> cos = SytevioApplication.getInstance().getCos();
		if (StrUtil.listNotNull(cos)) {
			for (CompanyInfoData co : cos) {
				if (co != null && EnumData.JoinStatusEnum.HAVE_JOIN.value().equals(co.getStatus())) {
					result.add(co);
				}
			}
		}
		return result;
	}

	/**
	 * Restores the stored login user (the application keeps it) and makes its company the current
	 * one when none is set.
	 */
	public static void getLoginInfo(Context ctx) {
		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		if (user != null && StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())) {
			SytevioApplication.setgMCoId(user.getCoId());
		}
	}

	// ------------------------------------------------------------------ 数据库

	/** Database file of the logged-in user (one per user). */
	public static String getDbFileName(Context ctx) {
		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		String name = DB_NAME;
		if (user != null && StrUtil.notEmptyOrNull(user.getMid())) {
			name = DB_NAME + "_" + user.getMid();
		}
		return ctx.getDatabasePath(name + ".db").getPath();
	}

	/** Folder holding the databases. */
	public static File getDbFile(Context ctx) {
		return new File(getDbFileName(ctx)).getParentFile();
	}

	/** Sends stuck in "sending" when the app died are free to be sent again. */
	public static void resetSendingStatus() {
		SytevioApplication.getInstance().getgSendingIds().clear();
		if (SytevioApplication.getInstance().getDbUtil() != null) {
			SytevioApplication.getInstance().getDbUtil().updateWhere(WaitUpFileData.class,
					"sendStatus = " + EnumData.MsgSendStatusEnum.ERROR.value(),
					"sendStatus = " + EnumData.MsgSendStatusEnum.SENDING.value());
		}
	}

	// ------------------------------------------------------------------ 通讯录 SQL

	private static String q(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/** Order of colleague lists: by pinyin. */
	public static String getContactOrder() {
		return "pinyin COLLATE NOCASE ASC";
	}

	/** Order inside a department (enterprise_contact holds no rank): by pinyin. */
	public static String getDepContactOrder() {
		return getContactOrder();
	}

	/**
	 * Local search where-clause: friends (S_MEMBER) by name, pinyin or number; colleagues
	 * (S_CONTACT) the same within a company.
	 */
	public static String getSerKey(int sType, String key) {
		return getSerKey(sType, key, null);
	}

	public static String getSerKey(int sType, String key, String coId) {
		String like = q("%" + (key == null ? "" : key.trim()) + "%");
		if (sType == WorkEnum.SearchEnum.S_MEMBER.value()) {
			// member_data keeps no nick_name (MemberData marks it transient)
			return "(mName like " + like + " or pinyin like " + like + " or mobile like " + like + ")";
		}
		if (sType == WorkEnum.SearchEnum.S_TALKLIST.value()) {
			// chat records: the conversation's name and its last message
			return "status = 1 and (title like " + like + " or content like " + like + ")";
		}
		StringBuilder sb = new StringBuilder("status = 1 and (mName like " + like + " or pinyin like " + like
				+ " or mobile like " + like + ")");
		if (StrUtil.notEmptyOrNull(coId)) {
			sb.append(" and coId = ").append(q(coId));
		}
		return sb.toString();
	}

	/**
	 * Where-clause of a company's active colleagues, narrowed by depWhere (" and department_id =
	 * ..."); a picker that hides the user leaves the user out.
	 */
	public static String getContactWhere(ContactIntentData intentData, String coId, String depWhere) {
		StringBuilder sb = new StringBuilder("status = 1 and coId = ").append(q(coId));
		if (StrUtil.notEmptyOrNull(depWhere)) {
			sb.append(" ").append(depWhere.trim().startsWith("and") || depWhere.trim().startsWith("AND") ? "" : "and ")
					.append(depWhere);
		}
		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		if (intentData != null && intentData.isNshowSelf() && user != null) {
			sb.append(" and mid <> ").append(q(user.getMid()));
		}
		return sb.toString();
	}

	/** SQL listing mid/pinyin/abbName of a company's colleagues, one row per mid. */
	public static String getContactQuery(ContactIntentData intentData, String coId, String depWhere) {
		return "SELECT mid, pinyin, abbName FROM enterprise_contact WHERE " + getContactWhere(intentData, coId, depWhere)
				+ " GROUP BY mid ORDER BY " + getContactOrder();
	}

	/** SQL listing the friends (member_data) as mid/pinyin. */
	public static String getMemQuery(ContactIntentData intentData) {
		StringBuilder sb = new StringBuilder(
				"SELECT friend_member_id as mid, pinyin FROM member_data WHERE status = 1");
		LoginUserData user = SytevioApplication.getInstance().getLoginUser();
		if (intentData != null && intentData.isNshowSelf() && user != null) {
			sb.append(" and friend_member_id <> ").append(q(user.getMid()));
		}
		return sb.append(" ORDER BY ").append(getContactOrder()).toString();
	}

	// ------------------------------------------------------------------ 参与人

	/**
	 * The participants row of a detail screen (view ll_part_in/ll_partall of the caller's
	 * layout): a tap opens the picker (partInClick).
	 */
	public static void setPartInView(final PartInParam param) {
		Activity ctx = param.getCtx();
		for (String name : new String[] { "ll_part_in", "ll_partall" }) {
			int id = ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
			View v = id != 0 ? ctx.findViewById(id) : null;
			if (v != null && param.isCanAdd()) {
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						partInClick(param);
					}
				});
			}
		}
	}

	/**
	 * Opens the record's participants screen (the picker itself when there is no record); the picked
	 * mids come back to the caller's PartInAddInterface through its onActivityResult (request 3).
	 */
	public static void partInClick(PartInParam param) {
		if (!param.isCanAdd()) {
			return;
		}
		ContactIntentData intentData = new ContactIntentData();
		StringBuilder mids = new StringBuilder();
		if (StrUtil.listNotNull(param.getMids())) {
			for (String mid : param.getMids()) {
				intentData.addContact(mid);
				if (mids.length() > 0) {
					mids.append(",");
				}
				mids.append(mid);
			}
		}
		if (param.getAddInterface() != null) {
			param.getAddInterface().partInAddClick(mids.toString());
		}
		intentData.setAtTitle(StrUtil.notEmptyOrNull(param.getAtTitle()) ? param.getAtTitle() : param.getTitle());
		intentData.setSelCoId(param.getCoId());
		if (param.getEntityData() != null) {
			// a long press there removes one, its right button opens the picker
			ArrayList<String> list = param.getMids() != null ? param.getMids() : new ArrayList<String>();
			intentData.setCanSelctMids(list);
			intentData.setOnlyShow(true);
			intentData.setCanDelete(param.isCanDel());
			intentData.setNshowSelf(param.isNshowSelf());
			SytevioApplication.getInstance().setmAtData(intentData);
			param.getCtx().startActivityForResult(new Intent(param.getCtx(), PartInContactActivity.class)
					.putExtra(SharedTitleActivity.KEY_TITLE, param.getTitle() + "(" + list.size() + ")")
					.putExtra(SharedTitleActivity.KEY_COID, param.getCoId())
					.putExtra("param_discuss", param.getEntityData()), 3);
			return;
		}
		ContactUtil.chooseOthers(param.getCtx(), intentData, 3, param.isCanDel(), param.isNshowSelf());
	}

	/** The discussion admin picker: one person. */
	public static void partInDiscussClick(PartInParam param) {
		ContactUtil.chooseAdmin(param.getCtx(), "会议管理员", 20, param.getCoId(), true);
	}

	// ------------------------------------------------------------------ 附件

	public static boolean isShowPic(AttachmentData data) {
		return data != null && data.getType() != null && data.getType() == EnumData.AttachType.PICTURE.value();
	}

	/** Puts the pictures of stored attachments into an editing picture grid. */
	public static void setFileView(List<AttachmentData> files, PictureGridView pictrueView) {
		if (pictrueView == null || !StrUtil.listNotNull(files)) {
			return;
		}
		for (AttachmentData file : files) {
			if (isShowPic(file) && StrUtil.notEmptyOrNull(file.getUrl())) {
				pictrueView.getAddedPaths().add(file.getUrl());
			}
		}
		pictrueView.refresh();
	}

	public static void setFileView(String filesJson, PictureGridView pictrueView) {
		if (StrUtil.notEmptyOrNull(filesJson)) {
			setFileView(AttachmentData.fromList(AttachmentData.class, filesJson), pictrueView);
		}
	}

	/** Confirms sending a shared file to the chosen target. */
	public static void sendFileConfirm(Activity ctx, DialogInterface.OnClickListener listener) {
		DialogUtil.initCommonDialog(ctx, listener, "确定发送吗?").show();
	}

	public static MediaData getVideoInfoByPath(Context ctx, String path) {
		MediaData data = new MediaData();
		data.setPath(path);
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (duration != null) {
				data.setDuration(Long.parseLong(duration));
			}
		} catch (Exception e) {
			// not a readable video: only the path is known
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				// ignore
			}
		}
		data.setVideoScale(getVideoScale(ctx, path));
		data.setFileUri(getVideoUriByPath(ctx, path));
		return data;
	}

	/** Width/height of a video, 1 when unknown. */
	public static float getVideoScale(Context ctx, String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (w != null && h != null && Float.parseFloat(h) > 0) {
				return Float.parseFloat(w) / Float.parseFloat(h);
			}
		} catch (Exception e) {
			// unknown
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				// ignore
			}
		}
		return 1f;
	}

	/** The media store uri of a video file, or its file uri. */
	public static Uri getVideoUriByPath(Context ctx, String path) {
		if (StrUtil.isEmptyOrNull(path)) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=?",
					new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
		} catch (Exception e) {
			// fall back to the file
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return Uri.fromFile(new File(path));
	}

	public static boolean muteAudioFocus(Context ctx, boolean bMute) {
		return BaseUtils.muteAudioFocus(ctx, bMute);
	}

	// ------------------------------------------------------------------ 位置

	/** Distance in metres between two points (great circle). */
	public static int getDistance(LatLng a, LatLng b) {
		double r = 6378137.0;
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/**
	 * Shows an address in the text view; a tap opens the map at the point.
	 */
	public static void showLoc(final Activity ctx, final String title, TextView tv, final String addr,
			final String addrName, final Float px, final Float py) {
		if (tv == null) {
			return;
		}
		tv.setText(StrUtil.notEmptyOrNull(addr) ? addr : "");
		if (px == null || py == null) {
			return;
		}
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, LocationActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("KEY_BASE_DATA", new MyLocData(py.doubleValue(), px.doubleValue(), addr, addrName));
				ctx.startActivity(intent);
			}
		});
	}

	public static void showLoc(Activity ctx, String title, TextView tv, MyLocData loc) {
		if (loc == null) {
			return;
		}
		showLoc(ctx, title, tv, loc.getAddrStr(), loc.getAddrName(),
				loc.getLongitude() == null ? null : loc.getLongitude().floatValue(),
				loc.getLatitude() == null ? null : loc.getLatitude().floatValue());
	}

	// ------------------------------------------------------------------ 其他

	/** Section header of a list. */
	public static TextView getBanner(Context ctx, String text) {
		TextView tv = new TextView(ctx);
		tv.setText(text);
		int pad = XUtil.dip2px(8);
		tv.setPadding(pad * 2, pad, pad, pad);
		tv.setBackgroundColor(0xFFEEEEEE);
		return tv;
	}

	private static SharedPreferences guidePrefs(Context ctx) {
		return ctx.getSharedPreferences("guide", Context.MODE_PRIVATE);
	}

	/** Whether the screen's guide was shown already. */
	public static boolean activityIsGuided(Context ctx, String key) {
		return StrUtil.notEmptyOrNull(key) && guidePrefs(ctx).getBoolean(key, false);
	}

	public static void setIsGuided(Context ctx, String key) {
		if (StrUtil.notEmptyOrNull(key)) {
			guidePrefs(ctx).edit().putBoolean(key, true).apply();
		}
	}

	/** The phone's network address, with or without colons. */
	public static String getMac(Context ctx, boolean bColon) {
		String mac = DeviceUtil.getMac(ctx);
		if (mac == null) {
			return "";
		}
		return bColon ? mac : mac.replace(":", "");
	}
}
