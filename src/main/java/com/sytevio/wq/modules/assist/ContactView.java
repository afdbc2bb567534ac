/*
 * Drives a contact list screen for a hosting activity: it fills a pull-to-refresh list with fixed
 * head entries followed by member ids loaded from a local SQL query, and keeps a letter index for
 * fast scrolling. One mode just browses contacts. The other is a selection session, held as a
 * ContactIntentData in the SytevioApplication singleton, where taps check or uncheck people and
 * the sure button returns a result, starts a chat or publishes a meeting. The usual order is
 * initView, then initData, which loads data, builds the index bar and attaches the adapter.
 * onResume and onPause add and remove the floating letter popup.
 */
package com.sytevio.wq.modules.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase.Mode;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase.OnRefreshListener;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.assist.SearchDataListener;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.RoundSearchView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.WorkEnum.MemberEnum;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.GlobalConstants;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.work.discuss.DiscussData;
import com.sytevio.wq.data.net.work.discuss.params.DiscussDataParams;
import com.sytevio.wq.data.net.wq.talk.TalkListData;
import com.sytevio.wq.modules.assist.adapter.SharedContactMidAdapter;
import com.sytevio.wq.modules.contact.ContactActivity;
import com.sytevio.wq.modules.contact.ContactDetailActivity;
import com.sytevio.wq.modules.contact.ContactNewActivity;
import com.sytevio.wq.modules.contact.DepartmentSecondActivity;
import com.sytevio.wq.modules.contact.GroupActivityNew;
import com.sytevio.wq.modules.contact.assist.ContactViewHolder;
import com.sytevio.wq.modules.contact.assist.IndexBar;
import com.sytevio.wq.modules.member.MemberActivity;
import com.sytevio.wq.modules.member.MemberDetailActivity;
import com.sytevio.wq.modules.member.MemberReqAc;
import com.sytevio.wq.modules.member.MemberTagActivity;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.discuss.DiscussProgressActivity;
import com.sytevio.wq.modules.work.discuss.assist.DiscussHandle;
import com.sytevio.wq.modules.work.punch.assist.PunchRuleSetting;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.talk.TalkDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Also acts as the list's item click listener; onItemClick sends MemberData rows to head-entry
 * handling and String rows (member ids or keys containing "=") to member or department handling.
 */
public class ContactView implements OnItemClickListener {

	/**
	 * Hosting activity; it supplies views, the database helper, the coId parameter, the current
	 * user's mid and navigation helpers.
	 */
	private SharedDetailTitleActivity ctx;

	/**
	 * Fixed head entries; each is built from a MemberEnum, and hMemberItemClick tells them apart
	 * by parsing friend_member_id back into that enum's mid.
	 */
	public MemberData coWorkContact = new MemberData(MemberEnum.NEW_CO_WORKER);
	public MemberData depContact = new MemberData(MemberEnum.DEPARTMENT);
	public MemberData labelContact = new MemberData(MemberEnum.LABEL);
	public MemberData discussContact = new MemberData(MemberEnum.DISCUSS);
	public MemberData allContact = new MemberData(MemberEnum.ALL_CONTACT);
	public MemberData newContact = new MemberData(MemberEnum.NEW_FRIEND);
	public MemberData friendContact = new MemberData(MemberEnum.MY_FRIEND);

	private PullToRefreshListView plContact;
	private ListView lvContact;
	private View fHeader;
	protected EditText etSearch;
	protected RoundSearchView serContact;
	private String curCoId;

	/**
	 * Member ids of the full (non-search) list, in query order; the adapter shows them after the
	 * head entries.
	 */
	private List<String> mids;
	/**
	 * Head entries shown above the member ids; addHeads rebuilds the list, and its size shifts
	 * every saved index position.
	 */
	private List<SelData> headContacts;
	public SharedContactMidAdapter midAdapter;

	private TextView tvFooter;

