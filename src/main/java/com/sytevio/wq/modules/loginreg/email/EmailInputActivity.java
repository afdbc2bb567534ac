/*
 * Takes an email address, asks the server to send a verification code, and then opens
 * EmailCheckActivity with the same type. Type 1 uses EMAIL_SEND_CODE, while types 2 and 3 use
 * EMAIL_SEND_CODE_BIND with optype "2" and "1". The static instance lets EmailCheckActivity close
 * this screen after a successful bind check.
 */
package com.sytevio.wq.modules.loginreg.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;

public class EmailInputActivity extends SharedDetailTitleActivity{

	private Button btn_next;
	private EditText et_email;

	/**
	 * Replaced from the intent in onCreate. Type 1 uses the plain send-code request, and types 2
	 * and 3 use the bind request with different optypes.
	 */
	private int type = 0;

	/**
	 * Set in onCreate and read by EmailCheckActivity to finish this screen after a successful
	 * bind, change or unbind check.
	 */
	private static EmailInputActivity instance;
	public static EmailInputActivity getInstance() {
	    return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_input);
		type = getIntent().getExtras().getInt("type");
		instance = this;
		sharedTitleView.initTopBanner("填写邮箱");
		initView();
		initMain();
	}

	private void initView() {
		btn_next = (Button) findViewById(R.id.reg_btn_next);
		et_email = (EditText) findViewById(R.id.et_email);
	}

	private void initMain() {
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.reg_btn_next) {
			reg();
		}
	}

	/**
	 * The request is built before the empty check. An empty address only shows a toast and sends
	 * nothing.
	 */
	private void reg() {
		ServiceParams serviceParams = null;
		if (type == 1) {
			serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_SEND_CODE.order()), "");
		} else if (type == 2) {
			serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_SEND_CODE_BIND.order()));
			serviceParams.put("optype", "2");
		} else if (type == 3) {
			serviceParams = new ServiceParams(Integer.valueOf(EnumData.RequestType.EMAIL_SEND_CODE_BIND.order()));
			serviceParams.put("optype", "1");
		}

		String email = et_email.getText().toString().trim();
		if (StrUtil.isEmptyOrNull(email)) {
			L.toastShort("邮箱不能为空");
		} else {
			serviceParams.put("email", email);
			UserService.getDataFromServer(serviceParams, new ServiceRequester(this) {

				@Override
				public void onResult(ResultEx result) {
					// The field is read again instead of reusing the captured email, so the
					// address passed on is whatever the field holds when the reply arrives.
					Intent intent = new Intent(EmailInputActivity.this, EmailCheckActivity.class);
					intent.putExtra("email", et_email.getText().toString().trim());
					intent.putExtra("type", type);
					startActivity(intent);
				}

				// 错误时不走默认处理
				@Override
				public void onError(Integer errCode) {
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
