/*
 * Holds one attendance punch record for the punch_record table, keyed by rId, with four punch
 * slots that share one field layout: On and Off, plus a second pair with the OnNoon and OffNoon
 * suffixes. Each slot keeps the device model, remark, comma-separated attachment list, punch time,
 * status, location and device error flags, place name and address, two coordinates, and the mrId,
 * duration, distance and approval id values. Apart from serialVersionUID, every field has a getter
 * and setter. The eight coordinate getters pass the stored value through PunchUtil.getThreePoint,
 * and all other accessors read and write their field directly.
 */
package com.sytevio.wq.modules.work.punch.data;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.WorkEnum;
import com.sytevio.wq.modules.work.punch.assist.PunchUtil;

/**
 * 打卡记录
 */
@Table(name = "punch_record")
public class PunchRecord extends BaseData {

	/**
	 * Fixed at 1L; Java serialization compares this number when reading an instance back, so
	 * changing it stops instances written with the old value from being read.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	private String rId;							// 每天
	private String ruId;
	private String mid;

	// 首次打卡信息
	private String modelOn;						// 机型
	/**
	 * The first slot's fields; the Off, OnNoon and OffNoon groups below repeat the same fifteen
	 * fields in the same order, each with its own suffix.
	 */
	private String commOn;						// 备注
	private String filesOn; 					// 附件地址(逗号间隔) 
	/**
	 * Every gmt field is a Long, and status and the two error flags are Integer. All are boxed and
	 * start null, so a caller that unboxes one before it is set gets a NullPointerException.
	 */
	private Long gmtOn;							// 打卡时间
	private Integer statusOn;					// 打卡状态
	private Integer locusErrOn;					// 地理位置异常(0或1)
	private Integer modelErrOn;					// 机器异常
	private String adNameOn;					// 地址名字
	private String addrOn;						// 详细地址
	/**
	 * Stored exactly as passed to setPxOn; the value goes through PunchUtil.getThreePoint only on
	 * the way out, in getPxOn.
	 */
	private Float pxOn;  						// 纬度
	private Float pyOn;  						// 经度
	private Integer mrIdOn;						// 离开回来的时间
	private Integer durationOn;					// 距下班点时间
	private Integer distanceOn;					// 距下班点距离
	private Integer approveIdOn;				// 打卡申请id
	
	// 第二次打卡信息(下班)
	private String modelOff;					// 机型
	private String commOff;						// 备注
	private String filesOff; 					// 附件地址(逗号间隔) 
	private Long gmtOff;						// 打卡时间
	private Integer statusOff;					// 打卡状态
	private Integer locusErrOff;				// 地理位置异常(0或1)
	private Integer modelErrOff;				// 机器异常
	private String adNameOff;					// 地址名字
	private String addrOff;						// 详细地址
	private Float pxOff;  						// 纬度
	private Float pyOff;  						// 经度
	private Integer mrIdOff;					// 离开回来的时间
	private Integer durationOff;				// 距下班点时间
	private Integer distanceOff;				// 距下班点距离
	private Integer approveIdOff;				// 打卡申请id
	
		
	// 中午
	// 第一次打卡信息
	private String modelOnNoon;					// 机型
	private String commOnNoon;					// 备注
	private String filesOnNoon; 				// 上班附件地址(逗号间隔) 
	private Long gmtOnNoon;						// 上班打卡时间
	private Integer statusOnNoon;				// 上班打卡状态
	private Integer locusErrOnNoon;				// 上班地理位置异常(0或1)
	private Integer modelErrOnNoon;				// 上班机器异常
	private String adNameOnNoon;				// 地址名字
	private String addrOnNoon;					// 详细地址
	private Float pxOnNoon;						// 纬度
	private Float pyOnNoon;						// 经度
	private Integer mrIdOnNoon;					// 离开回来的时间
	private Integer durationOnNoon;				// 距下班点时间
	private Integer distanceOnNoon;				// 距下班点距离
	private Integer approveIdOnNoon;			// 打卡申请id
	
