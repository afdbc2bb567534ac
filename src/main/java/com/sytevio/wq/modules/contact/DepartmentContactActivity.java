/*
 * Shows the contacts of one department, read from the local database in pinyin order, in a
 * pull-to-refresh list. The list has a search header and a side letter index with a floating
 * letter overlay. onCreate takes the department from dataParam and sets the title, initView builds
 * the views once, and initData rebinds the adapter, search, contact list and index bar. onResume
 * runs initData again, so the list and overlay are rebuilt on every resume. onPause removes the
 * overlay so that the next initIndexBar can add it again.
 */
package com.sytevio.wq.modules.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.data.UtilData;
import com.sytevio.utils.PinyinUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.RoundSearchView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.DepartmentData;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.contact.assist.ContactAdapter;
import com.sytevio.wq.modules.contact.assist.IndexBar;

import java.util.Collections;
import java.util.List;

public class DepartmentContactActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener{

	/**
	 * Taken from dataParam; when null there is no department title or search binding, and the
	 * contact query gets an empty where clause.
	 */
	private DepartmentData departmentData;

	private RoundSearchView serContact;
	private ListView lvContact;
	private PullToRefreshListView plContact;
	private ContactAdapter adapter;
	
	/**
	 * The full department list from the database, which clearSearch restores after a search.
	 */
	private List<EnterpriseContact> contacts;
	
	private HorizontalScrollView hsPartIn; 
	
	private IndexBar indexBar;
	/**
	 * Overlay that the index bar fills with the current letter; it is added straight to the
	 * window, so it must be removed before being added again.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
		setbReceivePushNotification(Boolean.TRUE);
        departmentData = (DepartmentData) dataParam;
        if (departmentData != null) {
			sharedTitleView.initTopBanner(departmentData.getDepartmentName());
		}
        initView();
        initData();
	}
	
	private void initView() {

		plContact = (PullToRefreshListView) findViewById(R.id.lv_contact);
		lvContact = plContact.getRefreshableView();
		plContact.setmListLoadMore(false);
		// onRefreshComplete is posted through loadComplete rather than called inside this
		// callback, so the pull header resets on a later pass of the message loop.
		plContact.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				XUtil.syncContact();
				loadComplete();
			}
		});
		// Enterprise searches typed into the header are routed to XUtil.searchDo with the entered
		// text.
		serContact = new RoundSearchView(this){
			@Override
			public List<? extends UtilData> enterpriseSearch(
					String temp) {
				return XUtil.searchDo(this, temp);
			}
		};
		serContact.setPaddingRight(25);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// On API 8 and below the header layout stays empty and no search box is shown.
		if (android.os.Build.VERSION.SDK_INT > 8) {
			layout.addView(serContact);
		}
		// The header is added here, before initData calls setAdapter, which older ListView
		// versions require.
		lvContact.addHeaderView(layout);
		
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		indexBar = (IndexBar) this.findViewById(R.id.sideBar);

		hsPartIn = (HorizontalScrollView) findViewById(R.id.hs_part_in);
		ViewUtils.hideView(hsPartIn);
	}

	private void initData() {

		// A new adapter is made on every call, so each resume rebinds the list and the index bar
		// to fresh state.
		adapter = new ContactAdapter(this);
		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(this);
		
		initSearchView();
		setContactsData();
		
		initIndexBar();
	}
	
	private void initIndexBar() {
		indexBar.setListView(lvContact);
		indexBar.setAdapter(adapter);

		// Drops the overlay left by an earlier call; errors are ignored because onPause may
		// already have detached it.
		if (mDialogText != null) {
			try {
				mWindowManager.removeView(mDialogText);
			} catch (Exception e) {
			}
		}
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Not touchable and not focusable, so touches pass through the overlay to the list and
		// index bar underneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		try {
			mWindowManager.addView(mDialogText, lp);
		} catch (Exception e) {
		}
		indexBar.setTextView(mDialogText);
	}

	private void initSearchView() {
		// Search results replace the adapter items; clearing the search puts back the full
		// contacts list.
		if (serContact != null && departmentData != null) {
			serContact.setListenAndCls(EnterpriseContact.class,
					"department_id = '"+departmentData.getDepartmentId()+"' AND ( name", "",
					new RoundSearchView.SearchDataListener() {

						@Override
						public void havaSearchData(List<? extends UtilData> datas) {
							if (datas != null) {
								List<EnterpriseContact> items = (List<EnterpriseContact>) datas;
								adapter.setItems(items, null);
							}
						}

						@Override
						public void clearSearch() {
							adapter.setItems(contacts, null);
						}
					});
		}
	}
	
	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);

		if (v == sharedTitleView.getButtonRight()) {
			startToActivity(DepartmentModifyActivity.class, departmentData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition on the parent accounts for the header row, which shifts adapter
		// positions by one.
		EnterpriseContact contact = (EnterpriseContact) parent.getItemAtPosition(position);
		Intent newIntent = new Intent(this, ContactDetailActivity.class);
		newIntent.putExtra("contact", contact);
		newIntent.putExtra("contact_no_talk", Boolean.FALSE);
		startActivity(newIntent);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloads the contacts from the database and re-adds the overlay that onPause removed.
		refresh();
	}

	private void refresh() {
		XUtil.refreshBottom(this);
		initData();
	}
	
	private void setContactsData() {

		String where = "";
		// Keeps status 1 or 3 in the current company and this department, and group by mid folds
		// duplicate rows for one member into a single row.
		if(departmentData != null){
			where = "status in(1,3) and coId = '" + SytevioApplication.getgMCoId() +	"' and department_id = '"+departmentData.getDepartmentId()+"' group by mid";
		}
		contacts = getDbUtil().findAllByWhereN(EnterpriseContact.class, where,
				"pinyin COLLATE NOCASE");
		if (StrUtil.listNotNull(contacts)) {

			// Contacts saved without pinyin get it from their name, plus a contact_id of mid and
			// coId (mid 12, coId 5 gives "12|5"), and are saved back. They were ordered by their
			// empty pinyin, so the list is re-sorted only when at least one was filled in.
			boolean bChange = Boolean.FALSE;
			for (EnterpriseContact enterpriseContact : contacts) {
				if(enterpriseContact != null && StrUtil.isEmptyOrNull(enterpriseContact.getPinyin())){
					String pinyin = PinyinUtil.hanziToPinyin(enterpriseContact.getName(), "");
					enterpriseContact.setPinyin(pinyin);
					enterpriseContact.setContact_id(enterpriseContact.getMid() +"|"+enterpriseContact.getCoId());
					getDbUtil().save(enterpriseContact);
					bChange = Boolean.TRUE;
				}				
			}

			if (bChange)
				Collections.sort(contacts);

			adapter.setItems(contacts, null);
			// The title progress bar is hidden only when at least one contact was found.
			sharedTitleView.getPbTitle().setVisibility(View.GONE);
		}
		
		if (departmentData != null) {
			// For example, seven contacts in a department named Sales give "Sales(7)"; a null list
			// counts as 0.
			sharedTitleView.initTopBanner( departmentData.getDepartmentName()+"("+(contacts == null ? 0 : contacts.size())+")"
					,R.drawable.title_man);
		}
	}

	public void loadComplete() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				plContact.onRefreshComplete();
			}
		});
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		// Detaches the window overlay while paused; the refresh in onResume adds a new one.
		if (mWindowManager != null && mDialogText != null) {
			try {
				mWindowManager.removeView(mDialogText);
			} catch (Exception e) {
			}
		}
		MobclickAgent.onPause(this);
	}
	
}
