/*
 * Shows the logged-in member's work summary: animated task and project counters, a bar chart of
 * per-member message counts, and a ranking line. onCreateView builds the views, then starts three
 * independent server requests whose callbacks fill shared fields. The project reply starts two
 * Timers that redraw the counters in ten steps. The task reply only redraws at whatever step the
 * animation has reached, so its numbers move only once the project timers run. onPause cancels
 * both timers, and a reply arriving after that shows final values at once.
 */
package com.sytevio.wq.modules.wq.worksum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.WorkBarData;
import com.sytevio.wq.data.base.WorkSumCntData;
import com.sytevio.wq.data.base.WorkSumWeboData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.modules.work.project.ProjectActivity;
import com.sytevio.wq.modules.work.task.TaskActivity;
import com.sytevio.wq.modules.wq.webo.WeBoActivity;
import com.sytevio.wq.modules.wq.worksum.view.BarChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OneSumFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Activity ctx;
	private BarChart barChart;
	private LinearLayout llBar;

	private TextSwitcher tvTaskPostpone, tvTaskUnderway, tvTaskFinish, tvProjectPostpone, tvProjectUnderway,
			tvProjectFinish;
	private LinearLayout llTaskUnderway, llTaskFinish, llProjectUnderway, llProjectFinish;
	private RelativeLayout llTaskPostpone, llProjectPostpone;
	private TextView tvWeboSum;
	/**
	 * Kept as the ranking text when the server returns an empty list.
	 */
	private String weboShow = "你什么都没有留下!";
	private ArrayList<WorkBarData> workBarDatas;

	/**
	 * Starts at 0 and is set only once the first layout pass has measured llBar.
	 */
	private int barHeigh = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_work_sum, null);
		ctx = getActivity();
		initView();
		initData();
		return view;
	}

	private void initView() {
		barChart = new BarChart(ctx);
		llBar = (LinearLayout) view.findViewById(R.id.llBar);
		llBar.addView(barChart);
		/**监控llBar的高度**/
		ViewTreeObserver vto = llBar.getViewTreeObserver();
		// The chart area's height is known only after layout, so it is read here rather than in
		// initView's straight-line code.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				barHeigh = llBar.getHeight();
				// Removing the listener keeps the first measured height and stops later layouts
				// from calling back again.
				llBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		tvTaskPostpone = (TextSwitcher) view.findViewById(R.id.tvTaskPostpone);
		tvTaskUnderway = (TextSwitcher) view.findViewById(R.id.tvTaskUnderway);
		tvTaskFinish = (TextSwitcher) view.findViewById(R.id.tvTaskFinish);
		tvProjectPostpone = (TextSwitcher) view.findViewById(R.id.tvProjectPostpone);
		tvProjectUnderway = (TextSwitcher) view.findViewById(R.id.tvProjectUnderway);
		tvProjectFinish = (TextSwitcher) view.findViewById(R.id.tvProjectFinish);
		tvWeboSum = (TextView) view.findViewById(R.id.tvWeboSum);

		llTaskPostpone = (RelativeLayout) view.findViewById(R.id.llTaskPostpone);
		llTaskUnderway = (LinearLayout) view.findViewById(R.id.llTaskUnderway);
		llTaskFinish = (LinearLayout) view.findViewById(R.id.llTaskFinish);
		llProjectPostpone = (RelativeLayout) view.findViewById(R.id.llProjectPostpone);
		llProjectUnderway = (LinearLayout) view.findViewById(R.id.llProjectUnderway);
		llProjectFinish = (LinearLayout) view.findViewById(R.id.llProjectFinish);

		llTaskPostpone.setOnClickListener(this);
		llTaskUnderway.setOnClickListener(this);
		llTaskFinish.setOnClickListener(this);
		llProjectPostpone.setOnClickListener(this);
		llProjectUnderway.setOnClickListener(this);
		llProjectFinish.setOnClickListener(this);
		tvWeboSum.setOnClickListener(this);
		// 初始化factory
		initFactoryAndAnimation(tvTaskPostpone, tvTaskUnderway, tvTaskFinish, tvProjectPostpone, tvProjectUnderway,
				tvProjectFinish);
	}

	/**
	 * Each switcher gets a factory for white, 18sp, top-centred TextViews and starts at "0", so
	 * counters read zero before any reply arrives.
	 */
	void initFactoryAndAnimation(TextSwitcher... textSwitcher) {
		int i = textSwitcher.length;
		for (int j = 0; j < i; j++) {
			if (textSwitcher != null) {
				textSwitcher[j].setFactory(new ViewSwitcher.ViewFactory() {

					@Override
					public View makeView() {
						return getMTextView();
					}
				});
				textSwitcher[j].setText("0");
			}
		}
	}

	/**
	 * count runs from 0 toward max (10); initText shows each counter as its value times count /
	 * max.
	 */
	int count = 0;
	int max = 10;
	/**
	 * timer drives the 100 ms steps and timer2 ends the animation; a cancelled Timer cannot be
	 * scheduled again.
	 */
	Timer timer = new Timer();
	Timer timer2 = new Timer();

	/**
	 * Draws the task and project counters each once their counts have arrived.
	 */
	private void initText() {
		try {
			if (null != tk) {
				// Integer arithmetic: an outCnt of 25 at count 3 gives 75 / 10 = 7, and at count
				// 10 gives 25.
				tvTaskPostpone.setText(XUtil.tenThousandFormat((tk.getOutCnt()) * count / max));
				tvTaskUnderway.setText(XUtil.tenThousandFormat((tk.getNorCnt()) * count / max));
				tvTaskFinish.setText(XUtil.tenThousandFormat((tk.getFinCnt()) * count / max));
			}
			if (null != pj) {
				tvProjectPostpone.setText(XUtil.tenThousandFormat((pj.getOutCnt()) * count / max));
				tvProjectUnderway.setText(XUtil.tenThousandFormat((pj.getNorCnt()) * count / max));
				tvProjectFinish.setText(XUtil.tenThousandFormat((pj.getFinCnt()) * count / max));
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Runs every 100 ms once scheduled and posts to the UI thread, because the switchers may only
	 * be touched there.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			ctx.runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							count++;
							initText();
						}
					});
		}
	};

	/**
	 * Fires once after 1000 ms, stops both timers and forces count to max, so the last frame shows
	 * the exact totals whatever count had reached.
	 */
	TimerTask task2 = new TimerTask() {
		@Override
		public void run() {
			ctx.runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							timer.cancel();
							timer2.cancel();
							count = max;
							initText();
						}
					});

		}
	};

	/**
	 * Builds each child view that a TextSwitcher alternates between.
	 */
	private TextView getMTextView() {
		TextView myText = new TextView(ctx);
		myText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		myText.setTextSize(18);
		myText.setTextColor(Color.WHITE);
		return myText;
	}

	/**
	 * The three requests are independent and may complete in any order; the click listener indexes
	 * workBarDatas, which exists only after the message-count reply.
	 */
	void initData() {
		getTkSum();
		getPjSum();
		getWeboSum();
		barChart.setBarItemClickLisener(new BarChart.OnBarItemClickLisener() {
			@Override
			public void onItemClick(int position) {
				// When XUtil.judgeZtIp() is true, bar taps are ignored.
				if (!XUtil.judgeZtIp()) {
					WorkBarData workBarData = workBarDatas.get(position);
					if (null != workBarData) {
						SelData selData = ContactUtil.getCMByMid(workBarData.getMid(), SytevioApplication.getgMCoId());
						if (null != selData) {
							XUtil.intoWbZone((EnterpriseContact) selData, ctx);
							ctx.overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
						}
					}
				}
			}
		});
	}

	/**
	 * Builds the chart bars and chooses one of three ranking messages from the message-count list.
	 */
	private void getWeboSum() {

		ServiceParams params = new ServiceParams(EnumData.RequestType.WEBO_SUM.order());
		params.setHasCoId(true);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {

					List<WorkSumWeboData> otherSum = result.getDataArray(WorkSumWeboData.class);
					// the reply is the list alone: the login member's own entry is the one with his mid
					WorkSumWeboData meSum = null;
					// With duplicate mids, the last matching entry wins.
					for (WorkSumWeboData sum : otherSum) {
						if (sum.getMid().equals(SytevioApplication.getInstance().getLoginUser().getMid())) {
							meSum = sum;
						}
					}
					workBarDatas = new ArrayList<WorkBarData>();
					boolean flag = false;
					boolean first = false;
					// This local max shadows the animation field max; it holds the highest message
					// count in the list.
					int max = 0;
					for (WorkSumWeboData sum : otherSum) {
						if (sum.getMsgCnt() > max)
							max = sum.getMsgCnt();
						// True only when the member's own entry was found and has a non-empty mid.
						if (null != meSum && StrUtil.notEmptyOrNull(meSum.getMid())
								&& meSum.getMid().equals(sum.getMid())) {
							flag = true;
						}
						SelData selData = ContactUtil.getCMByMid(sum.getMid(), SytevioApplication.getgMCoId());
						// Only members whose contact resolves to a non-empty name get a bar, so
						// bar positions can differ from positions in otherSum.
						if (null != selData && StrUtil.notEmptyOrNull(selData.getmName())) {
							workBarDatas
									.add(new WorkBarData(sum.getMsgCnt(), StrUtil.subStr(selData.getmName(), 4), sum
											.getMid()));
						}
					}
					if (flag) {
						// Ties count as first place: counts 9, 5 and 9 with the member at 9 give
						// first = true.
						if (meSum.getMsgCnt() == max) {
							first = true;
						} else {
							first = false;
						}
					}
					// Non-empty list: the first message if the member is top, the second if listed
					// but not top, and the third if not listed at all.
					if (StrUtil.listNotNull(otherSum)) {
						if (flag) {
							if (first)
								weboShow = "恭喜你中了状元~";
							else
								weboShow = "恭喜上榜，快去分享";
						} else
							weboShow = "没上榜，继续努力";
					}
					tvWeboSum.setText(weboShow);
					// If this reply beats the first layout pass, barHeigh is still 0 here.
					barChart.initBar(workBarDatas, barHeigh);
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});

	}

	WorkSumCntData pj;

	private void getPjSum() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.PROJECT_SUM.order());
		params.setHasCoId(true);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					pj = result.getDataObject(WorkSumCntData.class);
					// 设置是一个计时器 100毫秒跳一次
					try {
						// The first tick comes after 100 ms and then every 100 ms; task2 ends it
						// at 1000 ms.
						timer.schedule(task, 100, 100);
						timer2.schedule(task2, 1000);
					} catch (IllegalStateException e) {
						// schedule throws this when a timer was already cancelled (for example by
						// onPause) or a task was already scheduled; the counters then jump
						// straight to their totals.
						count = max;
						initText();
					}
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	WorkSumCntData tk;

	private void getTkSum() {

		ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_SUM.order());
		params.setHasCoId(true);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					tk = result.getDataObject(WorkSumCntData.class);
					// Redraws with the current count; before the project timers start, count is 0
					// and the task counters stay at zero.
					initText();
				}
			}

			@Override
			public void onError(Integer errCode) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The message total opens the company message screen unless XUtil.judgeZtIp() is true; any
		// task panel opens the task list and any project panel opens the project list.
		if (v.getId() == R.id.tvWeboSum) {
			if (!XUtil.judgeZtIp()) {
				Intent intent = new Intent(ctx, WeBoActivity.class);
				intent.putExtra("param_coid", SytevioApplication.getgMCoId());
				startActivity(intent);
				ctx.overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_exit);
			}
		} else if (v.getId() == R.id.llTaskPostpone || v.getId() == R.id.llTaskFinish || v.getId() == R.id.llTaskUnderway) {
			taskDo();
		} else if (v.getId() == R.id.llProjectFinish || v.getId() == R.id.llProjectPostpone
				|| v.getId() == R.id.llProjectUnderway) {
			projectDo();
		}

	}

	/**
	 * Passes the screen title as the "title" extra.
	 */
	private void projectDo() {
		Intent intent = new Intent(ctx, ProjectActivity.class);
		intent.putExtra("title", "项目");
		startActivity(intent);
	}

	private void taskDo() {
		Intent intent = new Intent(ctx, TaskActivity.class);
		intent.putExtra("title", "任务");
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling stops the timer threads from posting to an activity that is no longer in
		// front.
		timer.cancel();
		timer2.cancel();
	}

}
