/*
 * Collects check-in and punch fields on top of MediaParams, which holds the place fields; both
 * setLocateData overloads only translate their input into the supertype's nine-argument
 * setLocateData.
 */
package com.sytevio.wq.data.net.work.checkin;

import com.sytevio.wq.data.MediaParams;
import com.sytevio.wq.data.MyLocData;

/**
 * Parameters of a check-in (外勤签到) and of a punch (打卡): the place, the remark and the device.
 */
public class CheckInParams extends MediaParams {

	private static final long serialVersionUID = 1L;

	private String comm;
	private Long signDate;
	private String fileList;
	private String sFiIds;
	private Integer draftId;
	private String model;			// 设备型号
	private String modelMsg;		// 设备标识(mac)
	private String mac;

	public CheckInParams() {
		super();
	}

	/**
	 * Passes itype straight to the MediaParams constructor.
	 */
	public CheckInParams(Integer itype) {
		super(itype);
	}
	/**
	 * The place as the check-in screen gives it (address text first, then its name).
	 */
	public void setLocateData(String addr, String adName, String prov, String city, String dist, String street,
			String stNum, Double pointx, Double pointy) {
		// Moves adName from second to last place so the call binds to the supertype's form (addr,
		// prov, city, dist, street, stNum, x, y, adName); calling with the arguments in their
		// received order would resolve to this same method and recurse until the stack overflows.
		setLocateData(addr, prov, city, dist, street, stNum, pointx, pointy, adName);
	}

	/**
	 * The place of a located fix.
	 */
	public void setLocateData(MyLocData locData) {
		// A null fix is ignored, so whatever place was set before stays as it was.
		if (locData != null) {
			// Latitude fills the x slot and longitude the y slot, the same positions the other
			// overload's pointx and pointy take.
			setLocateData(locData.getAddrStr(), locData.getProvinc(), locData.getCity(), locData.getDistrict(),
					locData.getStreet(), locData.getStrNum(), locData.getLatitude(), locData.getLongitude(),
					locData.getAddrName());
		}
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModelMsg() {
		return modelMsg;
	}

	public void setModelMsg(String modelMsg) {
		this.modelMsg = modelMsg;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Long getSignDate() {
		return signDate;
	}

	public void setSignDate(Long signDate) {
		this.signDate = signDate;
	}

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		this.fileList = fileList;
	}

	public String getsFiIds() {
		return sFiIds;
	}

	public void setsFiIds(String sFiIds) {
		this.sFiIds = sFiIds;
	}

	public Integer getDraftId() {
		return draftId;
	}

	public void setDraftId(Integer draftId) {
		this.draftId = draftId;
	}
}
