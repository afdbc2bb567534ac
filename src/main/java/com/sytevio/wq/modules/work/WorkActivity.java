/*
 * Android screen that shows the current company's work apps as a list or a four-column grid, or a
 * join/create panel when the user has no usable company. onCreate registers with EventBus, resets
 * or recomputes punch permissions, and builds the views and the adapter. Each onResume calls
 * refreshWork, which resets per-company filter preferences and, when needed, rebuilds the company
 * header through initCoInfo and then the item list through initWorkData. Taps go through
 * onItemClick to the static workClick. workClick either opens a built-in screen chosen by item id,
 * or fetches extra URL parameters and opens a web view. EventBus events can redraw rows, rebuild
 * the title popup or force a full rebuild.
 */
package com.sytevio.wq.modules.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.CoPlugUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.title_pop.TitlePopup;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.base.WebViewData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.global.CoConfig;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.assist.push.PushData;
import com.sytevio.wq.data.net.contact.AdminInfoData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.data.net.wq.co.CompanyPlugData;
import com.sytevio.wq.modules.assist.webview.WebViewActivity;
import com.sytevio.wq.modules.loginreg.AdminDetailActivity;
import com.sytevio.wq.modules.loginreg.NewCoActivity;
import com.sytevio.wq.modules.loginreg.UrlData;
import com.sytevio.wq.modules.qr.CoAddActivity;
import com.sytevio.wq.modules.setting.SettingEnterpriseInfoActivity;
import com.sytevio.wq.modules.work.approval.ApprovalActivity;
import com.sytevio.wq.modules.work.assist.ItemViewHolder;
import com.sytevio.wq.modules.work.assist.WorkListAdapter;
import com.sytevio.wq.modules.work.ccproject.CCProjectActivity;
import com.sytevio.wq.modules.work.crm.CustomerListActivity;
import com.sytevio.wq.modules.work.crm.VisitListActivity;
import com.sytevio.wq.modules.work.discuss.DiscussActivity;
import com.sytevio.wq.modules.work.file.FileActivity;
import com.sytevio.wq.modules.work.location.TrajectoryLocationActivity;
import com.sytevio.wq.modules.work.location.assist.LocationUtil;
import com.sytevio.wq.modules.work.notice.NoticeActivity;
import com.sytevio.wq.modules.work.plug.PlugEditActivity;
import com.sytevio.wq.modules.work.project.ProjectActivity;
import com.sytevio.wq.modules.work.punch.PunchActivity;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.task.TaskActivity;
import com.sytevio.wq.modules.work.task.TaskVoiceNewActivity;
import com.sytevio.wq.modules.wq.assist.SyteVioSearchActivity;
import com.sytevio.wq.modules.wq.talk.TalkActivity;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;
import com.sytevio.wq.modules.wq.worksum.WorkSumAc;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkActivity extends SharedTitleActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private TitlePopup titlePopup = null;
	/**
	 * Item list handed to the adapter. initWorkData clears and refills it, and in grid mode it may
	 * end with BLANK padding items.
	 */
	private ArrayList<WorkData> works = new ArrayList<WorkData>();;

	public static String positon = null;

	/**
	 * Decides whether the list or the grid is visible. initWorkData reassigns it from item counts,
	 * so this starting value only matters until the first rebuild.
	 */
	private ShowWorkList mShowWorkList = ShowWorkList.Grid_VIew;
	private WorkListAdapter<WorkData> adapter;
	private ImageView ivCo;
	/**
	 * Same object as this. It is used both to register and to unregister with EventBus, so both
	 * calls see the same subscriber.
	 */
	private Context ctx;
	private GridView gvWork;
	private ListView lvWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work);
		setbReceivePushNotification(true);
		ctx = this;
		// Registration happens here and is undone only in onDestroy, so events also arrive while
		// the screen is paused.
		EventBus.getDefault().register(ctx);
		
		// For a super admin of the current company, the cached punch-admin and can-see state and
		// the "is_punch_admin" preference are cleared. Other users have both recomputed.
		if(XUtil.judgeSuperAdmin(SytevioApplication.getgMCoId())) {
			PunchPeopleUtil.setPunchAdmin(null);
			PunchPeopleUtil.setPunchCanSee(null);
			WPf.getInstance().remove("is_punch_admin");
		} else {
			PunchPeopleUtil.judgePunchAdmin(null);
			PunchPeopleUtil.judgePunchCansee();
		}
		LocationUtil.lookNoPosition();
		// initView must run before initData, and initData must run before onResume, because
		// refreshWork uses the adapter and views created here.
		initView();
		initData();
	}

	private void initView() {
		ivCo = (ImageView) findViewById(R.id.iv_co);
		// Routes clicks on these views into onClick below.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.ivMoreApps,
				R.id.ivHelpCenter, R.id.tv_join_co, R.id.tv_new_co,
				R.id.ll_joined, R.id.llChangeCo);
		// In this configuration the create-company entry is hidden, and the join entry opens a web
		// application form instead (see onClick).
		if (CoConfig.bZengtai) {
			ViewUtils.hideViews(this, R.id.tv_new_co);
		}
	}

	/**
	 * 设置头像规格
	 */
	public void setHeadPicSize() {
		// Scales the 44dp logo only when the scale factor exceeds 1. For example, 1.3 gives (int)
		// 57.2 = 57 dp, which is then converted to pixels. At 1.0 or below the layout size is left
		// unchanged.
		if (ivCo != null) {
			float proSize = SytevioApplication.getProSize();
			if (proSize > 1.0) {
				int width = (int) (44 * proSize);
				int height = (int) (44 * proSize);
				ivCo.setLayoutParams(new RelativeLayout.LayoutParams(
						XUtil.dip2px(width), XUtil.dip2px(height)));
			}
		}
	}

	private void initTitle() {
		// The right banner button gets the add icon. onClick shows titlePopup when that button,
		// topbanner_button_right, is pressed.
		sharedTitleView.initTopBanner(
				null,
				R.drawable.title_btn_add);
		ViewUtils.showView(sharedTitleView.getIvSer());
		// 实例化标题栏弹窗
		titlePopup = new TitlePopup(ctx,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		XUtil.initTitlePopData(this, titlePopup);
	}

	private void initData() {
		initTitle();
		gvWork = (GridView) findViewById(R.id.gv_work);
		lvWork = (ListView) findViewById(R.id.lv_work);
		// Row binding is delegated to setAdapterData, so the grid and the list share one adapter
		// and one binding path.
		adapter = new WorkListAdapter<WorkData>(this) {
			@Override
			public void setData(ItemViewHolder<WorkData> holder, int position) {
				setAdapterData(holder, position);
			}
		};
	}
	
	public void initAdapter() {
		// Index 1 means list mode. Only the visible view gets the adapter and the click and
		// long-click listeners, so the hidden one stays inert.
		if(mShowWorkList.getIndex() == 1) {
			ViewUtils.hideView(gvWork);
			ViewUtils.showView(lvWork);
			lvWork.setAdapter(adapter);
			lvWork.setOnItemClickListener(this);
			lvWork.setOnItemLongClickListener(this);
		} else {
			ViewUtils.hideView(lvWork);
			ViewUtils.showView(gvWork);
			gvWork.setAdapter(adapter);
			gvWork.setOnItemClickListener(this);
			gvWork.setOnItemLongClickListener(this);
		}
	}

	/**
	 * Last company passed to setCurrentCo. It is null until initCoInfo finds a company, and
	 * onClick reads it for the ll_joined entry.
	 */
	CompanyInfoData curCoInfo;

	private void initCoInfo() {

		List<CompanyInfoData> infoDatas = SytevioApplication.getInstance().getCos();

		// Shows the not-joined panel when there are no companies, or when the only company is
		// still ON_APPLY. It disables item clicks so that onItemClick shows a toast instead.
		if (StrUtil.listIsNull(infoDatas)
				|| (infoDatas.size() == 1 && infoDatas.get(0).getStatus() == EnumData.JoinStatusEnum.ON_APPLY
						.value())) {
			ViewUtils.showViews(this, R.id.ll_not_joined);
			ViewUtils.hideViews(this, R.id.llHaveCo);
			adapter.setClickable(false);
			return;
		}
		adapter.setClickable(true);
		ViewUtils.hideViews(this, R.id.ll_not_joined);
		ViewUtils.showViews(this, R.id.llHaveCo);

		boolean seted = false;
		// Picks the company whose id matches the global current id, ignoring case. If none
		// matches, it falls back to the first company in the list.
		for (CompanyInfoData tmpInfo : infoDatas) {
			String ccoId = SytevioApplication.getgMCoId();
			if (tmpInfo.getCoId().equalsIgnoreCase(ccoId)) {
				seted = true;
				setCurrentCo(tmpInfo);
				break;
			}
		}

		if (!seted) {
			setCurrentCo(infoDatas.get(0));
		}
	}

	/**
	 * Fills the header with the logo, the name and the number. The logo is loaded as a very small
	 * thumbnail, or replaced by a default drawable when it is empty.
	 */
	public void setCurrentCo(CompanyInfoData tmpInfo) {
		if(tmpInfo != null) {
			curCoInfo = tmpInfo;
		}
		if (StrUtil.notEmptyOrNull(tmpInfo.getCoLogo())) {
			getBitmapUtil().load(
					ivCo,
					tmpInfo.getCoLogo(),
					EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
		} else {
			ivCo.setImageResource(R.drawable.enterprise_default);
		}
		String coName = tmpInfo.getCoName();
		// Status "2" appends a red pending marker to the name as HTML and turns item clicks off.
		// refreshWork calls initWorkData afterwards, and its setClickable call decides the final
		// state.
		if (tmpInfo.getStatus().equalsIgnoreCase("2")) {
			coName += "(<font color='#e30707'>申请中</font>)";
			adapter.setClickable(false);
		} else {
			adapter.setClickable(true);
		}
		ViewUtils.setTextViewFromHtml(this, R.id.tv_co_name, coName);
		ViewUtils.setTextView(this, R.id.tv_co_num,
				getString(R.string.co_co_wq_str_dot) + tmpInfo.getCoNo());
	}

	/**
	 * Requests the company's admin details. On success it opens the admin detail screen with both
	 * the admin data and the company data. On failure nothing happens.
	 */
	private void findCoAdminInfo(final CompanyInfoData companyInfoData) {
		if (companyInfoData != null) {
			ServiceParams serviceParams = new ServiceParams(Integer.valueOf(
					EnumData.RequestType.FIND_ADMIN_INFO.order()));
			serviceParams.put("coId", companyInfoData.getCoId());
			UserService.getDataFromServer(serviceParams, new ServiceRequester() {

				@Override
				public void onResult(ResultEx resultEx) {
					if (resultEx.isSuccess()) {
						AdminInfoData adminInfo = resultEx
								.getDataObject(AdminInfoData.class);
						Intent newIntent = new Intent(WorkActivity.this,
								AdminDetailActivity.class);
						newIntent.putExtra("admin_info", adminInfo);
						newIntent.putExtra("co_info", companyInfoData);
						startActivity(newIntent);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first. Then this method dispatches on the view id.
		super.onClick(v);
		if (v.getId() == R.id.topbanner_button_right) {
			titlePopup.show(v);
		} else if (v.getId() == R.id.ivMoreApps) {
			startToActivity(PlugEditActivity.class);
		} else if (v.getId() == R.id.ivHelpCenter) {
			toHelpCenter();
		} else if (v.getId() == R.id.llChangeCo) {
			startToActivity(ChangeCoActivity.class);
			// Flags ENTERPRISE_INFO so that refreshWork rebuilds the header and the items when
			// this screen resumes after the company switch.
			SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
		} else if (v.getId() == R.id.ll_joined) {
			// A company still at status "2" shows its admin's details. Otherwise the enterprise
			// info screen for the current company id opens.
			if (curCoInfo != null
					&& curCoInfo.getStatus().equalsIgnoreCase("2")) {
				findCoAdminInfo(curCoInfo);
			} else {
				startToActivity(SettingEnterpriseInfoActivity.class, "企业信息",
						SytevioApplication.getgMCoId());
			}
		} else if (v.getId() == R.id.tv_join_co) {
			// Asks the server for an application URL and opens it in a web view with the more menu
			// hidden. Without this configuration, the in-app join screen opens.
			if (CoConfig.bZengtai) {// 加入企业
				ServiceParams params = new ServiceParams(Integer
						.valueOf(EnumData.RequestType.GET_WEIXUN_URL.order()));
				UserService.getDataFromServer(params, new ServiceRequester() {

					@Override
					public void onResult(ResultEx resultEx) {

						if (resultEx.isSuccess()) {
							UrlData data = resultEx.getDataObject(UrlData.class);
							Intent intent = new Intent(WorkActivity.this,
									WebViewActivity.class);
							intent.putExtra("WebViewData", new WebViewData(
									"认证申请", data.getApply()));
							intent.putExtra("bHideMore", true);
							startActivity(intent);
						}
					}
				});
			} else {
				Intent intent = new Intent(ctx, CoAddActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.tv_new_co) {
			// 我要创建企业
			Intent intent = new Intent(ctx, NewCoActivity.class);
			// Passes the user's Mid and an empty company name to the create-company screen.
			intent.putExtra("Mid", getMid());
			intent.putExtra("from_co_name", "");
			startActivity(intent);
		} else if (v == sharedTitleView.getIvSer()) {
			Intent intent = new Intent(ctx, SyteVioSearchActivity.class);
			intent.putExtra("search_type", WorkEnum.SearchEnum.S_TALKLIST.value());
			startActivity(intent);
		}
	}

	/**
	 * Rebuilds works from the company plugin list. The layout mode is chosen twice: first from the
	 * plugin count across all companies, and again from the number of items kept for the current
	 * company.
	 */
	private void initWorkData() {
		works.clear();
		List<CompanyPlugData> plugDatas = CoPlugUtil.getCompanyPlugs();
		// A count above 6 selects the grid. For example, 7 plugins gives grid, and 6 gives list.
		if(StrUtil.listNotNull(plugDatas) && plugDatas.size()> 6) {
			mShowWorkList = ShowWorkList.Grid_VIew;
		} else {
			mShowWorkList = ShowWorkList.LIST_VIEW;
		}
		initAdapter();
		if (StrUtil.listNotNull(plugDatas)) {
			for (CompanyPlugData tmp : plugDatas) {
				// Only plugins of the current company are kept; the comparison here is
				// case-sensitive.
				if (tmp.getCoId().equals(SytevioApplication.getgMCoId())) {
					// URL plugins become items carrying their own name, address and logo. Other
					// plugins are mapped by number to a built-in item, and unknown numbers, items
					// with empty keys and WORK_SUM are dropped.
					if (tmp.getPlugType().intValue() == EnumData.CompanyPlugEnum.URL
							.value().intValue()) {
						WorkData workData = new WorkData(tmp.getPlugNo(),
								tmp.getPlugName(), tmp.getPlugUrl(),
								tmp.getPlugLogo());
						works.add(workData);
					} else {
						WorkEnum.WorkItemEnum itemEnum = WorkEnum.WorkItemEnum.keyOf(tmp
								.getPlugNo());
						if (itemEnum != null
								&& StrUtil.notEmptyOrNull(itemEnum.getKey())
								&& !itemEnum.getKey().equals(
										WorkEnum.WorkItemEnum.WORK_SUM.getKey())) {
							works.add(new WorkData(itemEnum));
						}
					}
				}
			}
			// Recomputed on the kept items. For example, 10 plugins in total but 5 for this
			// company ends in list mode.
			if( StrUtil.listNotNull(works) && works.size() > 6) {
				mShowWorkList = ShowWorkList.Grid_VIew;
			} else {
				mShowWorkList = ShowWorkList.LIST_VIEW;
			}
			initAdapter();
			gvWork.setBackgroundResource(R.color.setting_div);
			adapter.setClickable(true);
		} else {
			// With no plugins at all, item taps only show the join-or-create toast.
			adapter.setClickable(false);
		}
		// 保证 每行固定 四个
		if (StrUtil.listNotNull(works) && mShowWorkList.getIndex() == 2) {
			int moreSize = works.size() % 4;
			if (moreSize != 0) {
				int blankSize = 4 - moreSize;
				for (int i = 0; i < blankSize; i++) {
					works.add(new WorkData(WorkEnum.WorkItemEnum.BLANK));
				}
			}
		}
		adapter.setItems(works);
	}

	/**
	 * Static so that other activities can reuse it. It fetches a query string for the plugin
	 * number and appends it to the item's URL. For example, "/app" becomes "/app?a=1", and
	 * "/app?x=2" becomes "/app?x=2&a=1".
	 */
	public static void getPlugUrlParams(final SharedTitleActivity activity,
			final WorkData workData) {
		ServiceParams serviceParams = new ServiceParams(
				Integer.valueOf(EnumData.RequestType.COMPANY_PLUG_URL_PARAMS
						.order()));
		serviceParams.put("plugNo", workData.getPlugNo());
		UserService.getDataFromServer(serviceParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					String plug_url = resultEx.getObject();
					// An empty server result opens nothing. An empty item URL is passed to the web
					// view unchanged.
					if (StrUtil.notEmptyOrNull(plug_url)) {
						String tmpUrl = workData.getWorkUrl();
						if (StrUtil.notEmptyOrNull(tmpUrl)) {
							if (!tmpUrl.contains("?")) {
								tmpUrl += "?" + plug_url;
							} else {
								tmpUrl += "&" + plug_url;
							}
						}
						Intent intent = new Intent(activity,
								WebViewActivity.class);
						intent.putExtra("WebViewData", new WebViewData(workData
								.getRealName(), tmpUrl));
						intent.putExtra("bHideMore", true);
						activity.startActivity(intent);

					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows a toast asking the user to join or create a company first when items are disabled.
		if (!adapter.isClickable()) {
			L.toastShort("请先加入或创建你的企业~");
		} else {
			WorkData workData = (WorkData) parent.getItemAtPosition(position);
			// Ignores BLANK padding cells. Items without an id are still dispatched.
			if(workData != null && (workData.getId() == null || workData.getId().intValue() != WorkEnum.WorkItemEnum.BLANK.getId())) {
				workClick(this, workData);
			}
		}
	}

	/**
	 * 应用点击
	 * 
	 * @param activity
	 * @param workData
	 */
	public static void workClick(SharedTitleActivity activity,
			WorkData workData) {
		// Non-local items are web plugins and go through getPlugUrlParams. Local items are matched
		// by id, and an id that matches no branch does nothing.
		if (!workData.isLocal()) {
			getPlugUrlParams(activity, workData);
		} else {
			if (workData.getId() == WorkEnum.WorkItemEnum.NOTICE.getId()) {
				activity.startToActivity(NoticeActivity.class);

			} else if (workData.getId() == WorkEnum.WorkItemEnum.WORK_SUM.getId()) {// 工作汇总
				activity.startToActivity(WorkSumAc.class);
			} else if (workData.getId() == WorkEnum.WorkItemEnum.CUSTOMER.getId()) {// 客户
				Intent intent = new Intent(activity,
						CustomerListActivity.class);
				intent.putExtra("param_coid", SytevioApplication.getgMCoId());
				activity.startActivity(intent);
			} else if (workData.getId() == WorkEnum.WorkItemEnum.CUSTOMER_VISIT
					.getId()) { // 拜访
				Intent intent = new Intent(activity,
						VisitListActivity.class);
				intent.putExtra("param_coid", SytevioApplication.getgMCoId());
				// Clears the visit red-dot preference and flags ENTERPRISE_INFO, so the dot is
				// gone when this screen rebuilds on resume. The WEBO and APPROVAL branches do the
				// same with their own keys.
				WPf.getInstance().put("key_customer_visit", false);
				SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
				activity.startActivity(intent);
			} else if (workData.getId() == WorkEnum.WorkItemEnum.TASK.getId()) {
				activity.startToActivity(TaskActivity.class, workData.getRealName(),SytevioApplication.getgMCoId());

			} else if (workData.getId() == WorkEnum.WorkItemEnum.PROJECT.getId()) {
				Intent intent = new Intent(activity, ProjectActivity.class);
				intent.putExtra("title", workData.getRealName());
				activity.startActivity(intent);
			} else if (workData.getId() == WorkEnum.WorkItemEnum.WEBO.getId()) {
				Intent intent = new Intent(activity, WeBoActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("param_coid", SytevioApplication.getgMCoId());
				activity.startActivity(intent);
				WPf.getInstance().put("key_red_dot_webo", false);
				SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
			} else if (workData.getId() == WorkEnum.WorkItemEnum.DISCUSS.getId()) {
				// Static field set before launch, so DiscussActivity reads it when it starts.
				DiscussActivity.way = 1;
				activity.startToActivity(DiscussActivity.class,
						workData.getRealName(),
						SytevioApplication.getgMCoId());
			} else if (workData.getId() == WorkEnum.WorkItemEnum.CCPROJECT.getId()) {
				Intent intent = new Intent(activity, CCProjectActivity.class);
				intent.putExtra("title", workData.getRealName());
				activity.startActivity(intent);
			} else if (workData.getId() == WorkEnum.WorkItemEnum.CHECK_IN.getId()) {
				activity.startToActivity(PunchActivity.class,null,SytevioApplication.getgMCoId());
				
			} else if (workData.getId() == WorkEnum.WorkItemEnum.FILE.getId()) {
				Intent intent = new Intent(activity, FileActivity.class);
				intent.putExtra("type", EnumData.DocumentType.COMPANY.value());
				intent.putExtra("bChooseMode", false);
				intent.putExtra("key_is_select_file", false);
				activity.startActivity(intent);
			} else if (workData.getId() == WorkEnum.WorkItemEnum.APPROVAL.getId()) {
				// 审批
				SytevioApplication.addRf(WorkEnum.RefeshKey.ENTERPRISE_INFO);
				WPf.getInstance().put("key_approcal_dot", false);
				activity.startToActivity(ApprovalActivity.class, null,
						SytevioApplication.getgMCoId());
			}else if (workData.getId() == WorkEnum.WorkItemEnum.TRAJECTORY.getId()) {
				activity.startToActivity(TrajectoryLocationActivity.class);
			}
			
		}
	}

	/**
	 * Binds one cell. tvBlank is shown only at positions 1 and 3. An item with a null image URL
	 * skips both the icon and the red-dot handling.
	 */
	private void setAdapterData(ItemViewHolder<WorkData> holder, int position) {
		if (holder != null) {
			WorkData workData = (WorkData) adapter.getItem(position);
			if (workData != null) {
				if (position == 1 || position == 3) {
					ViewUtils.showView(holder.tvBlank);
				} else {
					ViewUtils.hideView(holder.tvBlank);
				}
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.pushView
						.getIvIcon().getLayoutParams();
				if (workData.getImgUrl() != null) {
					// For local items, the image URL holds a drawable resource id as decimal text,
					// which is parsed into an int for setIcon.
					if (workData.isLocal()) {
						holder.pushView.getIvIcon().setLayoutParams(params);
						int imgId = Integer.parseInt(workData.getImgUrl());
						holder.pushView.setIcon(imgId);
					} else {
						// Remote logos are forced to 34dp with 1dp left and bottom margins and
						// centre-cropped, then loaded as big thumbnails.
						params.width = XUtil.dip2px(34F);
						params.height = XUtil.dip2px(34F);
						params.leftMargin = XUtil.dip2px(1F);
						params.bottomMargin = XUtil.dip2px(1F);
						holder.pushView.getIvIcon().setScaleType(
								ImageView.ScaleType.CENTER_CROP);
						holder.pushView.getIvIcon().setLayoutParams(params);
						getBitmapUtil().load(
								holder.pushView.getIvIcon(),
								workData.getImgUrl(),
								EnumData.ImageThumbTypeEnums.THUMB_BIG.value());
					}
					// 红点
					if (workData.getKey().equalsIgnoreCase(
							WorkEnum.WorkItemEnum.WEBO.getKey())) {
						boolean bRedDot = WPf
								.getInstance()
								.get("key_red_dot_webo", Boolean.class, false);
						if (bRedDot) {
							holder.pushView.getTvCount().setVisibility(
									View.VISIBLE);
						} else {
							ViewUtils.hideView(holder.pushView.getTvCount());
						}
					} else if (workData.getKey().equalsIgnoreCase(
							WorkEnum.WorkItemEnum.APPROVAL.getKey())) {
						boolean tRedDot = WPf.getInstance().get(
								"key_approcal_dot", Boolean.class, false);
						if (tRedDot) {
							holder.pushView.getTvCount().setVisibility(
									View.VISIBLE);
						} else {
							ViewUtils.hideView(holder.pushView.getTvCount());
						}
					}  else if (workData.getKey().equalsIgnoreCase(
							WorkEnum.WorkItemEnum.CUSTOMER_VISIT.getKey())) {
						boolean tRedDot = WPf.getInstance().get(
								"key_customer_visit", Boolean.class, false);
						if (tRedDot) {
							holder.pushView.getTvCount().setVisibility(
									View.VISIBLE);
						} else {
							ViewUtils.hideView(holder.pushView.getTvCount());
						}
					}else {
						ViewUtils.hideView(holder.pushView.getTvCount());
					}
				}
				if (workData.getRealName() != null && holder.tvTitle != null) {
					holder.tvTitle.setText(workData.getRealName());
				}
			}
		}
	}

	@Override
	public void receivePushNotifi(PushData arg) {
		// Any non-null push refreshes the bottom bar badges.
		super.receivePushNotifi(arg);

		if (arg != null) {
			XUtil.refreshBottom(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passing false means a rebuild happens only when one of the conditions in refreshWork
		// holds.
		refreshWork(false);
	}
	
	/**
	 * Resets the per-company filter preferences on every resume. For company id "c1",
	 * "filterProject_c1" and "state_c1" are removed, and "projectState_c1" and "adminState_c1" are
	 * set to -1.
	 */
	private void refreshWork(boolean isWantRefresh) {
		String paramCoId = SytevioApplication.getgMCoId();
		setHeadPicSize();
		/* 清除当前企业的过滤条件 */
		WPf.getInstance().remove("filterProject_" + paramCoId);

		WPf.getInstance().put("projectState_" + paramCoId, -1);

		WPf.getInstance().put("adminState_" + paramCoId, -1);

		WPf.getInstance().remove("state_" + paramCoId);
		XUtil.refreshBottom(this);
		// Paired with MobclickAgent.onPause in onPause for analytics session tracking.
		MobclickAgent.onResume(this);
		
		// Rebuilds when there are no items yet, when ENTERPRISE_INFO was flagged, when there are
		// no companies, or when a WORK_REFRESH event asked for it. initCoInfo runs first, so
		// initWorkData decides the clickable state.
		if (StrUtil.listIsNull(works) ||
				SytevioApplication.wantRf(WorkEnum.RefeshKey.ENTERPRISE_INFO, true)
				|| StrUtil.listIsNull(getCos()) || isWantRefresh) {
			initCoInfo();
			initWorkData();
		}
	}

	/**
	 * Runs on the main thread. AUTO_SHOW_WEBO_RED redraws rows, so the red-dot preferences are
	 * read again. Events with unmatched types go to logoutEvent.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		if (event.type == EnumDataTwo.RefreshEnum.AUTO_SHOW_WEBO_RED.getValue()) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if (event.type == EnumDataTwo.RefreshEnum.TITLTPOP_RECOVER
				.getValue()) {
			// The popup is rebuilt only when initTitle has already created one.
			if (titlePopup != null) {
				// 实例化标题栏弹窗
				titlePopup = new TitlePopup(ctx,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				XUtil.initTitlePopData(this, titlePopup);
			}
		}else if(event.type == EnumDataTwo.RefreshEnum.WORK_REFRESH.getValue()) {
			refreshWork(true);
		} else {
			logoutEvent(event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Opens the help page on the formal server, or on the stored private address when
	 * "is_private_ip" is true. The path "/m/g.html" is appended.
	 */
	private void toHelpCenter() {
		Intent intent = new Intent(this, WebViewActivity.class);
		String serverIp = EnumData.HttpServer.SERV_FORMAL.strName();

		if (WPfCommon.getInstance().get("is_private_ip", Boolean.class, false)) {
			serverIp = WPfCommon.getInstance().get("private_ip", String.class);
		}
		
		intent.putExtra("WebViewData", new WebViewData("帮助中心", serverIp
				+ "/m/g.html"));
		intent.putExtra("bKf", true);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(ctx);
	}

	/**
	 * Kept in a field so that the option listener can dismiss the dialog that was shown.
	 */
	private Dialog longDialog;

	/** 长按弹出 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		if (!adapter.isClickable()) {
			L.toastShort("请先加入或创建你的企业~");
		} else {
			WorkData workData = (WorkData) parent.getItemAtPosition(position);
			if(workData != null && workData.getId() != null) {
				if(workData.getId() == WorkEnum.WorkItemEnum.TASK.getId()) {
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							longDialog.dismiss();
							// Tag 0 puts a new-task shortcut on the desktop, and tag 1 puts a
							// task-list shortcut there. The dialog is dismissed before either is
							// created.
							switch ((Integer) v.getTag()) {
							case 0:
								XUtil.sendToDesktop(ctx, TaskVoiceNewActivity.class,
										"新建任务",R.drawable.new_task_icon);
								break;
							case 1:
								XUtil.sendToDesktop(ctx, TaskActivity.class,
										"任务列表",R.drawable.task_list_icon);
								break;
							default:
								break;
							}
						}
					};
					longDialog = DialogUtil.initLongClickDialog(this,
							"快捷方式", new String[] { "新建任务", "任务列表" }, onClickListener);
					longDialog.show();
				}
			}
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 0 with RESULT_OK. A null data intent skips everything,
		// including the clearing step.
		if (data != null) {
			switch (requestCode) {
			case 0:
				if (resultCode == Activity.RESULT_OK) {
					ContactReturnData returnData = SytevioApplication.getInstance().getmAtData();
					if (returnData != null) {
						// 直接单聊
						if (returnData.getAdminContact() != null) {
							Intent newIntent = new Intent(WorkActivity.this,TalkActivity.class);
							newIntent.putExtra("friend_id", returnData.getAdminContact().getsId());
							startActivity(newIntent);
						}
					}
					// Clears the shared selection so that a later result does not reuse it.
					SytevioApplication.getInstance().setmAtData(null);
				}
				break;
			}
		}
	}

	/**
	 * initAdapter and the grid padding test the index values: 1 is list and 2 is grid.
	 */
	public enum ShowWorkList {
		
		LIST_VIEW(1,"列表"),
		Grid_VIew(2,"九宫格"),
		;
		
		private int index;
		private String type;
		ShowWorkList(int index,String type) {
			this.index = index;
			this.type = type;
		}
		public int getIndex() {
			return index;
		}
		public String getType() {
			return type;
		}
	}
	
	public ShowWorkList getShowWorkList() {
		return mShowWorkList;
	}
}
