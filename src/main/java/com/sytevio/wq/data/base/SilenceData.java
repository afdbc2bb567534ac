package com.sytevio.wq.data.base;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.wq.data.BaseData;

/**
 * A talk, task, project or meeting whose notices are muted (or rung), stored by its key such as "TASK_" + tkId.
 */
public class SilenceData extends BaseData {

	private static final long serialVersionUID = 1L;

	@Id
	private String key;			// 类型_id
	private Integer voiceType;		// EnumData.VoiceTypeEnum

	public SilenceData() {
	}

	public SilenceData(String key, Integer voiceType) {
		this.key = key;
		this.voiceType = voiceType;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(Integer voiceType) {
		this.voiceType = voiceType;
	}
}
