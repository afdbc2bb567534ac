/*
 * Hosts an AttacheFragment that shows a customer's files. The fragment is added once and found
 * again in the container after the activity is recreated. The right title button and all activity
 * results are passed on to it. The activity subscribes to EventBus in onCreate and unsubscribes in
 * onDestroy. A WORK_ATTACH refresh event shows an upload toast and reloads the fragment's files.
 */
package com.sytevio.wq.modules.work.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.project.fragment.AttacheFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerAttachActivity extends SharedDetailTitleActivity {

    AttacheFragment attacheFragment;
    private String customerId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ft);
		EventBus.getDefault().register(this);
        // A new fragment is added only on first creation. After recreation the saved one is looked
        // up instead, so a second copy is never stacked.
        if (savedInstanceState == null) {
            attacheFragment =new AttacheFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container,attacheFragment).commit();
        } else {
            attacheFragment = (AttacheFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
        sharedTitleView.initTopBanner("客户文件", R.drawable.title_btn_add);
        // The intent must carry extras with "customerId". Without any extras, getExtras returns
        // null and this call throws.
        customerId = getIntent().getExtras().getString("customerId");
        ViewUtils.showView(sharedTitleView.getButtonRight());
        ViewUtils.bindClickListenerOnViews(this, sharedTitleView.getButtonRight());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == sharedTitleView.getButtonRight()){
        	
        	// The add button's click is handled by the fragment.
        	attacheFragment.onClick(v);
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		int type = event.type;
		if (type == EnumDataTwo.RefreshEnum.WORK_ATTACH.getValue()){
			L.toastShort("文件上传成功!");
			attacheFragment.getAttachData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public String getCustomerId() {
		return customerId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is passed on, so results the fragment started reach it as well.
		attacheFragment.onActivityResult(requestCode,resultCode,data);
		

	}
	
}
