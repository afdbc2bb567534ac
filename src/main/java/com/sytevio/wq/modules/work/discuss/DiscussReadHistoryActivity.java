package com.sytevio.wq.modules.work.discuss;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.net.work.discuss.DiscussProgress;

/**
 * 会议的历史通告（intent 的 dId）：DISCUSS_READED_HISTORY 列出发过的通告，点一条看详情和已读的人
 */
public class DiscussReadHistoryActivity extends SharedDetailTitleActivity {

	private final List<DiscussProgress> datas = new ArrayList<DiscussProgress>();

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discuss_read_history);
		sharedTitleView.initTopBanner("历史通告");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		ListView lvHistory = (ListView) findViewById(R.id.lv_history);
		lvHistory.setAdapter(adapter);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DiscussReadHistoryActivity.this, DiscussReadDetailsActivity.class);
				intent.putExtra("discussReadProgress", datas.get(position));
				startActivity(intent);
			}
		});
		ServiceParams params = new ServiceParams(EnumData.RequestType.DISCUSS_READED_HISTORY.order());
		params.put("dId", getIntent().getStringExtra("dId"));
		UserService.getDataFromServer(true, params, new ServiceRequester(this) {
			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					List<DiscussProgress> list = result.getDataArray(DiscussProgress.class);
					datas.clear();
					adapter.clear();
					if (list != null) {
						for (DiscussProgress p : list) {
							datas.add(p);
							adapter.add(p.getContent());
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
