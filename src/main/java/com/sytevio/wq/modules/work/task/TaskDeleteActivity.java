/*
 * Lists deleted tasks from the server 15 rows per page and lets the user restore one after a
 * confirmation dialog. Pull-to-refresh resets the page to 1 and reloads, and reaching the last row
 * advances the page and fetches more. mDelTask holds the accumulated rows; the fetch fills it, the
 * adapter draws it, and a successful restore removes the tapped row and rebinds it. When the
 * "isCoTask" extra is true, both requests carry an empty coId.
 */
package com.sytevio.wq.modules.work.task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.view.pullrefresh.PullToRefreshBase;
import com.sytevio.utils.view.pullrefresh.PullToRefreshListView;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.task.TaskData;
import com.sytevio.wq.modules.work.task.assist.TaskDelAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskDeleteActivity extends SharedDetailTitleActivity {

	private TaskDeleteActivity ctx;

	private PullToRefreshListView plTaskDelete;
	private ListView mListView;
	/**
	 * Read from the "isCoTask" extra; both getData and recoverTask check it to send an empty coId.
	 */
	private boolean bCoTask = false;

	private TaskDelAdapter mDelAdapter;
	/**
	 * One-based page number: the refresh listener resets it, the last-item listener raises it, and
	 * a failed fetch steps it back.
	 */
	private int page = 1;

	/**
	 * Row order matches the list positions after the header rows, so recoverTask can remove a row
	 * by the index captured when it was tapped.
	 */
	private List<TaskData> mDelTask = new ArrayList<TaskData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_delete);
		sharedTitleView.initTopBanner("已删除任务");
		sharedTitleView.getButtonLeft().setVisibility(View.VISIBLE);
		ctx = this;

		plTaskDelete = (PullToRefreshListView) findViewById(R.id.pl_task_delete);
		mListView = plTaskDelete.getRefreshableView();
		mListView.setDividerHeight(0);
		mListView.setDivider(null);

		bCoTask = getIntent().getBooleanExtra("isCoTask", false);
		// Must run after plTaskDelete is assigned, since it registers listeners on that view.
		initList();

		mDelAdapter = new TaskDelAdapter(ctx) {
			@Override
			public void setData(final int position, TaskDelHolder holder) {
				// The title is set only when it is not empty, and the "name于date删除" line only when
				// both the delete time and the principal's name are present.
				TaskData data = getItem(position);
				if (StrUtil.notEmptyOrNull(data.getTitle())) {
					holder.delTitle.setText(data.getTitle());
				}
				if (data.getDelete_time() != null && StrUtil.notEmptyOrNull(data.getPrinName())) {
					holder.delTimes.setText(data.getPrinName() + "于"
							+ TimeUtils.getDateFromLong(data.getDelete_time()) + "删除");
				}

			}

		};
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TaskData t = (TaskData) parent.getItemAtPosition(position);
				// Clicked positions include header rows, so subtracting the header count gives the
				// mDelTask index; with one header, a tap at position 3 maps to index 2.
				int pos = position - mListView.getHeaderViewsCount();
				if (t != null) {
					recoverConfirm(t, pos);
				}
			}
		});
		mListView.setAdapter(mDelAdapter);
		getData(bCoTask, page);
	}

	private void recoverConfirm(final TaskData data, final int pos) {
		Dialog mDialog = DialogUtil.initCommonDialog(ctx, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Only the positive button restores the task; every button closes the dialog.
				switch (i) {
					case DialogInterface.BUTTON_POSITIVE:
						recoverTask(data, pos);
						break;
				}
				dialog.dismiss();
			}
		}, "确定要恢复吗?");
		mDialog.show();
	}

	private void recoverTask(final TaskData data, final int pos) {

		ServiceParams params = new ServiceParams(
				EnumData.RequestType.BACK_DELETE_TASK.order());
		params.put("tkId", data.getTkId());
		if (bCoTask) {
			params.setmCoId("");
		}
		UserService.getDataFromServer(params, new ServiceRequester() {
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					L.toastShort("任务恢复成功~");
					// Removes the row at the index captured at click time, then hands the list
					// back to the adapter to redraw.
					mDelTask.remove(pos);
					mDelAdapter.setItem(mDelTask);
				}
			};

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				L.toastShort("恢复出现异常！");
			}
		});

	}

	public void initList() {
		plTaskDelete.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Back to page 1 so the reply clears mDelTask instead of appending to it.
				page = 1;
				getData(bCoTask, page);
			}
		});

		plTaskDelete.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The page is raised before the request; onError lowers it again so the next
				// scroll asks for the same page.
				page++;
				getData(bCoTask, page);
			}

			@Override
			public void onLastItemFast() {
				// A fast scroll to the end only stops the loading indicator and fetches nothing.
				loadComplete();
			}

		});
	}

	public void loadComplete() {
		GlobalUtil.loadComplete(plTaskDelete, ctx, false);
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		if (v == sharedTitleView.getButtonLeft()) {
			// Returning RESULT_OK tells the caller this screen was closed with the title's back
			// button.
			ctx.setResult(RESULT_OK);
			ctx.finish();
		}
	}

	/**
	 * The page parameter shadows the field: the reply handler uses the value passed in, while
	 * onError adjusts the field.
	 */
	public void getData(boolean isCotask, final int page) {
		ServiceParams params = new ServiceParams(
				EnumData.RequestType.SHOW_DELETE_TASK_LIST.order());
		params.setMid(SytevioApplication.getInstance().getLoginUser().getMid());
		params.setSize(15);
		if (isCotask) {
			params.setmCoId("");
		}
		params.put("page", page + "");

		UserService.getDataFromServer(params, new ServiceRequester() {
			public void onResult(ResultEx result) {
				// The refresh indicator is stopped here for a reply, and in onError when the request
				// fails.
				loadComplete();
				if (result.isSuccess()) {
					List<TaskData> list = result.getDataArray(TaskData.class);
					// Page 1 replaces the list, also when it comes back empty, and later pages
					// append.
					if (page == 1) {
						mDelTask.clear();
					}
					if (StrUtil.listNotNull(list)) {
						mDelTask.addAll(list);
					}

					// A full page of 15 rows, matching setSize(15), turns load-more on; a short
					// page such as 9 rows, or no list at all, turns it off.
					int count = 15;
					if (list != null && list.size() == count) {
						params.setHasMore(true);
						plTaskDelete.setmListLoadMore(true);
					}
					else {
						params.setHasMore(false);
						plTaskDelete.setmListLoadMore(false);
					}

					mDelAdapter.setItem(mDelTask);
				}
			};

			@Override
			public void onError(Integer errCode) {
				super.onError(errCode);
				loadComplete();
				if (TaskDeleteActivity.this.page > 1)
					TaskDeleteActivity.this.page--;
			}
		});

	};
}
