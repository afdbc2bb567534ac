/*
 * Builds and shows a customer filter popup with three sections: fixed follow-up progress statuses,
 * server-defined info fields, and a grid of follow-up people. The constructor builds the popup at
 * once from locally stored people (WPf, keyed by company id) and then requests the field settings;
 * a successful reply fills the info-field section, rebuilding the popup if it is hidden. The
 * confirm button turns the checked items into the public fields outStatuss, nameParams and
 * infoList, stores the people list, calls SureButtonClickListener and dismisses, so subclasses
 * read those fields in that callback. The window actually shown is the inner popSaixuan, not this
 * PopupWindow instance.
 */
package com.sytevio.wq.modules.work.crm.view;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.modules.work.crm.adapter.AdminGridAdapter;
import com.sytevio.wq.modules.work.crm.adapter.InfoGridAdapter;
import com.sytevio.wq.modules.work.crm.data.CustomerAdminData;
import com.sytevio.wq.modules.work.crm.data.CustomerInfo;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 筛选
 * 
 */
public abstract class SaixuanView extends PopupWindow {
	private PopupWindow popSaixuan;
	private AdminGridAdapter adapter;
	private LinearLayout llProgress, llMore, llPeople;
	/**
	 * Static, so it always points at the label from the most recent build; setTvAdmin writes the
	 * chosen person's name into it.
	 */
	public static TextView textView;

	private String gCold; // 当前公司id
	private List<CustomerInfo> customerInfos;
	private List<CustomerInfoItem> progressItems;
	/**
	 * Maps each info field id to its parsed items; rebuilt by initMoreInfo and read on confirm to
	 * build infoList.
	 */
	private Map<String, List<CustomerInfoItem>> sxMap;
	public ArrayList<CustomerInfoParams> infoList;
	public String outStatuss;
	public String nameParams; // 只取第一个人
	public ScrollerGridView gvContent;

	/**
	 * This same list instance is handed to the adapter, so setTvAdmin, reset and confirm all
	 * change what the grid shows.
	 */
	private List<CustomerAdminData> adminName = new ArrayList<CustomerAdminData>();
	
	private SharedDetailTitleActivity ctx;
	private boolean isHave = false;
	private String tvName;

	public SaixuanView(SharedDetailTitleActivity context) {
		super(context);
		ctx = context;
		initFilterPopSaixuan();
		// The first build above runs while customerInfos is still null, so the info-field section
		// stays empty until the reply arrives.
		getInfoList();
	}

	public abstract void SureButtonClickListener();

