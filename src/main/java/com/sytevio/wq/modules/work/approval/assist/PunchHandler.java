/*
 * Builds the punch-exception section of an approval form inside ApprovalNewActivity and writes the
 * user's choices into the activity's approval params. initView inflates the section, seeds
 * defaults for a new entry, and adds one detail row for each punch type listed in the activity's
 * comma-separated entry index. The reason and duration rows open a picker through onClick and
 * showDlg, and choosing the duration id "0" opens a free-entry dialog instead. sendInit must run
 * before submitting: it copies the content, types, record date and a title into the params, and
 * returns false when there is no view or no record. sendSuccess clears the text and backDo drops
 * the cached duration list.
 */
package com.sytevio.wq.modules.work.approval.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.utils.dialog.SharedCommonDialog;
import com.sytevio.wq.R;
import com.sytevio.wq.component.utils.ContactUtil;
import com.sytevio.wq.component.utils.DialogUtil;
import com.sytevio.wq.component.utils.locate.LocationActivity;
import com.sytevio.wq.component.view.picture.PictureGridView;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.data.SelData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.work.approval.ApprovalNewActivity;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PunchHandler  implements OnClickListener {

	private EditText etContent;
	private LinearLayout llPic;

	private View trReason;
	private TextView tvReason;
	private View trTime;
	private TextView tvTime;

	private LinearLayout llPunchDetail;
	/**
	 * Built lazily by getTimeItems from the leave_times resource and cached until backDo clears
	 * it.
	 */
	private List<CustomerInfoItem> timeItems;

	/**
	 * Holds the most recent picker dialog so that tapping an option can dismiss it; each showDlg
	 * call replaces it.
	 */
	private Dialog infoDialog;
	private ApprovalNewActivity ctx;
	private PunchRecord record;

	public PunchHandler(ApprovalNewActivity ctx, PunchRecord record) {
		this.ctx = ctx;
		this.record = record;
	}

	public void initView() {
		LinearLayout llPunch = (LinearLayout) ctx.getInflater().inflate(R.layout.view_reused_approval_punch, null);
		etContent = (EditText) llPunch.findViewById(R.id.et_approval_content);
		initPicView(llPunch);
		trReason = llPunch.findViewById(R.id.tr_punch_reason);
		trTime = llPunch.findViewById(R.id.tr_punch_length);
		llPunchDetail = (LinearLayout) llPunch.findViewById(R.id.ll_punch_record);
		tvReason = (TextView) llPunch.findViewById(R.id.tv_punch_reason);
		tvTime = (TextView) llPunch.findViewById(R.id.tv_punch_length);

		ctx.getLlContent().addView(llPunch);

		ViewUtils.bindClickListenerOnViews(this, trReason, trTime);

		// Only a new entry gets defaults, and the shown labels and the params reason "3" and
		// duration "8" are set together so the display matches what would be sent.
		if (ctx.getEnterMode() == WorkEnum.ApprovalEnterEnum.NEW_IN.value()) {
			tvReason.setText("请假");
			tvTime.setText("8小时");
			ctx.getApprovalParams().put("reason", "3");
			ctx.getApprovalParams().put("duration", "8");
		}

		// Each comma-separated token is compared with a punch type's value() in string form, so a
		// list with two matching tokens adds two rows in that order; tokens that match no type add
		// nothing.
		if (record != null && StrUtil.notEmptyOrNull(ctx.getEntIndex())) {
			String[] tmp = ctx.getEntIndex().split(",");
			if (tmp != null && tmp.length != 0) {
				for (String intStr : tmp) {
					if (intStr.equalsIgnoreCase(WorkEnum.PunchWorkEnum.WORK_START.value() + "")) {
						llPunchDetail.addView(getRecordDetailView(record.getGmtOn(), record.getAddrOn(), record.getPxOn(),
								record.getPyOn()));
					} else if (intStr.equalsIgnoreCase(WorkEnum.PunchWorkEnum.WORK_END.value() + "")) {
						llPunchDetail.addView(getRecordDetailView(record.getGmtOff(), record.getAddrOff(), record.getPxOff(),
								record.getPyOff()));
					} else if (intStr.equalsIgnoreCase(WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value() + "")) {
						llPunchDetail.addView(getRecordDetailView(record.getGmtOffNoon(), record.getAddrOffNoon(),
								record.getPxOffNoon(), record.getPyOffNoon()));
					} else if (intStr.equalsIgnoreCase(WorkEnum.PunchWorkEnum.WORK_ON_NOON.value() + "")) {
						llPunchDetail.addView(getRecordDetailView(record.getGmtOnNoon(), record.getAddrOnNoon(),
								record.getPxOnNoon(), record.getPyOnNoon()));
					}
				}
			}

		}
	}

	/**
	 * When time is null the row shows the record's date and an empty location; otherwise it shows
	 * the date-time and the address, and the address becomes tappable only when both coordinates
	 * are present.
	 */
	private LinearLayout getRecordDetailView(Long time, String addr, final Float px, final Float py) {
		LinearLayout tmpLinearLayout = (LinearLayout) ctx.getLayoutInflater().inflate(R.layout.view_reused_approval_punch_detail,
				null);
		TextView tvDate = (TextView) tmpLinearLayout.findViewById(R.id.tv_date);
		TextView tvLoc = (TextView) tmpLinearLayout.findViewById(R.id.tv_punch_loc);
		if (time == null) {
			tvDate.setText("打卡时间：未打卡    " + TimeUtils.getDateYMDFromLong(record.getRecordDate()));
			tvLoc.setText("");
		} else {

			tvDate.setText("打卡时间：" + TimeUtils.getDateMDHMFromLong(time));
			if (StrUtil.isEmptyOrNull(addr)) {
				addr = "";
			}
			tvLoc.setText(addr);
			// A final copy is needed because addr is reassigned above and the anonymous listener
			// captures it.
			final String locStr = addr;
			if (px != null && py != null) {
				tvLoc.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The Float coordinates are widened to Double, with px passed as the first
						// coordinate and py as the second.
						MyLocData myLocData = new MyLocData(Double.valueOf(px), Double.valueOf(py), null, null, null, null, null,
								null, null, locStr, null, null, "[位置]", true);

						ctx.startToActivity(LocationActivity.class, "打卡位置", myLocData);
					}
				});
			}

		}
		return tmpLinearLayout;
	}

	private void initPicView(LinearLayout view) {
		llPic = (LinearLayout) view.findViewById(R.id.llPic);
		// The picture grid is stored on the activity rather than in this handler, so the activity
		// reads the pictures from its own field.
		ctx.setPictrueView(new PictureGridView(ctx));
		ctx.getPictrueView().setSingleAdd(true);
		llPic.addView(ctx.getPictrueView());
	}

	@Override
	public void onClick(View v) {
		if (v == trReason) {
			showDlg(tvReason, false);
		} else if (v == trTime) {
			showDlg(tvTime, true);
		}

	}

	/**
	 * Builds the option list (durations when time is true, otherwise the reason map's values in
	 * its iteration order), preselects the option whose label equals the current text, and shows a
	 * single-choice dialog.
	 */
	private void showDlg(final TextView textChange, final boolean time) {
		List<CustomerInfoItem> items = null;
		if (time) {
			items = getTimeItems();
		} else {
			items = new ArrayList<CustomerInfoItem>();
			Collection<CustomerInfoItem> values = ApprovalPunchUtil.getResonMap().values();
			for (CustomerInfoItem customerInfoItem : values) {
				items.add(customerInfoItem);
			}
		}
		// An empty list, for example when the reason map holds nothing, only logs and shows no
		// dialog.
		if (StrUtil.listIsNull(items)) {
			L.e("网络没有数据，不能点，点了也没反应");
			return;
		}
		String[] infoStr = new String[items.size()];
		int chooseItem = 0;
		String tvStr = textChange.getText().toString();
		if (StrUtil.isEmptyOrNull(tvStr)) {
			textChange.setText("");
			tvStr = "";
		}
		for (int i = 0; i < items.size(); i++) {
			infoStr[i] = items.get(i).getInfoItemName();
			if (StrUtil.notEmptyOrNull(infoStr[i])) {
				if (tvStr.equals(infoStr[i])) {
					chooseItem = i;
				}
			}

		}
		// For durations, index 0 is kept only when the text is exactly the first item's id plus
		// "小时"; otherwise the last item is preselected. A custom "2.5小时" matches no label, so it
		// falls through to the last item.
		if (time && chooseItem == 0
				&& !textChange.getText().toString().equalsIgnoreCase(items.get(0).getInfoItemId() + "小时")) {
			chooseItem = items.size() - 1;
		}
		// An empty view is filled with the preselected label, but the params are not updated here.
		if (StrUtil.isEmptyOrNull(tvStr)) {
			textChange.setText(infoStr[chooseItem]);
		}
		
		final List<CustomerInfoItem> wantArr = items;
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoDialog != null) {
					infoDialog.dismiss();
				}
				TextView textView = (TextView) v.findViewById(R.id.tv_dlg_title);
				// The tapped option's index comes from the tag on its tv_dlg_title view and
				// indexes wantArr, the same list infoStr was built from, so both must keep the
				// same order.
				int chooseInt = (Integer) textView.getTag();
				CustomerInfoItem infoItem = wantArr.get(chooseInt);
				if (infoItem != null) {
					if (time) {
						// "0" stands for "other": ask for a custom duration
						if (infoItem.getInfoItemId().equalsIgnoreCase("0")) {

							// Returning here skips setText, so the label changes only after
							// otherTimeDialog accepts a valid value.
							otherTimeDialog();
							return;
						}
						ctx.getApprovalParams().put("duration", infoItem.getInfoItemId());
					} else {
						ctx.getApprovalParams().put("reason", infoItem.getInfoItemId());
						// Choosing "请假" shows the duration row and re-sends the displayed duration
						// with its two-character hour suffix stripped, so "8小时" becomes "8". Any
						// other reason hides the row and sets duration to an empty string.
						if (infoItem.getInfoItemName().equalsIgnoreCase("请假")) {
							ViewUtils.showView(trTime);
							String shownTime = tvTime.getText().toString();
							if (shownTime.endsWith("小时")) {
								ctx.getApprovalParams().put("duration", shownTime.substring(0, shownTime.length() - 2));
							}
						} else {
							ViewUtils.hideView(trTime);
							ctx.getApprovalParams().put("duration", "");
						}
					}
					textChange.setText(infoItem.getInfoItemName());
				}
			}
		};

		infoDialog = DialogUtil.initLongCheckedClickDialog(ctx, "请假时长", infoStr, infoStr[chooseItem], onClickListener);
		infoDialog.show();

	}

	private void otherTimeDialog() {
		SharedCommonDialog.Builder builder = new SharedCommonDialog.Builder(ctx);
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		View view = mInflater.inflate(R.layout.view_refuse_input, null);
		final EditText etInput = (EditText) view.findViewById(R.id.etRefuseReason);
		builder.setTitle("请输入请假时长(小时)");
		builder.showBar(false);
		etInput.setHint("");
		// The keyboard allows only unsigned decimal numbers, so a negative value cannot normally
		// be typed.
		etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		builder.setTitleAttr(true, null);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String etStr = etInput.getText().toString();
				if (!StrUtil.isEmptyOrNull(etStr)) {
					try {
						// Accepted values lie in (0, 24]: 24 is stored, while 24.5 or 0 only shows
						// a toast. The float is stored as its string form, so typing 4 sends "4.0"
						// and shows "4.0小时". Unparseable text leaves everything unchanged.
						float duration = Float.parseFloat(etInput.getText().toString());
						if (duration > 24) {
							L.toastShort("不能超过24小时");
						} else if (duration <= 0) {
							L.toastLong("请假时间不能为0");
						} else {
							ctx.getApprovalParams().put("duration", duration + "");
							tvTime.setText(duration + "小时");
						}
					} catch (NumberFormatException e) {
					}
				}
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setContentView(view);
		builder.create().show();
	}

	/**
	 * Each int in leave_times becomes an item whose id is that number as a string; 4 gives name
	 * "4小时" and id "4", and 0 gives the "其他" item that showDlg treats as custom entry. The list is
	 * rebuilt whenever it is null or empty.
	 */
	public List<CustomerInfoItem> getTimeItems() {
		if (StrUtil.listIsNull(timeItems)) {
			timeItems = new ArrayList<CustomerInfoItem>();
			int[] infoStr = ctx.getResources().getIntArray(R.array.leave_times);

			for (int i = 0; i < infoStr.length; i++) {
				int j = infoStr[i];
				String name = null;
				if (j == 0) {
					name = "其他";
				} else {
					name = j + "小时";
				}
				CustomerInfoItem customerInfoItem = new CustomerInfoItem(name, j + "");
				timeItems.add(customerInfoItem);
			}
		}
		return timeItems;
	}

	/**
	 * Returns true only when the content view exists and a punch record was supplied. The content
	 * is written to the params even when false is returned.
	 */
	public boolean sendInit() {
		boolean result = false;
		if (etContent != null) {
			String content = etContent.getText().toString().trim();
			ctx.getApprovalParams().setContent(content);

			if (record != null) {
				ctx.getApprovalParams().put("aTypes", ctx.getEntIndex());
				ctx.getApprovalParams().put("rDate", record.getRecordDate() + "");
				// The title is set only when the contact lookup by mid returns data; otherwise any
				// existing title stays as it was.
				if (StrUtil.notEmptyOrNull(record.getMid())) {
					
					SelData selData = ContactUtil.getCMByMid(record.getMid(),ctx.getCoIdParam(),false, true);
					
					if (selData != null) {
						ctx.getApprovalParams().setTitle(selData.getmName() + "考勤异常申请");
					}
				}
				result = true;
			}
		}

		return result;
	}

	public void sendSuccess() {
		StrUtil.etClear(etContent);
	}

	/**
	 * Clearing the cache makes the next getTimeItems call read the resource again.
	 */
	public void backDo() {
		if (timeItems != null) {
			timeItems.clear();
			timeItems = null;
		}
	}
}
