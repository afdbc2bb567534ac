/*
 * Shows a fixed two-entry cooperation menu, task and project, in a pull-to-refresh list with
 * pulling and load-more turned off. Entries are WorkData objects built locally, each storing its
 * icon resource id as text. Tapping an entry opens CoTaskActivity or CoProjectActivity with the
 * entry's display name as the "title" extra, and the help icon opens CooperationIntroduceActivity.
 */
package com.sytevio.wq.modules.work.cowork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.data.net.work.WorkData;
import com.sytevio.wq.modules.work.assist.CoWorkListAdapter;
import com.sytevio.wq.modules.work.assist.ItemViewHolder;

import java.util.ArrayList;

public class CooperationActivity extends SharedDetailTitleActivity implements
		AdapterView.OnItemClickListener {

	private CoWorkListAdapter adapter;
	private PullToRefreshListView plWork;
	private ListView lvWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperation);
		setbReceivePushNotification(true);
		this.initTitle();
		this.initData();
	}

	private void initTitle() {
		sharedTitleView.initTopBanner(getString(R.string.title_cooperation));
	}

	private void initData() {
		// The help icon is made visible and its taps are routed to onClick.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.ivHelpXz);
		ViewUtils.showViews(this, R.id.ivHelpXz);

		plWork = (PullToRefreshListView) findViewById(R.id.pl_work);

		// Rows are filled by the activity's setAdapterData.
		adapter = new CoWorkListAdapter(this) {
			@Override
			public void setData(CoWorkListAdapter.CoWorkHolder holder,int position) {
				CooperationActivity.this.setAdapterData(holder,position);
			}
		};

		lvWork = plWork.getRefreshableView();
		// Without a refreshable view, the adapter and click listener are not attached, yet
		// initWorkData still fills the adapter.
		if(lvWork != null){
        	lvWork.setAdapter(adapter);
        	lvWork.setOnItemClickListener(this);
            initListView();
        }
		
		initWorkData();
	}

	private void initWorkData() {

		ArrayList<WorkData> works = new ArrayList<WorkData>();
		// The drawable id is stored as a decimal string in the image URL field and parsed back
		// with Integer.parseInt when the row is drawn.
		WorkData task = new WorkData("task", getString(R.string.title_task),
				"" + R.drawable.task);
		WorkData project = new WorkData("project",
				getString(R.string.title_project),
				"" + R.drawable.project);

		works.add(task);
		works.add(project);

		adapter.setItems(works);

	}

	public void initListView() {
		// The menu is static, so pull-to-refresh and load-more are both disabled.
		plWork.setMode(PullToRefreshBase.Mode.DISABLED);
		plWork.setmListLoadMore(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ivHelpXz) {
			this.startToActivity(CooperationIntroduceActivity.class);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WorkData workData = (WorkData)parent.getItemAtPosition(position);
		if (workData != null) {

			// Keys are matched ignoring case; an entry with any other key does nothing.
			if (workData.getKey().equalsIgnoreCase("task")) {
				Intent newIntent = new Intent(this, CoTaskActivity.class);
				newIntent.putExtra("title", workData.getRealName());
				startActivity(newIntent);
			} else if (workData.getKey().equalsIgnoreCase("project")) {
				Intent newIntent = new Intent(this, CoProjectActivity.class);
				newIntent.putExtra("title", workData.getRealName());
				startActivity(newIntent);
			}
		}
	}

	private void setAdapterData(ItemViewHolder<WorkData> holder, final int position) {
		if (holder != null) {
			final WorkData workData = (WorkData) adapter.getItem(position);
			if (workData != null) {
				holder.tvTitle.setText(workData.getRealName());
				holder.pushView.getIvIcon().setImageResource(
						Integer.parseInt(workData.getImgUrl()));
				// Menu entries show no count badge.
				holder.pushView.hideCountView();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
