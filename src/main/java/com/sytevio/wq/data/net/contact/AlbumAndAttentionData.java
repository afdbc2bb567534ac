/*
 * Holds a follow status and an attachment list for a contact's album. Setting the attachment
 * string also fills pics. The string is parsed into AttachmentData entries by fromList, and pics
 * keeps only the entries that GlobalUtil.isShowPic accepts.
 */
package com.sytevio.wq.data.net.contact;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;

import java.util.ArrayList;
import java.util.List;

public class AlbumAndAttentionData extends BaseData {

	private static final long serialVersionUID = 1L;

	private String pics;
	private String fileList;
	private Integer attentStatus; //关注状态

	public String getFileList() {
		return fileList;
	}

	public void setFileList(String fileList) {
		// A null or empty string leaves pics unchanged, but fileList is still stored below.
		if(StrUtil.notEmptyOrNull(fileList)){
			List<AttachmentData> temp = fromList(AttachmentData.class,fileList);
			List<AttachmentData> picList = new ArrayList<AttachmentData>();
			List<String> url = new ArrayList<String>();
			for(int i = 0;i<temp.size();i++){
				if(GlobalUtil.isShowPic(temp.get(i))){
					picList.add(temp.get(i));
				}
			}
			// pics gets ArrayList.toString of the kept entries, so its format depends on
			// AttachmentData.toString; if no entry passes the filter, pics becomes "[]".
			setPics(picList.toString());
		}
		
		this.fileList = fileList;
	}

	public Integer getAttentStatus() {
		return attentStatus;
	}

	public void setAttentStatus(Integer attentStatus) {
		this.attentStatus = attentStatus;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}
	
	
}
