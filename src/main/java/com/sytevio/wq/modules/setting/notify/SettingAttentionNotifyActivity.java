/*
 * Shows one checkbox for the colleague-circle reminder scope and keeps it in step with a server
 * setting. On creation it requests the current value with WEBO_WARN_GET. It checks the box only
 * when the returned wType equals TIP_ATTENTION. Tapping the row flips the box at once and posts
 * the new wType with WEBO_WARN_SET, without waiting for the reply. Errors from either request
 * leave the box as it is.
 */
package com.sytevio.wq.modules.setting.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.sytevio.utils.L;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.wq.webo.WeBoSetData;

/**
 * 同事圈提醒
 */
public class SettingAttentionNotifyActivity extends SharedDetailTitleActivity {

	/**
	 * Passed to each ServiceRequester; it is set in onCreate before initData, so the first request
	 * already has it.
	 */
	private SettingAttentionNotifyActivity ctx;

	private CheckBox checkBtnWbTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_setting_attention_notify);

		ctx = this;
		sharedTitleView.initTopBanner("同事圈提醒");
		initView();
		initData();
	}

	private void initView() {
		checkBtnWbTip = (CheckBox) findViewById(R.id.check_notify_wbtip);

		// Only the row is wired to onClick, so row taps are what drive the checkbox state here.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tablerow_notify_wbtip);

	}

	private void initData() {

		getWbTip();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.tablerow_notify_wbtip) {// 同事圈提醒
			// A checked box means attention-only, as in getWbTip; for example, tapping a checked
			// row unchecks it and sends TIP_ALL.
			if (checkBtnWbTip.isChecked()) {// 全部

				checkBtnWbTip.setChecked(false);

				setWbTip(EnumData.WeboSetTipEnum.TIP_ALL.value());
			} else { // 点击了我关注的人

				checkBtnWbTip.setChecked(true);

				setWbTip(EnumData.WeboSetTipEnum.TIP_ATTENTION.value());

			}
		}
	}

	private void setWbTip(Integer wType) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_WARN_SET.order());
		// Sent as text, so the Integer value of the chosen enum becomes its decimal string.
		params.put("wType", String.valueOf(wType));

		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				// Only success is logged; a failed result leaves the already-flipped checkbox as
				// it is.
				if (result.isSuccess()) {
					L.i("设置成功~");
				}
			}

			@Override
			public void onError(Integer errCode) {

			}
		});

	}

	private void getWbTip() {

		ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_WARN_GET.order());

		UserService.getDataFromServer(params, new ServiceRequester(ctx) {

			@Override
			public void onResult(ResultEx result) {
				// A failed result skips all of this, so the box stays untouched.
				if (result.isSuccess()) {
					WeBoSetData data = result.getDataObject(WeBoSetData.class);

					// A missing body or a missing wType is handled like any value other than
					// TIP_ATTENTION, which leaves the box unchecked.
					if (data != null && data.getWtype() != null) {

						// Unboxing to int makes this a value comparison rather than a comparison
						// of two Integer references.
						if (data.getWtype() == EnumData.WeboSetTipEnum.TIP_ATTENTION.value().intValue()) {
							checkBtnWbTip.setChecked(true);
						} else {
							checkBtnWbTip.setChecked(false);
						}

					} else {
						checkBtnWbTip.setChecked(false);
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});

	}
}
