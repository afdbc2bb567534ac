/*
 * Shows a preview of one attachment passed as a list string in the "key_attach" extra: its name,
 * its formatted size and an icon chosen from the file name. A database record keyed by the
 * attachment URL decides whether the button opens AttachUtils' dialog for the downloaded file or
 * starts AttachActivity with auto-download switched on. While the screen is resumed, a broadcast
 * receiver waits for download-complete messages and shows a finish dialog.
 */
package com.sytevio.wq.modules.assist.attach;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.receiver.AttachMsgReceiver;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.FileMiniUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.io.File;
import java.util.List;

public class AttachScanActivity extends SharedDetailTitleActivity {

	private TextView tvName, tvSize;

	private ImageView ivIcon;

	private Button btnDownload;
	
	private AttachmentData data;

	/**
	 * Set only once, in onCreate, from the database record. The receiver does not update it.
	 */
	boolean bDownloaded = false;

	/**
	 * The stored record for this attachment. It stays null when data is null or no row matches the
	 * URL.
	 */
	AttachmentData temp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_attachscan);

		this.sharedTitleView.initTopBanner("文件预览");

		this.tvName = (TextView) this.findViewById(R.id.tvName);
		this.tvSize = (TextView) this.findViewById(R.id.tvSize);
		this.ivIcon = (ImageView) this.findViewById(R.id.ivIcon);
		this.btnDownload = (Button) this.findViewById(R.id.btnDownload);

		if (getIntent().getExtras() != null) {
			String attach = getIntent().getExtras().getString("key_attach");
			if(StrUtil.notEmptyOrNull(attach)){
				// Only the first parsed element is used. With an empty list, data stays null, no
				// details are shown and a click on the button does nothing.
				List<AttachmentData> attachs = BaseData.fromList(AttachmentData.class, attach);
				if(StrUtil.listNotNull(attachs)){
					this.data = attachs.get(0);
				}
			}
		}

		if (data != null) {
			String name = data.getName();

			this.tvName.setText(name);

			String size = data.getFileSize();
			if (StrUtil.isEmptyOrNull(size))
				this.tvSize.setText(StrUtil.formatFileSize(size));
			else
				this.tvSize.setText(StrUtil.formatFileSize(size));

			this.ivIcon.setImageResource(FileMiniUtil.fileRId(name));
		}

		if (data != null)
			temp = this.getDbUtil().findById(data.getUrl(), AttachmentData.class);

		// A record counts as downloaded only when its percent string equals "100%", ignoring case.
		// For example, "99%" or a null string leaves the button in its download state.
		if (temp != null && StrUtil.notEmptyOrNull(temp.getPercentStr()) && temp.getPercentStr().equalsIgnoreCase("100%")) {
			bDownloaded = true;
			btnDownload.setText("已下载");
		} else {
			btnDownload.setText("下载");
		}

		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (bDownloaded) {
					AttachUtils.clickDialog(AttachScanActivity.this, temp, true);
				} else if (data != null) {
					// 自动下载开关

					data.setAutoDownload(true);

					Intent intent = new Intent(AttachScanActivity.this, AttachActivity.class);
					// The extra is built as "[" + data + "]", the same one-element list shape that
					// this screen reads from key_attach. It carries the auto-download flag set
					// just above.
					intent.putExtra("key_attach", "[" + data + "]");
					startActivity(intent);

				}
			}
		});
	}

	private AttachMsgReceiver downReceive = new AttachMsgReceiver() {

		@Override
		public void downloadCountReceived(Intent intent) {
			if (intent != null) {
				String strMsg = intent.getStringExtra("download_id");
				Boolean bComplete = intent.getBooleanExtra("download_complete", false);
				File file = (File) intent.getSerializableExtra("download_file");

				// The download id is checked only for being non-empty and is not compared with
				// this screen's attachment. The file extra must also be present.
				if (!StrUtil.isEmptyOrNull(strMsg) && bComplete != null && bComplete && file != null) {

					//  下载完成
					AttachUtils.downloadFinishDialog(AttachScanActivity.this, file);

				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume(); // Always call the superclass method first
		// 注册广播
		if (downReceive != null) {
			// Registration here and unregistration in onPause keep the receiver active only while
			// the screen is in the foreground. The two calls must stay paired, because
			// unregistering a receiver that is not registered throws IllegalArgumentException. The
			// maximum priority places it first when the broadcast is delivered in order.
			IntentFilter it = new IntentFilter();
			it.addAction("com.sytevio.wq.DownloadCountService");
			it.setPriority(Integer.MAX_VALUE);
			this.registerReceiver(downReceive, it);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (downReceive != null){
			
			//  取消 注册 
			this.unregisterReceiver(downReceive);
			
			}
	}

}
