/*
 * Hosts a PunchAddressFt fragment for the PunchRule passed in as the data parameter and forwards
 * clicks, back presses and activity results to it. The fragment can read the rule through
 * getRuleData.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.ft.PunchAddressFt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchAddresActivity extends SharedDetailTitleActivity {

	private PunchAddressFt punchAddressFt;

	private PunchRule ruleData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);

		ruleData = (PunchRule) getDataParam();

		// Registered here and unregistered in onDestroy, so RefreshEvents arrive only while the
		// activity exists.
		EventBus.getDefault().register(this);

		// On a restore, the fragment manager has already re-added the fragment, so it is looked up
		// in the container instead of being added a second time.
		if (savedInstanceState == null) {
			punchAddressFt = new PunchAddressFt();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, punchAddressFt).commit();
		} else {
			punchAddressFt = (PunchAddressFt) getSupportFragmentManager().findFragmentById(R.id.container);
		}

		sharedTitleView.initTopBanner("考勤地点", R.drawable.title_btn_add);
	}

	@Override
	public void onClick(View v) {

		punchAddressFt.onClick(v);

	}

	/**
	 * super is not called, so leaving the screen is left to the fragment's backDo.
	 */
	@Override
	public void onBackPressed() {
		punchAddressFt.backDo();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(RefreshEvent event) {
		int type = event.type;

		if (type == EnumDataTwo.RefreshEnum.RELOAD_PUNCH_LIST.getValue()) {
		}

	}

	public PunchRule getRuleData() {
		return ruleData;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		punchAddressFt.onActivityResul(requestCode, resultCode, data);
	}

}
