/*
 * Runs a keyword search over posts inside the shared list screen, hiding its title bar and showing
 * a search bar in its place. doSerach sends the keyword and company id together with optional page
 * bounds. It wraps each returned post in a CenterData and hands centerDatas to the adapter. The
 * search button and pull-to-refresh start again from the first page, and reaching the last item
 * requests the page after the last loaded message id. Tapping a result opens that post in
 * WeBoActivity.
 */
package com.sytevio.wq.modules.wq.webo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.CommonImageView;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.CenterData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.webo.WeBoData;
import com.sytevio.wq.modules.assist.activity.SharedCenterActivity;

import java.util.ArrayList;
import java.util.List;

public class WeboSerachAcitivity extends SharedCenterActivity implements View.OnClickListener {

	private RelativeLayout titleLayout;
	private RelativeLayout serachLayout;
	private Button btnSearch;
	/**
	 * Static, so it holds the view from the most recently created instance.
	 */
	public static EditText etSearch;
	/**
	 * Backs the adapter: list position minus the header count is the index into this list.
	 */
	private List<CenterData> centerDatas = new ArrayList<CenterData>();
	private InputMethodManager imm;
	private CommonImageView ivClear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// The layout must already be set by super.onCreate, since views are looked up right after
		// it.
		titleLayout = (RelativeLayout) findViewById(R.id.webo_list_layout);
		serachLayout = (RelativeLayout) findViewById(R.id.weibo_ser);
		imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		
		ViewUtils.hideView(titleLayout);
		ViewUtils.showView(serachLayout);
		
		initAdapter();
		initView();

	}

	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		ivClear = (CommonImageView) findViewById(R.id.search_bar_btn_iv_clear);
		// The clear button may be absent from the layout, so it is bound only when found.
		if (ivClear != null)
			ivClear.setOnClickListener(this);
		
		
		ViewUtils.bindClickListenerOnViews(this, this, R.id.iv_search_back, R.id.btnSearch);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting the header count maps the list position to the result.
		final int i = position - lvWebo.getHeaderViewsCount();
		if (i < 0) {
			return;
		}
		CenterData item = centerDatas.get(i);
		Intent intent = new Intent(ctx, WeBoActivity.class);
		intent.putExtra("msId", item.getMsg_id());
		intent.putExtra("param_coid", SytevioApplication.getgMCoId());
		intent.putExtra("title", "同事圈");
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Offers the long-press dialog only for a null item or one whose status is SEND_SUCCESS.
		// Returning true consumes the press, so no click follows it.
		final int i = position - lvWebo.getHeaderViewsCount();
		if (i >= 0) { 
			final CenterData tmp = centerDatas.get(i);
			if (tmp == null || (tmp.getSend_status() == EnumData.DataStatusEnum.SEND_SUCCESS.value())) {
				showLongClickDlg(i);
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.iv_search_back)
		{
			etSearch.setText("");
			backDo();
			finish();
		}
		else if(v.getId() == R.id.btnSearch)
		{
			// The text is not trimmed here, so a query of only spaces is still sent.
			if(StrUtil.notEmptyOrNull(etSearch.getText().toString())){
				centerDatas.clear();
				imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
				// Passing null for both bounds asks for the first page.
				doSerach(null, null);
			}else{
				L.toastShort("请输入搜索关键字");
			}
		}
		else if (v.getId() == R.id.search_bar_btn_iv_clear) {
			etSearch.setText("");
			centerDatas.clear();
			// Pushes the emptied list to the adapter so the screen clears too.
			lvAdapter.setItems(centerDatas);
			loadComplete();
		}
	}

	public void doSerach(final Integer prevId, final Integer nextId) {
		final ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.GET_WEBO_LIST.order());
		// The title progress bar shows only when bTopProgress is true. Refresh and load-more set
		// it to false first because they have their own indicators, and every call sets it back to
		// true.
		if (bTopProgress)
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		bTopProgress = true;
		serviceParams.setPrevId(prevId);
		serviceParams.setNextId(nextId);
		serviceParams.setSize(W_PAGE); 
		serviceParams.put("keyword", etSearch.getText().toString());
		serviceParams.put("mCoId", SytevioApplication.getgMCoId());
		serviceParams.setHasCoId(true);
		UserService.getDataFromServer(false, serviceParams, new ServiceRequester(this, serviceParams.toString()) {

			@Override
			public void onResult(ResultEx result) {

				loadComplete();

				if (result.isSuccess()) {
					// Only a first-page request, with both bounds null, replaces the list; later
					// pages append to it.
					if ((prevId == null) && (nextId == null)) {
						centerDatas.clear();
					}
					List<WeBoData> tmpArr = result.getDataArray(WeBoData.class);
					if (StrUtil.listNotNull(tmpArr)) {
						for (WeBoData tmpWeBoData : tmpArr) {
							centerDatas.add(new CenterData(tmpWeBoData));
						}
					} else {
						// An empty first page shows a "no results" dialog, while an empty later
						// page leaves the list as it is.
						if ((prevId == null) && (nextId == null)) {
							DialogUtil.commonShowDialog(WeboSerachAcitivity.this, "抱歉，无相关动态").show();
							centerDatas.clear();
						}
					}

					lvAdapter.setItems(centerDatas);
					loadComplete();
				}
			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
				DialogUtil.commonShowDialog(WeboSerachAcitivity.this, "抱歉，系统出现异常").show();
			}
		});

	}

	@Override
	public void getPhoto() {
	}
	
	@Override
	public void initListView()
	{
		plWebo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				bTopProgress = false;
				centerDatas.clear();
				doSerach(null, null);
			}
		});
		
		
		plWebo.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemFast() {
			}

			@Override
			public void onLastItemVisible() {
				bTopProgress = false;
				if (StrUtil.listNotNull(centerDatas)) {
					// Uses the last loaded message id, parsed as an int, as nextId; for example, a
					// last id of "1520" requests the posts after 1520. A non-numeric id would
					// throw NumberFormatException.
					doSerach(null, Integer.parseInt(centerDatas.get(centerDatas.size() - 1).getMsg_id()));
				} else {
					loadComplete();
				}
			}
		});
	}
}
