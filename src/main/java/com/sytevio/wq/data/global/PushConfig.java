/*
 * Holds process-wide mutable push settings: one flag per provider, the selected type as an
 * EnumData.PushTypeEnum order() value, and an action string.
 */
package com.sytevio.wq.data.global;

import com.sytevio.wq.data.EnumData;

public class PushConfig
{
	
	public static boolean igetui_safe = true;
	public static boolean xinge = false;
	public static boolean xiaomi = false;
	public static boolean huawei = false;
	
	public static int pushType =EnumData.PushTypeEnum.IGETUI_SAFE.order();
	
	public final static String ACTION_GET_MSG_DATA = "com.sytevio.wq.action.ACTION_GET_MSG_DATA";
}
