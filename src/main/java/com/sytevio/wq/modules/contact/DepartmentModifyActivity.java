/*
 * Collects the data for a new department that sits under the parent id passed in the launch
 * extras. The name row opens ModifySingleActivity with request code 1, and the returned "name"
 * extra is shown in tvDepartName. The grid's add cell opens the contact picker with request code
 * 3, and the chosen contacts are read back from the application-wide holder. contacts feeds the
 * grid adapter and paramMid keeps the matching mid string. The add button passes the name,
 * paramMid, parentId and company id to DepartHandler.addDepartment.
 */
package com.sytevio.wq.modules.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.view.ScrollerGridView;
import com.sytevio.wq.data.ContactIntentData;
import com.sytevio.wq.data.ContactReturnData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.assist.PartInGridadapter;
import com.sytevio.wq.modules.contact.assist.DepartHandler;
import com.sytevio.wq.modules.work.discuss.ModifySingleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentModifyActivity extends SharedDetailTitleActivity implements AdapterView.OnItemClickListener {

	private ScrollerGridView gvMem;
	private List<EnterpriseContact> contacts;
	private DepartmentModifyActivity ctx;
	protected PartInGridadapter gvAdapter;
	/**
	 * Read from the "parentId" extra; stays null when the launch intent has no extras.
	 */
	private String parentId;

	/**
	 * Mid string sent with the add request; rebuilt by chooseOthters and chooseManReslut, and
	 * trimmed when a member is deleted from the grid.
	 */
	private String paramMid;
	private TextView tvDepartName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_department_modify);
		ctx = this;
		onCreateDo();
	}

	protected void onCreateDo() {
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (this.getIntent().getExtras() != null) {
			parentId = this.getIntent().getExtras().getString("parentId");
		}

		// initView must run first because initData hands contacts to gvAdapter, which initView
		// creates.
		initView();
		initData();
	}

	private void initView() {
		contacts = new ArrayList<EnterpriseContact>();
		gvMem = (ScrollerGridView) findViewById(R.id.sc_depart);
		gvAdapter = new PartInGridadapter(this, getMid());
		gvMem.setAdapter(gvAdapter);
		gvMem.setOnItemClickListener(this);
		tvDepartName = (TextView) findViewById(R.id.tv_depart_name);
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tr_department_name,
				R.id.bt_depart_add);
	}

	public void initData() {
		this.sharedTitleView.initTopBanner("新建部门");
		gvAdapter.setContacts(contacts);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tr_department_name) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", this.getString(R.string.department_title));
			map.put("name", tvDepartName.getText().toString());
			map.put("depart", "depart");
			this.startToActivityForResult(ModifySingleActivity.class, map, 1);
		} else if (v.getId() == R.id.bt_depart_add) {
			DepartHandler.addDepartment(ctx, tvDepartName.getText().toString(),
					paramMid, parentId, this.getCoIdParam());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Indices below contacts.size() are members, the next index opens the picker and the one
		// after toggles delete mode, so the grid is read as the members followed by two action
		// cells.
		if (position < contacts.size()) {
			EnterpriseContact contact = contacts.get(position);
			if (contact != null) {

				if (gvAdapter.isShowDelete()) {
					contacts.remove(contact);
					gvAdapter.setContacts(contacts);
					// paramMid is a comma-joined list of mids. Only the entry equal to the removed
					// member's mid is dropped, and the rest are joined again with commas.
					paramMid = ("," + paramMid + ",").replace("," + contact.getMid() + ",", ",");
					// Strips the outer commas added above, and Math.max keeps the end index from
					// falling below the start. Example: "a,b,c" without b becomes ",a,c," and then
					// "a,c"; "b" alone becomes "," and substring(1, 1) gives an empty string.
					paramMid = paramMid.substring(1, Math.max(1, paramMid.length() - 1));

				} else {
					Intent newIntent = new Intent(ctx,
							ContactDetailActivity.class);
					newIntent.putExtra("contact", contact);
					newIntent
							.putExtra("contact_no_talk", false);
					newIntent
							.putExtra("param_coid", this.getCoIdParam());
					ctx.startActivity(newIntent);
				}

			}
		} else if (position == contacts.size()) {
			chooseOthters();
		} else if (position == contacts.size() + 1) {
			gvAdapter.setShowDelete(!gvAdapter.isShowDelete());
		}
	}

	private void chooseOthters() {
		ContactIntentData intentData = new ContactIntentData();
		intentData.setAtTitle("添加成员");
		intentData.setCanDelete(true);
		intentData.setEContacts(contacts);
		// paramMid is rebuilt from the members now in the grid before the picker opens, so
		// chooseManReslut merges the picker's result against this snapshot.
		paramMid = intentData.getParamMidStr("", false);
		intentData.setSelCoId(this.getCoIdParam());
		ContactUtil.chooseOthers(this, intentData, 3, false, false);
	}

	/**
	 * Replaces the whole member list with the picker's result instead of appending to it. The
	 * holder is set to null afterwards, even when it was already null, so a later return cannot
	 * reuse an old selection.
	 */
	private void chooseManReslut() {
		ContactReturnData returnData = SytevioApplication.getInstance()
				.getmAtData();
		if (returnData != null) {
			contacts = returnData.getParamContacts(null, this.getCoIdParam());
			gvAdapter.setContacts(contacts);
			String addMid = returnData.getParamMidStr(paramMid, false);
			paramMid = addMid;
		}
        SytevioApplication.getInstance().setmAtData(null);
	}

	protected void changeSingle(String name) {
		tvDepartName.setText(name);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. For request code 1 the returned intent is read without a null
		// check, so ModifySingleActivity must return one.
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {

				chooseManReslut();

			} else if (requestCode == 1) {
				String name = data.getStringExtra("name");
				changeSingle(name);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
