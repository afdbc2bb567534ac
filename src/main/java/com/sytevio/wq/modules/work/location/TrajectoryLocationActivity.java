/*
 * A staff-trajectory screen: it shows one person's recorded positions for a chosen day, either as
 * a list fragment or as a map fragment, next to a list of colleagues to pick from. The contact
 * list is built from the local database in initData and onActivityResult, then filtered by
 * removeNoPostionMan. Picking a person, date or view mode funnels through the shared fields
 * pramMid, pramTime and lookMode into listFrament.getData or mapFragment.getLocationData. On start
 * the location client takes one fix of the device's own latitude and longitude, then stops.
 */
package com.sytevio.wq.modules.work.location;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedDateDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.work.location.adapter.DepartmentAdapter;
import com.sytevio.wq.modules.work.location.assist.LocationUtil;
import com.sytevio.wq.modules.work.location.ft.LocationListFrament;
import com.sytevio.wq.modules.work.location.ft.LocationMapFragment;
import com.sytevio.wq.modules.work.punch.assist.PunchPeopleUtil;
import com.sytevio.wq.modules.work.punch.data.NoPositionMan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 跟踪定位列表页面
 * 
 */
public class TrajectoryLocationActivity extends SharedDetailTitleActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate before initView runs, because initView and the listeners use it to build
	 * views, adapters and the location client.
	 */
	private TrajectoryLocationActivity ctx;

	private LinearLayout llDepartment;
	private TextView tvDepartment;
	private TextView tvDateTime;
	/**
	 * The selected day as a millisecond timestamp string; it starts at the current instant and is
	 * replaced by the date dialog and the previous/next-day buttons.
	 */
	private String pramTime;
	/**
	 * Mid of the person whose trajectory is requested; set to null by toConfigureView when the
	 * contact list is empty, which makes requestPositionList and requestPositionMap take their
	 * empty branch.
	 */
	private String pramMid;
	/**
	 * Today's date text captured once in initView; the next-day button refuses to move past it.
	 */
	private String strDay;
	private ListView lvManName;
	private DepartmentAdapter manAdapter;
	public TextView tvDistance;
	private RadioButton rbLocationList;
	private RadioButton rbLocationMap;
	private RadioButton rbBack;
	private RadioButton rbGo;
	private String coIdParam;//企业id
	public enum LOOK_MODE{LIST, MAP};
	/**
	 * Tells the date and person handlers which fragment should load data; changed only by the rb1
	 * and rb2 branches of onClick.
	 */
	public LOOK_MODE lookMode = LOOK_MODE.LIST;

	/**
	 * list数据对象
	 */
	private List<EnterpriseContact> dpManContacts = new ArrayList<EnterpriseContact>() ;
	/**
	 * True while the map is in full-screen mode, with the person list and the top and bottom bars
	 * hidden.
	 */
	private boolean isAll = false;
	private FragmentManager manager;
	private FrameLayout mapFrameLayout;
	private FrameLayout listFrameLayout;
	private LocationListFrament listFrament;
	private LocationMapFragment mapFragment;
	private String superMan;
	private List<NoPositionMan> noPositionManList = new ArrayList<NoPositionMan>();
	/**
	 * Set when a user without admin or viewing rights has no department; showView then keeps the
	 * department bar and person list hidden after full-screen mode is left.
	 */
	private boolean nomalMan = false;

	/**
	 * Index of the current user in dpManContacts, written by bHaveSelf only when a match is found,
	 * so it keeps its old value otherwise.
	 */
	private int selfPositon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tra_location);

		coIdParam = SytevioApplication.getgMCoId();
		ctx = this;
		sharedTitleView.initTopBanner("轨迹定位", "明细");
		ViewUtils.hideView(sharedTitleView.getPbTitle());
		// initView must run first: it creates mLocClient, the adapter and the fragments that
		// initListen, getCurrentPositionData and initData use.
		initView();
		initListen();

		getCurrentPositionData();

		initData();

	}

	private void initData() {
		// Users who are neither super admin, punch admin nor allowed to see punches get a list
		// holding only their own contact, and the department label cannot be clicked.
		if (!XUtil.judgeSuperAdmin(coIdParam) && !PunchPeopleUtil.isPunchAdmin() && !PunchPeopleUtil.isPunchCanSee()) {

			EnterpriseContact contact = getDbUtil().findByWhere(EnterpriseContact.class, getNameString(superMan));
			if (contact != null) {
				if (StrUtil.notEmptyOrNull(contact.getDepartment_name())) {
					tvDepartment.setText(contact.getDepartment_name());
					tvDepartment.setClickable(false);
				} else {
					tvDepartment.setText(contact.getmName());
					tvDepartment.setClickable(false);
					// A contact without a department name leaves nothing to choose from, so the
					// department bar and person list are hidden.
					llDepartment.setVisibility(View.GONE);
					lvManName.setVisibility(View.GONE);
					nomalMan = true;
				}
				dpManContacts.add(contact);
			}
			// setbHaveSelf(true) is passed to the adapter here because the only entry, if any, is
			// the current user.
			manAdapter.setbHaveSelf(true);
			manAdapter.setItem(dpManContacts);
		} else {
			tvDepartment.setClickable(true);
			getSuperManDepatment();
		}

	}

	/**
	 * 超级用户 部门
	 */
	public void getSuperManDepatment() {
		SytevioDbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
		// Looks up the current user's own contact row; its department code seeds the list that
		// admins see first.
		EnterpriseContact spContact = dbUtil.findByWhere(EnterpriseContact.class, getNameString(superMan));
		if (spContact != null) {
			spContact.getDepartment_id();
			if (StrUtil.notEmptyOrNull(spContact.getDepartment_id())) {
				DepartmentData departmentData = ctx.getDbUtil().findByWhere(DepartmentData.class,
						"departmentId ='" + spContact.getDepartment_id() + "' and coId ='" + coIdParam + "'");
				if (departmentData != null) {
					// The LIKE prefix on the department code selects every active contact whose
					// code starts with that department's code. This replaces dpManContacts with
					// the query result instead of adding to it.
					dpManContacts = getDbUtil().findAllByWhere(EnterpriseContact.class,
							"coId = '" + coIdParam + "' and code like '" + departmentData.getCode() + "%' and status =1");
				}
				tvDepartment.setText(spContact.getDepartment_name());
				// The filter runs only when more than one contact was found, so a lone contact is
				// kept even if its mid is in LocationUtil.noManMid.
				if (dpManContacts.size() > 1) {
					removeNoPostionMan(dpManContacts);
				}

			} else {
				tvDepartment.setText(spContact.getmName());
				dpManContacts.add(spContact);
			}
		}

		manAdapter.setItem(dpManContacts);
	}

	/**
	 * Builds the WHERE clause for one active contact with the given mid in the current enterprise.
	 */
	public String getNameString(String mid) {
		return "mid = '" + mid + "' and coId = '" + coIdParam + "' and status =1";
	}

	private void initView() {
		// The client is created here but started only by getCurrentPositionData.
		mLocClient = new LocationClient(ctx);
		manager = getSupportFragmentManager();
		llDepartment = (LinearLayout) findViewById(R.id.ll_department);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		tvDateTime = (TextView) findViewById(R.id.tv_dayTime);
		lvManName = (ListView) findViewById(R.id.list);
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		rbLocationList = (RadioButton) findViewById(R.id.rb1);
		rbLocationMap = (RadioButton) findViewById(R.id.rb2);
		mapFrameLayout = (FrameLayout) findViewById(R.id.mapFrameLayout);
		listFrameLayout = (FrameLayout) findViewById(R.id.listFrameLayout);
		rbBack = (RadioButton) findViewById(R.id.rb3);
		rbGo = (RadioButton) findViewById(R.id.rb4);
		ViewUtils.bindClickListenerOnViews(ctx, this, R.id.tv_dayTime, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4);

		manAdapter = new DepartmentAdapter(ctx);
		lvManName.setAdapter(manAdapter);
		strDay = TimeUtils.getDate();
		// Starts the selected time at the current instant, so the first request covers today.
		pramTime = String.valueOf(System.currentTimeMillis());
		pramMid = ctx.getMid();

		superMan = ctx.getMid();

		tvDateTime.setText(strDay); // 当前时间
		// 初始化fragment
		listFrament = (LocationListFrament) manager.findFragmentByTag("listFragment");
		if (listFrament == null)
			listFrament = new LocationListFrament();
		// The map fragment is always new and is attached only when the user switches to map mode.
		mapFragment = new LocationMapFragment();
		listFrament.setNameMid(ctx.getMid());
		if (!listFrament.isAdded()) {
			manager.beginTransaction().add(R.id.listFrameLayout, listFrament, "listFragment").commit();
		}
	}

	/**
	 * 根据名字不同切换数据
	 * 
	 * @param position
	 *            人员列表中的位置
	 */
	public void toConfigureView(int position) {

		// With no contacts there is no one to query: list mode clears its rows, and map mode shows
		// the device's current position.
		if (StrUtil.listIsNull(dpManContacts)) {
			if (lookMode == LOOK_MODE.LIST) {
				listFrament.adapter.setItem(null);
				listFrament.complete();
			} else {
				mapFragment.showCurrentPositon();
			}
			pramMid = null;

		} else {
			EnterpriseContact contact = dpManContacts.get(position);
			listFrament.setNameMid(contact.getMid());
			pramMid = contact.getMid();
			if (lookMode == LOOK_MODE.LIST) {
				// Only the fragment that matches the current mode fetches data; the other one
				// loads later, when the mode is switched.
				listFrament.getData(1, pramTime, pramMid);
			} else {
				mapFragment.getLocationData(1, pramTime, pramMid);
			}
		}

	}

	private void initListen() {

		lvManName.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row is marked as selected, and setbHaveSelf(false) is passed to the
				// adapter before the clicked person's data is loaded.
				manAdapter.setOld(position);
				manAdapter.setbHaveSelf(false);
				manAdapter.notifyDataSetChanged();
				toConfigureView(position);
				
			}

		});
		tvDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (XUtil.judgeSuperAdmin(coIdParam) || PunchPeopleUtil.isPunchAdmin() || PunchPeopleUtil.isPunchCanSee()) {
					// The same request code 1023 is matched in onActivityResult, which reads the
					// chosen department from the shared ContactIntentData returned by
					// getSelectData.
					PunchPeopleUtil.depChoose(ctx, getSelectData(), coIdParam, 1023);
				}
			}
		});
	}

	/**
	 * Creates the application-wide selection object on first use so the chooser and
	 * onActivityResult work on the same instance.
	 */
	public ContactIntentData getSelectData() {
		if (SytevioApplication.getInstance().getmAtData() == null) {
			SytevioApplication.getInstance().setmAtData(new ContactIntentData());
		}
		return SytevioApplication.getInstance().getmAtData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_dayTime) {
			SharedDateDialog eDateDialog = new SharedDateDialog(TrajectoryLocationActivity.this, false,System.currentTimeMillis(),"选择时间", 
					new SharedDateDialog.onDateChangedListener() {
						
						@Override
						public void dateChanged(Long date) {
							ViewUtils.setTextView(tvDateTime, TimeUtils.getBirthdayYMD(String.valueOf(date)));
							// The picked date becomes the new pramTime and is also passed to the
							// list fragment, so it is kept there even when map mode is the one
							// that reloads.
							pramTime = String.valueOf(date);
							listFrament.setTime(pramTime);
							if (lookMode == LOOK_MODE.LIST) {	
								listFrament.getData(1, pramTime, pramMid);
							} else {
								mapFragment.getLocationData(1, pramTime, pramMid);
							}
						}
					});
			eDateDialog.show();
		} else if (v.getId() == R.id.rb1) { // list

			// The switch happens only when leaving map mode and the list fragment is detached, so
			// tapping the already active tab does nothing.
			if(lookMode == LOOK_MODE.MAP){

				if(!listFrament.isAdded()){
					// listFrment
					sharedTitleView.initTopBanner("轨迹定位", "明细");
					ViewUtils.hideView(sharedTitleView.getButtonRight());
					ViewUtils.showView(sharedTitleView.getButtonStringRight());
					toListFragment();
					// Old rows are cleared before the request, so the previous day or person is
					// not shown while new data loads.
					listFrament.datas.clear();
					listFrament.adapter.setItem(listFrament.datas);
					requestPositionList(pramTime);
				
	
					lookMode = LOOK_MODE.LIST;
				}
				
			}
		} else if (v.getId() == R.id.rb2) { // map

			// This mirrors the list branch: the map is attached and loaded only when coming from
			// list mode with the map fragment detached.
			if(lookMode == LOOK_MODE.LIST){
				if(!mapFragment.isAdded()){
					sharedTitleView.initTopBanner("轨迹定位", R.drawable.icon_qp);
					// mapFragment
					ViewUtils.showView(sharedTitleView.getButtonRight());
					ViewUtils.hideView(sharedTitleView.getButtonStringRight());

					toMapFragment();
					requestPositionMap(pramTime);
					
					lookMode = LOOK_MODE.MAP;
				}
			}
		} else if (v.getId() == R.id.rb3) {
			// 获取前一天
			rbBack.setChecked(false);
			// Example: a pramTime from some afternoon becomes midnight of the day before, as a
			// millisecond string.
			String beforeDay = getSpecifiedDayBefore(pramTime);
			pramTime = beforeDay;
			tvDateTime.setText(TimeUtils.getBirthdayYMD(beforeDay));
			listFrament.setTime(beforeDay);
			if (lookMode == LOOK_MODE.LIST) {
				rbLocationList.setChecked(true);
				requestPositionList(beforeDay);
			} else {
				rbLocationMap.setChecked(true);
				requestPositionMap(beforeDay);
			}
		} else if (v.getId() == R.id.rb4) {
			// 获取后一天
			rbGo.setChecked(false);
			// Comparing formatted dates stops forward navigation once the selected day matches
			// strDay.
			if (TimeUtils.getBirthdayYMD(pramTime).equals(strDay)) {
				L.toastLong("当前时间为最后一天");
				return;
			} else {
				String afterDay = getSpecifiedDayAfter(pramTime);
				pramTime = afterDay;
				tvDateTime.setText(TimeUtils.getBirthdayYMD(afterDay));
				listFrament.setTime(afterDay);
				if (lookMode == LOOK_MODE.LIST) {
					rbLocationList.setChecked(true);
					requestPositionList(afterDay);
				} else {
					rbLocationMap.setChecked(true);
					requestPositionMap(afterDay);
				}
			}
		} else if (v == sharedTitleView.getButtonRight()) {
			// Leaving full-screen mode shows every view again, so showView(nomalMan) runs after it
			// to hide the department controls that such a user should not see.
			if (isAll) {
				sharedTitleView.initTopBanner("轨迹定位", R.drawable.icon_qp);
				ViewUtils.showViews(ctx, R.id.list, R.id.top_all, R.id.bottom_all);
				showView(nomalMan);
				isAll = false;
			} else {
				sharedTitleView.initTopBanner("轨迹定位", R.drawable.icon_tcqp);
				ViewUtils.hideViews(ctx, R.id.list, R.id.top_all, R.id.bottom_all);
				isAll = true;
			}
		} else if (v == sharedTitleView.getButtonStringRight()) {
			// 明细
			startToActivity(LocationListDetailActivity.class, pramTime, pramMid);
		}

	}

	public void requestPositionList(String time) {
		// Without a selected person the list is emptied and completed instead of being requested.
		if (StrUtil.notEmptyOrNull(pramMid)) {
			listFrament.getData(1, time, pramMid);
		} else {
			listFrament.adapter.setItem(null);
			listFrament.complete();
		}
	}

	public void requestPositionMap(String time) {
		if (StrUtil.notEmptyOrNull(pramMid)) {
			mapFragment.setbEmpty(false);
			mapFragment.getLocationData(1, time, pramMid);

		} else {
			// setbEmpty(true) is the map's only update when there is no person to query; no
			// location request is made.
			mapFragment.setbEmpty(true);
		}
	}

	public void showView(boolean bNomalMan) {
		if (bNomalMan) {
			tvDepartment.setClickable(false);
			llDepartment.setVisibility(View.GONE);
			lvManName.setVisibility(View.GONE);
		}
	}

	public void toMapFragment() {
		// 布局
		mapFrameLayout.setVisibility(View.VISIBLE);
		listFrameLayout.setVisibility(View.INVISIBLE);
		FragmentTransaction mTransaction = manager.beginTransaction();
		// The map goes into its own container, and the list fragment is removed in the same
		// transaction; listFrament keeps its object and is added again by toListFragment.
		mTransaction.replace(R.id.mapFrameLayout, mapFragment, "mapFragment");
		// 移除列表Fragment
		Fragment fragment = manager.findFragmentByTag("listFragment");
		if (fragment != null)
			mTransaction.remove(fragment);
		mTransaction.commit();

	}

	public void toListFragment() {

		mapFrameLayout.setVisibility(View.INVISIBLE);
		listFrameLayout.setVisibility(View.VISIBLE);

		FragmentTransaction mTransaction = manager.beginTransaction();

		// This mirrors toMapFragment: the list is put back by replace and any fragment tagged
		// mapFragment is removed in the same commit.
		mTransaction.replace(R.id.listFrameLayout, listFrament, "listFragment");

		// 移除地图Fragment
		Fragment fragment = manager.findFragmentByTag("mapFragment");
		if (fragment != null)
			mTransaction.remove(fragment);
		mTransaction.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The local isAll below is separate from the full-screen field of the same name.
		if (requestCode == 1023) {
			manAdapter.setOld(-1);
			String scDpIds = getSelectData().getParamDepIdStr();
			boolean isAll = getSelectData().isAllContacts();
			// The shared selection is cleared once its values have been read, so the next chooser
			// call starts from a fresh object made by getSelectData.
			SytevioApplication.getInstance().setmAtData(null);
			if (StrUtil.notEmptyOrNull(scDpIds)) {
				DepartmentData departmentData = ctx.getDbUtil().findByWhere(DepartmentData.class,
						"departmentId ='" + scDpIds + "' and coId ='" + coIdParam + "'");
				if(StrUtil.listNotNull(dpManContacts)){
					dpManContacts.clear();
				}
				if (departmentData != null && StrUtil.notEmptyOrNull(departmentData.getDepartmentName())) {
					tvDepartment.setText(departmentData.getDepartmentName());
					dpManContacts = ctx.getDbUtil().findAllByWhere(EnterpriseContact.class, getDepartmentId(departmentData.getCode()));

				}else {// 判断选择的是不是 未分配部门
					// A chosen department id of "0" with no matching department row is treated as
					// the unassigned group: active contacts whose department_id is NULL.
					if (scDpIds.equals("0") && !StrUtil.listNotNull(dpManContacts)) {
						tvDepartment.setText("未分配部门");
						dpManContacts = getDbUtil().findAllByWhere(EnterpriseContact.class, 
								"coId = '" + coIdParam + "' and status = 1 and department_id IS NULL");}
				}
			} else if (isAll) {
				// 选择的是全体员工
				if(StrUtil.listNotNull(dpManContacts)){
					dpManContacts.clear();
				}
				tvDepartment.setText("全体员工");
				dpManContacts = getDbUtil().findAllByWhere(EnterpriseContact.class, getString());
			}
			
			
			
		}
		// The filtering and reselection below run for every result code, not only after the
		// department chooser.
		removeNoPostionMan(dpManContacts);
		boolean isHave = bHaveSelf(dpManContacts);
		manAdapter.setbHaveSelf(isHave);
		manAdapter.setItem(dpManContacts);
		if (isHave) {
			// If the current user is in the new list, their trajectory is loaded first, at the
			// index bHaveSelf stored; otherwise the first contact's is loaded.
			toConfigureView(selfPositon);
		} else {
			toConfigureView(0);
		}
	}
	/**
	 * 判断是否含有自己，如果有返回true，没有返回false
	 * @param list
	 * @return
	 */
	public boolean bHaveSelf(List<EnterpriseContact> list){
		boolean isHave = false;
		int i = -1;
		// Example: with a list of A, B and the current user, i reaches 2, so selfPositon becomes 2
		// and the loop stops at that first match.
		if(!StrUtil.listIsNull(list)){
			for(EnterpriseContact contact : list){
				i++;
				if(contact.getMid().equals(ctx.getMid())){
					isHave = true;
					selfPositon = i;
					break;
				}
			}
		}
		return isHave;
	}
	
	/**
	 * 移除禁止定位后的员工
	 * 
	 * @param contacts
	 * @return
	 */
	public List<EnterpriseContact> removeNoPostionMan(List<EnterpriseContact> contacts) {
		// Contacts are copied before dpManContacts is cleared, because the caller often passes
		// dpManContacts itself, and clearing it first would lose the data.
		List<EnterpriseContact> list = new ArrayList<EnterpriseContact>();
		
		if (StrUtil.listNotNull(contacts)) {
			list.addAll(contacts);
			for (EnterpriseContact enterpriseContact : contacts) {
				// A contact is dropped when its mid is found in LocationUtil.noManMid; when that
				// value is empty, nothing is removed.
				if (StrUtil.notEmptyOrNull(LocationUtil.noManMid)) {
					if (LocationUtil.noManMid.contains(enterpriseContact.getMid())) {
						list.remove(enterpriseContact);
					}
				}
			}

		}
		// dpManContacts always ends up holding the filtered copy, so it is empty when contacts is
		// null or empty.
		dpManContacts.clear();
		dpManContacts.addAll(list);
		return list;

	}

	/**
	 * Same prefix rule as getSuperManDepatment: the department and every code that starts with it.
	 */
	public String getDepartmentId(String departmentCode) {
		return "coId = '" + coIdParam + "' and code like '" + departmentCode + "%' and status =1";
	}

	public String getString() {
		return "coId = '" + coIdParam + "' and status = 1";

	}

	/**
	 * 获取指定日期的前一天时间
	 * 
	 * @param specifiedDay
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String getSpecifiedDayBefore(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		String timeString = TimeUtils.getBirthdayYMD(specifiedDay);
		try {
			// The timestamp is cut down to its yyyy-MM-dd date, so the result is at midnight of
			// the day before. If parsing fails, c keeps the current instant.
			date = new SimpleDateFormat("yyyy-MM-dd").parse(timeString);
			c.setTime(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		int day1 = c.get(Calendar.DATE);
		// Calendar is lenient by default: a day value of 0 rolls back to the last day of the
		// previous month.
		c.set(Calendar.DATE, day1 - 1);

		return String.valueOf(c.getTime().getTime());
	}

	/**
	 * 获取指定日期的后一天时间
	 * 
	 * @param specifiedDay
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	public static String getSpecifiedDayAfter(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		String timeString = TimeUtils.getBirthdayYMD(specifiedDay);
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(timeString);
			c.setTime(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		int day1 = c.get(Calendar.DATE);
		// Adding one to the last day of a month rolls forward to the first day of the next month,
		// at midnight.
		c.set(Calendar.DATE, day1 + 1);

		return String.valueOf(c.getTime().getTime());
	}

	public static List<EnterpriseContact> getNoDepartmentMan() {
		List<EnterpriseContact> noDepart = SytevioApplication.getInstance().getDbUtil()
				.findAllByWhere(EnterpriseContact.class,
						"coId = '" + SytevioApplication.getgMCoId() + "' and status = 1 and department_id IS NULL");

		// Returns null, not an empty list, when no contact lacks a department.
		return StrUtil.listNotNull(noDepart) ? noDepart : null;
	}


	/**
	 * 当前位置数据
	 */

	private LocationClient mLocClient;
	public double latitude;
	public double longitude;

	public void getCurrentPositionData() {
		// 定位初始化
		mLocClient.registerLocationListener(new MyLocationListenner());
		InitLocation();
	}

	// 定位
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(com.baidu.location.LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setAddrType("all");
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setOpenGps(true);// 打开gps
		option.setScanSpan(1);

		option.disableCache(true);// 禁止启用缓存定位
		option.setIsNeedAddress(true);
		option.setProdName(ctx.getString(R.string.app_name));// 设置产品线名称
		mLocClient.setLocOption(option);
		// Starting the client leads to onReceiveLocation, which stores the fix in latitude and
		// longitude.
		mLocClient.start();
	}

	/**
	 * 注册定位事件监听
	 * 
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			setLatitude(location.getLatitude());
			setLongitude(location.getLongitude());
			// The client stops after the first result, so latitude and longitude hold a single fix
			// rather than tracking the device.
			if (mLocClient != null)
				mLocClient.stop();
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the client again in case no fix arrived before the screen closed.
		mLocClient.stop();
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
