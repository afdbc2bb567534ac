/*
 * Loads the device's phone contacts through an asynchronous content-provider query and shows them
 * in a ContactView list. Each number is normalized, and the contacts are cached in a static map
 * keyed by number. A search re-queries the provider by display name and shows only the matches,
 * leaving the cache untouched. When the coId param is "-1" (add-friend mode), the records saved
 * for the current user are read from the local database, and the cached numbers are sent to the
 * server in batches of 50, with each reply saved back. The invite button either turns the chosen
 * numbers into customer records (addByContacts) or fetches an invite URL and opens an SMS composer
 * addressed to them.
 */
package com.sytevio.wq.modules.contact;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.RoundSearchView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.LocalContactData;
import com.sytevio.wq.data.LocalContactParam;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.InviteUrlData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.ContactView;
import com.sytevio.wq.modules.assist.adapter.SharedContactMidAdapter;
import com.sytevio.wq.modules.contact.assist.InviteMidAdapter;
import com.sytevio.wq.modules.work.crm.data.Customer;
import com.sytevio.wq.modules.work.crm.data.Link;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 从通讯录邀请好友
 */
public class InviteAddressActivity extends SharedDetailTitleActivity {

	private ContactView contactView;
	private InviteAddressActivity ctx;
	private String phoneInvite;
	/**
	 * Set in onCreate and handed out by getInstanse, so it refers to the most recently created
	 * instance.
	 */
	private static InviteAddressActivity instanse;
	/**
	 * Created only by getAllMemmids; searchAddress reuses the same handler and sets its search
	 * flag.
	 */
	private MyAsyncQueryHandler asyncQuery;
	/**
	 * Keyed by mobile number; refilled from the database in setAllContacts and extended by server
	 * replies in saveToDb.
	 */
	private Map<String, LocalContactData> inSytevioContacts;
	/**
	 * Read from the "addByContacts" intent extra (default false); when true, buttonInviteClick
	 * creates customers instead of sending an SMS.
	 */
	boolean addByContacts;
	/**
	 * Maps each normalized number to its contact. Insertion order follows the provider's sort_key
	 * order, so the list keeps that order. A repeated number replaces the earlier contact but
	 * keeps its original position. The map is cleared only on a full (non-search) load.
	 */
	public static Map<String, EnterpriseContact> localContacts = new LinkedHashMap<String, EnterpriseContact>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		ctx = this;
		instanse = this;
		addByContacts = getIntent().getBooleanExtra("addByContacts", false);
		initView();
		getContactView().initData();
	}

	public void initView() {
		getContactView().initView();
		// In add-friend mode the alphabetical index bar is hidden.
		if (isAddFriend())
			ViewUtils.hideView(getContactView().getIndexBar());

		ViewUtils.hideView(this.sharedTitleView.getButtonRight());
		getContactView().getPlContact().setMode(PullToRefreshBase.Mode.DISABLED);
		getContactView().getPlContact().setmListLoadMore(false);
		// Publishes this view's intent data as the application-wide mAtData, which the
		// getIntentData override below reads back outside add-friend mode.
		SytevioApplication.getInstance().setmAtData(getContactView().getIntentData());
	}

	/**
	 * Returns false when the coId param is null; otherwise it is true only for "-1", compared
	 * ignoring case.
	 */
	public boolean isAddFriend() {
		if (this.getCoIdParam() == null)
			return false;

		return this.getCoIdParam().equalsIgnoreCase("-1");
	}

	public Map<String, LocalContactData> getInSytevioContacts() {
		if (inSytevioContacts == null) {
			inSytevioContacts = new LinkedHashMap<String, LocalContactData>();
		}
		return inSytevioContacts;
	}

	public ContactView getContactView() {
		if (contactView != null) {
			return contactView;
		}
		// Created lazily once and cached. This anonymous subclass routes the list's load, search
		// and clear callbacks back to this activity's provider queries.
		contactView = new ContactView(this) {

			@Override
			public void syncDo() {
				this.loadComplete();
			}

			@Override
			public void loadData() {
				InviteAddressActivity.this.getAllMemmids();
			}

			@Override
			public void initStartToView() {
				addSearchView();
			}

			// If the adapter's mids are gone, the full provider query runs again; otherwise the
			// adapter is reset from the mids already in memory.
			@Override
			public void clearSearchDo() {
				getSearchIndexs().clear();
				if (StrUtil.listIsNull(this.getMids())) {
					if (L.D)
						L.e("内存中已经没有之前的数据了，重新加载");
					InviteAddressActivity.this.getAllMemmids();
				} else {
					this.getMidAdapter().setItems(this.getHeadContacts(), this.getMids(), this.getIntentData());
				}
			}

			@Override
			public SharedContactMidAdapter getMidAdapter() {
				if (null == this.midAdapter) {
					midAdapter = new InviteMidAdapter(InviteAddressActivity.this.ctx, this);
				}
				return this.midAdapter;
			}

			@Override
			protected int getSType() {
				return WorkEnum.SearchEnum.S_MEMBER.value();
			}

			@Override
			protected void setFootView() {
			}

			// Add-friend mode uses the ContactView default. Any other mode uses the shared
			// mAtData, creating it if absent, and on every call forces admin to false and
			// nshowSelf to true on that shared object.
			@Override
			public ContactIntentData getIntentData() {
				ContactIntentData intentData = null;
				if (StrUtil.notEmptyOrNull(InviteAddressActivity.this.getCoIdParam())
						&& InviteAddressActivity.this.isAddFriend())
					intentData = super.getIntentData();
				else {
					if (SytevioApplication.getInstance().getmAtData() == null) {
						SytevioApplication.getInstance().setmAtData(new ContactIntentData());
					}
					SytevioApplication.getInstance().getmAtData().setAdmin(false);
					SytevioApplication.getInstance().getmAtData().setNshowSelf(true);
					intentData = SytevioApplication.getInstance().getmAtData();
				}
				return intentData;
			}

			@Override
			public void addSearchView() {
				// searchDo sends the typed text to a provider search. Clearing the search rebuilds
				// the full list from localContacts without querying the provider again.
				this.serContact = new RoundSearchView(InviteAddressActivity.this.ctx, this.etSearch) {

					@Override
					public void searchDo() {
						InviteAddressActivity.this.searchAddress(this.getInputText());
					}

					@Override
					public void clearSearch() {
						super.clearSearch();
						InviteAddressActivity.this.setAllContacts();
					}
				};
			}
		};

		return this.contactView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getContactView().onResume();
	}

	/**
	 * Each call creates a fresh handler whose search flag is false, so its result rebuilds
	 * localContacts. Projection indices 1, 2 and 3 (name, number, sort key) are the ones
	 * onQueryComplete reads. Rows are sorted by sort_key using localized collation.
	 */
	private void getAllMemmids() {
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "_id", "display_name", "data1", "sort_key", "version", "last_time_contacted" };
		asyncQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
	}

	@SuppressLint("HandlerLeak")
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		/**
		 * When false, the results replace localContacts and the full list is rebuilt. When true,
		 * only the matches are shown. Nothing resets it on this handler once searchAddress sets
		 * it.
		 */
		private boolean search;

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		public void setSearch(boolean search) {
			this.search = search;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			List<EnterpriseContact> selDatas = new ArrayList<EnterpriseContact>();
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Clearing only on full loads means a search result never evicts the cached
				// contacts.
				if (!search)
					localContacts.clear();
				for (int i = 0; i < cursor.getCount(); i++) {
					EnterpriseContact contact = new EnterpriseContact();
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					// Rows with an empty number are skipped entirely.
					if (!StrUtil.isEmptyOrNull(number)) {
						// Example: "+86 139-1234-5678" becomes "+8613912345678", and the prefix
						// branch below stores "13912345678".
						number = number.replace(" ", "").replace("-", "");
						// 去掉+86前缀
						if (number.startsWith("+86")) {
							contact.setmName(name);
							contact.setMobile(number.substring(3));
							contact.setPinyin(sortKey);
						} else {
							contact.setmName(name);
							contact.setMobile(number);
							contact.setPinyin(sortKey);
						}
						// The mobile doubles as mid, so it is the map key and the key
						// buttonInviteClick looks up later.
						contact.setMid(contact.getMobile());
						if (search) {
							selDatas.add(contact);
						} else {
							localContacts.put(contact.getMid(), contact);
						}
					}
				}
			}
			// A null cursor still reaches the refresh below, giving an empty search result, or a
			// full list rebuilt from the unchanged cache.
			if (null != cursor)
				cursor.close();
			if (search) {
				getContactView().setMids(getContactView().buildMids(selDatas, true));
				getContactView().refreshDo();
			} else
				setAllContacts();
		}
	}

	private void searchAddress(String sText) {
		Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "_id", "display_name", "data1", "sort_key" };
		String selection = null;
		String[] selectionArgs = null;
		// With empty text there is no selection, so every row comes back and is shown as a search
		// result.
		if (sText.length() > 0) {
			selection = "display_name LIKE ?";
			// The text is passed as a bound argument wrapped in %, so "li" matches any name
			// containing "li".
			selectionArgs = new String[] { "%" + sText + "%" };
		}
		asyncQuery.setSearch(true);
		asyncQuery.startQuery(0, null, uri, projection, selection, selectionArgs, "sort_key COLLATE LOCALIZED asc");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == this.sharedTitleView.getButtonLeft()) {
			this.backDo();
		} else if (v == this.sharedTitleView.getButtonStringRight()) {
			buttonInviteClick();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backDo();
	}

	/**
	 * Clears the static transData and mAtData before finishing, so the next contact screen does
	 * not see this screen's selection data.
	 */
	private void backDo() {
		SytevioApplication.transData = null;
		SytevioApplication.getInstance().setmAtData(null);
		this.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ctx);
		getContactView().onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getContactView().onActivityResult(requestCode, resultCode, data);
	}

	public static InviteAddressActivity getInstanse() {
		return instanse;
	}

	/**
	 * 获取邀请地址并发送短信邀请
	 */
	public void getInviteUrl() {
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.GET_INVITE_URL.order());

		UserService.getDataFromServer(serviceParams, new ServiceRequester() {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					InviteUrlData data = result.getDataObject(InviteUrlData.class);
					if (data != null && StrUtil.notEmptyOrNull(data.getInviteUrl())) {
						String shareContent = SytevioApplication.getInstance().getLoginUser().getmName() + "邀请你加入“"
								+ getLoginUser().getCoName() + "”，点击加入 " + data.getInviteUrl() + " 【"
								+ getString(R.string.app_name) + "】";

						Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
						sendIntent.setData(Uri.parse("smsto:" + phoneInvite));
						sendIntent.putExtra("sms_body", shareContent);
						startActivity(sendIntent);
					}
				}
			}
		});
	}

	/**
	 * The list is rendered at once from localContacts in map order. In add-friend mode,
	 * inSytevioContacts is first reloaded from database rows whose mmid is the current mid (offset
	 * 0, at most 10000). Each contact's name and number are then queued for the server. Those
	 * replies arrive later and update only inSytevioContacts and the database, not the list shown
	 * here.
	 */
	public void setAllContacts() {
		// 读取已保存的用户信息，并收集本地通讯录联系人
		List<EnterpriseContact> tmpItems = new ArrayList<EnterpriseContact>();
		List<LocalContactParam> localParams = new ArrayList<LocalContactParam>();
		if (isAddFriend()) {
			this.getInSytevioContacts().clear();
			List<LocalContactData> savedDatas = getDbUtil().findAllByKeyWhereNoCo(LocalContactData.class, "mmid = '" + getMid() + "'",
					0, 10000);
			if (StrUtil.listNotNull(savedDatas)) {
				for (LocalContactData localContactData : savedDatas) {
					this.getInSytevioContacts().put(localContactData.getMobile(), localContactData);
				}
			}
		}
		for (EnterpriseContact contact : localContacts.values()) {
			tmpItems.add(contact);
			if (isAddFriend()) {
				LocalContactParam tmpParam = new LocalContactParam(contact.getmName(), contact.getMid(), null);
				localParams.add(tmpParam);
			}
		}
		if (isAddFriend()) {
			// 分页请求通讯录联系人的用户信息
			reqNetInfo(localParams);
		}
		getContactView().setMids(getContactView().buildMids(tmpItems, false));
		getContactView().refreshDo();
	}

	public void reqNetInfo(List<LocalContactParam> localParams) {
		// Example: 120 params gives maxPage 3 and batches of rows 0–50, 50–100 and 100–120, each
		// sent as its own request. Fewer than 50 params go in a single request. The batches are
		// subList views of localParams.
		if (localParams.size() >= 50) {
			int maxPage = localParams.size() / 50 + 1;
			for (int i = 0; i < maxPage; i++) {
				int startRow = i * 50;
				int endRow = (i + 1) * 50;
				if (endRow > localParams.size())
					endRow = localParams.size();
				List<LocalContactParam> tmpParams = localParams.subList(startRow, endRow);
				getSytevioInfo(tmpParams);
			}
		} else {
			getSytevioInfo(localParams);
		}
	}

	/**
	 * 查询通讯录联系人的用户信息
	 * 
	 * @param localParams
	 */
	private void getSytevioInfo(List<LocalContactParam> localParams) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.SYSC_LOCAL_CONTACT_INFO.order());

		String manStr = JSON.toJSONString(localParams);
		params.put("manMsg", manStr);

		UserService.getDataFromServer(false, params, new ServiceRequester(InviteAddressActivity.this) {
			@Override
			public void onResult(ResultEx result) {
				List<LocalContactData> items = result.getDataArray(LocalContactData.class);
				List<EnterpriseContact> selDatas = new ArrayList<EnterpriseContact>();
				saveToDb(items);
			}
		});
	}

	private void buttonInviteClick() {
		// Nothing happens when this result is empty. Otherwise the comma-separated string is kept
		// for the SMS path.
		phoneInvite = ContactUtil.chooseManReslut(null);
		if (StrUtil.notEmptyOrNull(phoneInvite)) {
			if (L.D)
				L.d(phoneInvite);
			if (addByContacts) {
				if (StrUtil.notEmptyOrNull(phoneInvite)) {
					if (L.D)
						L.d(phoneInvite);
					// 解组成list
					String[] items = phoneInvite.split(",");
					Map<String, Link> linkMap = new HashMap<String, Link>();
					// 循环添加
					for (String tmp : items) {
						EnterpriseContact contact = localContacts.get(tmp);
						Link link = new Link(contact.getmName(), contact.getMobile(), null, null, null, null, null, null);
						if (link != null && StrUtil.notEmptyOrNull(link.getLinkName())) {
							// Contacts are grouped by name, and nameless ones are dropped.
							// Example: two "Li" entries with numbers A then B yield one link with
							// mobile A and summary "B；".
							if (linkMap.containsKey(link.getLinkName())) {
								Link mLink = linkMap.get(link.getLinkName());
								if (mLink != null) {
									String linkSummary = mLink.getLinkSummary();
									if (StrUtil.notEmptyOrNull(linkSummary))
										mLink.setLinkSummary(linkSummary + link.getLinkMobile() + "；");
									else
										mLink.setLinkSummary(link.getLinkMobile() + "；");
								}
							} else {
								linkMap.put(link.getLinkName(), link);
							}
						}
					}
					// One customer request is sent per distinct name.
					for (String key : linkMap.keySet()) {
						Link tmpLink = linkMap.get(key);
						newCustomter(tmpLink);
					}
				}
			} else {
				getInviteUrl();
			}
		}
	}

	/**
	 * A null or empty list is a no-op. Each row gets lmid = mobileMid + "|" + current mid and mmid
	 * = current mid before it is saved, then it is indexed by mobile.
	 */
	public void saveToDb(List<LocalContactData> items) {
		if (!StrUtil.listIsNull(items)) {
			for (LocalContactData localContactData : items) {
				localContactData.setLmid(localContactData.getMobileMid() + "|" + getMid());
				localContactData.setMmid(getMid());
				getDbUtil().save(localContactData, true);
				this.getInSytevioContacts().put(localContactData.getMobile(), localContactData);
			}
		}
	}

	/**
	 * Sends the customer with group, links and mids cleared and busiStatus 1, a one-element
	 * linkMans array, and the login user's mid. The first success posts CUSTOMER_LIST_REFRESH and
	 * finishes the activity, even if requests for other names are still in flight.
	 */
	private void newCustomter(Link link) {
		Customer customer = new Customer(link.getLinkName(), null, null);
		link.setgCoId(null);
		ServiceParams params = new ServiceParams(EnumData.RequestType.CUSTOMTER_ADD.order());
		customer.setgCoId(null);
		customer.setLinks(null);
		customer.setMids(null);
		customer.setBusiStatus(1);
		params.put("customer", customer.toString());
		params.put("linkMans", "[" + link.toString() + "]");
		params.put("mids", getLoginUser().getMid());
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.CUSTOMER_LIST_REFRESH.getValue()));
					finish();
				}
			}

		});
	}
}
