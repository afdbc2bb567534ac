/*
 * A customer search screen built on a shared search activity. It supplies the customer-list
 * request with the current keyword, an adapter, and each customer's id. When started with the
 * choose flag, tapping a customer returns it to the caller; otherwise it opens that customer's
 * visit list.
 */
package com.sytevio.wq.modules.work.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.modules.work.crm.adapter.CustomerSerAdapter;
import com.sytevio.wq.modules.work.crm.data.Customer;

public class CustomerSerAvtivity extends SharedSearchActivity<Customer> {

	private CustomerSerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// If the extra is absent, the flag stays false, so the screen browses rather than
			// picks.
			bChoose = extras.getBoolean("KEY_BASE_BOOLEAN");
		}
	}
	
	private boolean bChoose = false;

	@Override
	protected ServiceParams getParam(Integer prewId, Integer nextId) {
		ServiceParams param = new ServiceParams(
				Integer.valueOf(EnumData.RequestType.CUSTOMTER_LIST.order()),
				prewId, nextId);
		// lastText comes from the base class and is sent as the keyword filter alongside prewId
		// and nextId.
		param.put("keyword", lastText);
		return param;
	}

	@Override
	public Integer getIdByData(Customer data) {
		// Yields null for a null customer, and also when getId throws NumberFormatException, which
		// is caught here.
		Integer id = null;
		if (data != null) {
			try {
				id = data.getId();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	@Override
	public SharedSearchAdapter<Customer> getAdapter() {
		// The adapter is created once and reused on later calls.
		if (adapter == null) {
			adapter = new CustomerSerAdapter(this) {

			};
		}
		return adapter;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Customer data = (Customer) parent.getItemAtPosition(position);
		if (data != null) {
			if (bChoose) {
				Intent newIntent = new Intent();
				newIntent.putExtra("KEY_BASE_DATA", data);
				// The customer goes back under KEY_BASE_DATA with RESULT_OK, and finish returns
				// control to the starting activity.
				this.setResult(Activity.RESULT_OK, newIntent);
				this.finish();
			} else {
				Intent newIntent = new Intent(this, VisitListActivity.class);
				newIntent.putExtra("customer", data);
				startActivity(newIntent);
			}
		}
	}
}
