package com.sytevio.wq.data.global;

/**
 * Keys of the per-user store (WPf) for the position report settings.
 */
public class Hks {

	/** Report time type of the current company. */
	public static final String aTimeType_coId = "aTimeType_coId";
	/** Report time type of the location report. */
	public static final String aTimeType_locaiotn = "aTimeType_locaiotn";
	/** Whether the current company reports positions. */
	public static final String isPosition_coId = "isPosition_coId";
	/** On/off text of the location report. */
	public static final String isoff_locaiotn = "isoff_locaiotn";
	/** Ids of the companies that report positions. */
	public static final String StringBuffer_coId = "StringBuffer_coId";
	/** Punch rules kept for offline use. */
	public static final String PunchRules_List = "PunchRules_List";
}
