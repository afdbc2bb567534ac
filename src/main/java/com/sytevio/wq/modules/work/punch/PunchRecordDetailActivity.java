/*
 * Shows one member's punch (attendance clock) record for one day as up to four slots (start, noon
 * off, noon on, end), each with its time, late or early minutes, out-of-range distance, location,
 * new-device hint and status text. The record arrives through getDataParam; each onResume first
 * reloads it from the local database, then asks the server for a fresh copy and saves and redraws
 * it when it differs. initShowHide decides which slot roots are visible before initRecord fills
 * them, because filling skips hidden slots. Filling also records in opMap which slots may be sent
 * for approval; the title's right button toggles a selection mode whose confirm button starts
 * ApprovalNewActivity with the chosen slot types. Approvals already attached to the record are
 * listed, and tapping one opens ApprovalDetailActivity.
 */
package com.sytevio.wq.modules.work.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.TimeUtils;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.component.view.ListListView;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.ApprovalDetailActivity;
import com.sytevio.wq.modules.work.approval.ApprovalNewActivity;
import com.sytevio.wq.modules.work.approval.assist.ApprovalPunchAdapter;
import com.sytevio.wq.modules.work.approval.data.ApprovalPunchData;
import com.sytevio.wq.modules.work.punch.assist.PunchStatusUtil;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;
import com.sytevio.wq.modules.work.punch.data.PunchRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PunchRecordDetailActivity extends SharedDetailTitleActivity {

	/**
	 * Replaced by the local database copy in onResume and by the server copy when that differs, so
	 * always read it fresh rather than caching its fields.
	 */
	private PunchRecord record;

	/**
	 * Read once in onCreate. It is used only by initShowHide, and only when the record is for
	 * today.
	 */
	private PunchRule currentRule;

	/**
	 * True while selection mode is on. Checkboxes and the confirm button are then shown, and
	 * tapping a slot toggles its checkbox instead of opening an approval.
	 */
	private boolean isVisibility = false;
	/**
	 * The four slot roots share one child layout, so children such as view_check and tv_work must
	 * be looked up inside the right root.
	 */
	private View onRoot, offRoot, onNoonRoot, offNoonRoot;
	private CheckBox cbOn, cbOff, cbOnNoon, cbOffNoon;
	private TextView tvOn, tvOff, tvOnNoon, tvOffNoon;
	private Button is_true;
	private ListListView lvDispose;
	private ApprovalPunchAdapter adapter;

	/**
	 * Set to the most recently created activity in onCreate and returned by getInstance.
	 */
	private static PunchRecordDetailActivity instance;

	/**
	 * Same object as this, used inside the anonymous listeners.
	 */
	private PunchRecordDetailActivity ctx;

	/**
	 * Keys are slot type values as strings. A key is present when that slot has a status text and
	 * no approval yet, which makes it eligible for a new approval. The value is only ever put as
	 * true.
	 */
	private Map<String, Boolean> opMap = new HashMap<String, Boolean>();
	private List<ApprovalPunchData> appdatas = new ArrayList<ApprovalPunchData>();

	/**
	 * Approval entries keyed by approval id, read by PunchStatusUtil.setReasonView. Entries are
	 * added each time initApprovalDatas parses a non-empty list.
	 */
	private Map<Integer, ApprovalPunchData> appPunchMap = new HashMap<Integer, ApprovalPunchData>();

	public static PunchRecordDetailActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punch_record_detail);

		instance = this;
		ctx = this;

		// With no record, none of the views are initialised, and the onResume steps that touch
		// them are guarded by their own null checks.
		record = (PunchRecord) this.getDataParam();
		if (record != null) {
			currentRule = PunchUtil.getInstance().getTodayRule();
			initView();
			initAdapter();
		}
	}

	private void initAdapter() {
		lvDispose = (ListListView) this.findViewById(R.id.pl_punch_dispose);
		adapter = new ApprovalPunchAdapter(ctx);
		lvDispose.setAdapter(adapter);
		initListview();
	}

	private void initListview() {
		lvDispose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each list row is an existing approval; its numeric id is turned into a string
				// for ApprovalData.
				ApprovalPunchData data = (ApprovalPunchData) parent
						.getItemAtPosition(position);
				if (data != null) {
					ApprovalData approvalData = new ApprovalData();
					approvalData.setaId(data.getaId() + "");
					approvalData.setgCoId(ctx.getCoIdParam());
					approvalData.setaType(WorkEnum.ApprovalTypeEnum.PUNCH.value());

					ctx.startToActivity(ApprovalDetailActivity.class, null,
							ctx.getCoIdParam(), approvalData);
				}
			}
		});
	}

	private void initView() {
		onRoot = findViewById(R.id.view_on);
		offRoot = findViewById(R.id.view_off);
		onNoonRoot = findViewById(R.id.view_noon_on);
		offNoonRoot = findViewById(R.id.view_noon_off);

		// The same ids resolve to different widgets depending on which slot root the lookup starts
		// from.
		cbOn = (CheckBox) onRoot.findViewById(R.id.view_check);
		cbOffNoon = (CheckBox) offNoonRoot.findViewById(R.id.view_check);
		cbOnNoon = (CheckBox) onNoonRoot.findViewById(R.id.view_check);
		cbOff = (CheckBox) offRoot.findViewById(R.id.view_check);

		tvOn = (TextView) onRoot.findViewById(R.id.tv_work);
		tvOffNoon = (TextView) offNoonRoot.findViewById(R.id.tv_work);
		tvOnNoon = (TextView) onNoonRoot.findViewById(R.id.tv_work);
		tvOff = (TextView) offRoot.findViewById(R.id.tv_work);

		is_true = (Button) findViewById(R.id.bt_true);

		ViewUtils.bindClickListenerOnViews(this, is_true, cbOn, tvOn,
				cbOffNoon, tvOffNoon, cbOnNoon, tvOnNoon, cbOff, tvOff);
		// Binds the whole slot roots by id, so a tap anywhere in a slot reaches onClickDo, not
		// just a tap on its label.
		ViewUtils.bindClickListenerOnViews(this, this, R.id.view_on,
				R.id.view_noon_off, R.id.view_noon_on, R.id.view_off);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Must run before initRecord, because initRecord fills only the slots that this call left
		// visible.
		initShowHide();

		if (record != null && this.getDbUtil() != null) {
			// Looks up the stored copy by record date (unquoted number), member id and company id.
			PunchRecord tmpRecord = this.getDbUtil().findByWhere(
					PunchRecord.class,
					"recordDate=" + record.getRecordDate() + " and mid ='"
							+ record.getMid() + "' and gCoId='"
							+ this.getCoIdParam() + "'");
			if (tmpRecord != null) {
				record = tmpRecord;
				initRecord();
			}
		}
		// Runs even when no local copy was found, so the server copy can still replace the
		// passed-in record.
		getRecordData();
	}

	private void getRecordData() {

		// Skipped when the global company id is empty. The date is sent as year-month-day and the
		// member as memberId.
		if (record != null && !StrUtil.isEmptyOrNull(SytevioApplication.getgMCoId())) {
			ServiceParams params = new ServiceParams(
					EnumData.RequestType.GET_TODAY_PUNCH_DETAIL.order());
			params.put("rDate",
					TimeUtils.getDateYMDFromLong(record.getRecordDate()));
			params.put("memberId", record.getMid());
			UserService.getDataFromServer(params, new ServiceRequester() {

				@Override
				public void onResult(ResultEx resultEx) {
					PunchRecord tmpRecord = resultEx
							.getDataObject(PunchRecord.class);
					if (tmpRecord != null) {
						// Records are compared through their toString text, ignoring case; equal
						// text means nothing is redrawn.
						if (record.toString().equalsIgnoreCase(
								tmpRecord.toString())) {
							if (L.D) {
								L.e("两次数据相同，不需要刷新");
							}
						} else {
							if (L.D) {
								L.e("两次数据不同");
							}
							// Redraws without calling initShowHide, so slot visibility stays as
							// onResume left it.
							record = tmpRecord;
							if (getDbUtil() != null) {
								getDbUtil().save(tmpRecord, true);
							}
							initRecord();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onClickDo(View v) {
		super.onClickDo(v);
		// The right title button toggles selection mode. A slot's label or root maps to that
		// slot's type value.
		if (v == this.sharedTitleView.getButtonStringRight()) {
			btRgClick();
		} else if (v == is_true) {
			sureClick();
		} else if (v == this.tvOn || v.getId() == R.id.view_on) {
			viewOnClick(cbOn, WorkEnum.PunchWorkEnum.WORK_START.value());
		} else if (v == this.tvOffNoon || v.getId() == R.id.view_noon_off) {
			viewOnClick(cbOffNoon, WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value());
		} else if (v == this.tvOnNoon || v.getId() == R.id.view_noon_on) {
			viewOnClick(cbOnNoon, WorkEnum.PunchWorkEnum.WORK_ON_NOON.value());
		} else if (v == this.tvOff || v.getId() == R.id.view_off) {
			viewOnClick(cbOff, WorkEnum.PunchWorkEnum.WORK_END.value());
		}
	}

	/**
	 * The parameter shadows the field of the same name and is the checkbox of whichever slot was
	 * tapped. Outside selection mode, an existing approval for the slot is opened first. Otherwise
	 * a new approval for this single slot starts, but only for the current user's own record and
	 * only when the slot is in opMap.
	 */
	private void viewOnClick(CheckBox cbOn, int aType) {
		if (isVisibility) {
			cbOn.setChecked(!cbOn.isChecked());
		} else {
			Integer approval = PunchStatusUtil.getApprovalIdByType(aType,
					record);
			if (approval != null) {
				ApprovalData approvalData = new ApprovalData();
				approvalData.setaId(approval + "");
				approvalData.setgCoId(ctx.getCoIdParam());
				approvalData.setaType(WorkEnum.ApprovalTypeEnum.PUNCH.value());

				ctx.startToActivity(ApprovalDetailActivity.class, null,
						ctx.getCoIdParam(), approvalData);
			} else {
				if (record.getMid().equalsIgnoreCase(this.getMid()) && opMap.containsKey(aType + "")) {
					clickToApproval(aType + "");
				}
			}
		}
	}

	/**
	 * Joins the checked, eligible slot types in the fixed order start, noon off, noon on, end. The
	 * noon slots count only for attendance type 2. If nothing qualifies, nothing happens.
	 */
	private void sureClick() {
		String opStr = "";
		opStr = getPoStr(opStr, cbOn, WorkEnum.PunchWorkEnum.WORK_START.value() + "");
		if (record.getAttendType() == 2) {
			opStr = getPoStr(opStr, cbOffNoon, WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value() + "");
			opStr = getPoStr(opStr, cbOnNoon, WorkEnum.PunchWorkEnum.WORK_ON_NOON.value() + "");
		}
		opStr = getPoStr(opStr, cbOff, WorkEnum.PunchWorkEnum.WORK_END.value() + "");

		if (!StrUtil
				.isEmptyOrNull(opStr)) {
			if (L.D) {
				L.e(opStr);
			}
			clickToApproval(opStr);
		}
	}

	private void btRgClick() {
		// Entering selection mode shows a checkbox only for slots in opMap, shows the confirm
		// button and changes the title button text to "取消". Leaving hides all of them and restores
		// "异常处理". Checkbox states are kept between toggles.
		if (!isVisibility) {
			if (opMap.containsKey(WorkEnum.PunchWorkEnum.WORK_START.value() + "")) {
				ViewUtils.showView(cbOn);
			}
			if (opMap.containsKey(WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value() + "")) {
				ViewUtils.showView(cbOffNoon);
			}
			if (opMap.containsKey(WorkEnum.PunchWorkEnum.WORK_ON_NOON.value() + "")) {
				ViewUtils.showView(cbOnNoon);
			}
			if (opMap.containsKey(WorkEnum.PunchWorkEnum.WORK_END.value() + "")) {
				ViewUtils.showView(cbOff);
			}
			ViewUtils.showView(is_true);
			sharedTitleView.initTopBanner(this.getKey(), "取消");
			isVisibility = true;
		} else {
			ViewUtils.hideViews(cbOn, cbOffNoon, cbOnNoon, cbOff, is_true);
			sharedTitleView.initTopBanner(this.getKey(), "异常处理");
			isVisibility = false;
		}
	}

	/**
	 * Adds a comma only before the second and later types. For example, checked start and end with
	 * both eligible give "A,B", where A and B are their type values.
	 */
	private String getPoStr(String opStr, CheckBox cBox, String type) {
		if (cBox.isChecked() && opMap.containsKey(type)) {
			if (StrUtil.isEmptyOrNull(opStr)) {
				opStr += type;
			} else {
				opStr += ("," + type);
			}
		}
		return opStr;
	}

	private void clickToApproval(String index) {
		Intent newIntent = new Intent(ctx, ApprovalNewActivity.class);
		newIntent.putExtra("title", WorkEnum.ApprovalTypeEnum.PUNCH.str());

		// Passing the record as an extra compiles only because PunchRecord is Serializable or
		// Parcelable. The punch_index extra holds one type or a comma-joined list.
		newIntent.putExtra("basedata", record);
		newIntent.putExtra("punch_index", index);
		newIntent.putExtra("param_coid", this.getCoIdParam());
		newIntent.putExtra("enter_type", WorkEnum.ApprovalEnterEnum.NEW_IN.value());
		newIntent.putExtra("rtype", WorkEnum.ApprovalTypeEnum.PUNCH.value());
		startActivity(newIntent);
	}

	/**
	 * Returns the running extra flag. It becomes true once any slot's extra text is visible and is
	 * then passed on to the later slots by initRecord. A slot whose text contains the no-start or
	 * no-end status is hidden entirely once the flag is set, and opMap is left unchanged for it.
	 */
	private boolean setReasonView(View rootView, int aType, boolean extra) {
		TextView tvView = (TextView) rootView.findViewById(R.id.tv_err_state);
		TextView tvExtra = (TextView) rootView.findViewById(R.id.tv_extra);

		// Cleared first, so text from an earlier render cannot be read back below.
		tvView.setText("");
		PunchStatusUtil
				.setReasonView(ctx, record, aType, appPunchMap, tvView, tvExtra);

		String str = tvView.getText().toString();

		if (!extra && tvExtra.getVisibility() == View.VISIBLE) {
			extra = true;
		}
		if (StrUtil.notEmptyOrNull(str)
				&& extra
				&& (str.contains(WorkEnum.PunchStatusEnum.NO_START.str()) || str
						.contains(WorkEnum.PunchStatusEnum.NO_END.str()))) {
			ViewUtils.hideViews(tvView, rootView);
		} else if (StrUtil.notEmptyOrNull(str)
				&& PunchStatusUtil.getApprovalIdByType(aType, record) == null) {
			opMap.put(aType + "", true);
		} else {
			opMap.remove(aType + "");
		}

		return extra;
	}

	private void initSingleTime(View rootView, Long gwwt) {
		String showStr = "";
		// A missing time shows as an empty string.
		if (gwwt != null) {
			showStr = TimeUtils.getDateMDHMFromLong(gwwt);
		}

		ViewUtils.setTextView(rootView, R.id.tvAt, showStr);
	}

	/**
	 * Duration is in minutes. Lateness applies only to the start and noon-on slots, and early
	 * leave only to the noon-off and end slots; each also requires PunchStatusUtil to confirm it.
	 */
	private void initDurationDis(View rootView, Integer duration,
			Integer distance, int aType) {

		String str = "";

		if (duration != null && duration > 0) {
			if (aType == WorkEnum.PunchWorkEnum.WORK_START.value()
					|| aType == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
				if (PunchStatusUtil.isLate(record, aType)) {
					str = "迟到" + getTimeDifference(duration);
				}
			} else if (aType == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()
					|| aType == WorkEnum.PunchWorkEnum.WORK_END.value()) {
				if (PunchStatusUtil.isEarly(record, aType)) {
					str = "早退" + getTimeDifference(duration);
				}
			}
		}

		if (distance != null
				&& PunchStatusUtil.isOut(record, aType)) {
			String tmpDis = distance + "米";
			// Above 1000 metres the value is shown in kilometres with double division, e.g. 1500
			// gives "1.5千米". Exactly 1000 stays "1000米".
			if (distance.intValue() > 1000) {
				tmpDis = distance.intValue() / 1000d + "千米";
			}

			if (StrUtil.isEmptyOrNull(str)) {
				str = "范围外" + tmpDis;
			} else {
				str += ("      范围外" + tmpDis);
			}
		}

		if (StrUtil.notEmptyOrNull(str)) {
			ViewUtils.showViews(rootView, R.id.tv_distance);
			ViewUtils.setTextView(rootView, R.id.tv_distance, str);
		} else {
			ViewUtils.hideViews(rootView, R.id.tv_distance);
		}
	}

	/**
	 * Splits minutes into hours and minutes, dropping a zero minute part. For example, 135 gives
	 * "2小时15分钟", 120 gives "2小时" and 45 gives "45分钟".
	 */
	public String getTimeDifference(int timeSpan) {
		String sTime = null;
		if (timeSpan >= 60) {
			int hour = timeSpan / 60;
			int min = timeSpan % 60;
			if (min == 0) {
				sTime = hour + "小时";
			} else {
				sTime = hour + "小时" + min + "分钟";
			}
		} else {
			sTime = timeSpan + "分钟";
		}
		return sTime;
	}

	private void initSingleDevice(View rootView, final Integer modeErr,
			final Integer mrId) {
		if (modeErr != null) {
			TextView tv_new_phone = (TextView) rootView
					.findViewById(R.id.tv_new_phone);
			// 2: punched from a new device
			if (modeErr.intValue() == 2) {
				ViewUtils.showView(tv_new_phone);

				tv_new_phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the device detail screen with the record id of the device mode as
						// a string.
						startToActivity(DeviceDetailActivity.class,
								"" + mrId + "", getCoIdParam());
					}
				});
			}
		}
	}

	private void initSingleLoc(View rootView, Float px, Float py, String addr) {
		TextView tvLoc = (TextView) rootView.findViewById(R.id.tv_loc);
		// Always made visible. GlobalUtil.showLoc fills it from the address and coordinates under
		// the title "打卡位置".
		ViewUtils.showView(tvLoc);
		GlobalUtil.showLoc(ctx, "打卡位置", tvLoc, addr, null, px, py);
	}

	private void initRecord() {
		// Must come first, because setReasonView reads appPunchMap, which this call fills.
		initApprovalDatas();

		boolean extra = false;
		// Only visible slots are filled, so the slot order here also decides how the extra flag
		// carries forward.
		if (viewVisual(onRoot)) {
			initSingleTime(onRoot, record.getGmtOn());
			initDurationDis(onRoot, record.getDurationOn(),
					record.getDistanceOn(), WorkEnum.PunchWorkEnum.WORK_START.value());
			initSingleLoc(onRoot, record.getPxOn(), record.getPyOn(),
					record.getAddrOn());
			initSingleDevice(onRoot, record.getModelErrOn(),
					record.getMrIdOn());
			extra = setReasonView(onRoot, WorkEnum.PunchWorkEnum.WORK_START.value(), extra);
		}

		// 上下午两段打卡
		if (record.getAttendType() == 2) {
			if (viewVisual(offNoonRoot)) {
				initSingleTime(offNoonRoot, record.getGmtOffNoon());
				initDurationDis(offNoonRoot, record.getDurationOffNoon(),
						record.getDistanceOffNoon(), WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value());
				initSingleLoc(offNoonRoot, record.getPxOffNoon(),
						record.getPyOffNoon(), record.getAddrOffNoon());
				initSingleDevice(offNoonRoot, record.getModelErrOffNoon(),
						record.getMrIdOffNoon());
				extra = setReasonView(offNoonRoot, WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value(), extra);
			}
			if (viewVisual(onNoonRoot)) {
				initSingleTime(onNoonRoot, record.getGmtOnNoon());
				initDurationDis(onNoonRoot, record.getDurationOnNoon(),
						record.getDistanceOnNoon(), WorkEnum.PunchWorkEnum.WORK_ON_NOON.value());
				initSingleLoc(onNoonRoot, record.getPxOnNoon(),
						record.getPyOnNoon(), record.getAddrOnNoon());
				initSingleDevice(onNoonRoot, record.getModelErrOnNoon(),
						record.getMrIdOnNoon());
				extra = setReasonView(onNoonRoot, WorkEnum.PunchWorkEnum.WORK_ON_NOON.value(), extra);
			}
		}

		if (viewVisual(offRoot)) {
			initSingleTime(offRoot, record.getGmtOff());
			initDurationDis(offRoot, record.getDurationOff(),
					record.getDistanceOff(), WorkEnum.PunchWorkEnum.WORK_END.value());
			initSingleLoc(offRoot, record.getPxOff(), record.getPyOff(),
					record.getAddrOff());
			initSingleDevice(offRoot, record.getModelErrOff(),
					record.getMrIdOff());
			// The flag returned for the last slot is not needed, since no slot follows it.
			setReasonView(offRoot, WorkEnum.PunchWorkEnum.WORK_END.value(), extra);
		}

		// The title button text is set only when the record belongs to the signed-in member.
		if (record.getMid().equalsIgnoreCase(this.getMid())) {
			if (isVisibility) {
				sharedTitleView.initTopBanner(this.getKey(), "取消");
			} else {
				sharedTitleView.initTopBanner(this.getKey(), "异常处理");
			}
		}

		// With no eligible slot there is nothing to process, so the title button is hidden.
		if (opMap.size() == 0) {
			ViewUtils.hideView(sharedTitleView
					.getButtonStringRight());
		}
	}

	private void initApprovalDatas() {
		appdatas.clear();
		// The approval list is stored in the record as a JSON array string.
		List<ApprovalPunchData> appDatas = JSON.parseArray(
				record.getAppList(), ApprovalPunchData.class);
		if (StrUtil.listNotNull(appDatas)) {
			appdatas.addAll(appDatas);

			ViewUtils.showViews(ctx, R.id.tv_dispose, R.id.dv_dispose,
					R.id.pl_punch_dispose);

			if (StrUtil.listNotNull(appDatas)) {
				for (ApprovalPunchData tmpApp : appDatas) {
					appPunchMap.put(tmpApp.getaId(), tmpApp);
				}
			}

			int aSzie = appdatas.size();
			// ListListView gets an explicit height of one row per item, each 90dp converted to
			// pixels plus 1. For example, with 270 px per row and 3 items the height is 3 × 271 =
			// 813.
			int wantHeight = aSzie * (XUtil.dip2px(90) + 1);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvDispose
					.getLayoutParams();
			params.height = wantHeight;
			lvDispose.setLayoutParams(params);

			adapter.setItems(appdatas);
		} else {
			ViewUtils.hideViews(ctx, R.id.tv_dispose, R.id.dv_dispose,
					R.id.pl_punch_dispose);
		}
	}

	private void initShowHide() {
		if (record != null) {
			// Attendance type 2 uses four slots with morning and afternoon labels; any other type
			// uses only the start and end slots.
			if (record.getAttendType() == 2) {

				ViewUtils.setTextView(onRoot, R.id.tv_work,
						getString(R.string.rule_morn_on));
				ViewUtils.setTextView(offNoonRoot, R.id.tv_work,
						getString(R.string.rule_morn_off));
				ViewUtils.setTextView(onNoonRoot, R.id.tv_work,
						getString(R.string.rule_after_on));
				ViewUtils.setTextView(offRoot, R.id.tv_work,
						getString(R.string.rule_after_off));

				ViewUtils.showViews(onRoot, offNoonRoot, onNoonRoot, offRoot);

			} else {

				ViewUtils.setTextView(onRoot, R.id.tv_work,
						getString(R.string.rule_once_on));
				ViewUtils.setTextView(offRoot, R.id.tv_work,
						getString(R.string.rule_once_off));
				ViewUtils.showViews(onRoot, offRoot);
				ViewUtils.hideViews(offNoonRoot, onNoonRoot);
			}
			// Only a record for today is trimmed further. Past days keep every slot of their type
			// visible.
			if (record.getRecordDate() != null) {

				long dayStart = TimeUtils.getDayStart();

				if (record.getRecordDate() == dayStart) {
					// Without a rule, only slots that already have a punch time stay visible. The
					// noon slots are always hidden in this case.
					if (currentRule == null) {

						ViewUtils.hideViews(onNoonRoot, offNoonRoot);

						if (record.getGmtOn() != null) {
							ViewUtils.showView(onRoot);
						} else {
							ViewUtils.hideViews(onRoot, offRoot);
						}

						if (record.getGmtOff() != null) {
							ViewUtils.showView(offRoot);
						} else {
							ViewUtils.hideView(offRoot);
						}
					} else {

						// Minutes since the start of today, e.g. 14:30 gives 870. This is compared
						// with the rule's times converted by PunchUtil.getTimeInt.
						int currentMin = (int) ((System.currentTimeMillis() - dayStart) / (1000 * 60));

						if (record.getAttendType() == 2) {
							int off = PunchUtil.getTimeInt(currentRule
									.getEtime());
							int onNoon = PunchUtil.getTimeInt(currentRule
									.getOnTimeNoon());
							int offNoon = PunchUtil.getTimeInt(currentRule
									.getOffTimeNoon());

							int on = PunchUtil.getTimeInt(currentRule
									.getBtime());

							// 所有时间段都来了
							if (currentMin >= off) {
								ViewUtils.showViews(onRoot, offNoonRoot,
										onNoonRoot, offRoot);
							} else if (currentMin < off
									&& currentMin >= onNoon) {
								// 除下午下班
								ViewUtils.showViews(onRoot, offNoonRoot,
										onNoonRoot);
								ViewUtils.hideView(offRoot);
							} else if (currentMin < onNoon
									&& currentMin >= offNoon) {
								// 上班，中午下班
								ViewUtils.showViews(onRoot, offNoonRoot);
								ViewUtils.hideViews(onNoonRoot, offRoot);
							} else if (currentMin < offNoon
									&& currentMin >= on) {
								// 只有上班
								ViewUtils.showView(onRoot);
								ViewUtils
										.hideViews(offNoonRoot, onNoonRoot, offRoot);
							} else {
								// 都没来
								ViewUtils.hideViews(onRoot, offNoonRoot,
										onNoonRoot, offRoot);
							}

							// A slot that is already punched is forced visible together with every
							// earlier slot, even if its rule time has not come yet.
							if (record.getGmtOn() != null) {
								ViewUtils.showView(onRoot);
							}
							if (record.getGmtOffNoon() != null) {
								ViewUtils.showViews(onRoot, offNoonRoot);
							}
							if (record.getGmtOnNoon() != null) {
								ViewUtils.showViews(onRoot, offNoonRoot,
										onNoonRoot);
							}
							if (record.getGmtOff() != null) {
								ViewUtils.showViews(onRoot, offNoonRoot,
										onNoonRoot, offRoot);
							}

						} else {
							int off = PunchUtil.getTimeInt(currentRule
									.getEtime());

							int on = PunchUtil.getTimeInt(currentRule
									.getBtime());

							// For example, with start 540 and end 1080, a currentMin of 600 shows
							// only the start slot.
							if (currentMin >= off) {
								ViewUtils.showViews(onRoot, offRoot);
							} else if (currentMin < off && currentMin >= on) {
								ViewUtils.showView(onRoot);
								ViewUtils.hideView(offRoot);
							} else {
								ViewUtils.hideViews(onRoot, offRoot);
							}

							if (record.getGmtOn() != null) {
								ViewUtils.showView(onRoot);
							}
							if (record.getGmtOff() != null) {
								ViewUtils.showViews(onRoot, offRoot);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * INVISIBLE and GONE both count as not visible.
	 */
	public static boolean viewVisual(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

}
