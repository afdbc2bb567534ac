/*
 * Posts a text-only update straight to the server with public visibility. The send button rejects
 * empty text and shows a non-cancelable loading dialog. When the text is nothing but one URL, it
 * first fetches link data and sends it as a link, with the URL removed from the content. If the
 * fetch fails the raw text is sent; a cancel stops without sending. Success posts a refresh event
 * and closes the screen; failure only dismisses the dialog.
 */
package com.sytevio.wq.modules.setting.workcenter;

import android.app.Dialog;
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
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.eventbus.RefreshEvent;
import com.sytevio.wq.data.html.LinksData;
import com.sytevio.wq.data.net.EnumDataTwo;
import com.sytevio.wq.data.net.wc.WcParams;

import org.greenrobot.eventbus.EventBus;

public class WcAddTextActivity extends SharedDetailTitleActivity {

	private WcAddTextActivity ctx;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.view_wc_add_text);
		ctx = this;
		sharedTitleView.initTopBanner("发表文字", "发送");
		etContent = (EditText) findViewById(R.id.etContent);
		XUtil.autoKeyBoardShow(etContent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.topbanner_button_string_right) {
			final String content = etContent.getText().toString();
			if (StrUtil.isEmptyOrNull(content)) {
				L.toastShort("请先输入文字~");
			} else {
				final WcParams params = new WcParams(Integer.valueOf(EnumData.RequestType.WC_ADD.order()));
				// Only the first URL matters, and only when removing it leaves nothing; text with
				// a URL plus other words is sent as plain content.
				final String firstUrl = BaseUtils.getFirstUrl(content);
				dialog = DialogUtil.commonLoadingDialog(ctx, "");
				dialog.setCancelable(false);
				dialog.show();
				if (StrUtil.notEmptyOrNull(firstUrl) && StrUtil.isEmptyOrNull(content.replace(firstUrl, ""))) {
					// 只有超链接
					HtmlFetchUtil.getHtmlLinkData(ctx, firstUrl, new HtmlFetchInterface() {

						@Override
						public void fetchComplete(LinksData linksData) {
							if (linksData != null) {
								params.setLink(linksData.toString());
								// 去除空格
								String othContent = content.replace(firstUrl, "");
								if (StrUtil.notEmptyOrNull(othContent)) {
									othContent = othContent.trim();
								}
								params.setContent(othContent);
								sendDo(params);
							} else {
								params.setContent(content);
								sendDo(params);
							}

						}

						@Override
						public void fetchError() {
							// The dialog is dismissed before the fallback send, so that request
							// runs without a visible loading dialog.
							dismissDlg();
							params.setContent(content);
							sendDo(params);
						}

						@Override
						public void fetchCancel() {
							dismissDlg();
						}
					});
				} else {

					params.setContent(content);
					sendDo(params);
				}
			}
		}
	}

	private void sendDo(WcParams params) {
		// Visibility is fixed to the public type; nothing on this screen selects it.
		params.setIsPub(String.valueOf(WcParams.publicType.PUB.value()));
		UserService.getDataFromServer(false, params, new ServiceRequester(ctx) {
			@Override
			public void onResult(ResultEx result) {
				dismissDlg();
				// On failure the screen stays open with the text in place.
				if (result.isSuccess()) {
					EventBus.getDefault().post(new RefreshEvent(EnumDataTwo.RefreshEnum.WC_ADD.getValue()));
					finish();
				}
			}

			@Override
			public void onError(Integer tag) {

				super.onError(tag);
				dismissDlg();
			}
		});
	}

	/**
	 * Guarded so that several callbacks can call it on the same dialog without harm.
	 */
	private void dismissDlg() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private Dialog dialog;
}