	private void getInfoList() {

		ServiceParams params = new ServiceParams(
				EnumData.RequestType.CUSTOMTER_INFO_SETTING_LIST_FORSEARCH
						.order());
		UserService.getDataFromServer(true, params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					customerInfos = result.getDataArray(CustomerInfo.class);

					// When hidden, this creates a new PopupWindow and new views, so later
					// showPopSaixuan calls show the rebuilt one. A visible popup gets the new
					// sections in place.
					if (popSaixuan != null && popSaixuan.isShowing()) {
						initMoreInfo();
					} else {
						initFilterPopSaixuan();
					}
				}
			}

		});

	}

	private void initFilterPopSaixuan() {
		// Cleared rather than replaced because the adapter from an earlier build may still hold
		// this list.
		adminName.clear();
		gCold = SytevioApplication.getgMCoId();
		List<CustomerAdminData> adminNameTemp = new ArrayList<CustomerAdminData>();
		int position = WPf.getInstance()
				.get("position" + gCold, Integer.class);
		List<String> str = WPf.getInstance().getList("midList" + gCold,
				String.class);
		if (StrUtil.listNotNull(str)) {
			for (int i = 0; i < str.size(); i++) {
				// Only the entry at the stored index starts checked; an index outside the list
				// leaves every entry unchecked.
				if (i == position) {
					adminName.add(new CustomerAdminData(str.get(i), true));
				} else {
					adminName.add(new CustomerAdminData(str.get(i), false));
				}
			}
		}
		// 填充布局
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View popView = mInflater.inflate(
				R.layout.crm_customer_filter_saixuan, null);
		popSaixuan = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView tvSure = (TextView) popView.findViewById(R.id.tvSure);
		TextView tvReset = (TextView) popView.findViewById(R.id.tvReset);
		llProgress = (LinearLayout) popView.findViewById(R.id.llProgress);
		llMore = (LinearLayout) popView.findViewById(R.id.llMore);
		llPeople = (LinearLayout) popView.findViewById(R.id.llPeople);

		initProgressInfo();
		initMoreInfo();
		initAdminView("跟进人", adminName);

		tvReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// New item objects replace the old ones, which drops every checked progress and
				// info-field item; people stay listed but unchecked.
				initProgressInfo();
				initMoreInfo();
				for (int i = 0; i < adminName.size(); i++) {
					adminName.get(i).setbCheck(false);
				}
				nameParams = null;
				adapter.setItem(adminName);
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (StrUtil.listNotNull(progressItems)) {
					StringBuffer sbItem = new StringBuffer();
					for (int i = 0; i < progressItems.size(); i++) {
						if (progressItems.get(i) == null) {
							continue;
						}
						if (progressItems.get(i).isChecked()) {
							// The comma goes in only after the first id, so checking items 2 and 4
							// gives "2,4" and checking none gives "".
							if (StrUtil.notEmptyOrNull(sbItem.toString()))
								sbItem.append(",").append(
										progressItems.get(i).getInfoItemId());
							else
								sbItem.append(progressItems.get(i)
										.getInfoItemId());
						}
					}
					outStatuss = sbItem.toString();
				}

				infoList = new ArrayList<CustomerInfoParams>();
				// Reset first so that with no person checked it stays null; otherwise the first
				// checked person wins.
				nameParams = null;
				if (StrUtil.listNotNull(adminName)) {
					for (int i = 0; i < adminName.size(); i++) {
						if (adminName.get(i).isbCheck()) {
							nameParams = adminName.get(i).getMid();
							break;
						}
					}
				}

				// Every listed person is stored, checked or not, so the next build shows the same
				// grid.
				List<String> midList = new ArrayList<String>();
				for (int i = 0; i < adminName.size(); i++) {
					midList.add(adminName.get(i).getMid());
					if (adminName.get(i).isbCheck()) {
						WPf.getInstance().put(
								"position" + gCold,
								Integer.valueOf(10000));
						L.e("position:" + i);
					} else {
						WPf.getInstance().put(
								"position" + gCold,
								Integer.valueOf(10000));
					}
				}
				WPf.getInstance().put("midList" + gCold, midList);
				L.e("str:" + midList.toString());

				// 筛选map
				if (sxMap != null) {
					Set<String> ketySet = sxMap.keySet();
					for (String key : ketySet) {
						List<CustomerInfoItem> items = sxMap.get(key);
						if (StrUtil.listNotNull(items)) {
							for (CustomerInfoItem info : items) {
								if (info != null && info.isChecked()) {
									CustomerInfoParams tmp = new CustomerInfoParams(
											key, info.getInfoItemName());
									tmp.setgCoId(null);
									infoList.add(tmp);
								}
							}
						}
					}
				}
				// Runs before dismissal, while outStatuss, nameParams and infoList hold this
				// confirm's values.
				SureButtonClickListener();
				popSaixuan.dismiss();
			}
		});
	}

	private void initMoreInfo() {
		sxMap = new HashMap<String, List<CustomerInfoItem>>();
		// Clearing first keeps repeated calls, from reset or from the server reply, from stacking
		// duplicate sections.
		llMore.removeAllViews();
		if (StrUtil.listNotNull(customerInfos)) {
			for (CustomerInfo info : customerInfos) {
				List<CustomerInfoItem> itemsList = new ArrayList<CustomerInfoItem>();
				if (info != null) {
					// Fields whose item string is empty or parses to no items get no section and
					// no sxMap entry.
					if (StrUtil.notEmptyOrNull(info
							.getInfoItems())) {
						List<CustomerInfoItem> items = CustomerInfoItem
								.fromList(CustomerInfoItem.class,
										info.getInfoItems());
						if (StrUtil.listNotNull(items)) {
							sxMap.put(info.getInfoId(), items);

							initMoreView(info.getInfoName(), items);
						}
					}
				}
			}
		}
	}

	private void initProgressInfo() {
		llProgress.removeAllViews();
		progressItems = new ArrayList<CustomerInfoItem>();
		// Five fixed statuses with ids "1" to "5"; these ids are what outStatuss carries.
		progressItems.add(new CustomerInfoItem("潜在", "1"));
		progressItems.add(new CustomerInfoItem("意向", "2"));
		progressItems.add(new CustomerInfoItem("报价", "3"));
		progressItems.add(new CustomerInfoItem("成交", "4"));
		progressItems.add(new CustomerInfoItem("暂缓", "5"));
		initProgressView("跟进进度", progressItems);

	}

	private void initMoreView(String text, List<CustomerInfoItem> infos) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.crm_search_saixuan_cell_info, null);
		LinearLayout llLinkView = (LinearLayout) view;
		LinearLayout tmp = (LinearLayout) llLinkView.findViewById(R.id.llBase);
		TextView tvTitle = (TextView) tmp.findViewById(R.id.tvTitle);
		ScrollerGridView gvContent = (ScrollerGridView) tmp
				.findViewById(R.id.gvContent);
		tvTitle.setText(text);
		InfoGridAdapter infoGridAdapter = new InfoGridAdapter(ctx);
		infoGridAdapter.setInfos(infos);
		gvContent.setAdapter(infoGridAdapter);

		llMore.addView(tmp);
	}

	private void initProgressView(String text, List<CustomerInfoItem> infos) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.crm_search_saixuan_cell_info, null);
		LinearLayout llLinkView = (LinearLayout) view;
		LinearLayout tmp = (LinearLayout) llLinkView.findViewById(R.id.llBase);
		TextView tvTitle = (TextView) tmp.findViewById(R.id.tvTitle);
		ScrollerGridView gvContent = (ScrollerGridView) tmp
				.findViewById(R.id.gvContent);
		tvTitle.setText(text);
		InfoGridAdapter infoGridAdapter = new InfoGridAdapter(ctx);
		infoGridAdapter.setInfos(infos);
		gvContent.setAdapter(infoGridAdapter);

		llProgress.addView(tmp);
	}

	private void initAdminView(String text, List<CustomerAdminData> list) {
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.crm_search_saixuan_adminpeople, null);
		LinearLayout tmp = (LinearLayout) view.findViewById(R.id.ll_all_people);

		textView = (TextView) view.findViewById(R.id.tv_admin_shaixuan);

		LinearLayout adminView = (LinearLayout) tmp.findViewById(R.id.ll_admin_shaixuan);
		adminView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the person chooser from the host activity with code 106; this view has no
				// result handling of its own, so the chosen mid must come back through setTvAdmin.
				ContactUtil.chooseAdmin(ctx, null, 106, null);
			}
		});

		TextView tvTitle = (TextView) tmp.findViewById(R.id.title);
		gvContent = (ScrollerGridView) tmp.findViewById(R.id.gvPeople);
		tvTitle.setText(text);
		adapter = new AdminGridAdapter(ctx);
		adapter.setItem(list);
		gvContent.setAdapter(adapter);

		// With no stored people, the logged-in user is added as the default entry, unchecked
		// because bFrist is true.
		if (StrUtil.listIsNull(list)) {
			LoginUserData user = SytevioApplication.getInstance().getLoginUser();
			setTvAdmin(user.getMid(), true);
		} else {
			ViewUtils.showView(gvContent);
		}
		llPeople.addView(tmp);

	}

	/**
	 * Checks the entry matching mid and unchecks the others, adding mid when it is not listed yet;
	 * also writes that person's name, or a fallback text if the contact is not found, into
	 * textView.
	 */
	public void setTvAdmin(String mid, Boolean bFrist) {
		// 循环对比已有的成员，查找默认带入的成员
		isHave = false;
		SelData user = ContactUtil.getCMByMid(mid,
				SytevioApplication.getgMCoId(), false, true);
		if (user != null) {
			tvName = user.getmName();
		} else {
			tvName = "未知";
		}
		textView.setText(tvName);

		for (int i = 0; i < adminName.size(); i++) {
			if (adminName.get(i).getMid().equals(mid)) {
				adminName.get(i).setbCheck(true);
				isHave = true;
			} else {
				adminName.get(i).setbCheck(false);
			}
		}

		if (adminName.size() == 9 && !isHave) {
			adminName.remove(0);
			adminName.add(new CustomerAdminData(mid, true));
		} else {
			if (!isHave) {
				// The default login user is added unchecked so it does not become a filter on its
				// own; a person chosen later is added checked.
				if (bFrist) {
					adminName.add(new CustomerAdminData(mid, false));
				} else {
					adminName.add(new CustomerAdminData(mid, true));
				}

			}
		}

		// Refreshes the grid with the updated checks and any added entry.
		adapter.setItem(adminName);
	}
	
	private int getWantHeight() {
		Resources resources = ctx.getResources();
		int bottomHeight = 0;
		int bottomId = 0;
		int rid = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (rid > 0) {
			// 获取导航栏所占的高度
			boolean isShow = resources.getBoolean(rid);// 判断当前是否显示导航栏
			if (isShow) {
				// 等下要移除的高度
				bottomId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
				if (bottomId > 0) {
					bottomHeight = resources.getDimensionPixelSize(bottomId);
				}
			}
		}

		int navId = resources.getIdentifier("status_bar_height", "dimen", "android");
		int navHeight = resources.getDimensionPixelSize(navId);

		return DeviceUtil.getDeviceHeight() - bottomHeight - navHeight - XUtil.dip2px(90);
	}

	/**
	 * Shows popSaixuan, possibly the one rebuilt after the server reply, 12 pixels below parent;
	 * the background lets outside touches and the back key dismiss it.
	 */
	public void showPopSaixuan(View parent) {
		popSaixuan.setBackgroundDrawable(new BitmapDrawable());
		popSaixuan.showAsDropDown(parent, 0, 12);

		// The empty listener means closing without confirm changes nothing; selections only take
		// effect through the confirm button.
		popSaixuan.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popSaixuan.update();
	}
}
