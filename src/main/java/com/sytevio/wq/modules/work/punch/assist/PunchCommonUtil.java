/*
 * Converts between the two location types used by punch rules and picks a display name for each.
 * The name helpers prefer the named place and fall back to the plain address. The converters copy
 * the fields across one to one and return null for null input.
 */
package com.sytevio.wq.modules.work.punch.assist;

import com.sytevio.utils.StrUtil;
import com.sytevio.wq.data.MyLocData;
import com.sytevio.wq.modules.work.punch.data.PunchRuleLocData;

public class PunchCommonUtil {

	/**
	 * Returns addrName unless it is null, empty or the placeholder "[位置]" (compared ignoring
	 * case), in which case addrStr is returned. locate itself must be non-null.
	 */
	public static final String getAddName(MyLocData locate) {
		if (StrUtil.notEmptyOrNull(locate.getAddrName())
				&& !locate.getAddrName().equalsIgnoreCase("[位置]")) {
			return locate.getAddrName();
		} else {
			return locate.getAddrStr();
		}
	}
	
	public static final String getAddNameByPunchLoc(PunchRuleLocData locate) {
		if (StrUtil.notEmptyOrNull(locate.getAddrName())
				&& !locate.getAddrName().equalsIgnoreCase("[位置]")) {
			return locate.getAddrName();
		} else {
			return locate.getAddr();
		}
	}
	
	/**
	 * The two converters place coordinates differently: here pointx and pointy come first, while
	 * myLocToPunchLoc passes latitude and longitude after the street number.
	 */
	public static final MyLocData punchLocToMyLoc(PunchRuleLocData punchLoc) {
		if(null == punchLoc) {
			return null;
		} else {
			return new MyLocData(punchLoc.getPointx(), punchLoc.getPointy(),
					punchLoc.getProv(), punchLoc.getCity(), punchLoc.getDist(),
					punchLoc.getStreet(), punchLoc.getStNum(), punchLoc.getAddr(), punchLoc.getAdName());
		}
	}
	
	public static final PunchRuleLocData myLocToPunchLoc(MyLocData myLoc) {
		if(null == myLoc) {
			return null;
		} else {
			return new PunchRuleLocData(myLoc.getProvinc(), myLoc.getCity(),
					myLoc.getDistrict(), myLoc.getStreet(), myLoc.getStrNum(),
					myLoc.getLatitude(), myLoc.getLongitude(), myLoc.getAddrStr(), myLoc.getAddrName());
		}
	}

}
