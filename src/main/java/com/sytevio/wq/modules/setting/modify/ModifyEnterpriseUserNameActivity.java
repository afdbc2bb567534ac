/*
 * Edits an enterprise's short and full name without any server call. Both fields are prefilled
 * from the name and fullname extras, and the save button returns both, trimmed, to the caller
 * under the same keys.
 */
package com.sytevio.wq.modules.setting.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;

/**
 * 修改企业简称（name）和全称（fullname）；简称不能为空，保存后两者一起返回
 */
public class ModifyEnterpriseUserNameActivity extends SharedModifySettingActivity {

	private EditText etName;
	private EditText etFullName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_enterprise_name);
		etName = (EditText) findViewById(R.id.et_name);
		etFullName = (EditText) findViewById(R.id.et_fullname);
		if (getIntent().getStringExtra("name") != null) {
			etName.setText(getIntent().getStringExtra("name"));
		}
		if (getIntent().getStringExtra("fullname") != null) {
			etFullName.setText(getIntent().getStringExtra("fullname"));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			String name = etName.getText().toString().trim();
			// Only the short name is required: an empty or whitespace-only value shows a toast and
			// keeps the screen open.
			if (StrUtil.isEmptyOrNull(name)) {
				L.toastShort("企业简称不能为空");
				return;
			}
			Intent data = new Intent();
			data.putExtra("name", name);
			// The full name may be empty, in which case it comes back as an empty string rather
			// than being left out.
			data.putExtra("fullname", etFullName.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
