/*
 * Lets the user paste one web address, fetches that page's link data and returns it to the calling
 * activity as the result. initView sets up the banner, the input and the keyboard. Tapping the
 * right banner button checks the text, shows a non-cancelable loading dialog and hands the address
 * to HtmlFetchUtil. On success the callback sets RESULT_OK with a "linksData" extra and finishes.
 * On error, cancel or empty data it closes the dialog and keeps the screen open; the shared dialog
 * field lets dismissDlg close it from any of these paths.
 */
package com.sytevio.wq.modules.assist.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.BaseUtils;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.html.HtmlFetchInterface;
import com.sytevio.wq.component.utils.html.HtmlFetchUtil;
import com.sytevio.wq.component.utils.html.WebViewUtil;
import com.sytevio.wq.data.html.LinksData;

public class SharedAddLinkActivity extends SharedDetailTitleActivity {

	private SharedAddLinkActivity ctx;
	private EditText etContent;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.view_addlink_text);
		// ctx holds this activity so the anonymous fetch callback can set the result and reach the
		// web view utility through it.
		this.ctx = this;
		sharedTitleView.initTopBanner("链接", "发送");

		etContent = (EditText) findViewById(R.id.etContent);
		etContent.setHint("请粘贴纯网址");

		XUtil.autoKeyBoardShow(etContent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		if (vId == R.id.topbanner_button_string_right) {
			String content = etContent.getText().toString();
			if (StrUtil.isEmptyOrNull(content)) {
				L.toastShort("请输入链接~");
			} else {
				String firstUrl = BaseUtils.getFirstUrl(content);

				// The dialog is shown before validation, so every branch below, linkError
				// included, ends by dismissing it.
				dialog = DialogUtil.commonLoadingDialog(ctx, "");
				dialog.setCancelable(false);
				dialog.show();

				// Only input that is exactly one address passes. Input where no address is found,
				// or where text remains after the address is removed, is rejected. replace drops
				// every occurrence, so the same address pasted twice also leaves nothing and
				// passes.
				if (!StrUtil.notEmptyOrNull(firstUrl) || !StrUtil.isEmptyOrNull(content.replace(firstUrl, ""))) {
					linkError();
				} else {
					HtmlFetchUtil.getHtmlLinkData(ctx, firstUrl, new HtmlFetchInterface() {
						@Override
						public void fetchComplete(LinksData linksData) {
							if (null != linksData) {
								Intent newIntent = new Intent();
								newIntent.putExtra("linksData", linksData);
								ctx.setResult(Activity.RESULT_OK, newIntent);

								dismissDlg();
								SharedAddLinkActivity.this.finish();
							} else {
								// A completed fetch that yields no data gets the same dismissal
								// and toast as invalid input.
								linkError();
							}
						}

						@Override
						public void fetchError() {
							L.toastShort("获取网页内容出错");
							// On error or cancel the shared web view is removed and the activity
							// stays open so the address can be edited.
							WebViewUtil.getInstanse(ctx).removeWebView();
							dismissDlg();
						}

						@Override
						public void fetchCancel() {
							WebViewUtil.getInstanse(ctx).removeWebView();
							dismissDlg();
						}
					});
				}
			}
		}
	}

	private void linkError() {
		dismissDlg();
		L.toastShort("请输入链接~");
	}

	private void dismissDlg() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
