/*
 * Lists share categories and opens the post list for the category the user taps. On start, data
 * comes from the application cache first, then the local database, and only when both are empty
 * from the server. Pull-to-refresh always asks the server. A non-empty reply replaces the current
 * company's rows in the database, the application cache and the adapter together. categoryDatas is
 * shared by row binding and click handling, so it must always hold the list the adapter shows.
 */
package com.sytevio.wq.modules.wq.webo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.wq.webo.WeBoCategoryData;
import com.sytevio.wq.modules.wq.webo.assist.CategoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享分类列表界面
 */
public class WeBoCategoryActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {
	private List<WeBoCategoryData> categoryDatas = null;
	private PullToRefreshListView plWebo;
	private ListView lvWebo;

	/**
	 * False hides the title-bar spinner for a pull-to-refresh request, which has its own
	 * indicator. getCategoryDataFromNet sets it back to true after reading it.
	 */
	private boolean bTopProgress = true;

	private CategoryAdapter categoryAdapter;

	private WeBoCategoryActivity ctx;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;

		setContentView(R.layout.activity_webo);
		sharedTitleView.initTopBanner("分类");
		initView();
		initData();
	}

	private void initView() {

		plWebo = (PullToRefreshListView) this.findViewById(R.id.webo_list_lv01);
		lvWebo = plWebo.getRefreshableView();
		lvWebo.setOnItemClickListener(this);
		initListView();
	}

	private void initData() {
		// Must run first, because getCategoryDb and the cache branch both call
		// categoryAdapter.setItems.
		initCategoryAdapter();

		categoryDatas = SytevioApplication.getInstance().getWbCategoryInfo();
		// Fallback order is cache, then database. The server is asked only when the database also
		// has no rows.
		if (!StrUtil.listNotNull(categoryDatas)) {
			if (!getCategoryDb()) {
				getCategoryDataFromNet();
			}
		} else {
			categoryAdapter.setItems(categoryDatas);
		}
	}

	public void initListView() {
		plWebo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				bTopProgress = false;
				getCategoryDataFromNet();
			}
		});

		// Both callbacks are empty, so reaching the end of the list loads nothing more.
		plWebo.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				
			}

			@Override
			public void onLastItemFast() {
			}
		});
	}

	/**
	 * Returns true only when the database held rows. In that case it also fills the adapter and
	 * the application cache.
	 */
	private boolean getCategoryDb() {
		boolean flag = false;
		SytevioDbUtil dbUtil = this.getDbUtil();
		if (dbUtil != null) {
			List<WeBoCategoryData> tmp = dbUtil.findAllByKeyASC(WeBoCategoryData.class);
					
			if (StrUtil.listNotNull(tmp)) {
				// categoryDatas gets its own list, while the application cache keeps tmp.
				categoryDatas = new ArrayList<WeBoCategoryData>();
				categoryDatas.addAll(tmp);
				categoryAdapter.setItems(categoryDatas);
				SytevioApplication.getInstance().setWbCategoryInfo(tmp);

				flag = true;
			}
		}
		return flag;
	}

	public void initCategoryAdapter() {
		categoryAdapter = new CategoryAdapter(this) {
			@Override
			public void setDatas(int position, CategoryAdapter.ViewHolder holder) {
				// Rows are bound from the activity's categoryDatas, not from the adapter's items,
				// so both are always set together.
				WeBoCategoryData data = categoryDatas.get(position);
				if (data != null) {		
					// Only the first row shows the top divider. The last row's divider is hidden,
					// other even rows use the center divider and odd rows the full one. For
					// example, with three rows: row 0 gets top plus center, row 1 full, and row 2
					// hidden.
					if(position==0){
						holder.viewTopDiv.setVisibility(View.VISIBLE);
						holder.viewTopDiv.setBackgroundResource(R.drawable.div_top);
					}else{
						holder.viewTopDiv.setVisibility(View.GONE);
					}
					
					
					if (position == categoryDatas.size() - 1) {
						// 底部
						ViewUtils.hideView(holder.viewDiv);
						holder.viewDiv.setBackgroundResource(R.drawable.div_bottom);
					} else if(position%2==0){
						ViewUtils.showView(holder.viewDiv);
						holder.viewDiv.setBackgroundResource(R.drawable.div_center);
					}else{
						ViewUtils.showView(holder.viewDiv);
						holder.viewDiv.setBackgroundResource(R.drawable.div_full);
					}

					// Loads a very small thumbnail when an icon URL exists; otherwise shows the
					// default people resource.
					if (StrUtil.notEmptyOrNull(data.getIcon())) {
						SytevioApplication.getInstance().getBitmapUtil().load(holder.pvIcon.getIvIcon(), data.getIcon(), EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL.value());
					} else {
						holder.pvIcon.setIcon(GlobalUtil.getPeopleRes(ctx));
					}
					holder.pvIcon.setVisibility(View.VISIBLE);
					// The count badge is cleared and hidden on every bind, so recycled views show
					// no stale count.
					holder.pvIcon.getTvCount().setText("");
					holder.pvIcon.getTvCount().setVisibility(View.GONE);
					if (StrUtil.notEmptyOrNull(data.getTitle())) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(data.getTitle());
					} else {
						holder.tvTitle.setVisibility(View.GONE);
					}

				}
			}
		};
		lvWebo.setAdapter(categoryAdapter);
	}

	private void updateCategoryData() {
		loadComplete();
		categoryAdapter.setItems(categoryDatas);
	}

	private void getCategoryDataFromNet() {
		// The list is replaced only when the server returns a non-empty list.
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		}
		// Reset here, so only the request that directly follows a pull-to-refresh skips the title
		// spinner.
		bTopProgress = true;
		ServiceParams cdParams = new ServiceParams(EnumData.RequestType.WEBO_CATEGORY_LIST.order());
		UserService.getDataFromServer(cdParams, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					List<WeBoCategoryData> tmpArr = result.getDataArray(WeBoCategoryData.class);

					if (StrUtil.listNotNull(tmpArr)) {
						// Deletes the current company's rows before saving, so the database keeps
						// only the latest list for that company.
						WeBoCategoryActivity.this.getDbUtil().deleteByWhere(WeBoCategoryData.class, "gCoId = '" + SytevioApplication.getgMCoId() + "'");
						WeBoCategoryActivity.this.getDbUtil().saveAll(tmpArr);

						categoryDatas = new ArrayList<WeBoCategoryData>();
						categoryDatas.addAll(tmpArr);
						SytevioApplication.getInstance().setWbCategoryInfo(tmpArr);
						updateCategoryData();
						return;
					}
				}
				// Reached on failure or on an empty reply. It only ends the loading state, and the
				// shown list stays as it was.
				loadComplete();
			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}
		});
	}

	public void loadComplete() {
		// Ends the pull-to-refresh state on plWebo, which also ends its loading indicator.
		GlobalUtil.loadComplete(plWebo, ctx, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views, so they are subtracted. For example, with one header,
		// position 3 maps to index 2.
		int i = position - lvWebo.getHeaderViewsCount();
		WeBoCategoryData data = categoryDatas.get(i);
		if (data != null) {
			Intent intent = new Intent(this, WeBoActivity.class);
			// WeBoActivity receives the category list type, the title, the category id and the
			// current company id.
			intent.putExtra("type", EnumData.WeboListTypeEnum.CATEGORY.value());
			intent.putExtra("title", data.getTitle());
			intent.putExtra("cId", data.getcId());
			intent.putExtra("param_coid", SytevioApplication.getgMCoId());
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics session for this screen.
		MobclickAgent.onPause(this);
	}

}