	// 第二次打卡信息(下班)
	private String modelOffNoon;				// 机型
	private String commOffNoon;					// 备注
	private String filesOffNoon; 				// 下班附件地址(逗号间隔)
	private Long gmtOffNoon;					// 下班打卡事件
	private Integer statusOffNoon;				// 下班打卡状态
	private Integer locusErrOffNoon;			// 下班地理位置异常(0或1)
	private Integer modelErrOffNoon;			// 下班机器异常
	private String adNameOffNoon;				// 地址名字
	private String addrOffNoon;					// 详细地址
	private Float pxOffNoon;					// 纬度
	private Float pyOffNoon;					// 经度
	private Integer mrIdOffNoon;				// 离开回来的时间
	private Integer durationOffNoon;			// 距下班点时间
	private Integer distanceOffNoon;			// 距下班点距离
	private Integer approveIdOffNoon;			// 打卡申请id
		
	/**
	 * Boxed Long set only through setRecordDate; nothing here ties it to rId or to the gmt times
	 * of the four slots.
	 */
	private Long recordDate;           			// 归属时间
	
	// 考勤类型
	private int attendType;
	
	// 打卡数目
	private Integer extra;
	
	// 允许打补充卡
	private int ext_punched = WorkEnum.PunchExtEnum.YES.value();
	// 打卡原因
	private int ext_reason = WorkEnum.PunchReasonEnum.COMMON.value();
	
	
	/**
	 * Kept as one String; this class does no splitting or parsing, so its inner format is whatever
	 * the caller writes.
	 */
	private String appList;		// 申请记录
	
	/**
	 * A record-wide Integer, separate from the four per-slot status fields; no method here derives
	 * one from the others.
	 */
	private Integer status;		// 状态
	
	/**
	 * Like appList, a single String passed through unchanged.
	 */
	private String praiseList;		// 点赞列表
	
	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public Integer getStatusOn() {
		return statusOn;
	}

	/**
	 * Accepts any Integer, including null, with no range check.
	 */
	public void setStatusOn(Integer statusOn) {
		this.statusOn = statusOn;
	}

	public Integer getLocusErrOn() {
		return locusErrOn;
	}

	/**
	 * Not checked to be 0 or 1; the setter stores whatever Integer it is given.
	 */
	public void setLocusErrOn(Integer locusErrOn) {
		this.locusErrOn = locusErrOn;
	}

	public Integer getModelErrOn() {
		return modelErrOn;
	}

	public void setModelErrOn(Integer modelErrOn) {
		this.modelErrOn = modelErrOn;
	}

	public Long getGmtOn() {
		return gmtOn;
	}

	/**
	 * No check against gmtOff or recordDate, so any ordering among the four punch times is left to
	 * the caller.
	 */
	public void setGmtOn(Long gmtOn) {
		this.gmtOn = gmtOn;
	}

	public Integer getStatusOff() {
		return statusOff;
	}

	public void setStatusOff(Integer statusOff) {
		this.statusOff = statusOff;
	}

	public Integer getLocusErrOff() {
		return locusErrOff;
	}

	public void setLocusErrOff(Integer locusErrOff) {
		this.locusErrOff = locusErrOff;
	}

	public Integer getModelErrOff() {
		return modelErrOff;
	}

	public void setModelErrOff(Integer modelErrOff) {
		this.modelErrOff = modelErrOff;
	}

	public Long getGmtOff() {
		return gmtOff;
	}

	public void setGmtOff(Long gmtOff) {
		this.gmtOff = gmtOff;
	}

