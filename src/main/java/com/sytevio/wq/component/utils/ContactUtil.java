package com.sytevio.wq.component.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sytevio.LruMemoryCache;
import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;
import com.sytevio.utils.dialog.SharedSmallDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.HorizontalListView;
import com.sytevio.wq.data.ArtData;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.DownContactErr;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.MemberTagData;
import com.sytevio.wq.modules.assist.ContactSelAdapter;
import com.sytevio.wq.modules.contact.InviteAddressActivity;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.setting.assist.UserInfoData;
import com.sytevio.wq.modules.work.discuss.assist.DiscussShowHandle;
import com.sytevio.wq.service.CallSaveInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ContactUtil {

	/**
	 * The context passed to the latest getContact call; pushChange sends its broadcast through it
	 * and falls back to the application context only while it is still null.
	 */
	private static Context context;
	/**
	 * Time in milliseconds when the last batched member request was sent. It stays zero until the
	 * debounce runnable first fires, so the first getMemberDataFromNet call always waits the full
	 * second.
	 */
	private static long lastTime = 0;
	/**
	 * Mids waiting for the next batched member request. A LinkedHashSet keeps the order they were
	 * asked for and ignores repeats; it is created lazily by getMids.
	 */
	private static Set<String> mids;
	/**
	 * Mids that are part of a member request whose response has not come back yet; the request
	 * callback removes them again.
	 */
	private static List<String> requestMids;

	/**
	 * coId to company lookup, filled lazily by getCoInfoByCoId from the application's company
	 * list, cleared when getCosFromNt reloads that list and dropped by resetContactUtil.
	 */
	private static Map<String, CompanyInfoData> coMaps;
	/**
	 * Limits syncContact to one syncMembers call per response: reset at the start of each
	 * syncContact and set after the first synced contact who is also a friend.
	 */
	private static boolean bsysmember = false;
	/**
	 * Loading dialog built by getContact; dissmissDlg closes it at the end of a successful
	 * download or when a first request fails.
	 */
	private static Dialog dialog;
	/**
	 * Text view inside the loading dialog that onProgressUpdate rewrites with the company name and
	 * percent.
	 */
	private static TextView tvShow;

	/**
	 * Only the company map is dropped, so the next getCoMaps call starts from an empty map;
	 * pending mids, the dialog and the context are kept.
	 */
	public static void resetContactUtil() {
		if (coMaps != null) {
			coMaps.clear();
			coMaps = null;
		}
	}

	/**
	 * Returns true only when both coIds are non-empty and match exactly (case-sensitive); a null
	 * contact or an empty id on either side gives false.
	 */
	public static boolean judgeContactEnterprise(String coId, EnterpriseContact contact) {
		if (StrUtil.notEmptyOrNull(coId) && null != contact && StrUtil.notEmptyOrNull(contact.getCoId())) {
			return contact.getCoId().equals(coId);
		}
		return false;
	}

	/**
	 * Starts the full contact download. The dialog is made non-cancelable so the user cannot leave
	 * it while tables are being rebuilt.
	 */
	public static void getContact(Context ctx) {

		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = inflater.inflate(R.layout.view_dialog_loading, null);
		tvShow = (TextView) view.findViewById(R.id.loading_view_show);
		tvShow.setText("请稍后...");
		SharedSmallDialog.Builder builder = new SharedSmallDialog.Builder(ctx);
		dialog = builder.setContentView(view).create();
		dialog.setCancelable(false);
		// The dialog is shown only for an Activity context; for other contexts it is built but
		// never shown, and dissmissDlg checks isShowing before dismissing.
		if (ctx instanceof Activity) {
			dialog.show();
		}

		// Stored so pushChange, called at the end of the download, can broadcast through the same
		// context.
		context = ctx;

		GetContactData getData = new GetContactData();
		// The string argument is ignored by doInBackground; the task needs no input.
		getData.execute("");
	}

	/**
	 * Checks isShowing first, so calling it again after the dialog is closed does nothing.
	 */
	private static void dissmissDlg() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Fetches one company's departments in the background and, on success, replaces every local
	 * department row of that company with the response; on failure the existing rows are kept.
	 */
	public static void getCoDepartment(final String coId) {
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.CO_CONTACT_DEPARTMENT.order()),
				Integer.valueOf(100));
		params.setHasCoId(false);
		params.setmCoId(coId);

		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					List<DepartmentData> tmp = resultEx
							.getDataArray(DepartmentData.class);

					DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
					if (dbUtil != null) {
						// Deleting before saving removes departments that no longer come back from
						// the server; coId goes through escapeSql so a quote in it cannot end the
						// string literal.
						dbUtil.deleteByWhere(DepartmentData.class, "gCoId = '" + escapeSql(coId) + "'");
						dbUtil.saveAll(tmp);
					}
				}
			}

		});

	}

	/**
	 * Runs the full download on a worker thread; saveContactData calls publishProgress, which
	 * hands each percent to onProgressUpdate on the main thread.
	 */
	static class GetContactData extends AsyncTask<String, Integer, Void> {

		/**
		 * Company whose pages are loading right now; onProgressUpdate shows its name, and null
		 * switches the text to the friend-loading message.
		 */
		private CompanyInfoData currentInfoData;
		private List<CompanyInfoData> infoDatas;

		@Override
		protected Void doInBackground(String... params) {

			// Contacts, friends and the lookup cache are cleared before the company request, so if
			// that request fails both tables stay empty until a later download succeeds.
			SytevioApplication.getInstance().getDbUtil().clear(EnterpriseContact.class);
			SytevioApplication.getInstance().getDbUtil().clear(MemberData.class);
			SytevioApplication.getInstance().getContactCache().evictAll();

			ServiceParams serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.FIND_ALL_CO_INFO
					.order()));

			// getSyncInfo returns the result directly, so this worker thread waits for the
			// response here.
			ResultEx resultEx = UserService.getSyncInfo(serviceParams);

			if (null != resultEx && resultEx.isSuccess()) {

				infoDatas = resultEx.getDataArray(CompanyInfoData.class);
				// Stored in the application so getCoInfoByCoId and other readers see the new
				// company list.
				SytevioApplication.getInstance().setCos(infoDatas);
				// Each page fetched by getLargeData comes back through this callback into
				// saveContactData, which belongs to the task and so may publish progress.
				CallSaveInterface saveInterface = new CallSaveInterface() {

					@Override
					public void callSaveData(List<? extends BaseData> tmpContacts, float percent, int overper,
							boolean wantCheck) {
						saveContactData(tmpContacts, percent, overper, wantCheck);
					}
				};

				// 同步企业的东西
				if (null != infoDatas && infoDatas.size() > 0) {
					for (CompanyInfoData companyInfoData : infoDatas) {
						// 只有1和3的时候同步
						if (companyInfoData.getStatus().equalsIgnoreCase("1")
								|| companyInfoData.getStatus().equalsIgnoreCase("3")) {
							// Set before both getLargeData calls so progress text names this
							// company while its contacts and departments load.
							currentInfoData = companyInfoData;
							ContactUtil.getLargeData(companyInfoData, EnumData.RequestType.GET_ENTERPRISE_CONTACT
									.order(), EnterpriseContact.class, saveInterface);
							ContactUtil.getLargeData(companyInfoData, EnumData.RequestType.CO_CONTACT_DEPARTMENT.order(),
									DepartmentData.class, saveInterface);
						}
					}
				}
				// Cleared before the friend list, which belongs to no company: null infoData means
				// getLargeData sets no company id, and the progress text changes.
				currentInfoData = null;
				ContactUtil.getLargeData(null, EnumData.RequestType.FRIEND_LIST.order(), MemberData.class, saveInterface);

				// These steps run after all lists are fetched, even if a single page or company
				// failed, since getLargeData only logs or closes the dialog on failure.
				CoPlugUtil.getCompanyPlugAll(true);
				// Marks the download as done; getFullContacts, syncContact and
				// getMemberDataFromNet all check this mark.
				XUtil.markCoDownloadContact();
				runSuccess();
				XUtil.getMsgUnArrived(null);
				// Resumes bitmap loading that getFullContacts paused before starting the download.
				SytevioApplication.getInstance().getBitmapUtil().resume();
				pushChange();
			} else {
				// With no company list, nothing is marked downloaded, so the next getFullContacts
				// call starts the download again.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			return null;
		}

		/**
		 * Saves one page of rows inside a single database transaction and clears the list
		 * afterwards, so the caller's list is empty on return.
		 */
		private void saveContactData(List<? extends BaseData> tmpContacts, float percent, int overper, boolean wantCheck) {

			if (!StrUtil.listIsNull(tmpContacts)) {
				DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
				dbUtil.getDb().beginTransaction();
				int tmpSize = tmpContacts.size();
				for (int i = 0; i < tmpSize; i++) {
					// The page's start percent is published once per row, so the displayed percent
					// only moves between pages. Example with 3 pages: rows of page 2 publish 33
					// and after the commit 66 is published.
					publishProgress((int) percent);
					// wantCheck is true only for the first friend-list page (set in getLargeData)
					// and false for every other page.
					dbUtil.save(tmpContacts.get(i), wantCheck);
				}
				dbUtil.getDb().setTransactionSuccessful();
				dbUtil.getDb().endTransaction();
				publishProgress(overper);
				tmpContacts.clear();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (tvShow != null) {
				if (null != currentInfoData) {
					String coStr = currentInfoData.getCoName();
					if (StrUtil.notEmptyOrNull(coStr) && coStr.length() > 7) {
						coStr = coStr.substring(0, 7) + "...";
					}

					tvShow.setText("加载" + coStr + "  " + values[0] + "%");
				} else {
					tvShow.setText("正在加载好友");
				}
			}
		}

		protected void onPostExecute() {

		}

		/**
		 * Announces the finished download: broadcasts a PushData of type GET_ENTERPRISE_CONTACT,
		 * calls sytevioTeamSay unless CoConfig.zt is set, and flags the contact, member and
		 * enterprise-info screens for refresh.
		 */
		private void runSuccess() {
			PushData data = new PushData();
			data.setMsgType(EnumData.RequestType.GET_ENTERPRISE_CONTACT.order());
			Intent newIntent = new Intent();
			newIntent.setAction("com.sytevio.wq.gobal.NotificationService");
			newIntent.putExtra("pushdata", data);
			// Uses the application context, not the context stored by getContact.
			SytevioApplication.ctx.sendBroadcast(newIntent);

			if (!CoConfig.zt) {
				BaseUtils.sytevioTeamSay(SytevioApplication.ctx);
			}
			
			SytevioApplication.addRf(WorkEnum.RefeshKey.CONTACT);
			SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
			SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);

			// Closing the dialog is left to last so it stays up until the refresh flags are set.
			dissmissDlg(); // 结束进度条
		}
	}

	/**
	 * Downloads one list in pages of 1000 on the calling thread: page 1 gives the total, the rest
	 * are fetched one by one and every successful page is handed to the callback. Example: total
	 * 2500 gives 3 pages, and progress runs 0 to 33, 33 to 66, then 66 to 100.
	 */
	protected static void getLargeData(CompanyInfoData infoData, int itype, Class<? extends BaseData> cls,
			CallSaveInterface callSaveInterface) {

		ServiceParams requestParams = new ServiceParams(Integer.valueOf(itype), Integer.valueOf(1000));
		// Page numbering starts at 1; the loop below continues from 2.
		requestParams.put("page", "1");
		requestParams.setHasCoId(false);
		if (null != infoData) {
			requestParams.setmCoId(infoData.getCoId());
		}
		ResultEx resultEx = UserService.getSyncInfo(requestParams);

		if (null != resultEx && resultEx.isSuccess()) {
			List<? extends BaseData> tmpContacts = resultEx.getDataArray(cls);
			String total = resultEx.getTotal();
			// A missing total is treated as 1, which makes a single page.
			if (StrUtil.isEmptyOrNull(total)) {
				total = "1";
			}
			int allCount = Integer.parseInt(total);
			// Ceiling division: 2500 gives 2 + 1 = 3 pages, 2000 gives exactly 2.
			int pages = (allCount / 1000) + (allCount % 1000 == 0 ? 0 : 1);
			// End percent of page 1, e.g. (1/3) * 100 cut to 33.
			int per = (int) ((1f / pages) * 100);
			if (L.D) {
				L.e(EnumData.RequestType.valueOf(itype).strName() + 1000 + "一页,共有" + pages + "页，共" + allCount + "人");
			}
			if (null != callSaveInterface) {
				boolean wantCheck = false;
				// Only the first friend-list page is saved with wantCheck true; later pages always
				// pass false.
				if (itype == EnumData.RequestType.FRIEND_LIST.order()) {
					wantCheck = true;
				}
				// 保存进度
				callSaveInterface.callSaveData(tmpContacts, 0, per, wantCheck);
			}
			if (pages == 1) {
				return;
			}

			for (int i = 2; i <= pages; i++) {
				// j is the page number sent in the request and used for the percents.
				int j = i;
				ServiceParams tmpParams = new ServiceParams(Integer.valueOf(itype), Integer.valueOf(1000));
				tmpParams.put("page", j + "");
				tmpParams.setHasCoId(false);
				if (null != infoData) {
					tmpParams.setmCoId(infoData.getCoId());
				}
				ResultEx tmpResultEx = UserService.getSyncInfo(tmpParams);

				// percent is where page j starts and per where it ends; the last page is set to
				// exactly 100 so the bar finishes even when float-to-int cutting would fall short.
				int percent = (int) (((float) (j - 1) / pages) * 100);
				if (i != pages) {
					per = (int) (((float) j / pages) * 100);
				} else {
					per = 100;
				}

				// A failed page is only logged; the loop goes on, so those rows are missing until
				// the next full download.
				if (null != tmpResultEx && tmpResultEx.isSuccess()) {
					List<? extends BaseData> resContacts = tmpResultEx.getDataArray(cls);
					if (null != callSaveInterface) {
						// 保存进度
						callSaveInterface.callSaveData(resContacts, percent, per, false);
					}
				} else {
					L.e("第" + (j - 1) + "页错误");
				}
			}

		} else {
			// A failed first page closes the dialog, yet GetContactData goes on with its next
			// getLargeData call.
			dissmissDlg();
		}
	}

	/** The colleague of the current company. */
	public static EnterpriseContact getContactByMid(String mid) {
		// Uses the application's current company id.
		return getContactByMid(mid, SytevioApplication.getgMCoId());
	}

	public static EnterpriseContact getContactByMid(String mid, String coId) {
		// Turns the cache on.
		return getContactByMid(mid, coId, true);
	}

	public static EnterpriseContact getContactByMid(String mid, String coId, boolean wantCache) {
		// Forwards with the cache on and wantLv false, so a database row whose status is not 1
		// comes back as null.
		return getContactByMid(mid, coId, true, false);
	}

	/**
	 * Reloads the company list in the background. On success it replaces the application's list,
	 * empties coMaps so getCoInfoByCoId rebuilds it, and picks the first company through
	 * GlobalUtil.changeCoDo when none is current; on failure the stored list becomes null.
	 */
	public static void getCosFromNt() {
		ServiceParams serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.FIND_ALL_CO_INFO.order()));

		UserService.getDataFromServer(false, serviceParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					List<CompanyInfoData> tmpDatas = resultEx.getDataArray(CompanyInfoData.class);
					SytevioApplication.getInstance().setCos(tmpDatas);
					ContactUtil.getCoMaps().clear();
					if (StrUtil.listNotNull(tmpDatas)
							&& StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())) {
						if (tmpDatas.size() > 0) {
							GlobalUtil.changeCoDo(tmpDatas.get(0));
						} else {
							GlobalUtil.changeCoDo(null);
						}
					}
				} else {
					SytevioApplication.getInstance().setCos(null);
				}
			}

		});
	}

	/**
	 * Looks up a company contact by the key "mid|coId", e.g. mid "a1" and coId "c9" give "a1|c9",
	 * used both as cache key and as database id (syncContact builds contact_id the same way). A
	 * cache hit is returned whatever its status; an empty mid gives null.
	 */
	public static EnterpriseContact getContactByMid(String mid, String coId, boolean wantCache,
			boolean wantLv) {
		if (StrUtil.isEmptyOrNull(mid)) {
			if (L.D)
				L.e("mid 为空 ");
			return null;
		}
		LruMemoryCache<String, SelData> memCache = SytevioApplication.getInstance().getContactCache();

		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();

		EnterpriseContact contact = null;
		String key = mid + "|" + coId;
		if (wantCache) {
			if (GlobalConstants.DEBUG_CONTACT) {
				L.i("缓存获取 ：有coId Contact:" + mid);
			}

			SelData selData = memCache.get(key);
			// Only an EnterpriseContact stored under the key counts; any other SelData there is
			// ignored and the database is read.
			if (selData instanceof EnterpriseContact) {
				contact = (EnterpriseContact) selData;
			}
		}
		if (contact == null) {
			// Without a database the result stays null.
			if ((dbUtil != null)) {

				if (GlobalConstants.DEBUG_CONTACT) {
					L.i("DB获取 ：有coId Contact:" + mid);
				}

				contact = dbUtil.findById(key, EnterpriseContact.class);
				if (null != contact) {
					// With wantLv any row is cached and returned; otherwise only status 1 rows
					// are, and others are returned as null and not cached.
					if (wantLv) {
						memCache.put(key, contact);
					} else {
						// 只缓存状态为1的联系人
						if (contact.getStatus() == 1) {
							memCache.put(key, contact);
						} else {
							contact = null;
						}
					}
				}
			}
		}
		return contact;
	}

	public static SelData getCMByMid(String mid, String coId) {
		// Company contact or friend lookup without the any-company fallback, letting database rows
		// of any status through.
		return getCMByMid(mid, coId, false, true);
	}

	/**
	 * Resolves a mid to the best known person in steps: company contact for coId, else friend;
	 * then, with anyCo, that mid's first contact row in any company; then the cached friend
	 * record, InviteAddressActivity.localContacts and finally a queued server request. The result
	 * can still be null, since the server answer is only seen by later calls.
	 */
	public static SelData getCMByMid(String mid, String coId, boolean anyCo, boolean wantLv) {
		SelData contact = null;
		if (StrUtil.isEmptyOrNull(mid)) {
			L.e("没有mid");
			return null;
		}
		boolean fuCan = false;
		// "-1" means no company, so the friend lookup runs instead.
		if (StrUtil.notEmptyOrNull(coId) && coId.equalsIgnoreCase("-1")) {
			coId = null;
		}

		if (StrUtil.notEmptyOrNull(coId)) {

			// "-2" stands for the application's current company.
			if (coId.equalsIgnoreCase("-2")) {
				coId = SytevioApplication.getgMCoId();
			}
			if (!fuCan) {
				contact = getContactByMid(mid, coId, true, wantLv);
			}
			if (contact != null) {
				return contact;
			}
		} else {
			// This friend lookup skips the cache and reads the database, but still caches what it
			// finds.
			contact = getMemberByMid(mid, false);
			if (contact != null) {
				return contact;
			}
		}
		if (anyCo) {
			// Takes whichever row the database returns first when the mid is in several companies.
			List<EnterpriseContact> workmate = getManyContactsByMid(mid);
			if (StrUtil.listNotNull(workmate)) {
				contact = workmate.get(0);
				return contact;
			}
		}

		contact = getMemberByMid(mid);
		if (contact == null) { // 本地没有，查通讯录
			// Static map held by InviteAddressActivity, keyed by mid.
			contact = InviteAddressActivity.localContacts.get(mid);
			if (contact == null) { // 本地中没有联系人
				if (contact == null) {

					// 去服务器请求
					getMemberDataFromNet(mid);
					List<EnterpriseContact> workmate = getManyContactsByMid(mid);
					if (StrUtil.listNotNull(workmate)) {
						contact = workmate.get(0);
					}
				}
			}
		}
		return contact;
	}

	private static List<String> getRequestMids() {
		if (requestMids == null) {
			requestMids = new ArrayList<String>();
		}
		return requestMids;
	}

	public static Set<String> getMids() {
		if (mids == null) {
			mids = new LinkedHashSet<String>();
		}
		return mids;
	}

	/**
	 * Fires after one quiet second and sends every pending mid at once; it iterates a copy because
	 * downloadContactsSingle removes entries from the live set while looping.
	 */
	static Runnable runnable = new Runnable() {

		@Override
		public void run() {
			lastTime = System.currentTimeMillis();
			downloadContactsSingle(new ArrayList<String>(getMids()));
			L.e("1s内没有数据，也要请求");
		}

	};

	/**
	 * Bound to the main looper, so the runnable runs on the main thread; created when the class
	 * loads, so SytevioApplication.ctx must be set before ContactUtil is first used.
	 */
	static Handler handler = new Handler(SytevioApplication.ctx.getMainLooper());

	/**
	 * Queues an unknown mid, only after the full download is marked done. Example: last request at
	 * t=5000 ms; a call at 6200 sends at once, a call at 5500 waits until 6500.
	 */
	public static void getMemberDataFromNet(String mid) { // 请求 mid
		if (XUtil.isCoDownloadContact()) { // 下载通讯录
			getMids().add(mid);
			if (lastTime != 0 && System.currentTimeMillis() - lastTime >= 1000) { // 上次时间
				lastTime = System.currentTimeMillis();
				L.e("操过1s，请求数据");
				downloadContactsSingle(new ArrayList<String>(getMids()));
			} else {
				// Removing and reposting pushes the send back a full second on each call, so a
				// burst of lookups goes out as one request.
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000); // 距离上次时间
			}
		}
	}

	/**
	 * Sends one member request for the given mids. Each is removed from the pending set; mids with
	 * a DownContactErr row are skipped, the rest are joined with commas, e.g. ["a","b","c"] with b
	 * recorded gives "a,c". Nothing is sent when all are skipped or the list is empty.
	 */
	public static void downloadContactsSingle(ArrayList<String> strs) {

		if (strs.size() == 0) {
			L.e("没有要请求的mid，返回");
			return;
		}
		StringBuffer buffer = new StringBuffer();
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		for (String str : strs) {
			getMids().remove(str);
			if (dbUtil != null) {
				if (null != dbUtil.findById(str, DownContactErr.class)) {
					continue;
				}
			}
			getRequestMids().add(str);
			if (buffer.length() == 0) {
				buffer.append(str);
			} else {
				buffer.append("," + str);
			}
		}
		if (buffer.length() == 0) {
			if (L.D)
				L.i("没有要加载的，直接返回");
			return;
		}
		// reqMid also serves as the requester id; the callback acts only when getId() matches it,
		// so it handles only its own response.
		final String reqMid = buffer.toString();
		L.e("请求的mids = " + reqMid);
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.GET_MEMBER_INFO.order()));
		params.put("mids", reqMid);
		params.setHasCoId(false);
		UserService.getDataFromServer(params, new ServiceRequester(reqMid) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (getId().equalsIgnoreCase(reqMid)) {
					// Every mid of the request gets a DownContactErr row whether or not the server
					// returned it or the request succeeded, so downloadContactsSingle will skip it
					// from then on.
					String[] tmpMids = reqMid.split(",");
					if (tmpMids != null) {
						for (String string : tmpMids) {
							getRequestMids().remove(string);
							saveLoadedMid(string);
						}
					}
					if (resultEx.isSuccess()) {
						List<MemberData> members = resultEx.getDataArray(MemberData.class);
						SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
						if (StrUtil.listNotNull(members)) {
							for (MemberData memberData : members) {
								// Saved as member rows with friend_member_id set to the member id
								// and status NONE, so isFriend, which needs NORMAL, does not count
								// them as friends.
								memberData.setFriend_member_id(memberData.getMember_id());
								DiscussShowHandle.updateShowData(memberData.getMember_id());
								memberData.setStatus(EnumDataTwo.FriendStatusType.NONE.value());
								if (dbUtil != null) {
									dbUtil.save(memberData);
								}
							}
						}
					}
					// Posted even when the request failed, so avatar views redraw in either case.
					EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.DISCUSS_AVATAR.getValue()));
				}
			}

			@Override
			public void onError(Integer errCode) {
			}

		});

	}

	/**
	 * Records that a mid was already requested; an empty mid is ignored and nothing is written
	 * without a database.
	 */
	private static void saveLoadedMid(String mid) {
		if (!StrUtil.isEmptyOrNull(mid)) {
			DownContactErr contactErr = new DownContactErr(mid);
			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
			if (dbUtil != null) {
				dbUtil.save(contactErr, true);
			}
		}
	}

	public static MemberData getMemberByMid(String mid) {
		// Friend lookup with the cache on.
		return getMemberByMid(mid, true);
	}

	/**
	 * Friend records are cached under the bare mid, next to company contacts under "mid|coId" in
	 * the same cache. A database hit is cached under getsId(), so later cache hits rely on that id
	 * being the mid.
	 */
	private static MemberData getMemberByMid(String mid, boolean wantCache) {
		if (StrUtil.isEmptyOrNull(mid)) {
			return null;
		}
		LruMemoryCache<String, SelData> memCache = SytevioApplication.getInstance().getContactCache();

		MemberData memberData = null;
		if (wantCache) {
			if (GlobalConstants.DEBUG_CONTACT) {
				L.i("缓存获取：member：" + mid);
			}
			SelData selData = memCache.get(mid);
			if (selData instanceof MemberData) {
				memberData = (MemberData) selData;
			}
		}
		if (memberData == null) {
			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
			if (null != dbUtil) {
				if (GlobalConstants.DEBUG_CONTACT) {
					L.i("DB获取：member：" + mid);
				}
				memberData = dbUtil.findById(mid, MemberData.class);
				if (memberData != null) {
					memCache.put(memberData.getsId(), memberData);
				}
			}
		}
		return memberData;
	}

	public static MemberData getTeam() {
		// Returns the friend row whose status is 4, as findByWhere picks it.
		MemberData team = SytevioApplication.getInstance().getDbUtil()
				.findByWhere(MemberData.class, "status = 4");
		return team;
	}

	/**
	 * Checks coMaps first; on a miss it scans the application's company list, adding each company
	 * it passes to the map, and returns the first case-insensitive match or null.
	 */
	public static CompanyInfoData getCoInfoByCoId(String coId) {

		if (StrUtil.isEmptyOrNull(coId)) {
			return null;
		}

		CompanyInfoData coInf = getCoMaps().get(coId);
		if (coInf != null) {
			return coInf;
		}

		List<CompanyInfoData> coInfs = SytevioApplication.getInstance().getCos();

		if (StrUtil.notEmptyOrNull(coId)) {
			if (StrUtil.listNotNull(coInfs)) {
				for (CompanyInfoData coInfo : coInfs) {
					getCoMaps().put(coInfo.getCoId(), coInfo);
					if (coInfo.getCoId().equalsIgnoreCase(coId)) {
						return coInfo;
					}
				}
			}
		}

		return null;
	}

	public static Map<String, CompanyInfoData> getCoMaps() {
		// Created on first use and after resetContactUtil.
		if (coMaps == null) {
			coMaps = new HashMap<String, CompanyInfoData>();
		}
		return coMaps;
	}

	// 同步通讯录
	public static void syncContact(final String coId) {

		// Reset per call so at most one friend sync is started per response.
		ContactUtil.bsysmember = false;

		if (!XUtil.isCoDownloadContact()) {
			L.e("还没有下载通讯录，先不同步");
			return;
		}
		LoginUserData loginUserData = SytevioApplication.getInstance().getLoginUser();
		// Contacts are only synced for a login user whose join status is HAVE_JOIN.
		if (loginUserData == null
				|| !EnumData.JoinStatusEnum.HAVE_JOIN.value().equals(loginUserData.getJoinStatus())) {
			return;
		}
		ServiceParams serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.SYNC_CONTACT.order()),
				Integer.valueOf(Integer.MAX_VALUE));

		// Sent as modifyTime: the newest modify_time among local contacts of this company, or of
		// all companies when coId is empty; "0" when there is no row. The request is only sent
		// when a database exists.
		String modifyTime = "0";
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null != dbUtil) {
			EnterpriseContact contact;
			if (StrUtil.isEmptyOrNull(coId)) {
				contact = dbUtil.findTopWithKeyNoCoId(EnterpriseContact.class, "modify_time");

			} else {
				contact = dbUtil.findTopWithKey(EnterpriseContact.class, "modify_time", coId);

			}
			if (null != contact) {
				modifyTime = String.valueOf(contact.getModify_time());
			}
			serviceParams.put("modifyTime", modifyTime);
			L.e("......" + TimeUtils.getDateMDHMChinese(modifyTime));
			serviceParams.setHasCoId(false);
			serviceParams.setmCoId(coId);
			// The requester id is the request type.
			UserService.getDataFromServer(serviceParams, new ServiceRequester("" + EnumData.RequestType.SYNC_CONTACT.order()) {
				@Override
				public void onResult(ResultEx resultEx) {
					if (resultEx.isSuccess()) {
						List<EnterpriseContact> tmp = resultEx.getDataArray(EnterpriseContact.class);
						if (StrUtil.listIsNull(tmp)) {
							return;
						}
						for (EnterpriseContact enterpriseContact : tmp) {
							if (null != enterpriseContact) {
								DiscussShowHandle.updateShowData(enterpriseContact.getMid());
								// The first synced contact who is also a friend triggers one
								// syncMembers call.
								if (!bsysmember && isFriend(enterpriseContact.getMid())) {
									ContactUtil.syncMembers();
									bsysmember = true;
								}
								// contact_id is rebuilt as "mid|coId", the key getContactByMid
								// uses, so the saved row replaces the old one for that person and
								// company.
								enterpriseContact.setContact_id(enterpriseContact.getMid() + "|"
										+ enterpriseContact.getCoId());
								dbUtil.save(enterpriseContact, true);
								// Evicts the stale cache entry so the next lookup reads the saved
								// row.
								refeshCache(enterpriseContact.getMid(), enterpriseContact.getCoId());
							}
						}
						// One notification after all rows are saved, not one per contact.
						pushChange();
					}
				}
			});
		}
	}

	// 从网络获取新的通讯录，返回false表示已经下载过
	public static boolean getFullContacts(Context ctx) {
		// Starts the full download only if it has not been marked done; bitmap loading is paused
		// first and GetContactData resumes it on success. Returns true when a download was
		// started.
		boolean flag = false;
		if (!XUtil.isCoDownloadContact()) {
			SytevioApplication.getInstance().getBitmapUtil().pause();
			getContact(ctx);
			flag = true;
		}
		return flag;
	}

	/**
	 * 返回的结果
	 * 
	 * @param etContent
	 * @param coId
	 * @param paramMid
	 * @param choosePeople
	 * @return
	 */
	public static Map<String, ArtData> atReslut(EditText etContent, String coId, String paramMid,
			Map<String, ArtData> choosePeople) {
		// Merges the people, departments and tags picked on the selection screen into the message
		// box. Selected mids already in paramMid are removed from it; new picks get "@name "
		// appended and an ArtData in choosePeople; whatever stays in paramMid was deselected, and
		// its "@name " text and map entry are removed.
		ContactIntentData returnData = SytevioApplication.getInstance().getmAtData();

		// Empty string instead of null so contains and replace below work.
		if (StrUtil.isEmptyOrNull(paramMid)) {
			paramMid = "";
		}
		// The returned map is the one the caller should keep, since a new one is made when null is
		// passed.
		if (choosePeople == null) {
			choosePeople = new HashMap<String, ArtData>();
		}

		StringBuffer tempInput = new StringBuffer();
		if ((returnData != null) && (returnData.size() != 0)) {
			SelData selData;
			if ((returnData != null) && (returnData.size() != 0)) {
				Set<String> selMids = returnData.getSelMids();
				if (returnData.size() != 0) {
					Iterator<String> iName = selMids.iterator();
					while (iName.hasNext()) {
						String mid = iName.next();
						// Example: paramMid "m1,m2", selection {m1, m3}. For m1, replace(",m1")
						// changes nothing and replace("m1") leaves ",m2"; m3 is new and gets
						// appended; after the loop ",m2" splits to "" and "m2", and m2's mention
						// is removed.
						if (paramMid.contains(mid)) {
							paramMid = paramMid.replace("," + mid, "");
							paramMid = paramMid.replace(mid, "");
							continue;
						} else if (mid.contains("=")) { // 部门或者标签
							if (isDep(mid)) { // 包含部门
								DepartmentData departmentData = returnData
										.getDepartMap().get(mid);
								if (departmentData == null) {
									L.e("添加部门@出错");
									continue;
								}
								// 获得部门key
								String depKey = getDepKey(departmentData);
								// Keyed by the display text "@name ", so two departments with the
								// same name are added only once.
								if (choosePeople.containsKey(depKey)) {
									if (L.D)
										L.e("已经art了这个部门");
									continue;
								}
								ArtData artData = getDepAt(departmentData);
								if (artData != null) {
									choosePeople.put(depKey, artData);
									tempInput.append(depKey);
								}
							} else if (isTag(mid)) { // 包含标签
								MemberTagData tagData = returnData
										.getTagMap().get(mid);
								if (tagData == null) {
									L.e("添加标签@出错");
									continue;
								}
								// 获得标签key
								String depKey = getTagKey(tagData);
								// Tags use the same "@name " key form, so a tag and a department
								// with the same name share one entry.
								if (choosePeople.containsKey(depKey)) {
									if (L.D)
										L.e("已经art了这个标签");
									continue;
								}
								ArtData artData = getTagAt(tagData);
								if (artData != null) {
									choosePeople.put(depKey, artData);
									tempInput.append(depKey);
								}
							}
							// 部门或者标签
							continue;
						}
						// People are resolved in any company, and rows of any status are accepted.
						selData = getCMByMid(mid, coId, true, false);

						if (selData != null) {
							getContactAr(selData, tempInput, choosePeople);
							continue;
						}
						// A mid that cannot be resolved is only logged and gets no mention.
						L.e("错误，需要修改");
					}
				}
				// What is left here are mentions that were deselected on the selection screen.
				if (StrUtil.notEmptyOrNull(paramMid)) {
					String[] mids = paramMid.split(",");
					if (mids.length > 0) {
						for (String string : mids) {
							if (StrUtil.isEmptyOrNull(string)) {
								continue;
							}
							if (string.contains("=")) { // 部门或者标签
								// Only department entries are removed here; tag entries reach the
								// continue below unchanged.
								if (isDep(string)) { // 包含部门
									DepartmentData departmentData = returnData
											.getDepartMap().get(string);
									if (departmentData == null) {
										L.e("添加部门@出错");
										continue;
									}
									String depStr = "@" + departmentData.getDepartmentName() + " ";
									String tmpStr = etContent.getText().toString();
									// String.replace removes every occurrence of the mention text,
									// not only the first.
									etContent.setText(tmpStr.replace(depStr, ""));
									choosePeople.remove(depStr);
								}
								// 部门或者标签
								continue;
							}
							// Looked up with the default flags: company contact or friend, no
							// any-company fallback.
							selData = getCMByMid(string, coId);

							if (selData != null && StrUtil.notEmptyOrNull(selData.getmName())) {

								String selStr = "@" + selData.getmName() + " ";
								String tmpStr = etContent.getText().toString();
								etContent.setText(tmpStr.replace(selStr, ""));
								choosePeople.remove(selStr);
							}
						}
					}
				}
				// New mentions go at the end of the text and the cursor is moved after them.
				etContent.append(tempInput.toString());
				etContent.setSelection(etContent.getText().toString().length());
			}
		}
		return choosePeople;
	}

	/**
	 * 获得标签返回值
	 * @param returnData
	 * @return
	 */
	public static ArrayList<MemberTagData> getTagReslut(
			ContactIntentData returnData) {

		// Collects only tag selections, in selection order; people and departments are ignored and
		// tags missing from the tag map are skipped.
		ArrayList<MemberTagData> tags = new ArrayList<MemberTagData>();
		if ((returnData != null) && (returnData.size() != 0)) {
			if (returnData.size() != 0) {
				Iterator<String> iName = returnData.getSelMids().iterator();
				while (iName.hasNext()) {
					String mid = iName.next();

					if (mid.contains("=") && isTag(mid)) { // 包含标签
						MemberTagData tagData = returnData.getTagMap().get(mid);
						if (tagData != null) {
							tags.add(tagData);
						}
					}
				}
			}
		}
		return tags;
	}

	private static void getContactAr(SelData selData, StringBuffer tempInput,
			Map<String, ArtData> choosePeople) {

		String name = "";
		if (null != selData) {
			name = selData.getmName();
			if (StrUtil.isEmptyOrNull(name)) {
				return;
			}
		}
		StringBuffer tempPerson = new StringBuffer();
		StringBuffer tempReal = new StringBuffer();
		tempPerson.append("@").append(name).append(" ");
		tempReal.append("@").append("[").append(name).append(":");
		tempReal.append(getAtStr(selData)).append("]");
		tempInput.append(tempPerson);
		ArtData artData = new ArtData(selData.getsId(), tempReal.toString());
		choosePeople.put(tempPerson.toString(), artData);
	}

	/**
	 * Builds a department mention "@[name：id]" (full-width colon) with a packed mid as id. Ids
	 * containing "NODEP" are written as "0" in the text, while the packed mid keeps the original
	 * id.
	 */
	private static ArtData getDepAt(DepartmentData departmentData) {
		if (departmentData == null) {
			return null;
		}
		String depId = departmentData.getDepartmentId();
		if (StrUtil.notEmptyOrNull(depId) && depId.contains("NODEP")) {
			depId = "0";
		}
		StringBuffer tempReal = new StringBuffer();
		tempReal.append("@").append("[").append(departmentData.getDepartmentName()).append("：");
		tempReal.append(depId).append("]");

		ArtData artData = new ArtData(getPackedMid(WorkEnum.SelTypeEnum.SEL_DEP.getType(),
				departmentData.getDepartmentId()), tempReal.toString());
		return artData;
	}

	private static String getDepKey(DepartmentData departmentData) {

		StringBuffer tempDep = new StringBuffer();
		tempDep.append("@").append(departmentData.getDepartmentName()).append(" ");

		return tempDep.toString();
	}

	private static String getTagKey(MemberTagData tagData) {
		StringBuffer tempDep = new StringBuffer();
		tempDep.append("@").append(tagData.getMember_tag()).append(" ");
		return tempDep.toString();
	}

	/**
	 * Builds "@[标签：tag name：tag id]" with the tag id packed as a tag selection.
	 */
	private static ArtData getTagAt(MemberTagData tagData) {
		if (tagData == null) {
			return null;
		}

		StringBuffer tempReal = new StringBuffer();
		tempReal.append("@").append("[标签：").append(tagData.getMember_tag()).append("：");
		tempReal.append(tagData.getMember_tag_id()).append("]");

		ArtData artData = new ArtData(getPackedMid(WorkEnum.SelTypeEnum.SEL_TAG.getType(),
				tagData.getMember_tag_id()), tempReal.toString());
		return artData;

	}

	public static void setPartIn(SharedTitleActivity ctx, String coId) {
		// Reads the selection from mAtData, with no search box and no item listener.
		setPartIn(ctx, null, coId);
	}

	public static void setPartIn(SharedTitleActivity ctx, EditText etSearch, String coId) {
		// No item listener, so items stay unclickable even when the selection is clickable.
		setPartIn(ctx, etSearch, coId, null);
	}

	/**
	 * Shows the current selection (from mAtData) in the hs_part_in strip of ctx, creating its
	 * adapter on first use, and shifts the search box right to make room for the chips.
	 */
	public static void setPartIn(SharedTitleActivity ctx, EditText etSearch, String coId, AdapterView.OnItemClickListener onItemClickListener) {

		ContactIntentData selectData = SytevioApplication.getInstance().getmAtData();
		HorizontalListView hsView = (HorizontalListView) ctx.findViewById(R.id.hs_part_in);
		if (hsView != null) {
			ListAdapter contactSelAdapter = hsView.getAdapter();
			if (contactSelAdapter == null) {
				contactSelAdapter = new ContactSelAdapter(ctx);
				hsView.setAdapter(contactSelAdapter);
				hsView.setSelection(contactSelAdapter.getCount() - 1);
			}
			// With no selection stored the strip is emptied.
			if (selectData == null) {
				((ContactSelAdapter) contactSelAdapter).setItems(null);
			} else {
				if (selectData.isClickable()) {
					hsView.setOnItemClickListener(onItemClickListener);
				}

				if (etSearch != null && etSearch.getVisibility() == View.VISIBLE) {
					Resources res = ctx.getResources();
					int midSize = selectData.getSelMids().size();
					// The search icon is shown only while nothing is selected.
					if (midSize > 0) {
						etSearch.setCompoundDrawables(null, null, null, null);
					} else {
						Drawable draw = res.getDrawable(R.drawable.util_icon_ssuo);
						draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
						etSearch.setCompoundDrawablePadding(XUtil.dip2px(6));
						etSearch.setCompoundDrawables(draw, null, null, null);
					}

					// Left margin is 40 dp per selection, capped at device width minus 72 dp.
					// Example at 2 px per dp on a 1080 px screen: 5 picks give 400 px, 15 picks
					// give 1200 px, capped to 936.
					int singleWith = XUtil.dip2px(40);
					int mar = midSize * singleWith;
					int max = DeviceUtil.getDeviceWidth() - XUtil.dip2px(72);
					if (mar > max) {
						mar = max;
					}
					// Assumes etSearch sits in a FrameLayout; the margin is changed on the
					// existing layout params object.
					FrameLayout.LayoutParams etParams = (FrameLayout.LayoutParams) etSearch.getLayoutParams();
					etParams.leftMargin = mar;
				}
				showSelContacts((ContactSelAdapter) contactSelAdapter, hsView, selectData, coId);
			}
		}
	}

	/**
	 * Same as setPartIn, but the selection is passed in instead of read from mAtData and the
	 * search icon uses icon_ssuo.
	 */
	public static void getPeoplePartIn(SharedTitleActivity ctx, EditText etSearch, String coId , AdapterView.OnItemClickListener onItemClickListener , ContactIntentData selectData) {

		HorizontalListView hsView = (HorizontalListView) ctx.findViewById(R.id.hs_part_in);
		if (hsView != null) {
			ListAdapter contactSelAdapter = hsView.getAdapter();
			if (contactSelAdapter == null) {
				contactSelAdapter = new ContactSelAdapter(ctx);
				hsView.setAdapter(contactSelAdapter);
				hsView.setSelection(contactSelAdapter.getCount() - 1);
			}
			if (selectData == null) {
				((ContactSelAdapter) contactSelAdapter).setItems(null);
			} else {
				if (selectData.isClickable()) {
					hsView.setOnItemClickListener(onItemClickListener);
				}

				if (etSearch != null && etSearch.getVisibility() == View.VISIBLE) {
					Resources res = ctx.getResources();
					int midSize = selectData.getSelMids().size();
					if (midSize > 0) {
						etSearch.setCompoundDrawables(null, null, null, null);
					} else {
						Drawable draw = res.getDrawable(R.drawable.icon_ssuo);
						draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
						etSearch.setCompoundDrawablePadding(XUtil.dip2px(6));
						etSearch.setCompoundDrawables(draw, null, null, null);
					}

					int singleWith = XUtil.dip2px(40);
					int mar = midSize * singleWith;
					int max = DeviceUtil.getDeviceWidth() - XUtil.dip2px(72);
					if (mar > max) {
						mar = max;
					}
					FrameLayout.LayoutParams etParams = (FrameLayout.LayoutParams) etSearch.getLayoutParams();
					etParams.leftMargin = mar;
				}
				showSelContacts((ContactSelAdapter) contactSelAdapter, hsView, selectData, coId);
			}
		}
	}
	
	
	
	/**
	 * Fills the adapter with one entry per selection: departments and tags become plain SelData
	 * with logo "-1" and "-2", people are resolved in any company. Entries that cannot be resolved
	 * are skipped, and the strip scrolls to the last item.
	 */
	public static void showSelContacts(ContactSelAdapter adapter, HorizontalListView hsView,
			ContactIntentData selectData, String coId) {
		if (selectData == null || adapter == null || hsView == null) {
			return;
		}
		if (selectData.getSelMids() == null) {
			adapter.setItems(null);
		} else {
			List<SelData> tmpSelDatas = new ArrayList<SelData>();
			for (String str : selectData.getSelMids()) {
				if (str.contains("=")) { // 部门或者标签
					if (isDep(str)) { // 包含部门
						DepartmentData departmentData = selectData.getDepartMap().get(str);
						if (departmentData == null) {
							L.e("添加部门@出错");
							continue;
						}
						SelData selData = new SelData();
						selData.setmName(departmentData.getDepartmentName());
						selData.setmLogo("-1");
						tmpSelDatas.add(selData);
					} else if (isTag(str)) { // 包含标签
						MemberTagData tagData = selectData.getTagMap().get(str);
						if (tagData == null) {
							L.e("添加标签@出错");
							continue;
						}
						SelData selData = new SelData();
						selData.setmName(tagData.getMember_tag());
						selData.setmLogo("-2");
						tmpSelDatas.add(selData);
					}
					// 部门或者标签
					continue;
				}
				SelData sel = getCMByMid(str, coId, true, false);
				if (sel != null) {
					tmpSelDatas.add(sel);
					continue;
				}
				if (L.D) {
					L.e("选择用户有没有的情况，出错，需处理");
				}

			}

			adapter.setItems(tmpSelDatas);
			hsView.setSelection(adapter.getCount() - 1);
		}
	}

	public static void syncMembers() {
		// Fetches friend changes since the newest local modify_time (no modifyTime when no friend
		// row exists), saves them, evicts their cache entries and tells the user-info screens.
		ServiceParams serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.FRIEND_SYNC.order()),
				Integer.valueOf(Integer.MAX_VALUE));
		serviceParams.setHasCoId(false);
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (null != dbUtil) {
			// 带上本地最新的修改时间
			MemberData tmp = dbUtil.findTopWithKeyNoCoId(MemberData.class, "modify_time");

			if (null != tmp) {
				serviceParams.put("modifyTime", String.valueOf(tmp.getModify_time()));
			}
		}
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					List<MemberData> tmp = resultEx.getDataArray(MemberData.class);
					if (StrUtil.listNotNull(tmp)) {
						SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
						if (dbUtil != null) {
							dbUtil.saveAll(tmp, true);
						}
						for (MemberData memberData : tmp) {
							// Evicts using the application's current company for the
							// company-contact key.
							refeshCache(memberData.getFriend_member_id());
							DiscussShowHandle.updateShowData(memberData.getFriend_member_id());
						}
						// Sticky, so subscribers registered after the post still receive the last
						// such event.
						EventBus.getDefault().postSticky(new RefreshEvent(EnumDataTwo.RefreshEnum.REFRESH_USER_INFO.getValue()));
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
			}
		});
	}

	/**
	 * Resyncs friends and flags the member and enterprise-info screens for refresh.
	 */
	public static void syncMembersMaybe() {
		if (L.D) {
			L.i("同意加好友或者收到对方同意加好友信息，同步好友列表");
		}
		syncMembers();
		SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
		SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
	}

	public static void refeshCache(String mid) {
		// Uses the application's current company.
		refeshCache(mid, SytevioApplication.getgMCoId());
	}
	
	/**
	 * Writes a new department name into every contact row of that department and company, then
	 * evicts each of those contacts from the cache so lookups read the new name.
	 */
	public static void refeshDepCache(String depId, String coId, String name){
		if(!StrUtil.isEmptyOrNull(depId)  || !StrUtil.isEmptyOrNull(coId)){
			SytevioDbUtil dbUtil = SytevioApplication.getInstance()
					.getDbUtil();
			if (null != dbUtil) {
				// 名称中的单引号需转义
				String safeName = name == null ? null : name.replace("'", "''");
				dbUtil.updateWhere(EnterpriseContact.class, 
						"department_name = '" + safeName + "'", "department_id='"+escapeSql(depId) + "' and coId = '" + escapeSql(coId) + "'");

				List<EnterpriseContact> allContacts = dbUtil.findAllByWhere(EnterpriseContact.class, "department_id='"
						+ escapeSql(depId) + "' and coId = '" + escapeSql(coId) + "'");

				if (StrUtil.listNotNull(allContacts)) {
					for (EnterpriseContact enterpriseContact : allContacts) {
						refeshCache(enterpriseContact.getMid(), coId);
					}
				}
			
			}
		}
		
	}

	/**
	 * Evicts a person from the cache: the friend entry under the bare mid, plus the company entry
	 * "mid|coId". With no coId, every company key is removed for each company where the mid has a
	 * contact row. The member and contact screens are then flagged for refresh.
	 */
	public static void refeshCache(String mid, String coId) {

		if (StrUtil.isEmptyOrNull(mid)) {
			return;
		}
		LruMemoryCache<String, SelData> memoryCache = SytevioApplication.getInstance()
				.getContactCache();

		memoryCache.remove(mid);
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (StrUtil.isEmptyOrNull(coId)) {
			List<EnterpriseContact> allContacts = dbUtil.findAllByWhere(
					EnterpriseContact.class, "mid='" + escapeSql(mid) + "'");
			if (StrUtil.listNotNull(allContacts)) {
				for (EnterpriseContact enterpriseContact : allContacts) {
					memoryCache.remove(mid + "|"
							+ enterpriseContact.getCoId());
				}
			}

		} else {
			memoryCache.remove(mid + "|" + coId);
		}
		//刷新成员列表内部
		SytevioApplication.addRf(WorkEnum.RefeshKey.MEMBER);
		//重新生成联系人列表
		SytevioApplication.addRf(WorkEnum.RefeshKey.CONTACT);
	}

	/**
	 * Doubles single quotes for SQL string literals, e.g. O'Neil becomes O''Neil; null is passed
	 * through.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * People keep their plain id; departments and tags become "type=id", the form isDep, isTag and
	 * getRealKey parse.
	 */
	public static String getPackedMid(Integer type, String id) {
		if (type == null || type == WorkEnum.SelTypeEnum.SEL_CONTACT.getType()) {
			return id;
		}
		return type + "=" + id;
	}

	public static boolean isDep(String key) {
		// A key counts as a department only when it starts with the department type followed by
		// "=".
		if (!StrUtil.isEmptyOrNull(key)
				&& key.startsWith(WorkEnum.SelTypeEnum.SEL_DEP.getType() + "=")) {
			return true;
		}
		return false;
	}

	/**
	 * False for an empty mid or the login user's own mid; true only when the local friend record
	 * has status NORMAL.
	 */
	public static boolean isFriend(String mid) {
		boolean flag = false;
		if (StrUtil.isEmptyOrNull(mid) || mid.equalsIgnoreCase(SytevioApplication.getInstance().getLoginUser().getMid())) {
			return flag;
		}
		MemberData memberData = ContactUtil.getMemberByMid(mid);
		if (memberData != null && memberData.getStatus() != null
				&& memberData.getStatus() == EnumDataTwo.FriendStatusType.NORMAL.value()) {
			flag = true;
		}
		return flag;
	}

	public static boolean isTag(String key) {
		// Same prefix test as isDep, with the tag type.
		if (!StrUtil.isEmptyOrNull(key)
				&& key.startsWith(WorkEnum.SelTypeEnum.SEL_TAG.getType() + "=")) {
			return true;
		}
		return false;
	}

	/**
	 * Strips the tag or department prefix from a packed key, e.g. "<tag type>=t1" gives "t1";
	 * plain ids are returned as they are and empty keys become null.
	 */
	public static String getRealKey(String key) {
		if (StrUtil.isEmptyOrNull(key)) {
			key = null;
		} else if (key.contains("=")) {
			key = key.replace(WorkEnum.SelTypeEnum.SEL_TAG.getType() + "=", "");
			key = key.replace(WorkEnum.SelTypeEnum.SEL_DEP.getType() + "=", "");
		}
		return key;
	}

	/**
	 * Picks the id shown inside a mention: number first, then mobile, then email, else an empty
	 * string.
	 */
	private static final String getAtStr(SelData selData) {
		if (null != selData) {
			if (StrUtil.notEmptyOrNull(selData.getNo())) {
				return selData.getNo();
			}

			if (StrUtil.notEmptyOrNull(selData.getMobile())) {
				return selData.getMobile();
			}

			if (StrUtil.notEmptyOrNull(selData.getEmail())) {
				return selData.getEmail();
			}
		}
		return "";
	}

	/**
	 * Tells listeners that contact data changed: two sticky refresh events plus a LOCAL_SUM_SHOW
	 * broadcast to the NotificationService action.
	 */
	public static void pushChange() {
		EventBus.getDefault().postSticky(new RefreshEvent(EnumDataTwo.RefreshEnum.REFRESH_USER_INFO.getValue()));
		EventBus.getDefault().postSticky(new RefreshEvent(EnumDataTwo.RefreshEnum.MEMBER_ACTIVITY.getValue()));
		PushData p = new PushData();
		p.setMsgType(EnumData.PushType.LOCAL_SUM_SHOW.order());

		Intent newIntent = new Intent();
		newIntent.setAction("com.sytevio.wq.gobal.NotificationService");
		newIntent.putExtra("pushdata", p);
		// 没有上下文时使用应用上下文
		if (null == context) {
			context = SytevioApplication.ctx;
		}
		context.sendBroadcast(newIntent);
	}


	
	/**
	 * 选择提到@的联系人
	 * @param ctx
	 * @param getedIntentData
	 * @param canTag
	 */
	public static final void atOthers(SharedDetailTitleActivity ctx, ContactIntentData getedIntentData, boolean canTag){
		
		// Prepares the selection data for picking @-mentions, stores it in mAtData and opens
		// MemberActivity with request code 3; atReslut later reads the same stored object. A null
		// argument gets a new object and an empty title gets a default one.
		if (getedIntentData == null) {
			getedIntentData = new ContactIntentData();
		}
		if (StrUtil.isEmptyOrNull(getedIntentData.getAtTitle())) {
			getedIntentData.setAtTitle("选择@联系人");
		}

		getedIntentData.setAdmin(false);
		getedIntentData.setNshowSelf(true);
		getedIntentData.setbAt(true);

		// Setting the pass type to "tag" when tags are not allowed; chooseAdmin sets it the same
		// way.
		if (!canTag) {
			getedIntentData.setPassType("tag");
		}

		SytevioApplication.getInstance().setmAtData(getedIntentData);
		ctx.startToActivityForResult(MemberActivity.class, getedIntentData.getAtTitle() ,getedIntentData.getSelCoId(), getedIntentData, 3);
	
	}
	
	
	
	/**
	 * 选择管理员
	 * 
	 * @param coId
	 */
	public static void chooseAdmin(SharedTitleActivity ctx, String title, Integer requestCode,
			String coId) {
		// Opens the admin picker without asking for confirmation.
		chooseAdmin(ctx, title, requestCode, coId, false);
	}
	

	/**
	 * 选择管理员
	 * 
	 * @param coId
	 */
	public static void chooseAdmin(SharedTitleActivity ctx, String title, Integer requestCode,
			String coId, boolean wantConfirm) {
		// Opens the single admin picker for a company, with a default title when none is given and
		// request code 106 when none is given; chooseOneReslut reads the picked admin.
		ContactIntentData intentData = new ContactIntentData();
		intentData.setAtTitle(!StrUtil.notEmptyOrNull(title) ? ctx
				.getString(R.string.title_choose_admin) : title);
		intentData.setAdmin(true);
		intentData.setSelCoId(coId);
		intentData.setWantConfirm(wantConfirm);
		intentData.setPassType("tag");
		
		SytevioApplication.getInstance().setmAtData(intentData);

		int reqCode = requestCode == null ? 106 : requestCode;
		ctx.startToActivityForResult(MemberActivity.class, intentData.getAtTitle(),
				intentData.getSelCoId(), intentData, reqCode);
	}

	/**
	 * 添加成员
	 */
	public static void chooseOthers(SharedTitleActivity ctx, ContactIntentData intentData, int reqCode) {
		// People cannot be removed from the selection.
		chooseOthers(ctx, intentData, reqCode, false);
	}

	public static void chooseOthers(SharedTitleActivity ctx, ContactIntentData intentData, int reqCode,
			boolean canDel) {
		// nshowSelf is set to true.
		chooseOthers(ctx, intentData, reqCode, canDel, true);
	}

	public static void chooseOthers(SharedTitleActivity ctx, ContactIntentData intentData, int reqCode,
			boolean canDel, boolean nshowSelf) {
		// Changes the caller's intentData object, which is then stored in mAtData before
		// MemberActivity starts; the title falls back to "添加成员".
		intentData.setCanDelete(canDel);
		intentData.setNshowSelf(nshowSelf);
		String s = "添加成员";
		if (StrUtil.notEmptyOrNull(intentData.getAtTitle())) {
			s = intentData.getAtTitle();
		}
		SytevioApplication.getInstance().setmAtData(intentData);
		ctx.startToActivityForResult(MemberActivity.class, s, intentData.getSelCoId(), intentData, reqCode);
	}

	/**
	 * 
	 * 获得返回的结果
	 * 
	 * @param paramMid
	 * @return
	 */
	public static String chooseManReslut(String paramMid) {
		// Returns null when nothing is stored; otherwise getParamMidStr combines the stored
		// selection with paramMid, and mAtData is cleared so a second call returns null.
		ContactReturnData returnData = SytevioApplication.getInstance().getmAtData();
		if (returnData == null) {
			return null;
		}
		String midStr = returnData.getParamMidStr(paramMid, false);
		// 结合到mid里面
		SytevioApplication.getInstance().setmAtData(null);
		return midStr;
	}

	/**
	 * 
	 * 获得返回的结果
	 * 
	 * @param paramMid
	 * @param coId
	 * @return
	 */
	public static List<SelData> chooseManResultArr(String paramMid, String coId) {
		// Like chooseManReslut, but each mid is resolved with getCMByMid; empty pieces and
		// unresolved mids are left out of the list.
		ContactReturnData returnData = SytevioApplication.getInstance().getmAtData();
		if (returnData == null) {
			return null;
		}
		List<SelData> list = new ArrayList<SelData>();
		for (String mid : returnData.getParamMidStr(paramMid, false).split(",")) {
			SelData sel = mid.length() > 0 ? getCMByMid(mid, coId) : null;
			if (sel != null) {
				list.add(sel);
			}
		}
		// 结合到mid里面
		SytevioApplication.getInstance().setmAtData(null);
		return list;
	}

	/**
	 * 得到管理员的mid
	 * 
	 */
	public static String chooseOneReslut() {
		// Returns the sId of the picked admin or null, and clears mAtData in both cases.
		String principalMid = null;
		ContactReturnData returnData = SytevioApplication.getInstance().getmAtData();
		if (returnData != null) {
			SelData contact = returnData.getAdminContact();
			if (contact != null) {
				principalMid = contact.getsId();
			}
		}
		SytevioApplication.getInstance().setmAtData(null);
		return principalMid;
	}

	/**
	 * Adds the mids of active (status 1) contacts in a department to tmpSet, in contact order,
	 * each mid once. With wantChild it matches every department whose code starts with the given
	 * department's code, e.g. "001" matches "001" and "001002", in that department's company.
	 */
	public static Set<String> getInDepContact(String id, Set<String> tmpSet, boolean wantChild) {
		if (tmpSet == null) {
			tmpSet = new LinkedHashSet<String>();
		}
		String depStr = WorkEnum.SelTypeEnum.SEL_DEP.getRealId(id);
		// An id containing NODEP stands for contacts with no department; removing NODEP leaves the
		// company id, which limits the query to that company.
		if (StrUtil.notEmptyOrNull(depStr) && depStr.contains("NODEP")) {
			depStr = depStr.replace("NODEP", "");
			depStr = "department_id IS NULL and coId ='" + escapeSql(depStr) + "'";
		} else {
			depStr = "department_id = '" + escapeSql(depStr) + "'";
		}
		String depSqlStr = "select mid from enterprise_contact where  status = 1 and " + depStr
				+ " group by mid ORDER BY " + GlobalUtil.getContactOrder() + " limit 1000000";
		if (wantChild) {
			// If the department is not in the local table, the plain department query above is
			// kept.
			DepartmentData departmentData = getDepartFromDb(WorkEnum.SelTypeEnum.SEL_DEP.getRealId(id));
			if (departmentData != null) {
				depSqlStr = "select mid from enterprise_contact where status = 1 and " +
						"code like '" + escapeSql(departmentData.getCode()) + "%' and coId ='" + escapeSql(departmentData.getCoId()) + "' group by mid"
						+ " ORDER BY " + GlobalUtil.getContactOrder() + " limit 1000000";
			}
		}
		L.e(depSqlStr);
		List<DbModel> indepStr = SytevioApplication.getInstance().getDbUtil()
				.findDbModelListBySQL(depSqlStr);

		if (StrUtil.listNotNull(indepStr)) {
			String mid;
			for (DbModel model : indepStr) {
				mid = model.getString("mid");
				if (StrUtil.notEmptyOrNull(mid)) {
					// tmpSet is a set, so mids already present are not added twice.
					tmpSet.add(mid);
				} else {
					L.e("没有找到联系人，错误");
				}
			}
		}
		return tmpSet;
	}

	/**
	 * All contact rows of this person across companies, or null when there is no database.
	 */
	public static List<EnterpriseContact> getManyContactsByMid(String mid) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		List<EnterpriseContact> allWhere = null;
		if (dbUtil != null) {
			allWhere = dbUtil.findAllWhere(EnterpriseContact.class, "mid = '" + escapeSql(mid) + "'");
		}
		return allWhere;
	}

	public static DepartmentData getDepartFromDb(String depId) {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		if (dbUtil != null) {
			return dbUtil.findById(depId, DepartmentData.class);
		}
		return null;
	}

	/**
	 * Returns the login user as the current company's contact. If only a friend record or nothing
	 * is found, it builds one from the stored UserInfoData, and without that from the login data
	 * while a user-info request runs in the background.
	 */
	public static SelData getMe() {

		LoginUserData loginData = SytevioApplication.getInstance().getLoginUser();
		String mid = loginData.getMid();

		String coId = SytevioApplication.getgMCoId();
		SelData eData = getCMByMid(mid, coId);

		// True when nothing was found or the result is only a friend record.
		if ((!(eData instanceof EnterpriseContact) && (eData instanceof MemberData)) || eData == null) {
			UserInfoData infoData = null;
			SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
			if (null != dbUtil) {
				infoData = dbUtil.findById(mid, UserInfoData.class);
			}

			if (infoData != null) {
				eData = new EnterpriseContact(infoData.getmLogo(), infoData.getmName(), infoData.getMid());
				eData.setmNo(infoData.getmNo());
				eData.setMobile(infoData.getMobile());
				eData.setEmail(infoData.getEmail());
			}

			if (eData == null) {
				getUseInfoFromNt(null);
				eData = new EnterpriseContact(loginData.getmLogo(), loginData.getmName(), loginData.getMid());
				eData.setmNo(loginData.getmNo());
			}
		}

		return eData;
	}

	/**
	 * Fetches the user's profile, saves it locally and then passes the result on to the optional
	 * requester. A reply that is not a success reaches neither the database nor the requester;
	 * errors are forwarded.
	 */
	public static void getUseInfoFromNt(final ServiceRequester requester) {
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.GET_USER_INFO.order()));
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					UserInfoData tmpData = resultEx.getDataObject(UserInfoData.class);
					if (tmpData != null) {
						SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
						if (dbUtil != null) {
							dbUtil.save(tmpData, true);
						}
					}
					if (requester != null) {
						requester.onResult(resultEx);
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				if (requester != null) {
					requester.onError(errCode);
				}
			}
		});
	}

	// ---- added for the module screens (discussion participants) ----

	/**
	 * Shows the picked members in ll (one name each) and gives their mids and names, comma-joined,
	 * under "key_contact_mid" and "key_contact_name".
	 */
	public static Map<String, String> setPartIn(android.app.Activity ctx, android.widget.LinearLayout ll,
			ContactReturnData selectData) {
		// Entries with "=" (departments and tags) are left out; a person without a name is listed
		// by mid. Example: picks a and b, where only a resolves to "Alice", give "a,b" and
		// "Alice,b". A null selection clears ll and gives two empty strings.
		StringBuilder mids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		if (ll != null) {
			ll.removeAllViews();
		}
		if (selectData != null) {
			for (String mid : selectData.getSelMids()) {
				if (mid.contains("=")) {
					continue;
				}
				SelData contact = getCMByMid(mid, SytevioApplication.getgMCoId());
				String name = contact != null && contact.getmName() != null ? contact.getmName() : mid;
				if (mids.length() > 0) {
					mids.append(",");
					names.append(",");
				}
				mids.append(mid);
				names.append(name);
				if (ll != null) {
					TextView tv = new TextView(ctx);
					tv.setText(name);
					tv.setPadding(8, 4, 8, 4);
					ll.addView(tv);
				}
			}
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("key_contact_mid", mids.toString());
		map.put("key_contact_name", names.toString());
		return map;
	}
}
