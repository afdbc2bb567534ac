/*
 * List adapter for files being uploaded. Each row shows an icon chosen from the file name, the
 * name, the formatted size, and then either a progress bar with a percentage or a final state
 * text. The state comes from comparing the item's send status with MsgSendStatusEnum SUCCEED and
 * ERROR. Any other status, null included, counts as still uploading.
 */
package com.sytevio.wq.modules.assist.fileupload.assist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.FileMiniUtil;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.fileupload.UpAttachData;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传列表: each file being uploaded with its progress and state (上传中 / 已上传 / 上传失败).
 */
public class UpAttachAdapter extends BaseAdapter {

	private final Activity ctx;
	private List<UpAttachData> items = new ArrayList<UpAttachData>();

	public UpAttachAdapter(Activity ctx) {
		this.ctx = ctx;
	}

	public void setItems(List<UpAttachData> items) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.items = items != null ? items : new ArrayList<UpAttachData>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public UpAttachData getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the views are looked up by id every time a row is bound, whether
		// it is new or recycled.
		View view = convertView != null ? convertView
				: LayoutInflater.from(ctx).inflate(R.layout.cell_lv_up_attach, parent, false);
		UpAttachData data = getItem(position);
		((ImageView) view.findViewById(R.id.iv_attachment_icon)).setImageResource(FileMiniUtil.fileRId(data.getName()));
		((TextView) view.findViewById(R.id.tv_attach_name)).setText(data.getName());
		TextView tvSize = (TextView) view.findViewById(R.id.tv_attach_size);
		// A null size shows empty text rather than a formatted zero.
		tvSize.setText(data.getSize() != null ? StrUtil.formatFileSize(String.valueOf(data.getSize())) : "");
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_attach);
		TextView tvStatus = (TextView) view.findViewById(R.id.tv_attach_status);
		Integer status = data.getSendStatus();
		// A null progress counts as 0, so a fresh upload shows an empty bar and "0%".
		int progress = data.getProgress() != null ? data.getProgress() : 0;
		// Checking for null first stops a null Integer from throwing when it is unboxed for the ==
		// comparison.
		if (status != null && status == EnumData.MsgSendStatusEnum.SUCCEED.value()) {
			pb.setVisibility(View.GONE);
			tvStatus.setText("已上传");
		} else if (status != null && status == EnumData.MsgSendStatusEnum.ERROR.value()) {
			pb.setVisibility(View.GONE);
			tvStatus.setText("上传失败");
		} else {
			pb.setVisibility(View.VISIBLE);
			pb.setProgress(progress);
			tvStatus.setText(progress + "%");
		}
		return view;
	}
}
