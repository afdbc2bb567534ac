/*
 * Hosts a HolidaysFt fragment under a title bar whose right button calls yearChange(true) on it.
 * It keeps the punch rule passed in the "punchRule" extra and any workdayMsg that comes back from
 * request code 2. It hands that message back as its own RESULT_OK result when the user leaves
 * through the title's left button or the system back key.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.modules.work.punch.data.PunchRule;
import com.sytevio.wq.modules.work.punch.ft.HolidaysFt;

public class HolidaysActivity extends SharedDetailTitleActivity
{

	/**
	 * Null when the starting intent carries no extras.
	 */
	public PunchRule punchRule;
	/**
	 * Stays null unless a request-code-2 result supplies it, in which case null is what gets
	 * returned.
	 */
	private String workdayMsg;
	private HolidaysFt holidayFt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ft);
		// On recreation the fragment manager has already restored the fragment, so it is looked up
		// rather than added again, which would stack a duplicate in the container.
		if (savedInstanceState == null) {
			holidayFt = new HolidaysFt();
			getSupportFragmentManager().beginTransaction().add(R.id.container, holidayFt).commit();
		} else {
			holidayFt = (HolidaysFt) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		sharedTitleView.initTopBanner("国家法定节假日","刷新");
		
		// 获取上个页面传过来的打卡规则
		Bundle bl = this.getIntent().getExtras();
		if (bl != null)
		{
			punchRule = (PunchRule) bl.getSerializable("punchRule");
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v == sharedTitleView.getButtonLeft())
		{
			// The result must be set before finish(), otherwise the caller would not receive
			// workdayMsg.
			backDo();
			this.finish();
		}
		if(v == sharedTitleView.getButtonStringRight())
		{
			holidayFt.yearChange(true);
		}
	}

	@Override
	public void onBackPressed()
	{
		backDo();
		super.onBackPressed();
	}

	/**
	 * Shared by both exit paths so the caller always gets RESULT_OK, even when workdayMsg is null.
	 */
	private void backDo() {
		Intent data = new Intent();
		data.putExtra("workdayMsg", workdayMsg);
		this.setResult(RESULT_OK, data);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK)
		{
			return;
		}

		switch (requestCode) {
		case 2:
			if(data!=null && data.getExtras()!=null ){
				workdayMsg = data.getExtras().getString("workdayMsg");
			}
			break;
		default:
			break;
		}
	}

}
