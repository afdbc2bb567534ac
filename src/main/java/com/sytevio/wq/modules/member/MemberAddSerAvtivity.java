/*
 * Looks up a friend by keyword and opens the first match's detail screen, and offers a dialog for
 * sending a friend request. hideKeyboard, called by the shared search screen, posts a
 * FRIEND_SEARCH request with lastText and on success opens MemberDetailActivity for the first
 * result; tapping a list row opens the same screen with the same extras. joinDialog prefills a
 * reason with the logged-in user's name and hands the trimmed text to joinEnterprise.
 * joinEnterprise posts FRIEND_APPLY_FOR and, on success, marks any cached MemberReqData for that
 * member as waiting.
 */
package com.sytevio.wq.modules.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedSearchActivity;
import com.sytevio.wq.component.activity.assist.SharedSearchAdapter;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.member.MemberData;
import com.sytevio.wq.data.net.member.MemberReqData;
import com.sytevio.wq.modules.member.adapter.MemberAddSerAdapter;
import com.sytevio.wq.modules.member.adapter.MemberAddSerHolder;

import java.util.List;

public class MemberAddSerAvtivity extends SharedSearchActivity<MemberData> {

	private MemberAddSerAdapter adapter;
	
	@Override
	protected void hideKeyboard() {
		// The progress indicator shown here is cleared by loadComplete, which runs in both
		// onResult and onError, so a failed request does not leave it spinning.
		ViewUtils.showView(sharedTitleView.getPbTitle());

		ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_SEARCH.order());
		params.put("keyword", lastText);
		params.setHasCoId(false);
		UserService.getDataFromServer(false, params, true, new ServiceRequester(this, params.toString()) {

			@Override
			public void onResult(ResultEx result) {
				loadComplete();
				if (!result.isSuccess()) {
					return;
				}
				// The result is parsed with the class of the current search type, and only the
				// first entry is used; an empty list or a null first element opens nothing.
				List<MemberData> lstTags = result.getDataArray(currentSer.getCls());
				if (StrUtil.listNotNull(lstTags)) {
					MemberData tmpData = lstTags.get(0);
					if (tmpData != null) {
						Intent newIntent = new Intent(MemberAddSerAvtivity.this, MemberDetailActivity.class);
						newIntent.putExtra("KEY_BASE_DATA", tmpData);
						// The same extras are used in onItemClick, so the detail screen gets
						// identical input from both paths.
						newIntent.putExtra("KEY_BASE_BOOLEAN", true);
						startActivity(newIntent);
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
				loadComplete();
			}

		});
	}
	
	/**
	 * The method is static and needs only a Context; mid is captured by the confirm listener and
	 * sent as the member to be asked.
	 */
	@SuppressLint("InflateParams")
	public static void joinDialog(Context ctx, final String mid) {
		final SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View view = mInflater.inflate(R.layout.view_join_input, null);
		final EditText etInput = (EditText) view.findViewById(R.id.etJoinReason);
		etInput.setHint("申请理由");
		builder.setTitle("添加朋友");

		// tips stays empty when no user is logged in or the name is empty, so the field starts
		// blank and the hint shows.
		String tips = "";

		LoginUserData userData = SytevioApplication.getInstance().getLoginUser();
		if (null != userData) {
			if (StrUtil.notEmptyOrNull(userData.getmName())) {
				tips = "我是" + userData.getmName();
			}
		}

		etInput.setText(tips);
		// The cursor is put after the prefilled text so the user can append to it.
		etInput.setSelection(tips.length());

		builder.showBar(false);
		builder.setTitleAttr(true, null);

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The reason is trimmed before sending, and an empty reason is still sent.
				joinEnterprise(mid, etInput.getText().toString().trim());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setContentView(view);
		builder.create().show();
	}
	
	public static void joinEnterprise(final String mid, String joinReason) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.FRIEND_APPLY_FOR.order());
		params.put("friendMemberId", mid);
		params.put("joinReason", joinReason);
		params.setHasCoId(false);

		// Only success is handled: it shows a toast and updates the cached MemberReqData with key
		// mid, if it exists, to status UNADD and flag WAIT. A failure changes nothing locally.
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					L.toastShort("申请已经发出");
					DbUtil dbUtil = SytevioApplication.getInstance().getDbUtil();
					if (null != dbUtil) {
						MemberReqData tmp = dbUtil.findById(mid, MemberReqData.class);
						if (null != tmp) {
							tmp.setStatus(EnumData.MemberReqType.UNADD.value());
							tmp.setFlag(EnumData.MemberReqFlagType.WAIT.value());
							dbUtil.save(tmp);
						}
					}
				}
			}
		});
	}

	/**
	 * No paged loading is done here; results come only from the request in hideKeyboard.
	 */
	@Override
	protected void searchDataFromNet(Integer prewId, Integer nextId) {
		
	}

	
	@Override
	public SharedSearchAdapter<MemberData> getAdapter() {
		// The adapter is built once and reused, and after the base class fills each row the
		// override hides its add button.
		if (adapter == null)
			adapter = new MemberAddSerAdapter(this) {
				@Override
				public void setData(int position, MemberAddSerHolder holder) {
					super.setData(position, holder);
					ViewUtils.hideView(holder.btnAdd);
				}
				
			};
		return adapter;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's MemberData is passed on; a null item is ignored.
		MemberData data = (MemberData) parent.getItemAtPosition(position);
		if (data != null) {
			Intent newIntent = new Intent(this, MemberDetailActivity.class);
			newIntent.putExtra("KEY_BASE_DATA", data);
			newIntent.putExtra("KEY_BASE_BOOLEAN", true);
			startActivity(newIntent);
		}
	}

}
