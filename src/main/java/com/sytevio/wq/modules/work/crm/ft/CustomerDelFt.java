/*
 * Lists deleted customers and lets the user restore one after confirming. getData asks the server
 * for a page of deleted customers and appends it to customers, starting a fresh list when both
 * dates are null. initList then rebuilds the row data from the whole customers list each time. A
 * row tap opens a confirmation dialog, and on confirm recoverCustomer sends the restore request.
 * On success it removes the entry from both datas and customers and posts a customer-list refresh
 * event. datas and customers are built in the same order, since a row is removed by index from one
 * and by object from the other.
 */
package com.sytevio.wq.modules.work.crm.ft;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.base.SettingRowData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.assist.SettingRowAdapter;
import com.sytevio.wq.modules.assist.ft.BaseListFragment;
import com.sytevio.wq.modules.work.crm.CustomerDelActivity;
import com.sytevio.wq.modules.work.crm.data.CustomerMini;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @类描述：客户删除列表页面
 * 
 */
public class CustomerDelFt extends BaseListFragment {

	private CustomerDelActivity ctx;
	
	private SettingRowAdapter mAdapter;

	/**
	 * Row models built by initList, one per customer in the same order; replaced rather than
	 * cleared on each rebuild.
	 */
	private List<SettingRowData> datas = null;
	
	/**
	 * All deleted customers loaded so far; null until the first successful load.
	 */
	private List<CustomerMini> customers; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ctx = (CustomerDelActivity) getActivity();
		
		datas = new ArrayList<SettingRowData>();
		
		mAdapter = new SettingRowAdapter(ctx) {

			@Override
			public void setData(final int position,
					final SRViewHolder holder) {

				final SettingRowData data = datas.get(position);

				if (data != null) {
					if (data.getTitle() != null
							&& StrUtil.notEmptyOrNull(data.getTitle()
									.toString())) {
						holder.tvTitle.setVisibility(View.VISIBLE);
						holder.tvTitle.setText(data.getTitle());
					} else {
						holder.tvTitle.setVisibility(View.GONE);
					}

					if (data.getContent() != null
							&& StrUtil.notEmptyOrNull(data.getContent()
									.toString())) {
						holder.tvContent.setVisibility(View.VISIBLE);
						holder.tvContent.setText(data.getContent());
					} else {
						holder.tvContent.setVisibility(View.GONE);
					}
					
					holder.ivIcon.setVisibility(View.GONE);
					
				}

			}
		};
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				SettingRowData data = (SettingRowData) parent
						.getItemAtPosition(position);
				
				// Subtracts the header rows so the index matches a position in datas; with one
				// header, the row at position 1 becomes index 0.
				int i = position - listView.getHeaderViewsCount();
				
				if (data != null) {
					CustomerMini customer = (CustomerMini) data.getData();
					recoverCustomerConfirm(customer, i);
				}
				
			}
		});
		
		// Both dates null requests the first page and makes the callback start a fresh customers
		// list.
		getData(null, null);
		
		return view;
	}

	/**
	 * 确认框
	 * @param pos
	 */
	private void recoverCustomerConfirm(final CustomerMini customer, final int pos) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							recoverCustomer(customer, pos);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}, "确定要恢复吗?");
		mDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 恢复客户
	 * @param customer
	 * @param pos
	 */
	private void recoverCustomer(final CustomerMini customer, final int pos) {
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.CUSTOMTER_DEL_RECOVER.order()));
		params.put("customerId", String.valueOf(customer.getId()));
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					L.toastShort("客户恢复成功~");
					// Broadcasts a customer-list refresh event over EventBus so subscribers can
					// reload.
					EventBus.getDefault().post(new RefreshEvent(
							EnumDataTwo.RefreshEnum.CUSTOMER_LIST_REFRESH.getValue()));
					// Removes the row by index and the customer by equality, then gives the
					// shortened datas to the adapter without rebuilding from customers.
					datas.remove(pos);
					customers.remove(customer);
					mAdapter.setItems(datas);
				}

			}
		});

	}

	private void getData(Long prevDate, Long nextDate) {
		ServiceParams params = new ServiceParams(Integer.valueOf(EnumData.RequestType.CUSTOMTER_DEL_LIST.order()));
		// String.valueOf on a null Long produces the text "null", which is what is sent for an
		// unset date.
		params.put("prevDate", String.valueOf(prevDate));
		params.put("nextDate", String.valueOf(nextDate));
		UserService.getDataFromServer(params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					loadComplete();// 结束动画
					if (prevDate == null && nextDate == null) {
						customers = new ArrayList<CustomerMini>();
					}
					List<CustomerMini> tmpArr = resultEx
							.getDataArray(CustomerMini.class);
					if (StrUtil.listNotNull(tmpArr)) {
						// A page of exactly 15 rows counts as full and enables load-more; fewer
						// rows, or none, disables it because the end was reached.
						if (tmpArr.size() == 15) {
							plListView.setmListLoadMore(true);
						} else {
							plListView.setmListLoadMore(false);
						}
						customers.addAll(tmpArr);
					} else {
						plListView.setmListLoadMore(false);
					}
					initList();
				}

			}
		});

	}

	private void initList() {
		datas = new ArrayList<SettingRowData>();
		if (StrUtil.listNotNull(customers)) {
			for (CustomerMini data : customers) {
				// Builds the text as name + "于" + formatted modify date + "删除"; if formatting
				// throws, the exception is swallowed and the text built so far is kept, for
				// example the name followed by "于".
				String content = "";
				String time;
				try {
					if (data!=null&&StrUtil.notEmptyOrNull(data.getmName())) {
						content = content + data.getmName();
					}
					content = content+"于";
					time = TimeUtils.getTimeYMD(data.getGmtModify());
					content = content + time + "删除";
				} catch (Exception e) {
				}
				SettingRowData tmp = new SettingRowData(data.getName(), content, data);
				datas.add(tmp);
			}
		}
		mAdapter.setItems(datas);
	}
	

	@Override
	public void onPullMore() {
		getData(null, null);
	}

	@Override
	public void onLoadMore() {
		if (StrUtil.listNotNull(customers)) {
			try {
				// Parses the last loaded customer's modify time as a long and uses it as the
				// cursor for the next page; if it does not parse, no request is made.
				Long nextDate = Long.parseLong(customers
						.get(customers.size() - 1).getGmtModify());
				getData(null, nextDate);
			} catch (Exception e) {
			}

		}

	}
	
	@Override
	public Boolean canAdd() {
		return false;
	}

}
