/*
 * Picks the responsible person and the participants for a new task and returns them to the caller.
 * The responsible person starts as the logged-in user through setTvAdmin, and the "admin" extra
 * can replace the displayed name. Picks made through ContactUtil with request codes 106 and 107
 * come back in onActivityResult. adminData holds the responsible mid, midData the comma-separated
 * participant mids, and peopleCount the participant count. Both title buttons and Back return the
 * result through sendIntent.
 */
package com.sytevio.wq.modules.work.task;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.view.HorizontalListView;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.work.task.params.TaskDataParams;

public class TaskPeopleActivity extends SharedDetailTitleActivity {

	

	private static final String TAG = "TaskPeopleActivity";
	
	private TextView tvAdmin;
	private LinearLayout keyPeopleLayout;
	private LinearLayout scondPeopleLayout;
	private HorizontalListView horizontalListView;

	private PictureGridView pictrueView;
	
	private String admin = null;
	private String partIn = null;

	private String midData = null;
	private String adminData = null;
	
	private TaskDataParams taskNewParams;
	private TaskPeopleActivity ctx;
	private ContactIntentData intentData;
	/**
	 * Holds the incoming "count" minus one, and sendIntent adds the one back: a count of 4 becomes
	 * 3 here and is returned as 4, unless picking "a,b" sets it to 2, which is returned as 3.
	 */
	private int peopleCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_new_vioce_people);
		ctx = this;
		sharedTitleView.initTopBanner("任务人员", "确定");
		initView();
	}

	private void initView() {
		pictrueView = new PictureGridView(this);
		tvAdmin = (TextView) this.findViewById(R.id.tv_admin_voice);
		keyPeopleLayout = (LinearLayout) this.findViewById(R.id.ll_admin_voice);
		scondPeopleLayout = (LinearLayout) this.findViewById(R.id.ll_part_in_voice);
		horizontalListView = (HorizontalListView) this.findViewById(R.id.hs_part_in);
		LoginUserData user = getLoginUser();
		// adminData and the params are set to the login user first; a label from the "admin" extra
		// below changes only the displayed text.
		setTvAdmin(user.getMid());
		keyPeopleLayout.setOnClickListener(this);
		scondPeopleLayout.setOnClickListener(this);
		horizontalListView.setOnClickListener(this);

		admin = getIntent().getStringExtra("admin");
		partIn = getIntent().getStringExtra("midData");
		midData = partIn;
		peopleCount = getIntent().getIntExtra("count", 0);
		peopleCount = peopleCount - 1;
		if (StrUtil.notEmptyOrNull(admin)) {
			tvAdmin.setText(admin);
		}

		if (StrUtil.notEmptyOrNull(partIn)) {
			// This local object shadows the intentData field and is used only to pre-fill the
			// participant list from the incoming mids.
			ContactIntentData intentData = new ContactIntentData();
			intentData.setAtTitle(getString(R.string.title_choose_part_in));
			intentData.setClickable(false);
			intentData.setCanDelete(true);
			intentData.setContact(partIn);
			intentData.setNshowSelf(true);
			ContactUtil.getPeoplePartIn(ctx, null, getCoIdParam(), null, intentData);
		}

	}

	public int getPeopleCount(String string) {
		int count = 0;
		if (StrUtil.notEmptyOrNull(string)) {
			// A null or empty string counts 0 and "a,b,c" counts 3; split drops trailing empty
			// parts, so "a,b," counts 2.
			String[] mids = string.split(",");
			count = mids.length;
		}
		return count;
	}

	public TaskDataParams getTaskNewParams() {
		if (taskNewParams == null) {
			taskNewParams = new TaskDataParams(
					EnumData.RequestType.PUBLISH_TASK.order());
		}
		return taskNewParams;
	}

	public void setTvAdmin(String mid) {
        SelData selData = ContactUtil.getCMByMid(mid,getCoIdParam(),false,true);
        String name = "未知";
        // A mid with no matching contact shows "未知", but the tag, params and adminData still take
        // the mid.
        if(selData != null) name = selData.getmName();
		ViewUtils.setTextView(tvAdmin, name);
		tvAdmin.setTag(mid);
		getTaskNewParams().setPrin(mid);
		adminData = mid;
	}

	private void startToPartIn() {
		intentData = new ContactIntentData();
		intentData.setAtTitle(getString(R.string.title_choose_part_in));
		// Pre-selects the participants from the intent extra; later picks update midData but not
		// partIn.
		if (StrUtil.notEmptyOrNull(partIn)) {
			intentData.setContact(partIn);
		}
		intentData.setClickable(false);
		ContactUtil.chooseOthers(this, intentData, 107, true);
	}

	public void setPartInParams(String mids) {
		// Keeps the params, the count and midData in step with the latest participant pick.
		getTaskNewParams().setTmans(mids);
		peopleCount = getPeopleCount(mids);
		midData = mids;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ll_admin_voice) {
			ContactUtil.chooseAdmin(ctx, null, 106, null);
		}
		else
			if (v.getId() == R.id.ll_part_in_voice || v.getId() == R.id.hs_part_in) {
				startToPartIn();
			}

		// The left button clears the inputs before returning, so the caller gets an empty name and
		// null participant data.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
			sendIntent();
			finish();
		}
		if (v == sharedTitleView.getButtonStringRight()) {
			sendIntent();
			finish();
		}

	}

	public PictureGridView getPictrueView() {
		return pictrueView;
	}

	public void setPictrueView(PictureGridView pictrueView) {
		this.pictrueView = pictrueView;
	}

	public void backDo() {

		// adminData and peopleCount are left as they are, so they are still returned after the
		// clear.
		tvAdmin.setText("");
		admin = null;

		midData = null;
	}

	public void sendIntent() {

		// Re-read from the label so "admins" matches what is on screen, an empty string after
		// backDo.
		admin = tvAdmin.getText().toString();
		// 生成Intent对象
		Intent intent = new Intent();

		intent.putExtra("admins", admin);
		intent.putExtra("data", midData);
		intent.putExtra("adminData", adminData);
		intent.putExtra("count", peopleCount + 1);

		setResult(RESULT_OK, intent);
		
		Log.e(TAG,"传过去的参与人的信息为："+ midData);
	}


	// 重写返回按钮的点击事件
	@Override
	public void onBackPressed() {
		backDo();
		sendIntent();
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only successful picks are applied: 106 replaces the responsible person, and 107 stores
		// the new comma-separated participant mids.
		if (resultCode == RESULT_OK) {
			if (requestCode == 106) {
                ctx.setTvAdmin(ContactUtil.chooseOneReslut());
			}
			else
				if (requestCode == 107) {
					ContactUtil.setPartIn(ctx, getCoIdParam());
					setPartInParams(ContactUtil.chooseManReslut(null));
				}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
