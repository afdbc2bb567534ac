package com.sytevio.wq.modules.work.notice;

import java.util.ArrayList;
import java.util.List;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.AttachUtils;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.wq.notice.NoticeData;
import com.sytevio.wq.data.net.wq.notice.NoticeDetailData;
import com.sytevio.wq.modules.contact.PartInContactActivity;

/**
 * 公告详情（intent 的 noticeId）：GET_NOTICE_DETAIL 取标题、正文和附件，本地的这条公告记为已读；
 * 点附件打开它，“接收人”列出这条公告发给的人和部门。
 */
public class NoticeDetailsActivity extends SharedDetailTitleActivity {

	private String noticeId;

	private NoticeDetailData detailData;

	private final List<AttachmentData> files = new ArrayList<AttachmentData>();

	private ArrayAdapter<String> fileAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);
		sharedTitleView.initTopBanner("公告详情");
		noticeId = getIntent().getStringExtra("noticeId");

		fileAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView lvFiles = (ListView) findViewById(R.id.lv_files);
		lvFiles.setAdapter(fileAdapter);
		lvFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AttachUtils.attachClick(NoticeDetailsActivity.this, files.get(position), view);
			}
		});
		ViewUtils.bindClickListenerOnViews(this, this, R.id.tv_receiver);
		getDetail();
	}

	private void getDetail() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.GET_NOTICE_DETAIL.order());
		params.put("noId", noticeId);
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					detailData = result.getDataObject(NoticeDetailData.class);
					if (detailData != null) {
						showDetail();
						readed();
					}
				}
			}
		});
	}

	private void showDetail() {
		ViewUtils.setTextView(this, R.id.tv_title, detailData.getTitle());
		ViewUtils.setTextView(this, R.id.tv_content, detailData.getContent());
		files.clear();
		fileAdapter.clear();
		List<AttachmentData> list = AttachmentData.fromList(AttachmentData.class, detailData.getFiles());
		if (list != null) {
			for (AttachmentData file : list) {
				files.add(file);
				fileAdapter.add(file.getName());
			}
		}
		fileAdapter.notifyDataSetChanged();
	}

	/**
	 * 本地的这条公告记为已读，底部角标重算
	 */
	private void readed() {
		if (getDbUtil() != null && noticeId != null) {
			getDbUtil().readAllByWhere(NoticeData.class, "id = " + DatabaseUtils.sqlEscapeString(noticeId));
			XUtil.refreshBottom(this);
		}
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		if (v.getId() == R.id.tv_receiver && detailData != null) {
			startToActivity(PartInContactActivity.class, "接收人", detailData);
		}
	}
}
