/*
 * Request parameter bean with four fields and no logic; the iType constructor hands its value to
 * ServiceParams unchanged.
 */
package com.sytevio.wq.data.net.wq.pk.params;

import com.sytevio.wq.component.utils.request.ServiceParams;

public class PkParams extends ServiceParams {

	private String viewName;
	/**
	 * Integer, not int, so an unset value stays null instead of becoming 0.
	 */
	private Integer isPublic;
	private Integer pubType;
	private String	fileId;
	
	public PkParams() {
		super();
	}

	public PkParams(Integer iType) {
		super(iType);
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public Integer getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Integer isPublic) {
		this.isPublic = isPublic;
	}

	public Integer getPubType() {
		return pubType;
	}

	public void setPubType(Integer pubType) {
		this.pubType = pubType;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	

}
