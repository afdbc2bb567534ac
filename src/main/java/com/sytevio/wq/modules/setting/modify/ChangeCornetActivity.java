/*
 * Edits the user's short number. The field is prefilled from the cornet extra, and the title bar's
 * save button checks the trimmed input for 3 to 8 digits. It then sends the value as shortCode in
 * a MODIFY_USER_INFO request. Only after the server reports success does it return the value to
 * the caller under the same cornet key and close.
 */
package com.sytevio.wq.modules.setting.modify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sytevio.utils.L;
import com.sytevio.utils.RegexUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;

/**
 * 设置短号（intent 的 cornet 为原短号）：3 到 8 位数字，提交 MODIFY_USER_INFO（shortCode），
 * 成功后以 cornet 返回
 */
public class ChangeCornetActivity extends SharedModifySettingActivity {

	private EditText etCornet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_cornet);
		sharedTitleView.initTopBanner("短号", getString(R.string.title_button_save));
		etCornet = (EditText) findViewById(R.id.et_cornet);
		String cornet = getIntent().getStringExtra("cornet");
		if (cornet != null) {
			etCornet.setText(cornet);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sharedTitleView.getButtonStringRight()) {
			// The value is final so that the anonymous callback can still read what was submitted
			// when the request returns.
			final String cornet = etCornet.getText().toString().trim();
			// Examples: "0123" and "12345678" pass, while "12", "123456789" or any text with a
			// non-digit fail. The input is trimmed first, so surrounding spaces do not count
			// toward the length.
			if (!RegexUtil.matchString(cornet, "^[0-9]{3,8}$")) {
				L.toastShort("短号为3到8位数字");
				return;
			}
			ServiceParams params = new ServiceParams(EnumData.RequestType.MODIFY_USER_INFO.order());
			params.put("shortCode", cornet);
			UserService.getDataFromServer(true, params, new ServiceRequester(this) {
				@Override
				public void onResult(ResultEx result) {
					// If the request fails nothing happens here, so the screen stays open with the
					// typed value for another try.
					if (result.isSuccess()) {
						Intent data = new Intent();
						data.putExtra("cornet", cornet);
						setResult(RESULT_OK, data);
						finish();
					}
				}
			});
		}
	}
}
