/*
 * Sends one server request chosen by an interface number typed on screen, with up to five optional
 * key/value parameters, and writes the result text into an output view. onCreate routes the title
 * bar's right button to onClick, and onClick calls getData. getData reads every edit field, checks
 * the number, builds a ServiceParams and passes an anonymous ServiceRequester whose onResult fills
 * the output TextView.
 */
package com.sytevio.wq.modules.assist.interfacetest;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;

public class TestActivity extends SharedDetailTitleActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// Registers this activity as the button's listener so a tap reaches onClick below; without
		// it the request button would do nothing.
		sharedTitleView.getButtonStringRight().setOnClickListener(this);
		sharedTitleView.initTopBanner("接口测试", "请求");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compares by identity with the same button instance, so other clicks only get the
		// superclass handling from the line above.
		if (v == sharedTitleView.getButtonStringRight()) {
			// 请求
			getData();
		}
	}

	/**
	 * 请求接口
	 */
	private void getData() {

		// 配置各个参数的key 和 value
		String param0Key = ((EditText) findViewById(R.id.et1)).getText().toString().trim();
		String param0Value = ((EditText) findViewById(R.id.et2)).getText().toString().trim();
		String param1Key = ((EditText) findViewById(R.id.et3)).getText().toString().trim();
		String param1Value = ((EditText) findViewById(R.id.et4)).getText().toString().trim();
		String param2Key = ((EditText) findViewById(R.id.et5)).getText().toString().trim();
		String param2Value = ((EditText) findViewById(R.id.et6)).getText().toString().trim();
		String param3Key = ((EditText) findViewById(R.id.et7)).getText().toString().trim();
		String param3Value = ((EditText) findViewById(R.id.et8)).getText().toString().trim();
		String param4Key = ((EditText) findViewById(R.id.et9)).getText().toString().trim();
		String param4Value = ((EditText) findViewById(R.id.et10)).getText().toString().trim();
		String number = ((EditText) findViewById(R.id.etNumber)).getText().toString().trim();

		// All eleven fields are read before this check, but an empty number only shows a toast and
		// sends nothing.
		if (StrUtil.isEmptyOrNull(number)) {
			L.toastShort("输入接口编号~");
		} else {

			// Only emptiness is checked above, so a non-numeric entry is reported here and
			// nothing is requested.
			int interfaceNo;
			try {
				interfaceNo = Integer.parseInt(number);
			} catch (NumberFormatException e) {
				L.toastShort("输入接口编号~");
				return;
			}
			ServiceParams params = new ServiceParams(interfaceNo);

			// A pair is added only when its key is non-empty, and an empty value is still sent;
			// for example key "id" with an empty value puts id → "". Pairs go in field order
			// et1/et2 through et9/et10, so a repeated key reaches put more than once.
			if (StrUtil.notEmptyOrNull(param0Key)) {
				params.put(param0Key, param0Value);
			}

			if (StrUtil.notEmptyOrNull(param1Key)) {
				params.put(param1Key, param1Value);
			}

			if (StrUtil.notEmptyOrNull(param2Key)) {
				params.put(param2Key, param2Value);
			}

			if (StrUtil.notEmptyOrNull(param3Key)) {
				params.put(param3Key, param3Value);
			}

			if (StrUtil.notEmptyOrNull(param4Key)) {
				params.put(param4Key, param4Value);
			}

			UserService.getDataFromServer(params, new ServiceRequester() {
				@Override
				public void onResult(ResultEx result) {
					// A null or unsuccessful result leaves the output text unchanged, so the
					// previous response stays visible.
					if (result != null && result.isSuccess()) {
						((TextView) findViewById(R.id.outPut)).setText(result.toString());
					}
				}
			});
		}
	}

}
