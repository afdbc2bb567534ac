/*
 * Shows company-wide summary figures: employee count, days since registration, an activity
 * percentage, and a center panel that switches between five category totals. onCreateView inflates
 * the layout and fires a single CO_SUM request. On success, getDataSuccuess stores the targets and
 * wires the category icons. refreshCo runs a roughly one-second count-up: timer ticks every 100ms,
 * incrementing count, and initText shows each target scaled by count/max. After 1000ms, timer2
 * cancels both timers, sets finished and shows the exact values. If the data arrives after the
 * count-up has finished, the exact values are drawn at once.
 */
package com.sytevio.wq.modules.wq.worksum;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.base.WorkCoSumData;
import com.sytevio.wq.data.global.SytevioApplication;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class CoSumFragment extends Fragment {
	
	/**
	 * The category icon currently highlighted. The count-up animates tv_sum only while the share
	 * category is selected.
	 */
	private int selectedId = R.id.ivWebo;
	Activity ctx;
	Timer timer = new Timer();
	Timer timer2 = new Timer();
	View view;
	WorkCoSumData workCoSumData;
	TextView tv_sum, tv_item, tv_contact;
	/**
	 * count/max is the count-up fraction; show, person, days and defeat are the target values it
	 * scales.
	 */
	int count = 0, max = 10, show = 0, person = 0, days = 0, defeat = 0;
	boolean finished = false;
	/**
	 * Timer tasks run on a background thread, so each update is posted to the UI thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					count++;
					// Integer scaling: with person 250 and count 4, 250*4/10 gives 100.
					initText(false);
				}
			});
		}
	};
	TimerTask task2 = new TimerTask() {
		public void run() {
			ctx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Ends the count-up by stopping both timers. Setting finished lets data that
					// arrives later be drawn in full immediately.
					timer.cancel();
					timer2.cancel();
					finished = true;
					initText(true);
				}
			});
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_work_co_sum, null);
		ctx = getActivity();
		getCoSum();
		
		tv_sum = (TextView) view.findViewById(R.id.tv_sum);
		tv_item = (TextView) view.findViewById(R.id.tv_item);
		tv_contact = (TextView) view.findViewById(R.id.tv_contact);
		return view;
	}

	private void getCoSum() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.CO_SUM.order());
		params.setHasCoId(true);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				if (result.isSuccess()) {
					getDataSuccuess(result);
				}

			}

			@Override
			public void onError(Integer errCode) {

			}
		});

	}
	
	/**
	 * Clears all five category icons and then selects the current one, so exactly one is
	 * highlighted.
	 */
	private void selectedDo() {
		view.findViewById(R.id.ivProject).setSelected(false);
		view.findViewById(R.id.ivTask).setSelected(false);
		view.findViewById(R.id.ivWebo).setSelected(false);
		view.findViewById(R.id.ivDiscuss).setSelected(false);
		view.findViewById(R.id.ivCheckIn).setSelected(false);
		view.findViewById(selectedId).setSelected(true);
	}
	
	/**
	 * Fills the center panel with the share total and its most active member. A null count blanks
	 * the panel instead.
	 */
	private void initWebo(Integer weibo_count, String active_weibo_mid) {
		// 分享信息总数
		if (null != weibo_count) {
			show = weibo_count;
			tv_sum.setText(XUtil.tenThousandFormat(weibo_count));
			tv_item.setText("分享信息总数");
			tv_contact.setText("");
			if (StrUtil.notEmptyOrNull(active_weibo_mid)) {
				// The mid is resolved to a contact in the current company. The name line stays
				// empty if no contact or name is found.
				SelData cm = ContactUtil.getCMByMid(active_weibo_mid, SytevioApplication.getgMCoId());
				if (null != cm && StrUtil.notEmptyOrNull(cm.getmName())) {
					tv_contact.setText("最活跃：" + cm.getmName());
				}
			}
			
		} else {
			centerNull();
		}
	}
	
	/**
	 * Any exception from scheduling is ignored. Examples are a timer already cancelled by onPause,
	 * or a task already scheduled. In those cases a repeated call does nothing.
	 */
	public void refreshCo() {
		try {
			if(null != timer && null != timer2){
				timer.schedule(task, 100, 100);
				timer2.schedule(task2, 1000);
			}
		} catch (Exception e) {
		}
	}
	
	private void centerNull() {
		tv_sum.setText("");
		tv_item.setText("");
		tv_contact.setText("");
	}

	@SuppressWarnings("deprecation")
	private void initText(boolean bFull) {
		try {
			if (null != workCoSumData) {
				if (bFull) {
					ViewUtils.setTextView(ctx, R.id.tv_reg_date, "" + days);
					ViewUtils.setTextView(ctx, R.id.tv_active_radio, "" + defeat + "%");
					ViewUtils.setTextView(ctx, R.id.tv_employee_count, "" + person);
					if (selectedId == R.id.ivWebo) {
						ViewUtils.setTextView(ctx, R.id.tv_sum, "" + show);
					}
				}
				else {
					// Counts up from 0; defeat 46 at count 5 shows "23%".
					ViewUtils.setTextView(ctx, R.id.tv_reg_date, "" + days * count / max);
					ViewUtils.setTextView(ctx, R.id.tv_active_radio, "" + defeat * count / max + "%");
					ViewUtils.setTextView(ctx, R.id.tv_employee_count, "" + person * count / max);
					if (selectedId == R.id.ivWebo) {
						ViewUtils.setTextView(ctx, R.id.tv_sum, "" + show * count / max);
					}
				}
			}
		} catch (Exception e) {
		}

		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelled Timers cannot be reused, so the count-up does not run again in this instance
		// after a pause.
		timer.cancel();
		timer2.cancel();
	};

	private void getDataSuccuess(ResultEx result) {
		workCoSumData = result.getDataObject(WorkCoSumData.class);
		// 员工数量
		if (null != workCoSumData) {
			final Integer employee_count = workCoSumData.getEmployee_count();
			
			// 注册天数
			final Long reg_date = workCoSumData.getReg_date();

			// 活跃度
			final Float active_radio = workCoSumData.getActive_radio();
			final String active_employee_mid = workCoSumData.getActive_employee_mid();

			// 分享信息总数
			final Integer weibo_count = workCoSumData.getWeibo_count();
			final String active_weibo_mid = workCoSumData.getActive_weibo_mid();
			
			// 发起会议
			final Integer discuss_count = workCoSumData.getDiscuss_count();
			final String discuss_title = workCoSumData.getActive_discuss_title();
			
			// 完成任务
			final Integer finish_task_count = workCoSumData.getFinish_task_count();
			final String active_task_mid = workCoSumData.getActive_task_mid();
			
			// 完成项目
			final Integer finish_project_count = workCoSumData.getFinish_project_count();
			final String active_project_mid = workCoSumData.getActive_project_mid();

			// 累计签到总数
			final Integer sign_count = workCoSumData.getSign_count();
			
			// 设置显示员工数量
			if (null != employee_count) {
				ViewUtils.showViews(ctx, R.id.tv_employee_count);
				person = employee_count;
			} else {
				// With no employee count, "0" is written directly and person stays 0, so the
				// count-up also shows 0.
				ViewUtils.setTextView(ctx, R.id.tv_employee_count, String.valueOf(0));
			}

			// 注册天数
			if (null != reg_date) {
				// 毫秒换算为天数
				double dayDouble = (double) (TimeUtils.getYMDTimeLong() - reg_date) / 8.64E07;
				days = (int) Math.ceil(dayDouble);
				ViewUtils.showViews(ctx, R.id.tv_reg_date);
			} else {
				ViewUtils.invisibleViews(ctx, R.id.tv_reg_date);
			}
			
			// 活跃度
			if (null != active_radio) {
				// The ratio becomes a whole percentage through the "##" pattern, which rounds:
				// 0.456 becomes 45.6 and is shown as 46.
				Integer radio = Integer.parseInt(new java.text.DecimalFormat("##").format(active_radio * 100));
				ViewUtils.showViews(ctx, R.id.tv_active_radio);
				defeat  = radio;
			} else {
				ViewUtils.invisibleViews(ctx, R.id.tv_active_radio);
			}
			// The count-up already ended before data arrived, so the final values are drawn here.
			if (finished) {
				initText(true);
			}

			// 最活跃的人员名字
			if (StrUtil.notEmptyOrNull(active_employee_mid)) {
				SelData cm = ContactUtil.getCMByMid(active_employee_mid, SytevioApplication.getgMCoId());
				if (null != cm && StrUtil.notEmptyOrNull(cm.getmName())) {
					ViewUtils.showViews(ctx, R.id.tv_active_employee_mid);
					ViewUtils.setTextView(ctx, R.id.tv_active_employee_mid, cm.getmName());
				} else {
					ViewUtils.invisibleViews(ctx, R.id.tv_active_employee_mid);
				}
			} else {
				ViewUtils.invisibleViews(ctx, R.id.tv_active_employee_mid);
			}
			
			// The share category is the initial center view. The click handlers below capture the
			// final locals, so every switch redraws from this one response.
			initWebo(weibo_count, active_weibo_mid);
			selectedDo();
			view.findViewById(R.id.ivWebo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedId = R.id.ivWebo;
					selectedDo();
					initWebo(weibo_count, active_weibo_mid);
				}
			});
			
			// Meetings show the most active meeting's title directly rather than a member name.
			view.findViewById(R.id.ivDiscuss).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedId = R.id.ivDiscuss;
					selectedDo();
					if (null != discuss_count) {
						tv_sum.setText(XUtil.tenThousandFormat(discuss_count));
						tv_item.setText("发起会议总数");
						if (StrUtil.notEmptyOrNull(discuss_title)) {
							tv_contact.setText("最活跃：" + discuss_title);
						} else {
							tv_contact.setText("");
						}
					} else {
						centerNull();
					}
				}
			});
			
			view.findViewById(R.id.ivTask).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedId = R.id.ivTask;
					selectedDo();
					if (null != finish_task_count) {
						tv_sum.setText(XUtil.tenThousandFormat(finish_task_count));
						tv_item.setText("完成任务总数");
						tv_contact.setText("");
						if (StrUtil.notEmptyOrNull(active_task_mid)) {
							SelData cm = ContactUtil.getCMByMid(active_task_mid, SytevioApplication.getgMCoId());
							if (null != cm && StrUtil.notEmptyOrNull(cm.getmName())) {
								tv_contact.setText("最活跃：" + cm.getmName());
							}
						}
					} else {
						centerNull();
					}
				}
			});
			
			view.findViewById(R.id.ivProject).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedId = R.id.ivProject;
					selectedDo();
					if (null != finish_project_count) {
						tv_sum.setText(XUtil.tenThousandFormat(finish_project_count));
						tv_item.setText("完成项目总数");
						tv_contact.setText("");
						if (StrUtil.notEmptyOrNull(active_project_mid)) {
							SelData cm = ContactUtil.getCMByMid(active_project_mid, SytevioApplication.getgMCoId());
							if (null != cm && StrUtil.notEmptyOrNull(cm.getmName())) {
								tv_contact.setText("最活跃：" + cm.getmName());
							}
						}
					} else {
						centerNull();
					}
				}
			});
			
			// Check-ins have a total only, with no most-active line.
			view.findViewById(R.id.ivCheckIn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedId = R.id.ivCheckIn;
					selectedDo();
					if (null != sign_count) {
						tv_sum.setText(XUtil.tenThousandFormat(sign_count));
						tv_item.setText("累计签到总数");
						tv_contact.setText("");
					} else {
						centerNull();
					}
				}
			});
		}
	}
}
