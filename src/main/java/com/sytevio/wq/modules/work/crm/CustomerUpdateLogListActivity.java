/*
 * Shows a paged list of change-log entries for either a customer or a file classification, loaded
 * from the server by that item's id. onCreate builds the views, reads the item type and id from
 * the intent extras, attaches the row adapter and requests the first page. Pull-to-refresh reloads
 * from scratch, while reaching the last row requests the next page keyed by the last entry's
 * history id. Each page is added to datas and handed to the row adapter. The adapter's setDatas
 * callback routes each row into setCellData, which parses that entry's JSON operation list into a
 * nested adapter. loadComplete hides every progress indicator after success or error.
 */
package com.sytevio.wq.modules.work.crm;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.modules.work.crm.adapter.CustomerLogCellAdapter;
import com.sytevio.wq.modules.work.crm.adapter.CustomerLogOpAdapter;
import com.sytevio.wq.modules.work.crm.data.CustomerLog;
import com.sytevio.wq.modules.work.crm.data.CustomerLogList;

import java.util.ArrayList;
import java.util.List;

public class CustomerUpdateLogListActivity extends SharedDetailTitleActivity {
	/**
	 * Holds this activity so the anonymous adapters can pass it as their context.
	 */
	private CustomerUpdateLogListActivity ctx;
	private PullToRefreshListView plCustomerLog;
	private ListView lvCustomerLog;
	private CustomerLogCellAdapter lvAdapter;
	private CustomerLogOpAdapter commentAdapter;// 操作的适配器
	/**
	 * All pages loaded so far; a first-page load (both ids null) replaces it with a new list, and
	 * later pages are appended to it.
	 */
	private List<CustomerLog> datas = null;
	private String bussinesId; 
	/**
	 * Decides whether getData shows the title-bar progress bar; the refresh and paging listeners
	 * set it false just before calling, and getData sets it back to true, so only the initial load
	 * shows the title spinner.
	 */
	private boolean bTopProgress = true;
	/**
	 * Defaults to the customer value 1 when no extra overrides it.
	 */
	int btype = bType.CUSTOMER.value; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		initView();
		if (getIntent().getExtras() != null) {
			btype = getIntent().getExtras().getInt("btype", bType.CUSTOMER.value);//客户或者是文件类型
			bussinesId = getIntent().getExtras().getString("bussinesId");//客户或者文件类型的id
		}
		sharedTitleView.initTopBanner("历史修改日志");
		// Must run after initView, because it sets the adapter on lvCustomerLog, which initView
		// assigns.
		this.initAdapter();
		initDatas();
	}

	private void initDatas() {
		// Without an id no request is made and the list stays empty.
		if (!StrUtil.isEmptyOrNull(bussinesId)) {
			getData(null, null);
		}
	}

	/**
	 * Maps the numeric btype passed in the extras to a log source (1 customer, 2 file); getData
	 * compares btype against value() to choose the request.
	 */
	public enum bType {
		CUSTOMER(1, "CUSTOMER"), FILE(2, "FILE");
		private int value = 0;
		private String strName;

		private bType(int value, String strName) {
			this.value = value;
			this.strName = strName;
		}

		public String strName() {
			return strName;
		}

		public int value() {
			return value;
		}
	}

	private void initView() {
		this.setContentView(R.layout.crm_customer_log);
		plCustomerLog = (PullToRefreshListView) findViewById(R.id.listView);
		lvCustomerLog = plCustomerLog.getRefreshableView();
		initListView();
	}
	
	/**
	 * Both ids null requests the first page; a non-null nextId is the history id of the last
	 * loaded entry, used to fetch the page that follows it.
	 */
	private void getData(final Integer prevId, final Integer nextId) {
		if (bTopProgress) {
			sharedTitleView.getPbTitle().setVisibility(View.VISIBLE);
		} 
		bTopProgress = true;
		ServiceParams params = null;
		// A customer log sends the id as customerId with CUSTOMTER_LOG, and a file log sends it as
		// classifyId with FOLD_LOG.
		if (btype == bType.CUSTOMER.value()) {
			params = new ServiceParams(EnumData.RequestType.CUSTOMTER_LOG.order());
			params.put("customerId", bussinesId);
		}else if (btype == bType.FILE.value()) {
			params = new ServiceParams(EnumData.RequestType.FOLD_LOG.order());
			params.put("classifyId", bussinesId);
		}
		// The company id is attached only when getCoIdParam returns a non-empty value.
		if (StrUtil.notEmptyOrNull(getCoIdParam())) {
			params.setmCoId(getCoIdParam());
		}
		params.setPrevId(prevId);
		params.setNextId(nextId);
		UserService.getDataFromServer(false, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					// Only a full reload resets the list, so a refresh drops old entries while
					// paging keeps them.
					if (nextId == null && prevId == null) {
						datas = new ArrayList<CustomerLog>();
					}
					List<CustomerLog> tmpArr = result.getDataArray(CustomerLog.class);
					if (StrUtil.listNotNull(tmpArr)) {
						for (CustomerLog tmp : tmpArr) {
							datas.add(tmp);
						}
						// A page of exactly 15 rows is taken to mean more may follow, so load-more
						// stays on: 15 rows turn it on, 9 rows turn it off, and an empty page
						// turns it off.
						if(tmpArr.size() == 15){
							plCustomerLog.setmListLoadMore(true);
						}else{
							plCustomerLog.setmListLoadMore(false);
						}
					} else {
						plCustomerLog.setmListLoadMore(false);
					}
					// The adapter always receives the whole accumulated list, not just the new
					// page.
					lvAdapter.setItems(datas);
					loadComplete();
				}
			}

			@Override
			public void onError(Integer errCode) {
				// On error only the indicators are cleared; datas and the adapter keep their
				// previous contents.
				loadComplete();
			}
		});
	}

	public void initListView() {
		plCustomerLog
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						bTopProgress = false;
						getData(null, null);
					}
				});
		plCustomerLog.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				bTopProgress = false;
				if (StrUtil.listNotNull(datas)) {
					// Paging needs at least one loaded entry to take its history id from; with
					// none, the load-more indicator is simply cleared.
					getData(null, datas.get(datas.size() - 1).getHistoryId());
				} else {
					loadComplete();
				}
			}

			@Override
			public void onLastItemFast() {

			}
		});
	}

	public void initAdapter() {
		lvAdapter = new CustomerLogCellAdapter(ctx) {
			@Override
			public void setDatas(int position, CustomerLogCellAdapter.ListViewHolder holder) {
				CustomerUpdateLogListActivity.this.setCellData(
						position, holder);

			}
		};
			lvCustomerLog.setAdapter(lvAdapter);
	}

	public void loadComplete() {
		// The indicator updates are posted through a Handler on the calling thread's looper, so
		// they run in a later message rather than inside the caller.
		new Handler().post(new Runnable() {
			public void run() {
				sharedTitleView.getPbTitle().setVisibility(View.GONE);
				plCustomerLog.onRefreshComplete();
				plCustomerLog.onLoadMoreComplete();
			}
		});
	}

	/**
	 * Binds one row: the author is looked up by mid within the global company id, and an unknown
	 * author gets an empty name and the default people icon, so a recycled row shows no earlier
	 * author.
	 */
	protected void setCellData(int position, CustomerLogCellAdapter.ListViewHolder holder) {
		CustomerLog data = (CustomerLog)lvAdapter.getItem(position);
		if(data != null){
			SelData contact = ContactUtil.getCMByMid(data.getMid(), SytevioApplication.getgMCoId());
			if(contact != null){
				holder.tvCustomerName.setText(contact.getmName());
				if (StrUtil.notEmptyOrNull(contact.getmLogo())) {
					getBitmapUtil().load(
							holder.ivIcon,
							contact.getmLogo(),
							EnumData.ImageThumbTypeEnums.THUMB_VERY_SMALL
									.value());
				}else{
					holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
				}
			}else{
				holder.tvCustomerName.setText("");
				holder.ivIcon.setImageResource(GlobalUtil.getPeopleRes(ctx));
			}
			String time = TimeUtils.getDateMDHMFromLong(data.getOpTime());
			if (StrUtil.notEmptyOrNull(time)) {
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.tvTime.setText(time);
			} else {
				// An empty formatted time hides the time view rather than showing blank text.
				holder.tvTime.setVisibility(View.GONE);
			}
			 haveReply(holder, data);
			// The op list is parsed again here only to decide whether the nested list is shown at
			// all.
			List<CustomerLogList> tmp = JSON.parseArray(data.getOpList(),CustomerLogList.class);
			if(StrUtil.listNotNull(tmp))
			{
				holder.mListView.setVisibility(View.VISIBLE);
			}else
			{
				holder.mListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a new nested adapter on every bind that has a non-empty op list; the adapter captures
	 * this row's entry, and the commentAdapter field only ever holds the most recently built one.
	 */
	private void haveReply(CustomerLogCellAdapter.ListViewHolder listViewHolder, final CustomerLog data) {
		List<CustomerLogList> tmp = JSON.parseArray(data.getOpList(),CustomerLogList.class);
			if(StrUtil.listNotNull(tmp))
			{
			commentAdapter = new CustomerLogOpAdapter(ctx) {
			@Override
			public void setDatas(List<? extends BaseData> items, int position, CellWbCommentViewHolder holder) {
				CustomerUpdateLogListActivity.this.setReplyAdapterData(items, position, holder, data);
				}
			};
			this.setReplyAdapter(listViewHolder, data, commentAdapter);
		}
	}

	private void setReplyAdapter(CustomerLogCellAdapter.ListViewHolder holder, CustomerLog centerData, CustomerLogOpAdapter commentAdapter)
	{
		// The adapter is attached before its items are set, and items are set only when the parsed
		// list is non-empty.
		holder.mListView.setAdapter(commentAdapter);
		List<CustomerLogList> tmp = JSON.parseArray(centerData.getOpList(),CustomerLogList.class);
		if (StrUtil.listNotNull(tmp))
		{
			commentAdapter.setItems(tmp);
		}
	}
	 /**
	 * 回复和评论的内容 
	 * */
	private void setReplyAdapterData(List<? extends BaseData> items, int position, CustomerLogOpAdapter.CellWbCommentViewHolder holder, CustomerLog centerData)
	{
			// Each nested row shows the edit type as a black label followed by a colon and space
			// (for example, a type "Phone" shows "Phone: "), then the detail text. Either view is
			// hidden when its value is empty.
			if (items != null) {
			CustomerLogList data = (CustomerLogList) items.get(position);
			if (data != null) 
			{
				// 修改类型
				if (StrUtil.notEmptyOrNull(data.getEditType())) 
				{
					holder.tvAuthor.setVisibility(View.VISIBLE);
					holder.tvAuthor.setTextColor(getResources().getColor(R.color.black));
					holder.tvAuthor.setText(data.getEditType() + ": "	);
				} else {
					holder.tvAuthor.setVisibility(View.GONE);
				}
				// 内容
				if (StrUtil.notEmptyOrNull(data.getOpDetail())) 
				{
					holder.tvContent.setVisibility(View.VISIBLE);
					holder.tvContent.setTextColor(getResources().getColor(R.color.black));
					holder.tvContent.setText(data.getOpDetail());
				} else {
					holder.tvContent.setVisibility(View.GONE);
				}
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
