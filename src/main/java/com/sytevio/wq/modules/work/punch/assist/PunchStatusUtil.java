/*
 * Works out attendance labels for a PunchRecord and writes them into Android views. Each is* check
 * reads the record's per-slot flag fields, where only the value 2 counts as set. With a slot code
 * in aType it checks that one slot; with a null aType it checks the whole day, adding the two noon
 * slots when getAttendType() is 2. getTags, getRecordTag, getRankErrStr and getErrStr combine
 * these checks into tag lists or display strings. setTagView, setErrStrView, setPassedStrView and
 * setReasonView then style TextViews from them, and setReasonView first looks for a passed
 * approval for the slot.
 */
package com.sytevio.wq.modules.work.punch.assist;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.utils.DeviceUtil;
import com.sytevio.utils.StrUtil;
import com.sytevio.utils.ViewUtils;
import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.activity.SharedTitleActivity;
import com.sytevio.wq.component.utils.XUtil;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.data.WorkEnum.PunchStatusEnum;
import com.sytevio.wq.data.WorkEnum.PunchWorkEnum;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.work.approval.ApprovalData;
import com.sytevio.wq.modules.work.approval.assist.ApprovalPunchUtil;
import com.sytevio.wq.modules.work.approval.data.ApprovalPunchData;
import com.sytevio.wq.modules.work.punch.PunchRecordDetailActivity;
import com.sytevio.wq.modules.work.punch.data.PunchRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PunchStatusUtil {

	// 是否新设备
	public static boolean isNewDevice(PunchRecord item, Integer aType) {
		// A null item, or a non-null aType matching none of the four slot codes, leaves the
		// initial false.
		Boolean isNew = false;
		if (item == null) {
			isNew = false;
		} else {
			if (aType == null) {
				// Whole-day mode: true if either the clock-in or the clock-out slot is flagged.
				if ((item.getModelErrOn() != null && item.getModelErrOn() == 2)
						|| (item.getModelErrOff() != null && item.getModelErrOff() == 2))
					isNew = true;
				else
					isNew = false;

				// With attendType 2 the result is the OR over all four slots. For example, if only
				// the noon clock-out flag is 2, the day counts as new-device.
				if (item.getAttendType() == 2) {
					if (isNew == true
							|| (item.getModelErrOnNoon() != null && item.getModelErrOnNoon() == 2)
							|| (item.getModelErrOffNoon() != null && item.getModelErrOffNoon() == 2))
						isNew = true;
					else
						isNew = false;

				}

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_START.value()) {
				if (item.getModelErrOn() != null && item.getModelErrOn() == 2)
					isNew = true;
				else
					isNew = false;

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
				if (item.getModelErrOffNoon() != null && item.getModelErrOffNoon() == 2)
					isNew = true;
				else
					isNew = false;

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
				if (item.getModelErrOnNoon() != null && item.getModelErrOnNoon() == 2)
					isNew = true;
				else
					isNew = false;

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_END.value()) {
				if (item.getModelErrOff() != null && item.getModelErrOff() == 2)
					isNew = true;
				else
					isNew = false;
			}
		}
		return isNew;
	}

	// 是否是范围外
	public static boolean isOut(PunchRecord item, Integer aType) {
		Boolean isOut = false;
		if (item == null) {
			isOut = false;
		} else {
			if (aType == null) {
				// Same slot logic as isNewDevice, but on the location flags: whole day is the OR
				// of the on/off flags, and also the noon flags when attendType is 2.
				if ((item.getLocusErrOn() != null && item.getLocusErrOn() == 2) || (item.getLocusErrOff() != null && item.getLocusErrOff() == 2))
					isOut = true;
				else
					isOut = false;

				if (item.getAttendType() == 2) {
					if (isOut == true || (item.getLocusErrOnNoon() != null && item.getLocusErrOnNoon() == 2)
							|| (item.getLocusErrOffNoon() != null && item.getLocusErrOffNoon() == 2))
						isOut = true;
					else
						isOut = false;

				}

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_START.value()) {
				if (item.getLocusErrOn() != null && item.getLocusErrOn() == 2)
					isOut = true;
				else
					isOut = false;

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
				if (item.getLocusErrOffNoon() != null && item.getLocusErrOffNoon() == 2)
					isOut = true;
				else
					isOut = false;

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
				if (item.getLocusErrOnNoon() != null && item.getLocusErrOnNoon() == 2)
					isOut = true;
				else
					isOut = false;

			} else if (aType == WorkEnum.PunchWorkEnum.WORK_END.value()) {
				if (item.getLocusErrOff() != null && item.getLocusErrOff() == 2)
					isOut = true;
				else
					isOut = false;
			}
		}
		return isOut;
	}

	// 是否是迟到
	public static boolean isLate(PunchRecord item, Integer aType) {
		boolean isLate = false;
		if (item == null) {
			isLate = false;
		} else {

			// Whole-day mode looks only at the clock-in slots (morning, plus noon when attendType
			// is 2), since lateness is recorded only on clock-ins.
			if (aType == null) {
				if (item.getStatusOn() != null && item.getStatusOn() == 2)
					isLate = true;
				else
					isLate = false;

				if (item.getAttendType() == 2) {
					if (isLate == true || (item.getStatusOnNoon() != null && item.getStatusOnNoon() == 2))
						isLate = true;
					else
						isLate = false;

				}

			} else {
				// For a clock-out slot code neither branch runs, so the result stays false.
				if (aType == WorkEnum.PunchWorkEnum.WORK_START.value()) {
					if (item.getStatusOn() != null && item.getStatusOn() == 2)
						isLate = true;
					else
						isLate = false;
				}
				if (aType == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
					if (item.getStatusOnNoon() != null && item.getStatusOnNoon() == 2)
						isLate = true;
					else
						isLate = false;
				}

			}
		}
		return isLate;
	}

	// 是否是早退
	public static boolean isEarly(PunchRecord item, Integer aType) {
		boolean isEarly = false;
		if (item == null) {
			isEarly = false;
		} else {

			// Mirror of isLate, checking only clock-out slots: end of day, plus the noon clock-out
			// when attendType is 2.
			if (aType == null) {
				if (item.getStatusOff() != null && item.getStatusOff() == 2)
					isEarly = true;
				else
					isEarly = false;

				if (item.getAttendType() == 2) {
					if (isEarly == true || (item.getStatusOffNoon() != null && item.getStatusOffNoon() == 2))
						isEarly = true;
					else
						isEarly = false;

				}
			} else {
				// Clock-in slot codes match neither branch and give false.
				if (aType == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
					if (item.getStatusOffNoon() != null && item.getStatusOffNoon() == 2)
						isEarly = true;
					else
						isEarly = false;
				}
				if (aType == WorkEnum.PunchWorkEnum.WORK_END.value()) {
					if (item.getStatusOff() != null && item.getStatusOff() == 2)
						isEarly = true;
					else
						isEarly = false;
				}

			}
		}
		return isEarly;
	}

	// 是否没有上班卡
	public static boolean isNoOn(PunchRecord item, Integer aType) {
		boolean isNo = false;
		if (item == null) {
			isNo = false;
		} else {

			// A missing clock-in is detected by a null punch time, not by a status flag.
			if (aType == null) {
				if (item.getGmtOn() == null)
					isNo = true;
				else
					isNo = false;

				if (item.getAttendType() == 2) {
					// With attendType 2, a missing noon clock-in is enough to make the whole day
					// count as not clocked in.
					if (isNo == true || (item.getGmtOnNoon() == null))
						isNo = true;
					else
						isNo = false;

				}

			} else {
				if (aType == WorkEnum.PunchWorkEnum.WORK_START.value()) {
					if (item.getGmtOn() == null)
						isNo = true;
					else
						isNo = false;
				}
				if (aType == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
					if (item.getGmtOnNoon() == null)
						isNo = true;
					else
						isNo = false;
				}

			}
		}
		return isNo;
	}

	// 是否没有下班卡
	public static boolean isNoOff(PunchRecord item, Integer aType) {
		boolean isNo = false;
		if (item == null) {
			isNo = false;
		} else {

			if (aType == null) {
				// For a single-session day, this counts as a missing clock-out only if the person
				// clocked in but never clocked out. A day with no punches at all gives false here.
				if (item.getGmtOn() != null && item.getGmtOff() == null)
					isNo = true;
				else
					isNo = false;

				if (item.getAttendType() == 2) {
					// For attendType 2 this result replaces the one above instead of OR-ing with
					// it. It is false only when both the noon and end clock-out times are present.
					// For example, gmtOn set, gmtOffNoon null and gmtOff set gives true.
					if (item.getGmtOffNoon() != null && item.getGmtOff() != null)
						isNo = false;
					else
						isNo = true;
				}

			} else {
				if (aType == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
					if (item.getGmtOffNoon() == null)
						isNo = true;
					else
						isNo = false;
				}
				if (aType == WorkEnum.PunchWorkEnum.WORK_END.value()) {
					if (item.getGmtOff() == null)
						isNo = true;
					else
						isNo = false;
				}

			}
		}
		return isNo;
	}

	// 是否加班
	public static boolean isExtra(PunchRecord item, Integer aType) {
		boolean isExtra = false;
		if (item == null) {
			isExtra = false;
		} else {

			// The overtime flag is per day. A slot code then also requires that slot's punch time
			// to exist.
			if (item.getExtra() != null && item.getExtra() == 2)
				isExtra = true;
			else
				isExtra = false;

			// A non-null aType matching no slot code falls through all branches and returns the
			// bare day flag.
			if (aType != null) {
				if (aType == WorkEnum.PunchWorkEnum.WORK_START.value()) {
					if (isExtra && (item.getGmtOn() != null))
						isExtra = true;
					else
						isExtra = false;
				} else if (aType == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
					if (isExtra && (item.getGmtOffNoon() != null))
						isExtra = true;
					else
						isExtra = false;
				} else if (aType == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
					if (isExtra && (item.getGmtOnNoon() != null))
						isExtra = true;
					else
						isExtra = false;
				} else if (aType == WorkEnum.PunchWorkEnum.WORK_END.value()) {
					if (isExtra && (item.getGmtOff() != null))
						isExtra = true;
					else
						isExtra = false;
				}

			}
		}
		return isExtra;
	}

	/**
	 * Builds the tag list in a fixed order: new device, overtime, out of range, late, early, then
	 * a missing punch. Once overtime is tagged, none of the other exception tags are added. The
	 * result is never null, so it can be passed straight to the list overload of setTagView.
	 */
	public static List<String> getTags(PunchRecord item, Integer aType) {
		List<String> tags = new ArrayList<String>();
		if (item != null) {
			if (isNewDevice(item, aType))
				addObjectSingle(tags, "新设备");

			if (isExtra(item, aType))
				addObjectSingle(tags, "加班");

			if (!tags.contains("加班")) {
				if (isOut(item, aType))
					addObjectSingle(tags, "范围外");

				if (isLate(item, aType))
					addObjectSingle(tags, "迟到");

				if (isEarly(item, aType))
					addObjectSingle(tags, "早退");

				// Only in whole-day mode, and only when nothing has been tagged yet, a day with no
				// punch in any slot gets the single no-punch tag and returns early. This replaces
				// separate missing-in and missing-out tags. For example, attendType 1 with gmtOn
				// and gmtOff both null gives exactly one tag.
				if (aType == null) {
					if (tags == null || tags.size() == 0) {
						boolean isNoPun = false;
						if (item.getGmtOn() == null && item.getGmtOff() == null)
							isNoPun = true;
						else
							isNoPun = false;
						if (item.getAttendType() == 2) {
							if (isNoPun == true && (item.getGmtOffNoon() == null) && (item.getGmtOnNoon() == null))
								isNoPun = true;
							else
								isNoPun = false;
						}
						if (isNoPun) {
							addObjectSingle(tags, "未打卡");
							return tags;
						}
					}
				}

				// This is reached when a punch exists or other tags were added. A day tagged late
				// can therefore also get a missing-in tag if its noon clock-in is absent.
				if (isNoOn(item, aType))
					addObjectSingle(tags, "未签到");

				if (isNoOff(item, aType))
					addObjectSingle(tags, "未签退");
			}
		}
		return tags;
	}

	/**
	 * 设置标签view
	 * 
	 * @param ctx
	 * @param llView
	 * @param item
	 * @param aType
	 */
	public static void setTagView(SharedTitleActivity ctx, LinearLayout llView, PunchRecord item, Integer aType) {
		// Delegates to the list overload with the tags from getTags.
		List<String> tags = getTags(item, aType);
		setTagView(ctx, llView, tags);
	}

	public static void setTagView(SharedTitleActivity ctx, LinearLayout llView, List<String> tags) {
		if (llView != null) {
			// Clearing first means calling this again on the same layout replaces the tags instead
			// of appending more.
			llView.removeAllViews();
			// tags must be non-null, because the for-each loop dereferences it.
			for (String tag : tags) {
				TextView tv = new TextView(ctx);
				tv.setText(tag);
				tv.setTextColor(ctx.getResources().getColor(R.color.white));
				tv.setTextSize(12);
				LinearLayout.LayoutParams tagLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Each tag gets a 6dp left margin converted to pixels, so tags are spaced apart
				// horizontally in the row.
				tagLayout.setMargins(XUtil.dip2px(6), 0, 0, 0);
				tv.setLayoutParams(tagLayout);
				// Only the overtime tag gets the blue outline. Every other tag, including
				// missing-punch ones, gets grey.
				if (tag.equals("加班")) {
					tv.setBackgroundResource(R.drawable.stoke_punch_small_blue);
				} else {
					tv.setBackgroundResource(R.drawable.stoke_punch_small_grey);
				}
				llView.addView(tv);
			}
		}
	}

	/**
	 * r must be non-null. Only the morning clock-in flags and the day overtime flag are checked.
	 * Labels are joined by commas inside a parenthesised suffix with a leading space. For example,
	 * modelErrOn 2 and statusOn 2 give " (新设备,迟到)". With no flag set, the empty string is
	 * returned.
	 */
	public static String getRankErrStr(PunchRecord r) {
		String addStr = "";
		if (r.getModelErrOn() != null && r.getModelErrOn() == 2) {
			if (StrUtil.isEmptyOrNull(addStr))
				addStr = " (" + "新设备";
			else
				addStr += ',' + "新设备";
		}
		if (r.getExtra() != null && r.getExtra() == 2) {
			if (StrUtil.isEmptyOrNull(addStr))
				addStr = " (" + "加班";
			else
				addStr += ',' + "加班";
		}
		if (r.getLocusErrOn() != null && r.getLocusErrOn() == 2) {
			if (StrUtil.isEmptyOrNull(addStr))
				addStr = " (" + "范围外";
			else
				addStr += ',' + "范围外";
		}
		if (r.getStatusOn() != null && r.getStatusOn() == 2) {
			if (StrUtil.isEmptyOrNull(addStr))
				addStr = " (" + "迟到";
			else
				addStr += ',' + "迟到";
		}
		// The closing parenthesis is added only when at least one label opened the suffix.
		if (StrUtil.notEmptyOrNull(addStr)) {
			addStr += ')';
		}
		return addStr;
	}

	/**
	 * A null status means nothing was recorded for the day, and yields only the NO_PUNCH tag.
	 */
	public static List<String> getRecordTag(PunchRecord record) {
		List<String> tags = new ArrayList<String>();
		if (record != null) {
			if (record.getStatus() == null)
				addObjectSingle(tags, PunchStatusEnum.NO_PUNCH.str());
			else {
				if (isNewDevice(record, null)) {
					addObjectSingle(tags, PunchStatusEnum.NEW_DEVICE.str());
				}

				if (isExtra(record, null)) {
					addObjectSingle(tags, PunchStatusEnum.EATRA_DAY.str());
				}
				// A status of 1 returns right after the new-device and overtime tags, so no
				// out-of-range, late or missing-punch tags are added.
				if (record.getStatus() != null && record.getStatus() == 1)
					return tags;

				if (isOut(record, null)) {
					addObjectSingle(tags, PunchStatusEnum.OUTSIDE.str());

				}
				// A slot is examined when its status flag is null or 2. For each slot, addOnTag or
				// addOffTag adds at most one tag. Since tags are de-duplicated, being late in both
				// morning and noon still gives a single DELAY tag.
				if (record.getStatusOn() == null || record.getStatusOn() == 2)
					addOnTag(record, tags, PunchWorkEnum.WORK_START.value());
				// The noon slots are evaluated only for attendType 2, between the morning and
				// end-of-day slots, which fixes the tag order.
				if (record.getAttendType() == 2) {
					if (record.getStatusOffNoon() == null || record.getStatusOffNoon() == 2)
						addOffTag(record, tags, PunchWorkEnum.WORK_OFF_NOON.value());

					if (record.getStatusOnNoon() == null || record.getStatusOnNoon() == 2)
						addOnTag(record, tags, PunchWorkEnum.WORK_ON_NOON.value());
				}
				if (record.getStatusOff() == null || record.getStatusOff() == 2)
					addOffTag(record, tags, PunchWorkEnum.WORK_END.value());

			}
		}
		return tags;
	}

	/**
	 * Keeps the list free of duplicates while keeping the order of first insertion.
	 */
	private static void addObjectSingle(List<String> tmpTags, String text) {
		if (!tmpTags.contains(text)) {
			tmpTags.add(text);
		}
	}

	/*
	 * 下班卡标签：早退优先于未签退
	 */

	private static void addOffTag(PunchRecord record, List<String> tags, int aType) {
		if (isEarly(record, aType)) {
			addObjectSingle(tags, PunchStatusEnum.LEAVE_EARLY.str());
		} else if (isNoOff(record, aType)) {
			addObjectSingle(tags, PunchStatusEnum.NO_END.str());
		}
	}

	/**
	 * Being late takes precedence over a missing clock-in, so a slot adds at most one of the two
	 * tags.
	 */
	private static void addOnTag(PunchRecord record, List<String> tags, int aType) {
		if (isLate(record, aType)) {
			addObjectSingle(tags, PunchStatusEnum.DELAY.str());
		} else if (isNoOn(record, aType)) {
			addObjectSingle(tags, PunchStatusEnum.NO_START.str());
		}
	}

	/**
	 * Returns the empty string if record or aType is null. Out of range comes first. Then lateness
	 * is checked for clock-in slots, or early leave for clock-out slots, joined with a comma. For
	 * example, WORK_START with locusErrOn 2 and statusOn 2 gives OUTSIDE, then a comma, then
	 * DELAY.
	 */
	public static String getErrStr(PunchRecord record, Integer aType, boolean wantNo) {
		String reasonStr = "";
		if (record != null && aType != null) {
			if (isOut(record, aType)) {
				reasonStr += PunchStatusEnum.OUTSIDE.str();
			}
			if (aType == PunchWorkEnum.WORK_START.value() || aType == PunchWorkEnum.WORK_ON_NOON.value()) {
				if (isLate(record, aType)) {
					if (StrUtil.notEmptyOrNull(reasonStr)) {
						reasonStr += "," + PunchStatusEnum.DELAY.str();
					} else {
						reasonStr = PunchStatusEnum.DELAY.str();
					}
				}
			} else if (aType == PunchWorkEnum.WORK_END.value() || aType == PunchWorkEnum.WORK_OFF_NOON.value()) {
				if (isEarly(record, aType)) {
					if (StrUtil.notEmptyOrNull(reasonStr)) {
						reasonStr += "," + PunchStatusEnum.LEAVE_EARLY.str();
					} else {
						reasonStr = PunchStatusEnum.LEAVE_EARLY.str();
					}
				}
			}
			// The missing-punch text is used only when no other reason was found and the caller
			// asked for it through wantNo.
			if (StrUtil.isEmptyOrNull(reasonStr) && wantNo) {
				if (aType == PunchWorkEnum.WORK_START.value() || aType == PunchWorkEnum.WORK_ON_NOON.value()) {
					if (isNoOn(record, aType)) {
						reasonStr = PunchStatusEnum.NO_START.str();
					}
				} else if (aType == PunchWorkEnum.WORK_END.value() || aType == PunchWorkEnum.WORK_OFF_NOON.value()) {
					if (isNoOff(record, aType)) {
						reasonStr = PunchStatusEnum.NO_END.str();
					}
				}
			}
		}
		return reasonStr;
	}

	/**
	 * Does nothing for a null view or empty text, so the view keeps whatever text and styling it
	 * already had.
	 */
	public static void setErrStrView(Activity ctx, String text, TextView tv, boolean canClick) {
		if (tv != null && StrUtil.notEmptyOrNull(text)){
			tv.setTextColor(ctx.getResources().getColor(R.color.punch_orange));
			if(canClick){
				Drawable rightIcon = ctx.getResources().getDrawable(R.drawable.arrow_right);
				int iconW = rightIcon.getMinimumWidth();
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
				// to its minimum size first. Otherwise the arrow would not be visible.
				rightIcon.setBounds(0, 0, iconW, rightIcon.getMinimumHeight());
				tv.setCompoundDrawables(null, null, rightIcon, null);
				// Multiplying 5 by the device density converts 5dp to pixels; the cast to int
				// truncates the result.
				tv.setCompoundDrawablePadding((int)(5 * DeviceUtil.getDeviceDensity()));
			}
			tv.setText(text);
		}
	}
	
	/**
	 * Same arrow layout as setErrStrView, but in grey, and the arrow is always shown because a
	 * passed approval can always be opened.
	 */
	public static void setPassedStrView(Activity ctx, String text, TextView tv){
		if (tv != null && StrUtil.notEmptyOrNull(text)){
			tv.setTextColor(ctx.getResources().getColor(R.color.grey_font));
			Drawable rightIcon = ctx.getResources().getDrawable(R.drawable.arrow_right);
			int iconW = rightIcon.getMinimumWidth();
			rightIcon.setBounds(0, 0, iconW, rightIcon.getMinimumHeight());
			tv.setCompoundDrawables(null, null, rightIcon, null);
			tv.setCompoundDrawablePadding((int)(5 * DeviceUtil.getDeviceDensity()));
			tv.setText(text);
		}
	}

	/**
	 * Maps a slot code to that slot's approval id on the record. A null record or an unknown slot
	 * code gives null.
	 */
	public static Integer getApprovalIdByType(int aType, PunchRecord curRecord) {
		Integer aId = null;
		if (curRecord != null) {
			if (aType == WorkEnum.PunchWorkEnum.WORK_START.value()) {
				aId = curRecord.getApproveIdOn();
			} else if (aType == WorkEnum.PunchWorkEnum.WORK_OFF_NOON.value()) {
				aId = curRecord.getApproveIdOffNoon();
			} else if (aType == WorkEnum.PunchWorkEnum.WORK_ON_NOON.value()) {
				aId = curRecord.getApproveIdOnNoon();
			} else if (aType == WorkEnum.PunchWorkEnum.WORK_END.value()) {
				aId = curRecord.getApproveIdOff();
			}
		}
		return aId;
	}

	/**
	 * Fills the reason line for one punch slot. Overtime goes to btView on the detail screen, or
	 * is shown as text elsewhere. A passed approval's reason is shown in grey. Otherwise the
	 * exception text from getErrStr is shown in orange.
	 */
	public static void setReasonView(SharedDetailTitleActivity ctx, PunchRecord record, int aType, Map<Integer, ApprovalPunchData> appPunchMap, TextView tvView,
			View btView) {

		// Color and drawables are reset first because setErrStrView leaves the view unchanged for
		// empty text. Without this, styling from an earlier call could remain.
		tvView.setTextColor(ctx.getResources().getColor(R.color.black_project));
		tvView.setCompoundDrawables(null, null, null, null);
		if (PunchStatusUtil.isExtra(record, aType)) {
			if (ctx instanceof PunchRecordDetailActivity) {
				ViewUtils.showView(btView);
			} else {
				tvView.setText(PunchStatusEnum.EATRA_DAY.str());
			}
		} else {
			String reasonStr = "";
			
			Integer approval = PunchStatusUtil.getApprovalIdByType(aType, record);
			if (approval != null) {
				// appPunchMap must be non-null whenever the slot has an approval id.
				if (appPunchMap.get(approval) != null) {
					ApprovalPunchData tmpData = appPunchMap.get(approval);
					if(tmpData.getaStatus().intValue() == WorkEnum.ApprovalStatusEnum.P_ALLPASS.value()){
						reasonStr = ApprovalPunchUtil.getPassedReason(tmpData.getReason().toString());
					}else{
						// If the cached entry is not fully passed, the approval is re-read from
						// the local database by its aId. A newer passed status stored there still
						// lets the reason be shown.
						ApprovalData approvalData = ctx.getDbUtil().findById(tmpData.getaId()+"", ApprovalData.class);
						if(approvalData != null && approvalData.getaStatus() == WorkEnum.ApprovalStatusEnum.P_ALLPASS.value()){
							reasonStr = ApprovalPunchUtil.getPassedReason(tmpData.getReason().toString());
						}
					}
				}
			}

			if (StrUtil.notEmptyOrNull(reasonStr)) {
				ViewUtils.hideView(btView);
				ViewUtils.showView(tvView);
				setPassedStrView(ctx, reasonStr, tvView);
			} else {
				// When btView is a Button, the missing-punch text is left out.
				if(btView != null && btView instanceof Button){
					reasonStr = PunchStatusUtil.getErrStr(record, aType, false);
				}else{
					reasonStr = PunchStatusUtil.getErrStr(record, aType, true);
				}
				// The error line gets the clickable arrow only when the record belongs to the
				// logged-in user, comparing member ids case-insensitively. record.getMid() must be
				// non-null.
				boolean canClick = record.getMid().equalsIgnoreCase(SytevioApplication.getInstance().getLoginUser().getMid())?true:false;
			
				PunchStatusUtil.setErrStrView(ctx, reasonStr, tvView, canClick);
			}
		}
	}
}
