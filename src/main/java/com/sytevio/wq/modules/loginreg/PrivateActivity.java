/*
 * Lets the user choose between a public and a private server, enter the private server address and
 * set a stored default password, saving the choices in WPfCommon. The two checkboxes are kept
 * opposite to each other, and bPrivate records the current choice. The stored values are written
 * in backDo, which runs for both the title back button and the system back key. Long-pressing two
 * labels opens side dialogs: one fills the address from a resource list of presets, the other
 * edits the "default_pw" value. onCreate must run first because it sets the static instance that
 * the password dialog uses as its context.
 */
package com.sytevio.wq.modules.loginreg;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.utils.dialog.quickaction.ActionItem;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.WPfCommon;
import com.sytevio.wq.modules.assist.DlgContentView;

import java.util.ArrayList;
import java.util.List;

public class PrivateActivity extends SharedDetailTitleActivity {

	/**
	 * Set in onCreate and returned by getInstance; the password dialog builder and inflater use it
	 * as their context.
	 */
	private  static PrivateActivity instance;
	/**
	 * Preset address picker, built once in addDefaultIp and shown on each long press of the
	 * enterprise info label.
	 */
	private Dialog delDialog;
	private String privateIp;
	/**
	 * Loaded from "is_private_ip", changed by the checkbox listeners and the trPublic row, and
	 * written back in backDo.
	 */
	private boolean bPrivate = false;
	private CheckBox cbPublic;
	private CheckBox cbPrivate;
	private EditText etIp;
	
	public static PrivateActivity getInstance() {
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_private);
		this.sharedTitleView.initTopBanner("服务器配置");
		cbPublic = (CheckBox) findViewById(R.id.cbPublic);
		cbPrivate = (CheckBox) findViewById(R.id.cbPrivate);
		etIp = (EditText) findViewById(R.id.etIp);
		this.initMain();
	}

	private void initMain() {
		// A click on the trPublic row reaches this activity's onClick, which switches to public
		// mode.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.trPublic);
		// 点击地址输入框时获取焦点并弹出键盘
		etIp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etIp.setFocusable(true);
				etIp.setFocusableInTouchMode(true);
				etIp.requestFocus();
				XUtil.autoKeyBoardShow(etIp);
			}
		});
		// The boxes are set before their listeners are attached, so this initial state does not
		// trigger the listeners below.
		bPrivate = WPfCommon.getInstance().get("is_private_ip", Boolean.class, false);
		cbPrivate.setChecked(bPrivate);
		cbPublic.setChecked(!bPrivate);
		// Each listener sets the other box to the opposite state, so exactly one stays checked.
		// The echo call stops at once because setChecked with an unchanged state fires no
		// callback. Only the box that becomes checked updates bPrivate.
		cbPublic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cbPrivate.setChecked(!isChecked);
				if(isChecked){
					bPrivate = false;
				}
			}

		});
		cbPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cbPublic.setChecked(!isChecked);
				if(isChecked){
					bPrivate = true;
				}
			}

		});
		// The saved address is shown with the cursor placed after its last character.
		privateIp = WPfCommon.getInstance().get("private_ip", String.class);
		if(StrUtil.notEmptyOrNull(privateIp)){
			etIp.setText(privateIp);
			etIp.setSelection(privateIp.length());
		}
		addDefaultPw();
		addDefaultIp();
	}

	private void addDefaultIp(){
		// Each preset becomes an ActionItem whose id is its array index, so doClick can map opNo
		// straight back to arr[opNo].
		final String[] arr = getResources().getStringArray(R.array.pri_ip);
		
		DlgContentView view = new DlgContentView(this) {
			
			@Override
			public void doClick(int opNo) {
				delDialog.dismiss();
				// Picking a preset puts its text in the field and switches to private mode. The
				// cbPrivate listener then sets bPrivate to true.
				if(opNo < arr.length){
					final String tmpIp = arr[opNo];
					etIp.setText(tmpIp);
					cbPrivate.setChecked(true);
					cbPublic.setChecked(false);
				}
			}
		};
		List<ActionItem> ops = new ArrayList<ActionItem>();
		for(int i=0; i<arr.length; i++){
			final String tmp = arr[i];
			ActionItem t1 = new ActionItem(i, tmp, null);
			ops.add(t1);
		}
		view.initWorkOpInfo(ops, new ArrayList<>());
		delDialog = DialogUtil.initWorkOpDialog(this, null, view, null);
		TextView tvPrivate = (TextView)findViewById(R.id.tv_enterpriseinfo);
		tvPrivate.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				delDialog.show();
				return true;
			}
		});
	}
	private void addDefaultPw(){
		TextView tvView = (TextView)findViewById(R.id.tv_custom_pw);
		// On long press, a dialog shows the stored password in its title when there is one,
		// otherwise a prompt. Confirming with an empty field removes "default_pw", and any other
		// text replaces it.
		tvView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(instance);
				LayoutInflater mInflater = LayoutInflater.from(instance);
				View view = mInflater.inflate(R.layout.view_join_input, null);
		        final EditText etInput = (EditText) view.findViewById(R.id.etJoinReason);
		        String pwStr = WPfCommon.getInstance().get("default_pw", String.class);
		        String titleStr = "请输入默认密码";
		        if(StrUtil.notEmptyOrNull(pwStr)){
		        	titleStr = "现密码：" + pwStr;
		        }
		        etInput.setHint("默认密码");
		        
				builder.setTitle(titleStr);
				builder.showBar(false);
				builder.setTitleAttr(true, null);
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								String str = etInput.getText().toString();
								if(StrUtil.isEmptyOrNull(str)){
									WPfCommon.getInstance().remove("default_pw");
								}else{
									WPfCommon.getInstance().put("default_pw", str);
								}
								dialog.dismiss();
							}
						});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.setContentView(view);
					builder.create().show();
				return true;
			}
		});
	}
	public void onClick(View v) {
		// The title's left button saves and leaves. The trPublic row forces public mode without
		// going through the checkbox click.
		if (v == sharedTitleView.getButtonLeft()) {
			backDo();
		}
		if(v.getId() == R.id.trPublic){
			cbPublic.setChecked(true);
			cbPrivate.setChecked(false);
			bPrivate = false;
		}
	}
	
	private void backDo() {
		UserService.bFlag = true;
		WPfCommon.getInstance().put("is_private_ip", bPrivate);
		String input = etIp.getText().toString().trim();
		privateIp = WPfCommon.getInstance().get("private_ip", String.class);
		if(StrUtil.notEmptyOrNull(input)){
			if(!input.equals(privateIp)){
				WPfCommon.getInstance().put("private_ip", input);
			}
			finish();
		}else{
			// With the address empty, the screen closes only in public mode; private mode shows a
			// toast and stays open.
			if(cbPrivate.isChecked()){
				L.toastShort("请输入私有云服务器地址！");
			}else{
				finish();
			}
		}
	}
	/**
	 * The back key goes through the same save logic as the title button.
	 */
	@Override
	public void onBackPressed() {
		backDo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
