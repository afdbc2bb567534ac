package com.sytevio.wq.modules.work.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.sytevio.utils.L;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;

/**
 * 修改一项文字（会议主题/内容、任务描述/备注、项目名称、部门名称、规则名称）：
 * intent 给 title、原值 name、最多字数 length（整数或文字，缺省 256）；
 * 有 depart 时（部门名称）不能为空。保存后以 name 返回 RESULT_OK。
 */
public class ModifySingleActivity extends SharedDetailTitleActivity {

	private EditText etName;

	private boolean bDepart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_single);
		sharedTitleView.initTopBanner(getIntent().getStringExtra("title"), getString(R.string.title_button_save));

		Bundle extras = getIntent().getExtras();
		int length = 256;
		if (extras != null && extras.get("length") != null) {
			length = Integer.parseInt(String.valueOf(extras.get("length")));
		}
		bDepart = extras != null && extras.get("depart") != null;

		etName = (EditText) findViewById(R.id.et_name);
		etName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			etName.setText(name);
			etName.setSelection(etName.getText().length());
		}
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			String name = etName.getText().toString().trim();
			if (bDepart && name.length() == 0) {
				L.toastShort("部门名称不能为空");
				return;
			}
			Intent data = new Intent();
			data.putExtra("name", name);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
