package com.sytevio.wq.modules.work.discuss;

import java.util.List;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;

/**
 * 会议通告的详情（intent 的 discussReadProgress）：通告内容；打开时以 DISCUSS_READ_DETAILS 记下我已读，
 * 再以 DISCUSS_READED_MEMBERS 取已读的人（mid 列表）显示“已读（N）”和他们的名字。
 */
public class DiscussReadDetailsActivity extends SharedDetailTitleActivity {

	private DiscussProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_read_details);
		sharedTitleView.initTopBanner("通告");
		progress = (DiscussProgress) getIntent().getSerializableExtra("discussReadProgress");
		if (progress == null) {
			finish();
			return;
		}
		ViewUtils.setTextView(this, R.id.tv_content, progress.getContent());
		ViewUtils.setTextView(this, R.id.tv_time,
				progress.getcDate() != null ? com.sytevio.utils.TimeUtils.getChineseShow("" + progress.getcDate(), true) : "");
		readDo();
	}

	private ServiceParams params(int itype) {
		ServiceParams params = new ServiceParams(itype);
		params.put("readId", String.valueOf(progress.getReadId()));
		params.put("dId", progress.getdId());
		return params;
	}

	private void readDo() {
		UserService.getDataFromServer(false, params(EnumData.RequestType.DISCUSS_READ_DETAILS.order()),
				new ServiceRequester(this) {
					@Override
					public void onResult(ResultEx result) {
						getReadedMembers();
					}
				});
	}

	private void getReadedMembers() {
		UserService.getDataFromServer(false, params(EnumData.RequestType.DISCUSS_READED_MEMBERS.order()),
				new ServiceRequester(this) {
					@Override
					public void onResult(ResultEx result) {
						if (result.isSuccess() && StrUtil.notEmptyOrNull(result.getObject())) {
							List<String> mids = JSON.parseArray(result.getObject(), String.class);
							StringBuilder names = new StringBuilder();
							for (String mid : mids) {
								SelData contact = ContactUtil.getCMByMid(mid, progress.getgCoId());
								if (names.length() > 0) {
									names.append("、");
								}
								names.append(contact != null ? contact.getmName() : mid);
							}
							ViewUtils.setTextView(DiscussReadDetailsActivity.this, R.id.tv_readed,
									"已读（" + mids.size() + "）：" + names);
						}
					}
				});
	}
}
