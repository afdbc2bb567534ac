/*
 * Creates a new company from a name the user enters. The launching intent supplies a Mid and an
 * optional suggested name. The trimmed name is sent in a new-or-choose-company request. On
 * success, the returned company is added to the application and made current, and the success
 * screen opens.
 */
package com.sytevio.wq.modules.loginreg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

/**
 * 创建企业
 */
public class NewCoActivity extends SharedDetailTitleActivity implements View.OnClickListener {
	Button btn_next;
	EditText et_co_name;
	String Mid;
	String from_co_name;
	/**
	 * Last created instance, set in onCreate and returned by getInstance.
	 */
	private static NewCoActivity instance;

	public static NewCoActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_new_co);

		// The intent must carry extras, or getExtras returns null and these reads fail; Mid is
		// passed along with the request.
		Mid = getIntent().getExtras().getString("Mid");
		from_co_name = getIntent().getExtras().getString("from_co_name");

		sharedTitleView.initTopBanner("创建企业");

		btn_next = (Button) findViewById(R.id.new_co_btn_next);
		et_co_name = (EditText) findViewById(R.id.new_co_et_co_name);
		// A non-empty suggested name fills the field, and the cursor is then moved to the end.
		if (!StrUtil.isEmptyOrNull(from_co_name)) {
			et_co_name.setText(from_co_name);
		}
		StrUtil.etSelectionLast(et_co_name);

		initMain();

	}

	private void initMain() {
		btn_next.setOnClickListener(this);
	}

	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.new_co_btn_next) {
			// A name of only spaces counts as empty, so "  " shows the dialog and no request is
			// sent.
			if (!StrUtil.isEmptyOrNull(et_co_name.getText().toString().trim())) {
				addNewCo();
			} else {
				DialogUtil.commonShowDialog(this, getString(R.string.co_too_short)).show();
			}
		}
	}

	private void addNewCo() {
		// Kept as final so the callback can stamp it on the returned company data.
		final String coName = et_co_name.getText().toString().trim();
		ServiceParams serviceParams = new ServiceParams(EnumData.RequestType.NEW_OR_CHOOSE_CO_IN.order(), Mid);
		serviceParams.put("coName", et_co_name.getText().toString().trim());
		UserService.getDataFromServer(true, serviceParams, new ServiceRequester(this) {

			@Override
			public void onResult(ResultEx resultEx) {
				if (resultEx.isSuccess()) {
					CompanyInfoData companyInfoData = resultEx.getDataObject(CompanyInfoData.class);
					// The name, role "3" and status "1" are set locally before the company is
					// added and made current, so later screens see them without another request.
					companyInfoData.setCoName(coName);
					companyInfoData.setRoleId("3");
					companyInfoData.setStatus("1");
					SytevioApplication.getInstance().addCo(companyInfoData);
					GlobalUtil.changeCoDo(companyInfoData);
					Intent intent = new Intent(NewCoActivity.this, RegSuccessActivity.class);
					// Type "3" and the trimmed name are passed to RegSuccessActivity.
					intent.putExtra("type", "3");
					intent.putExtra("coName", et_co_name.getText().toString().trim());
					startActivity(intent);
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