	private IndexBar indexBar;
	/**
	 * Floating letter popup that the index bar updates; it is created only in initIndexBar, so it
	 * stays null when the index bar is hidden.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;

	public ContactView(SharedDetailTitleActivity ctx) {
		this.ctx = ctx;
	}

	public void initView() {
		this.plContact = ctx.findViewById(R.id.lv_contact);
		this.lvContact = plContact.getRefreshableView();
		// A fully transparent selector, so tapped rows show no default highlight.
		lvContact.setSelector(new ColorDrawable(0));
		plContact.setmListLoadMore(false);
		plContact.setBusyMode(false);

		this.plContact.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down re-syncs contacts and then clears the refresh state through
				// syncDo's loadComplete.
				syncDo();
			}
		});

		// Uses the activity key as the title when it is set, otherwise no title text, and shows
		// the add button on the right.
		ctx.sharedTitleView
				.initTopBanner(
						StrUtil.notEmptyOrNull(ctx.getKey()) ? ctx.getKey()
								: null, R.drawable.title_btn_add);
		this.mWindowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		this.indexBar = ctx.findViewById(R.id.sideBar);
		this.etSearch = ctx.findViewById(R.id.et_search);
		this.fHeader = ctx.findViewById(R.id.f_header);

	}

	/**
	 * Selection-session setup is keyed on getIntentData() being non-null, which is checked again
	 * at several steps below.
	 */
	public void initData() {

		lvContact.setOnItemClickListener(this);

		if (getIntentData() != null) {
			ViewUtils.showView(fHeader);
			// Marks the session data clickable and draws the selected-people strip through
			// initPartView.
			getIntentData().setClickable(true);
			initPartView();
		} else {
			ViewUtils.hideView(fHeader);
		}

		// Check boxes and the sure button appear only in a multi-select session; admin (pick one)
		// and show-only sessions keep them hidden.
		if (getIntentData() != null && !getIntentData().isAdmin()
				&& !getIntentData().isOnlyShow()) {
			getMidAdapter().setShowCheck(true);
			ctx.sharedTitleView.getButtonStringRight().setText(
					R.string.title_button_sure);
			ViewUtils.showView(ctx.sharedTitleView.getButtonStringRight());
		}

		// Loads mids before the index bar and adapter are attached; the adapter is created lazily,
		// so the items set here are already there when it is bound below.
		loadData();

		// With a fixed list of selectable mids the index bar is hidden, since saved index
		// positions describe the full query list and not that list.
		if (getIntentData() != null
				&& StrUtil.listNotNull(getIntentData().getCanSelctMids())) {
			ViewUtils.hideView(indexBar);
		} else {
			initIndexBar();
		}

		initStartToView();

		// Pull-to-refresh is turned off during a selection session.
		if (getIntentData() != null) {
			plContact.setMode(Mode.DISABLED);
		}
		plContact.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll hides the search keyboard; serContact exists only once addSearchView
				// has run, hence the null check.
				if (serContact != null) {
					serContact.hideKeyboard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		lvContact.setAdapter(getMidAdapter());

		setFootView();

	}

	/**
	 * The footer shows a count of loaded mids and is added only outside a selection session;
	 * tvFooter being null means it was never added, which stops a second footer on later calls.
	 */
	protected void setFootView() {
		if (getIntentData() == null) {
			if (tvFooter == null) {
				tvFooter = (TextView) LayoutInflater.from(ctx).inflate(
						R.layout.view_member_footerview, null);
				getLvContact().addFooterView(tvFooter);
			}
			String footText = getMidAdapter().getMidDataSize() + "位同事";

			// A current coId of "-1" marks the friend list, so the suffix switches from colleagues
			// to friends.
			if (StrUtil.notEmptyOrNull(getCurCoId())
					&& getCurCoId().equalsIgnoreCase("-1")) {
				footText = getMidAdapter().getMidDataSize() + "位朋友";
			}

			tvFooter.setText(footText);
		}
	}

	/**
	 * Always refreshes the bottom bar; the list is reloaded only for a push whose type equals
	 * LOCAL_SUM_SHOW. getMsgType() is unboxed here, so it must not return null.
	 */
	public void getMsgDo(PushData data) {
		XUtil.refreshBottom(ctx);

		if (data != null
				&& data.getMsgType().intValue() == EnumData.PushType.LOCAL_SUM_SHOW
						.order()) {
			loadData();
		}
	}

	/**
	 * Chooses the sync by coId parameter: empty means the user's own company, "-1" means friends,
	 * and any other value syncs only when the host is ContactActivity. Outside department mode the
	 * sync is skipped when ContactUtil.getFullContacts reports true. In department mode the
	 * company always syncs and its departments are reloaded.
	 */
	public void syncDo() {
		if (StrUtil.isEmptyOrNull(ctx.getCoIdParam())) {
			if (!ContactUtil.getFullContacts(ctx)) {
				ContactUtil.syncContact(getCurCoId());
			}
		} else {
			if (ctx.getCoIdParam().equalsIgnoreCase("-1")) {
				if (!ContactUtil.getFullContacts(ctx)) {
					ContactUtil.syncMembers();
				}
			} else {
				if (ctx instanceof ContactActivity) {
					if (((ContactActivity) ctx).getCoConfigData()
							.getContact_show() == EnumData.ContactEnum.DEP
							.order()) {
						ContactUtil.syncContact(getCurCoId());
						((ContactActivity) ctx).getDepContact();
					} else {
						if (!ContactUtil.getFullContacts(ctx)) {
							ContactUtil.syncContact(getCurCoId());
						}
					}
				}
			}
		}

		// Runs on every branch, so the pull-to-refresh and title progress are reset even when no
		// sync started.
		loadComplete();
	}

	/**
	 * Wires the round search box to etSearch; results replace the list contents and clearing the
	 * search brings back the head entries and full list.
	 */
	public void addSearchView() {
		serContact = new RoundSearchView(ctx, etSearch);
		// 搜索的公司ID
		serContact.setSerCoId(getCurCoId());

		serContact.setSearchInfo(getSType(), new SearchDataListener() {
			@Override
			public void clearSearch() {
				clearSearchDo();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void havaSearchData(List<?> datas) {
				// Head entries are cleared so search results show with no fixed rows above them,
				// which also keeps searchIndexs positions right.
				getHeadContacts().clear();
				if (StrUtil.listNotNull(datas)) {
					// buildMids empties datas and fills searchIndexs; in a restricted session,
					// results outside the selectable mids are dropped.
					List<String> buildedMids = buildMids(datas, true);
					if (getIntentData() != null
							&& getIntentData().getCanSelctMids() != null) {
						buildedMids.retainAll(getIntentData()
								.getCanSelctMids());
					}
					getMidAdapter().setItems(getHeadContacts(), buildedMids,
							getIntentData());
				} else {
					// An empty result shows an empty list rather than the previous items.
					getMidAdapter().setItems(getHeadContacts(), null,
							getIntentData());
				}
			}
		});
	}

	/**
	 * Rebuilds the head entries from the session state and coId parameter. Outside a session, "-1"
	 * shows only new friends; another company shows new co-workers (unless bZengtai) and
	 * departments; no coId shows meeting, department, label, optional friends and co-workers, then
	 * one entry per joined company. In a session, labels and departments depend on admin status,
	 * pass type and whether selectable mids are fixed.
	 */
	public void addHeads() {

		getHeadContacts().clear();
		if (getIntentData() == null) {
			if (StrUtil.notEmptyOrNull(ctx.getCoIdParam())) {
				if (ctx.getCoIdParam().equalsIgnoreCase("-1")) {
					getHeadContacts().add(newContact);
				} else {
					if (!CoConfig.bZengtai) {
						getHeadContacts().add(coWorkContact);
					}
					getHeadContacts().add(depContact);
				}

			} else {
				getHeadContacts().add(discussContact);
				getHeadContacts().add(depContact);
				getHeadContacts().add(labelContact);
				if (CoConfig.want_friend) {
					getHeadContacts().add(friendContact);
				}
				// 加载员工按钮
				if (CoConfig.bZengtai) {
					getHeadContacts().add(coWorkContact);
				}
				getJodinCos();
			}

		} else {
			if (StrUtil.notEmptyOrNull(ctx.getCoIdParam())) {
				if (ctx.getCoIdParam().equalsIgnoreCase("-1")) {
					// Inside the friend list, the label entry is left out when the session is
					// already picking by tag.
					if (!"tag".equalsIgnoreCase(getIntentData().getPassType())) {
						getHeadContacts().add(labelContact);
					}
				} else {
					if (getIntentData().getCanSelctMids() == null) {
						getHeadContacts().add(depContact);
						boolean wantLabal = true;
						if (StrUtil.notEmptyOrNull(getCurCoId())
								&& getCurCoId().equalsIgnoreCase("-1")) {
							wantLabal = false;
						}
						if (getIntentData().isAdmin()) {
							wantLabal = false;
						}
						// 此处为打卡规则设置部分逻辑，去掉标签入口
						String passType = getIntentData().getPassType();
						if (StrUtil.notEmptyOrNull(passType)) {
							if (passType.equalsIgnoreCase("punch")
									|| passType.equalsIgnoreCase("tag")) {
								wantLabal = false;
							}
						}

						if (wantLabal) {
							getHeadContacts().add(labelContact);
						}

					}
					// The all-contacts entry goes first, and the contains check keeps it from
					// being added twice.
					if (getIntentData() != null
							&& getIntentData().isWantAll()) {
						if (!getHeadContacts().contains(allContact)) {
							getHeadContacts().add(0, allContact);
						}
					}
				}
			} else {
				if (getIntentData().getCanSelctMids() == null) {
					if (CoConfig.want_friend) {
						getHeadContacts().add(friendContact);
					}
					getJodinCos();
				}
			}
		}
	}

	/**
	 * Appends one head entry per joined company from GlobalUtil.getJoinCoInfos; tapping one opens
	 * that company's contacts in hMemberItemClick.
	 */
	public void getJodinCos() {
		List<CompanyInfoData> coInfos = GlobalUtil.getJoinCoInfos();
		if (StrUtil.listNotNull(coInfos)) {
			for (CompanyInfoData tmpInfo : coInfos) {
				MemberData tmpMemData = new MemberData(tmpInfo);
				getHeadContacts().add(tmpMemData);
			}
		}
	}

	public View getfHeader() {
		return fHeader;
	}

	public void loadData() {

		// 获取所有人员mid的列表
		getAllDatas();
	}

	/**
	 * @description 时时显示头字母
	 */
	public void addTipLetterText() {
		// add the dialog to window
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		try {
			mWindowManager.addView(mDialogText, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Undoes addTipLetterText; errors such as removing a view that was never attached are dropped.
	 */
	public void removeTipLetterText() {
		try {
			if (mWindowManager != null && mDialogText != null) {
				mWindowManager.removeView(mDialogText);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化边栏
	 */
	public void initIndexBar() {
		// The index bar scrolls lvContact using positions the adapter gives it, and shows the
		// current letter in mDialogText.
		indexBar.setListView(lvContact);
		indexBar.setAdapter(getMidAdapter());
		mDialogText = (TextView) LayoutInflater.from(ctx).inflate(
				R.layout.view_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		indexBar.setTextView(mDialogText);
	}

	/**
	 * 外部部门带进来的搜索类型
	 * 
	 * @return
	 */
	protected int getSType() {
		// The starting 3 is always overwritten: "-1" gives the member search type and every other
		// case, including no coId, gives the contact search type.
		int wsType = 3;
		if (StrUtil.notEmptyOrNull(ctx.getCoIdParam())

		) {
			if (ctx.getCoIdParam().equalsIgnoreCase("-1")) {
				wsType = WorkEnum.SearchEnum.S_MEMBER.value();
			} else {
				wsType = WorkEnum.SearchEnum.S_CONTACT.value();
			}
		} else {
			wsType = WorkEnum.SearchEnum.S_CONTACT.value();
		}
		return wsType;
	}

	/**
	 * In a session, adds search and swaps the title bar to a back button without right-hand
	 * actions. With fixed selectable mids, show-only hides the whole header and other modes hide
	 * only the search box.
	 */
	public void initStartToView() {

		if (getIntentData() != null) {
			addSearchView();
			if (getIntentData().getCanSelctMids() != null) {
				if (getIntentData().isOnlyShow()) {
					ViewUtils.hideView(getfHeader());
				} else {
					ViewUtils.hideView(etSearch);
				}
			}

			// 初始化标题
			ctx.sharedTitleView
					.initTopBanner(StrUtil.notEmptyOrNull(ctx.getKey()) ? ctx
							.getKey() : null);
			ViewUtils.showView(ctx.sharedTitleView.getButtonLeft());
			ViewUtils.hideViews(ctx.sharedTitleView.getButtonRight(),
					ctx.sharedTitleView.getIvSer());
		}

	}

	/**
	 * 清理搜索后转移数据
	 */
	public void clearSearchDo() {
		// Rebuilds heads, which search had cleared, and drops search indexes. If the cached mids
		// are gone it queries again; otherwise it reuses them with no database call.
		addHeads();
		getSearchIndexs().clear();
		if (getIntentData() != null
				&& getIntentData().getCanSelctMids() != null) {
			getMidAdapter().setItems(getHeadContacts(),
					getIntentData().getCanSelctMids(), getIntentData());
		} else {
			if (StrUtil.listIsNull(getMids())) {
				if (L.D) {
					L.e("内存中已经没有之前的数据了，重新加载");
				}
				getAllDatas();
			} else {
				getMidAdapter().setItems(getHeadContacts(), getMids(),
						getIntentData());
			}
		}
	}

	/**
	 * Session state lives on the application singleton, so it is shared across activities, and
	 * setting it to null ends the session everywhere.
	 */
	public ContactIntentData getIntentData() {
		return SytevioApplication.getInstance().getmAtData();
	}

	public void setIntentData(ContactIntentData intentData) {
		SytevioApplication.getInstance().setmAtData(intentData);
	}

	/**
	 * Index tables keyed by the upper-case first letter's char code, with the list row where that
	 * letter starts as the value; searchIndexs serves search results and commonIndexs the full
	 * list.
	 */
	private HashMap<Integer, Integer> searchIndexs;

	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Integer> getSearchIndexs() {
		if (searchIndexs == null) {
			searchIndexs = new HashMap<Integer, Integer>();
		}
		return searchIndexs;
	}

	private HashMap<Integer, Integer> commonIndexs;

	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, Integer> getCommonIndexs() {
		if (commonIndexs == null) {
			commonIndexs = new HashMap<Integer, Integer>();
		}
		return commonIndexs;
	}

	/**
	 * Only sessions react. RESULT_OK from any child goes on to buttonSureClick. Otherwise requests
	 * 120 (department picker) and 121 (label picker) redraw the selected strip, except that a
	 * department-only session closes. Other cancellations close the screen when a company is fixed
	 * or only members may be picked.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (getIntentData() != null) {
			if (resultCode == Activity.RESULT_OK) {
				if (getIntentData().isbAt()) {
				}
				buttonSureClick();
			} else {
				if (requestCode == 120 && getIntentData().isOnlyDep()) {
					if (ctx instanceof MemberActivity) {
						SytevioApplication.getInstance().setmAtData(null);
					} else {
						// When this host is not MemberActivity, the MemberActivity below it in the
						// stack is also finished so that both close together.
						if (MemberActivity.getInstanse() != null) {
							MemberActivity.getInstanse().finish();
						}
					}
					ctx.finish();
				} else if (requestCode == 120 || requestCode == 121) {
					initPartView();
					getMidAdapter().notifyDataSetChanged();
				} else {
					if (getIntentData().getSelCoId() != null
							|| getIntentData().isOnlyMember()) {

						if (ctx instanceof MemberActivity) {
							ContactIntentData intentData = SytevioApplication
									.getInstance().getmAtData();
							if (intentData != null
									&& StrUtil.notEmptyOrNull(intentData
											.getPassType())) {
								// A punch-rule session closes at once and keeps its session data.
								if (intentData.getPassType().equalsIgnoreCase(
										"punch")) {
									ctx.finish();
									return;
								}
							}
							if (intentData != null
									&& StrUtil.notEmptyOrNull(intentData
											.getMyClass())
									&& intentData.getMyClass().equals(
											"PartInContactActivity")) {
								// Keeps a copy in the temp slot for the calling screen before the
								// main session slot is cleared.
								SytevioApplication.getInstance()
										.setmAtDataTemp(intentData);
							}
							SytevioApplication.getInstance().setmAtData(null);
						} else {
							if (MemberActivity.getInstanse() != null) {
								MemberActivity.getInstanse().finish();
							}
						}
						ctx.finish();
					} else {
						initPartView();
						getMidAdapter().notifyDataSetChanged();
					}
				}

			}
		}

	}

	/**
	 * 转发文件界面点击事件
	 * 
	 * @param contact
	 */
	protected void transFileClick(SelData contact) {
		// Makes sure session data exists so that the picked contact can be stored and read back
		// for the friend_id extra. The session is then cleared and the screen finished after
		// starting the chat.
		ContactIntentData returnData = SytevioApplication.getInstance()
				.getmAtData();

		if (returnData == null) {
			returnData = new ContactIntentData();
			SytevioApplication.getInstance().setmAtData(returnData);
		}
		returnData.setAdminContact(contact);
		Intent newIntent = new Intent(ctx, TalkActivity.class);
		newIntent.putExtra("friend_id", returnData.getAdminContact().getsId());
		ctx.startActivity(newIntent);
		SytevioApplication.getInstance().setmAtData(null);
		ctx.finish();
	}

	/**
	 * 转交任务处理
	 * 
	 * @param contact
	 */
	public void itemAdminClick(final SelData contact) {

		// A null contact does nothing. With wantConfirm a dialog asks first, and only the positive
		// button (which is -1) stores the contact and returns RESULT_OK.
		if (contact != null) {
			if (getIntentData().isWantConfirm()) {
				Dialog mDialog = DialogUtil.initCommonDialog(ctx,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case -1:
									getIntentData().setAdminContact(contact);
									ctx.setResult(Activity.RESULT_OK);
									ctx.finish();
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}, "确定" + getIntentData().getAtTitle()
								+ contact.getmName() + "吗?");
				mDialog.show();
			} else {
				getIntentData().setAdminContact(contact);
				ctx.setResult(Activity.RESULT_OK);
				ctx.finish();
			}
		}
	}

	/**
	 * 返回确认的Mid，例如@界面点击返回键后需要处理的数据
	 */
	public void buttonSureClick() {

		// Confirms a session. Department-only returns at once. With selected mids, a "discuss"
		// pass type starts either a one-to-one chat or a meeting; other pass types return
		// RESULT_OK. Selecting all returns OK, and an admin session with nothing selected goes
		// through the admin pick. With no session the result is RESULT_CANCELED.
		if (getIntentData() != null) {
			if (getIntentData().isOnlyDep()) {
				ctx.setResult(Activity.RESULT_OK);
				ctx.finish();
			} else {
				if (StrUtil.listNotNull(getIntentData().getSelMids())) {
					String passType = getIntentData().getPassType();
					if (passType != null && passType.contains("discuss")) {
						// A single one-to-one chat opens only for exactly one selected id that
						// contains no "=" group key; isOneTag rules that out.
						if (getIntentData().getSelMids().size() == 1
								&& passType.equalsIgnoreCase("discusss")
								&& !isOneTag(getIntentData().getSelMids())) {
							L.e("单聊" + passType);
							Intent newIntent = new Intent(ctx,
									TalkActivity.class);
							newIntent.putExtra("friend_id",
									getIntentData().getParamMidStr(null, true));
							ctx.startActivity(newIntent);
							ctx.finish();

						} else {
							String[] midArr = getIntentData().getParamMidStr(
									"", false).split(",");
							// The count comes from splitting the comma-joined mid string. For
							// example, 101 ids need a confirm dialog before discussClick, while
							// 100 go straight through.
							if (midArr.length > 100) {
								Dialog mDialog = DialogUtil.initCommonDialog(
										ctx, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case -1:
													discussClick();
													break;
												case -2:
													L.e("取消发起微会议操作！");
												default:
													break;
												}
												dialog.dismiss();
											}
										}, "成员已经超过100人，确定要发起会议吗?");
								mDialog.show();
							} else {
								discussClick();
							}
						}

					} else {
						getIntentData().setAllContacts(false);
						ctx.setResult(Activity.RESULT_OK);
						ctx.finish();
					}
				} else if (getIntentData().isAllContacts()) {
					ctx.setResult(Activity.RESULT_OK);
					ctx.finish();
				} else {
					if (getIntentData().isAdmin()) {
						itemAdminClick(getIntentData().getAdminContact());
					} else {
						ctx.setResult(Activity.RESULT_OK);
						ctx.finish();
					}
				}
			}
		} else {
			ctx.setResult(Activity.RESULT_CANCELED);
			ctx.finish();
		}

	}

	/**
	 * Returns true when any selected entry contains "=", the marker this class also uses for
	 * department keys in stringModleClick; an empty or null set gives false.
	 */
	private boolean isOneTag(Set<String> set) {

		if (StrUtil.listNotNull(set)) {
			for (String tmpS : set) {
				if (tmpS.contains("=")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 发起微会议操作
	 */
	private void discussClick() {
		// Publishes a meeting to the selected members and departments. Nothing happens when the
		// session has no selection. The session is read again here, so it must still be set when
		// this runs.
		final ContactIntentData intentData = SytevioApplication.getInstance()
				.getmAtData();
		if (intentData.size() != 0) {
			final DiscussDataParams params = new DiscussDataParams(
					EnumData.RequestType.PUBLISH_DISCUSS.order());
			params.setHasCoId(false);
			params.setmCoId(intentData.getSendCoId());
			// 构建所要发送的人员mid
			params.setTmans(intentData.getParamMidStr("", false));
			// 构建所要发送的部门数据
			if (intentData.getDepartMap().size() != 0) {
				params.setTdps(intentData
						.getParamDepIdStr());
			}
			// 获取数据
			UserService.getDataFromServer(true, params, new ServiceRequester(
					ctx, params.toString()) {

				@Override
				public void onResult(ResultEx result) {

					// Fills in the creator and target mids from the local session, then builds a
					// message-list row so the new meeting shows up at once.
					DiscussData sendData = result
							.getDataObject(DiscussData.class);
					sendData.setcId(ctx.getMid());
					sendData.settMans(intentData.getParamMidStr("", false));
					// 更新消息列表，跳转到微会议进度列表
					TalkListData mData = new TalkListData();
					mData.setType(params.getItype());
					mData.setBusiness_id(sendData.getdId());
					mData.setTitle(DiscussHandle.getDiscussTitle(sendData));
					mData.setContent("发起了会议");
					mData.setMid(ctx.getMid());
					// With zero or one member id (no comma) the avatar is the creator's mid;
					// otherwise the comma list is passed as a group avatar.
					if (StrUtil.isEmptyOrNull(sendData.getManIds())
							|| !sendData.getManIds().contains(",")) {
						mData.setAvatar(sendData.getcId());
					} else {
						String mids = sendData.getManIds().trim();
						mData.setAvatar(mids);
					}
					mData.setTime(TimeUtils.getLongTime());
					mData.setgCoId(sendData.getgCoId());
					mData.setCoId(sendData.getgCoId());

					// 设置重量级
					mData.setLevel(EnumDataTwo.MsgListLevelType.ONE.value());
					// 设置消息类型为微会议
					mData.setBusiness_type(EnumDataTwo.MsgBusinessType.DISCUSS
							.value());
					// The message list is updated only when the server returned a meeting id.
					if (StrUtil.notEmptyOrNull(mData.getBusiness_id())) {
						XUtil.upadteTalkList(mData);
					}

					// Closes the chat and member screens that may be below, so that Back from the
					// progress screen does not go to them.
					if (TalkDetailActivity.getInstance() != null) {
						TalkDetailActivity.getInstance().finish();
					}
					if (TalkActivity.getInstance() != null) {
						TalkActivity.getInstance().finish();
					}

					if (MemberActivity.getInstanse() != null) {
						MemberActivity.getInstanse().finish();
					}

					ctx.startToActivity(DiscussProgressActivity.class,
							DiscussHandle.getDiscussTitle(sendData), sendData);
					ctx.finish();

					// Marks meetings for refresh and ends the selection session after navigating.
					SytevioApplication.addRf(WorkEnum.RefeshKey.DISCUSS);
					SytevioApplication.getInstance().setmAtData(null);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof MemberData) {
			hMemberItemClick(obj);
		} else if (obj instanceof String) {
			stringModleClick(view, (String) obj);
		}

	}

	private void hMemberItemClick(Object obj) {
		MemberData memberData = (MemberData) obj;
		// Head entries store their MemberEnum mid as a string in friend_member_id; a non-numeric
		// value is caught and the tap does nothing.
		if (memberData.isbHead()) {
			try {
				int headType = Integer.parseInt(memberData
						.getFriend_member_id());
				if (headType == MemberEnum.NEW_FRIEND.getMid()) {
					ctx.startToActivity(MemberReqAc.class, "新朋友",
							getCurCoId());
				} else {
					if (headType == MemberEnum.NEW_CO_WORKER.getMid()) {
						ctx.startToActivity(ContactNewActivity.class, "新同事",
								getCurCoId());
					} else {
						if (headType == MemberEnum.DISCUSS.getMid()) {
							// Sets a static mode flag on DiscussActivity before starting it.
							DiscussActivity.way = 2;
							ctx.startToActivity(DiscussActivity.class, null,
									"");
						} else {
							if (headType == MemberEnum.LABEL.getMid()) {
								// In a session, labels are opened for result with request 121 so
								// onActivityResult can redraw the selection strip.
								if (getIntentData() != null) {
									Intent intent = new Intent(ctx,
											MemberTagActivity.class);
									intent.putExtra("param_coid", getCurCoId());
									intent.putExtra("selectMemberTag", true);
									ctx.startActivityForResult(intent, 121);
								} else {
									ctx.startToActivity(MemberTagActivity.class,
											"标签", getCurCoId());
								}
							} else {
								if (headType == MemberEnum.DEPARTMENT.getMid()) {
									// In a session, departments are opened for result with request
									// 120, which onActivityResult handles.
									if (getIntentData() != null) {
										ctx.startToActivityForResult(
												GroupActivityNew.class,
												"选择部门/部门人员", getCurCoId(), 120);
									} else {
										ctx.startToActivity(
												GroupActivityNew.class, null,
												getCurCoId());
										XUtil.getMsgUnArrived(null);
									}
								} else {
									if (headType == MemberEnum.ALL_CONTACT
											.getMid()) {
										// Picking all contacts clears single selections, sets the
										// all flag and returns RESULT_OK; outside a session the
										// tap does nothing.
										if (getIntentData() != null) {
											getIntentData().clear();
											getIntentData().setAllContacts(true);
											ctx.setResult(Activity.RESULT_OK);
											ctx.finish();
										}
									} else {
										if (headType == MemberEnum.MY_FRIEND
												.getMid()) {
											ctx.startToActivityForResult(
													ContactActivity.class,
													"我的朋友", "-1",
													getIntentData(), 2);
										}
									}
								}
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// Non-head MemberData rows are joined-company entries; friend_member_id carries the
			// company id passed to ContactActivity.
			if (memberData.isCoInfo()) {
				ctx.startToActivityForResult(ContactActivity.class,
						memberData.getmName(),
						memberData.getFriend_member_id(), getIntentData(), 2);
			}
		}
	}

	/**
	 * String rows are either keys containing "=" (departments, opened in show-only mode) or plain
	 * member ids looked up in the current company.
	 */
	private void stringModleClick(View view, String obj) {

		if (obj.contains("=")) {
			if (ContactUtil.isDep(obj)) {
				DepartmentData data = ContactUtil.getDepartFromDb(ContactUtil
						.getRealKey(obj));
				// The key "1=0" opens a placeholder department with id "0" in the user's company
				// even when the database has no row for it; other unknown keys do nothing.
				if (data != null || obj.equals("1=0")) {
					if (data == null && obj.equals("1=0")) {
						data = new DepartmentData();
						data.setDepartmentName("未分配部门");
						data.setDepartmentId("0");
						data.setCoId(SytevioApplication.getgMCoId());
					}
					Intent newIntent = new Intent(ctx,
							DepartmentSecondActivity.class);
					newIntent.putExtra("title", data.getDepartmentName());
					newIntent.putExtra("basedata", data);
					newIntent.putExtra("param_coid", getCurCoId());
					newIntent.putExtra("onlyShow", true);
					ctx.startActivity(newIntent);
				}
			}
			return;
		} else {
			final SelData tmpObj = ContactUtil.getCMByMid(obj,
					getCurCoId());
			if (tmpObj != null) {
				if (getIntentData() != null) {
					// Admin sessions either confirm a file transfer to this contact, when transfer
					// data is pending, or go to the admin pick path; the positive button sends and
					// the negative one closes the screen.
					if (getIntentData().isAdmin()) {
						if (SytevioApplication.transData != null) {
							SytevioApplication.transData.setSendToData(tmpObj);
							GlobalUtil.sendFileConfirm(ctx,
									new OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case -1:
												transFileClick(tmpObj);
												break;
											case -2:
												ctx.finish();
												break;
											default:
												break;
											}
											dialog.dismiss();
										}
									});
						} else {
							itemAdminClick(tmpObj);
						}
					}

					// A show-only session with fixed selectable mids opens the detail screen
					// instead of toggling selection.
					if (StrUtil.listNotNull(getIntentData().getCanSelctMids())
							&& getIntentData().isOnlyShow()) {
						commonItemClick(tmpObj);
					} else {

						ContactViewHolder holder = (ContactViewHolder) view
								.getTag();
						CheckBox box = holder.cbContact;
						// A disabled check box ignores taps. Limits apply only when checking:
						// under "punch" a person who already has a rule is refused; otherwise the
						// count must be below maxMan, so with maxMan 5 and 5 selected a sixth tap
						// shows a toast and returns.
						if (box.isEnabled()) {
							boolean checked = box.isChecked();
							if (!checked) {
								if (StrUtil.notEmptyOrNull(getIntentData()
										.getPassType())
										&& getIntentData().getPassType()
												.equalsIgnoreCase("punch")) {
									if (StrUtil
											.listNotNull(PunchRuleSetting.ruledMans)
											&& PunchRuleSetting.ruledMans
													.contains(tmpObj.getsId())) {
										L.toastShort("该员工已被设置规则");
										return;
									}
								} else {
									if (getIntentData().getMaxMan() != null
											&& getIntentData().getSelMids()
													.size() == getIntentData()
													.getMaxMan().intValue()) {
										L.toastShort("最多只能选"
												+ getIntentData().getMaxMan()
														.intValue() + "个人");
										return;
									}
								}
							}

							tmpObj.setChecked(!checked);
							if (checked) {
								getIntentData()
										.removeContact(tmpObj.getsId());
							} else {
								getIntentData().addContact(tmpObj.getsId());
							}
							getMidAdapter().notifyDataSetChanged();

							// Writes the session back, redraws the selected strip, and clears any
							// search text so the full list shows again.
							SytevioApplication.getInstance().setmAtData(
									getIntentData());
							initPartView();
							if (etSearch != null
									&& StrUtil.notEmptyOrNull(etSearch.getText().toString())) {
								serContact.etReused.setText("");
								etSearch.setText("");
							}
						}
					}

				} else {
					commonItemClick(tmpObj);
				}

			}
		}

	}

	/**
	 * Draws the selected-people strip through ContactUtil.setPartIn. Tapping an item there removes
	 * it from the session and redraws, so the strip and the check states stay in step.
	 */
	private void initPartView() {
		ContactUtil.setPartIn(ctx, etSearch, getCurCoId(),
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ContactSelAdapter adapter = (ContactSelAdapter) parent
								.getAdapter();
						if (adapter != null) {
							SelData tmp = (SelData) parent
									.getItemAtPosition(position);
							if (tmp != null
									&& StrUtil.notEmptyOrNull(tmp.getsId())) {
								getIntentData().removeContact(tmp.getsId());
								getMidAdapter().notifyDataSetChanged();
								initPartView();
							}
						}
					}
				});

	}

	/**
	 * EnterpriseContact opens contact detail (request 1000) only when its sId is not numeric;
	 * MemberData always opens member detail (request 1001). Other types are ignored.
	 */
	private void commonItemClick(Object tmpObj) {

		if (tmpObj instanceof EnterpriseContact) {
			if (!StrUtil.isNumeric(((EnterpriseContact) tmpObj).getsId())) {
				Intent newIntent = new Intent(ctx, ContactDetailActivity.class);
				newIntent.putExtra("contact", (EnterpriseContact) tmpObj);
				newIntent.putExtra("param_coid", getCurCoId());
				ctx.startActivityForResult(newIntent, 1000);
			}
		} else if (tmpObj instanceof MemberData) {
			Intent newIntent = new Intent(ctx, MemberDetailActivity.class);
			newIntent.putExtra("KEY_BASE_DATA", (MemberData) tmpObj);
			ctx.startActivityForResult(newIntent, 1001);
		}
	}

	public ListView getLvContact() {
		return lvContact;
	}

	public PullToRefreshListView getPlContact() {
		return plContact;
	}

	public List<SelData> getHeadContacts() {
		if (headContacts == null) {
			headContacts = new ArrayList<SelData>();
		}
		return headContacts;
	}

	public List<String> getMids() {
		if (mids == null) {
			mids = new ArrayList<String>();
		}
		return mids;
	}

	public void setMids(List<String> mids) {
		this.mids = mids;
	}

	public String getCurCoId() {
		return curCoId;
	}

	public void setCurCoId(String curCoId) {
		this.curCoId = curCoId;
	}

	public IndexBar getIndexBar() {
		return indexBar;
	}

	/**
	 * Picks the query by coId parameter: empty means the user's own company, limited to their
	 * department when MemberActivity is in department mode outside a session; "-1" means members;
	 * other values mean that company's contacts.
	 */
	public void getAllDatas() {
		String sSql = "";
		if (StrUtil.isEmptyOrNull(ctx.getCoIdParam())) {
			String whereDep = "";
			if (getIntentData() == null && ctx instanceof MemberActivity) {
				if (((MemberActivity) ctx).getCoConfigData().getContact_show() == EnumData.ContactEnum.DEP
						.order()) {

					EnterpriseContact me = ContactUtil.getContactByMid(
							ctx.getMid(), SytevioApplication.getgMCoId());
					if (me != null
							&& StrUtil.notEmptyOrNull(me.getDepartment_id())) {
						// The department id is put straight into the SQL text as a quoted literal.
						whereDep = "and department_id = '"
								+ me.getDepartment_id() + "'";
					}
				}
			}

			sSql = GlobalUtil.getContactQuery(getIntentData(),
					SytevioApplication.getgMCoId(), whereDep);
		} else {
			if (ctx.getCoIdParam().equalsIgnoreCase("-1")) {
				sSql = GlobalUtil.getMemQuery(getIntentData());
			} else {
				sSql = GlobalUtil.getContactQuery(getIntentData(),
						ctx.getCoIdParam(), null);
			}
		}

		// With neither a user company nor a coId parameter there is nothing to query, so the list
		// is emptied.
		if (StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())
				&& StrUtil.isEmptyOrNull(ctx.getCoIdParam())) {
			getMids().clear();
		} else {
			List<DbModel> modelMids = ctx.getDbUtil()
					.findDbModelListBySQL(sSql);

			// An empty query result starts a sync; the list is still refreshed below with whatever
			// mids are cached.
			if (StrUtil.listNotNull(modelMids)) {
				setMids(buildMids(modelMids, false));
			} else {
				syncDo();
			}
		}
		refreshDo();
	}

	public SharedContactMidAdapter getMidAdapter() {
		if (midAdapter == null) {
			midAdapter = new SharedContactMidAdapter(ctx, this);
		}
		return midAdapter;
	}

	public void onPause() {
		removeTipLetterText();
	}

	public void onResume() {
		addTipLetterText();
	}

	/**
	 * Turns query rows (DbModel), EnterpriseContact or MemberData into an ordered mid list, and
	 * records the list row where each new first letter starts. Rows with a null model or empty mid
	 * are skipped. A row with a mid but no pinyin is kept but adds no index entry. The input list
	 * is emptied at the end, so callers must not use it again.
	 */
	public List<String> buildMids(List<?> modelMids, boolean search) {
		List<String> buildMids = new ArrayList<String>();
		if (GlobalConstants.DEBUG_CONTACT) {
			L.e("加载数据或搜索数据");
		}
		// Only the table that matches the mode is reset, so search indexes do not overwrite the
		// full-list ones.
		if (search) {
			getSearchIndexs().clear();
		} else {
			getCommonIndexs().clear();
		}

		char lastChar = ' ';
		for (int i = 0; i < modelMids.size(); i++) {
			Object model = modelMids.get(i);
			if (model == null) {
				if (GlobalConstants.DEBUG_CONTACT) {
					L.e("查询出的model有空，员工丢失一个");
				}
				continue;
			}
			String tmpMid = "";
			String indexPinyin = "";

			if (model instanceof DbModel) {
				tmpMid = ((DbModel) model).getString("mid");
				indexPinyin = ((DbModel) model).getString("pinyin");
				if (StrUtil.isEmptyOrNull(indexPinyin)) {
					indexPinyin = ((DbModel) model).getString("abbName");
				}
			} else if (model instanceof EnterpriseContact) {
				tmpMid = ((EnterpriseContact) model).getMid();
				indexPinyin = ((EnterpriseContact) model).getPinyin();
				if (StrUtil.isEmptyOrNull(indexPinyin)) {
					indexPinyin = ((EnterpriseContact) model).getAbbName();
				}
			} else if (model instanceof MemberData) {
				tmpMid = ((MemberData) model).getsId();
				indexPinyin = ((MemberData) model).getPinyin();
			}

			if (StrUtil.isEmptyOrNull(tmpMid)) {
				if (GlobalConstants.DEBUG_CONTACT) {
					L.e("查询出的mid有空，员工丢失一个");
				}

				continue;
			}
			buildMids.add(tmpMid);
			if (StrUtil.isEmptyOrNull(indexPinyin)) {
				if (GlobalConstants.DEBUG_CONTACT) {
					L.e("查询出的pinyin有空，索引找下一个");
				}

				continue;
			}
			// The index letter is the upper-case first character of the pinyin, or of abbName for
			// DbModel and EnterpriseContact rows that have no pinyin.
			char firstChar = indexPinyin.toUpperCase().charAt(0);

			// The letter is saved for the first model and whenever the letter changes from the
			// last saved one; buildMids.size() is passed after the add, so it counts this mid.
			if (i == 0) {

				lastChar = saveIndex(buildMids.size(), firstChar, search);
				continue;
			}

			if (firstChar != lastChar) {
				lastChar = saveIndex(buildMids.size(), firstChar, search);
				continue;
			}
		}

		modelMids.clear();
		return buildMids;
	}

	/**
	 * Pushes heads and mids into the adapter; a session with fixed selectable mids shows exactly
	 * those mids.
	 */
	public void refreshDo() {

		if (getIntentData() != null
				&& getIntentData().getCanSelctMids() != null) {
			getMidAdapter().setItems(getHeadContacts(),
					getIntentData().getCanSelctMids(), getIntentData());
		} else {
			getMidAdapter().setItems(getHeadContacts(), getMids(),
					getIntentData());

			// An empty friend list with contacts not full hides the header, index bar and (in
			// ContactActivity) the right title button.
			if (StrUtil.notEmptyOrNull(ctx.getCoIdParam())
					&& ctx.getCoIdParam().equalsIgnoreCase("-1")) {
				if (!ContactUtil.getFullContacts(ctx)) {
					if (StrUtil.listIsNull(getMids())) {
						ViewUtils.hideView(fHeader);
						ViewUtils.hideView(indexBar);
						if (ctx instanceof ContactActivity) {
							ViewUtils
									.hideView(ctx.sharedTitleView
											.getButtonStringRight());
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the row for this letter in the mode's table and returns the letter so the caller can
	 * detect the next change.
	 */
	protected char saveIndex(int i, char firstChar, boolean search) {
		int realPos = getRealPos(i);

		if (search) {
			getSearchIndexs().put((int) firstChar, realPos);
		} else {
			getCommonIndexs().put((int) firstChar, realPos);
		}
		if (GlobalConstants.DEBUG_CONTACT) {
			L.e("首字母第一个:" + firstChar + "在弟" + realPos + "行");
		}
		return firstChar;
	}

	/**
	 * Converts a 1-based count of mids into a ListView row by adding the header views and current
	 * head entries. For example, 1 header view, 3 heads and the first mid (i = 1) gives 1 + 1 + 3
	 * - 1 = 4, so positions depend on the head list at build time.
	 */
	private int getRealPos(int i) {
		int realPos = lvContact.getHeaderViewsCount() + i
				+ getHeadContacts().size() - 1;
		return realPos;
	}

	public void loadComplete() {
		// A Handler created on the calling thread's Looper posts the reset, so it runs after the
		// current work on that thread.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				GlobalUtil.loadComplete(plContact, ctx, false);
				ctx.sharedTitleView.getPbTitle().setVisibility(View.GONE);
			}
		});
	}

}
