/*
 * Screen listing attachments. onCreate parses the JSON list from the intent and passes it to
 * AttachUtils, which shows it with pull-to-refresh and load-more turned off. It then starts
 * downloading every attachment flagged for auto download. The download receiver is registered in
 * onResume and unregistered in onPause, so download broadcasts reach the screen only while it is
 * in the foreground.
 */
package com.sytevio.wq.modules.assist.attach;

import android.content.IntentFilter;
import android.os.Bundle;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.receiver.AttachMsgReceiver;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件: the attachments passed as a JSON list under "key_attach"; a tap opens or downloads one,
 * and an attachment marked for auto download starts downloading at once.
 */
public class AttachActivity extends SharedDetailTitleActivity {

	private AttachUtils attachUtils;
	private List<AttachmentData> attachs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attach);
		// A non-empty getKey() becomes the title; otherwise the title is 附件.
		sharedTitleView.initTopBanner(StrUtil.notEmptyOrNull(getKey()) ? getKey() : "附件");

		String json = getIntent().getStringExtra("key_attach");
		attachs = StrUtil.notEmptyOrNull(json) ? AttachmentData.fromList(AttachmentData.class, json) : null;
		// A missing extra and a null parse result both become an empty list, so the setup and the
		// loop below still run, just over no items.
		if (attachs == null) {
			attachs = new ArrayList<AttachmentData>();
		}
		attachUtils = new AttachUtils(this, null);
		attachUtils.initView();
		attachUtils.getPlAttach().setPullToRefreshEnabled(false);
		attachUtils.getPlAttach().setmListLoadMore(false);
		attachUtils.setAttachDatas(attachs);
		attachUtils.initData();

		for (AttachmentData data : attachs) {
			if (data.getAutoDownload() != null && data.getAutoDownload()) {
				// The flag is cleared before the download starts, so this object does not ask for
				// a second download.
				data.setAutoDownload(null);
				AttachUtils.download(this, data);
			}
		}
	}

	public List<AttachmentData> getAttachs() {
		return attachs;
	}

	@Override
	protected void onResume() {
		super.onResume();
		attachUtils.onResume();
		IntentFilter down = new IntentFilter(AttachMsgReceiver.ACTION_DOWNLOAD);
		// Matched by unregisterReceiver in onPause. Both calls must get the same receiver object
		// from getDownReceive.
		registerReceiver(attachUtils.getDownReceive(), down);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(attachUtils.getDownReceive());
	}
}