	public Long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Long recordDate) {
		this.recordDate = recordDate;
	}

	public String getAddrOn() {
		return addrOn;
	}

	public void setAddrOn(String addrOn) {
		this.addrOn = addrOn;
	}

	public String getAdNameOn() {
		return adNameOn;
	}

	public void setAdNameOn(String adNameOn) {
		this.adNameOn = adNameOn;
	}

	/**
	 * Returns PunchUtil.getThreePoint applied to the raw pxOn rather than the field itself, so the
	 * result can differ from what setPxOn stored. getPyOn and the six Off and Noon coordinate
	 * getters follow the same pattern.
	 */
	public Float getPxOn() {
		return PunchUtil.getThreePoint(pxOn);
	}

	/**
	 * Keeps the value untouched; any reduction happens on each read.
	 */
	public void setPxOn(Float pxOn) {
		this.pxOn = pxOn;
	}

	public Float getPyOn() {
		return PunchUtil.getThreePoint(pyOn);
	}

	public void setPyOn(Float pyOn) {
		this.pyOn = pyOn;
	}

	public String getAddrOff() {
		return addrOff;
	}

	public void setAddrOff(String addrOff) {
		this.addrOff = addrOff;
	}

	public String getAdNameOff() {
		return adNameOff;
	}

	public void setAdNameOff(String adNameOff) {
		this.adNameOff = adNameOff;
	}

	/**
	 * Same read path as getPxOn, for the Off slot.
	 */
	public Float getPxOff() {
		return PunchUtil.getThreePoint(pxOff);
	}

	public void setPxOff(Float pxOff) {
		this.pxOff = pxOff;
	}

	public Float getPyOff() {
		return PunchUtil.getThreePoint(pyOff);
	}

	public void setPyOff(Float pyOff) {
		this.pyOff = pyOff;
	}

	public String getRuId() {
		return ruId;
	}

	public void setRuId(String ruId) {
		this.ruId = ruId;
	}

	public String getModelOn() {
		return modelOn;
	}

	public void setModelOn(String modelOn) {
		this.modelOn = modelOn;
	}

	public String getModelOff() {
		return modelOff;
	}

	public void setModelOff(String modelOff) {
		this.modelOff = modelOff;
	}

	public String getCommOff() {
		return commOff;
	}
	public void setCommOff(String commOff) {
		this.commOff = commOff;
	}

	public String getCommOn() {
		return commOn;
	}

	public void setCommOn(String commOn) {
		this.commOn = commOn;
	}

	/**
	 * Returns the single comma-separated String as stored, not split into separate entries.
	 */
	public String getFilesOn() {
		return filesOn;
	}

	public void setFilesOn(String filesOn) {
		this.filesOn = filesOn;
	}

	public String getFilesOff() {
		return filesOff;
	}

	public void setFilesOff(String filesOff) {
		this.filesOff = filesOff;
	}

	public Integer getMrIdOn() {
		return mrIdOn;
	}

	public void setMrIdOn(Integer mrIdOn) {
		this.mrIdOn = mrIdOn;
	}

	public Integer getMrIdOff() {
		return mrIdOff;
	}

	public void setMrIdOff(Integer mrIdOff) {
		this.mrIdOff = mrIdOff;
	}

	/**
	 * extra is boxed and has no initializer, so this returns null until setExtra is called.
	 */
	public Integer getExtra() {
		return extra;
	}

	public void setExtra(Integer extra) {
		this.extra = extra;
	}

	/**
	 * Unlike the boxed fields, ext_punched is a primitive initialised from
	 * WorkEnum.PunchExtEnum.YES.value(). A new record therefore reports that value rather than 0
	 * until setExt_punched changes it.
	 */
	public int getExt_punched() {
		return ext_punched;
	}

	public void setExt_punched(int ext_punched) {
		this.ext_punched = ext_punched;
	}

	/**
	 * Defaults to WorkEnum.PunchReasonEnum.COMMON.value() at construction, by the same initializer
	 * pattern as ext_punched.
	 */
	public int getExt_reason() {
		return ext_reason;
	}

	public void setExt_reason(int ext_reason) {
		this.ext_reason = ext_reason;
	}

	public Integer getStatusOnNoon() {
		return statusOnNoon;
	}

	public void setStatusOnNoon(Integer statusOnNoon) {
		this.statusOnNoon = statusOnNoon;
	}

	public Integer getLocusErrOnNoon() {
		return locusErrOnNoon;
	}

	public void setLocusErrOnNoon(Integer locusErrOnNoon) {
		this.locusErrOnNoon = locusErrOnNoon;
	}

	public Integer getModelErrOnNoon() {
		return modelErrOnNoon;
	}

	public void setModelErrOnNoon(Integer modelErrOnNoon) {
		this.modelErrOnNoon = modelErrOnNoon;
	}

	/**
	 * Noon punch times follow the same boxed, null-when-unset rule as gmtOn.
	 */
	public Long getGmtOnNoon() {
		return gmtOnNoon;
	}

	public void setGmtOnNoon(Long gmtOnNoon) {
		this.gmtOnNoon = gmtOnNoon;
	}

	public Integer getStatusOffNoon() {
		return statusOffNoon;
	}

	public void setStatusOffNoon(Integer statusOffNoon) {
		this.statusOffNoon = statusOffNoon;
	}

	public Integer getLocusErrOffNoon() {
		return locusErrOffNoon;
	}

	public void setLocusErrOffNoon(Integer locusErrOffNoon) {
		this.locusErrOffNoon = locusErrOffNoon;
	}

	public Integer getModelErrOffNoon() {
		return modelErrOffNoon;
	}

	public void setModelErrOffNoon(Integer modelErrOffNoon) {
		this.modelErrOffNoon = modelErrOffNoon;
	}

	public Long getGmtOffNoon() {
		return gmtOffNoon;
	}

	public void setGmtOffNoon(Long gmtOffNoon) {
		this.gmtOffNoon = gmtOffNoon;
	}

	public String getModelOnNoon() {
		return modelOnNoon;
	}

	public void setModelOnNoon(String modelOnNoon) {
		this.modelOnNoon = modelOnNoon;
	}

	public String getModelOffNoon() {
		return modelOffNoon;
	}

	public void setModelOffNoon(String modelOffNoon) {
		this.modelOffNoon = modelOffNoon;
	}

	public String getCommOnNoon() {
		return commOnNoon;
	}

	public void setCommOnNoon(String commOnNoon) {
		this.commOnNoon = commOnNoon;
	}

	public String getCommOffNoon() {
		return commOffNoon;
	}

	public void setCommOffNoon(String commOffNoon) {
		this.commOffNoon = commOffNoon;
	}

	public String getAddrOnNoon() {
		return addrOnNoon;
	}

	public void setAddrOnNoon(String addrOnNoon) {
		this.addrOnNoon = addrOnNoon;
	}

	public String getAdNameOnNoon() {
		return adNameOnNoon;
	}

	public void setAdNameOnNoon(String adNameOnNoon) {
		this.adNameOnNoon = adNameOnNoon;
	}

	/**
	 * Noon coordinates are also read through PunchUtil.getThreePoint, as in the other slots.
	 */
	public Float getPxOnNoon() {
		return PunchUtil.getThreePoint(pxOnNoon);
	}

	public void setPxOnNoon(Float pxOnNoon) {
		this.pxOnNoon = pxOnNoon;
	}

	public Float getPyOnNoon() {
		return PunchUtil.getThreePoint(pyOnNoon);
	}

	public void setPyOnNoon(Float pyOnNoon) {
		this.pyOnNoon = pyOnNoon;
	}

	public String getAddrOffNoon() {
		return addrOffNoon;
	}

	public void setAddrOffNoon(String addrOffNoon) {
		this.addrOffNoon = addrOffNoon;
	}

	public String getAdNameOffNoon() {
		return adNameOffNoon;
	}

	public void setAdNameOffNoon(String adNameOffNoon) {
		this.adNameOffNoon = adNameOffNoon;
	}

	public Float getPxOffNoon() {
		return PunchUtil.getThreePoint(pxOffNoon);
	}

	public void setPxOffNoon(Float pxOffNoon) {
		this.pxOffNoon = pxOffNoon;
	}

	public Float getPyOffNoon() {
		return PunchUtil.getThreePoint(pyOffNoon);
	}

	public void setPyOffNoon(Float pyOffNoon) {
		this.pyOffNoon = pyOffNoon;
	}

	public String getFilesOnNoon() {
		return filesOnNoon;
	}

	public void setFilesOnNoon(String filesOnNoon) {
		this.filesOnNoon = filesOnNoon;
	}

	public String getFilesOffNoon() {
		return filesOffNoon;
	}

	public void setFilesOffNoon(String filesOffNoon) {
		this.filesOffNoon = filesOffNoon;
	}

	public Integer getMrIdOnNoon() {
		return mrIdOnNoon;
	}

	public void setMrIdOnNoon(Integer mrIdOnNoon) {
		this.mrIdOnNoon = mrIdOnNoon;
	}

	public Integer getMrIdOffNoon() {
		return mrIdOffNoon;
	}

	public void setMrIdOffNoon(Integer mrIdOffNoon) {
		this.mrIdOffNoon = mrIdOffNoon;
	}

	/**
	 * attendType is a primitive with no initializer, so a new record reports 0. Unlike
	 * PunchRuleDateListParam, nothing here maps 0 to another value.
	 */
	public int getAttendType() {
		return attendType;
	}

	public void setAttendType(int attendType) {
		this.attendType = attendType;
	}

	/**
	 * Each approveId field is a separate boxed value; setting one slot's id leaves the other three
	 * slots' ids unchanged.
	 */
	public Integer getApproveIdOn() {
		return approveIdOn;
	}

	public void setApproveIdOn(Integer approveIdOn) {
		this.approveIdOn = approveIdOn;
	}

	public Integer getApproveIdOff() {
		return approveIdOff;
	}

	public void setApproveIdOff(Integer approveIdOff) {
		this.approveIdOff = approveIdOff;
	}

	public Integer getApproveIdOnNoon() {
		return approveIdOnNoon;
	}

	public void setApproveIdOnNoon(Integer approveIdOnNoon) {
		this.approveIdOnNoon = approveIdOnNoon;
	}

	public Integer getApproveIdOffNoon() {
		return approveIdOffNoon;
	}

	public void setApproveIdOffNoon(Integer approveIdOffNoon) {
		this.approveIdOffNoon = approveIdOffNoon;
	}
	
	/**
	 * Boxed Integer, null until set; this class never computes it from gmtOn or any other field.
	 */
	public Integer getDurationOn() {
		return durationOn;
	}

	public void setDurationOn(Integer durationOn) {
		this.durationOn = durationOn;
	}

	public Integer getDurationOff() {
		return durationOff;
	}

	public void setDurationOff(Integer durationOff) {
		this.durationOff = durationOff;
	}

	public Integer getDurationOnNoon() {
		return durationOnNoon;
	}

	public void setDurationOnNoon(Integer durationOnNoon) {
		this.durationOnNoon = durationOnNoon;
	}

	public Integer getDurationOffNoon() {
		return durationOffNoon;
	}

	public void setDurationOffNoon(Integer durationOffNoon) {
		this.durationOffNoon = durationOffNoon;
	}

	/**
	 * Like durationOn, stored and returned as given, with no unit conversion in this class.
	 */
	public Integer getDistanceOn() {
		return distanceOn;
	}

	public void setDistanceOn(Integer distanceOn) {
		this.distanceOn = distanceOn;
	}

	public Integer getDistanceOff() {
		return distanceOff;
	}

	public void setDistanceOff(Integer distanceOff) {
		this.distanceOff = distanceOff;
	}

	public Integer getDistanceOnNoon() {
		return distanceOnNoon;
	}

	public void setDistanceOnNoon(Integer distanceOnNoon) {
		this.distanceOnNoon = distanceOnNoon;
	}

	public Integer getDistanceOffNoon() {
		return distanceOffNoon;
	}

	public void setDistanceOffNoon(Integer distanceOffNoon) {
		this.distanceOffNoon = distanceOffNoon;
	}

	public String getAppList() {
		return appList;
	}

	public void setAppList(String appList) {
		this.appList = appList;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPraiseList() {
		return praiseList;
	}

	/**
	 * Stores the String as given, replacing any earlier praise list rather than appending to it.
	 */
	public void setPraiseList(String praiseList) {
		this.praiseList = praiseList;
	}
	
}
