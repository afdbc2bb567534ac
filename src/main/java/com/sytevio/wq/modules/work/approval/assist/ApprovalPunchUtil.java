/*
 * Holds the punch reason options keyed by item id, and turns a reason key into its display name.
 * getPunchReasonItems clears the shared map, then asynchronously refills it from the server's
 * reason dictionary and mirrors it into the WPf store under the reason type key. getResonMap
 * returns that map, and when it is empty fills it from the stored text or, failing that, from four
 * built-in reasons. getCustomInfoByKey and getPassedReason read through getResonMap.
 */
package com.sytevio.wq.modules.work.approval.assist;

import com.alibaba.fastjson.JSON;
import com.sytevio.utils.L;
import com.sytevio.utils.StrUtil;
import com.sytevio.wq.component.utils.request.ResultEx;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.component.utils.request.ServiceRequester;
import com.sytevio.wq.component.utils.request.UserService;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.WPf;
import com.sytevio.wq.data.net.work.approval.ApprovalInfoData;
import com.sytevio.wq.modules.work.crm.data.CustomerInfoItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApprovalPunchUtil {

	/**
	 * Shared by every caller; the LinkedHashMap keeps entries in the order the server returned
	 * them.
	 */
	private static Map<String, CustomerInfoItem> resonItems = new LinkedHashMap<String, CustomerInfoItem>();

	/**
	 * 获取打卡的原因
	 */
	public static void getPunchReasonItems() {
		if (resonItems != null) {
			// Clearing before the request means readers during the round trip fall back to the
			// stored copy or the defaults.
			resonItems.clear();
		}
		String reasonType = ApprovalInfoData.ApprovalInfoType.REASON_TYPE
				.value();

		ServiceParams params = new ServiceParams(Integer
				.valueOf(EnumData.RequestType.APPROVAL_INFO_SETTING_LIST
						.order()));
		params.put("dictKey", reasonType);
		UserService.getDataFromServer(params, new ServiceRequester() {

			@Override
			public void onResult(ResultEx result) {
				// On a failed request or an empty list, the map and the stored copy are left as
				// they are.
				if (result.isSuccess()) {
					List<CustomerInfoItem> allCustomInfos = result
							.getDataArray(CustomerInfoItem.class);
					if (StrUtil.listNotNull(allCustomInfos)) {
						resonItems.clear();
						for (int i = 0; i < allCustomInfos.size(); i++) {
							CustomerInfoItem curItem = allCustomInfos.get(i);
							if (curItem == null) {
								L.e("返回的数据有问题");
								continue;
							}
							String dicKey = curItem.getDictKey();
							if (StrUtil.isEmptyOrNull(dicKey)) {
								L.e("返回的数据有问题");
								continue;
							}
							// Items sharing an id overwrite each other, so only the last one
							// survives.
							resonItems.put(curItem.getInfoItemId(), curItem);
						}
						if (resonItems.size() != 0) {
							String str = resonItems.values().toString();
							// The stored text is what getResonMap later parses as a JSON array;
							// with no valid items the stored copy is removed instead.
							WPf.getInstance().put(reasonType, str);
						} else {
							WPf.getInstance().remove(reasonType);
						}
					}
				}
			}
		});
	}

	/**
	 * 形成map
	 */
	public static Map<String, CustomerInfoItem> getResonMap() {

		// This is the shared map itself, so entries parsed or defaulted below fill resonItems and
		// later calls skip this branch.
		Map<String, CustomerInfoItem> items = resonItems;
		if (items == null || items.size() <= 0) {
			// 尝试取缓存数据
			String str = WPf.getInstance().get(
					ApprovalInfoData.ApprovalInfoType.REASON_TYPE.value(),
					String.class);
			if (StrUtil.notEmptyOrNull(str)) {
				List<CustomerInfoItem> tmpItems = JSON.parseArray(str,
						CustomerInfoItem.class);
				for (CustomerInfoItem customerInfoItem : tmpItems) {
					items.put(customerInfoItem.getInfoItemId(),
							customerInfoItem);
				}
			} else {
				if (items == null)
					items = new HashMap<String, CustomerInfoItem>();
				// Built-in fallback reasons keyed "1" to "4" when neither server data nor a stored
				// copy exists.
				items.put("1", new CustomerInfoItem("出差", "1"));
				items.put("2", new CustomerInfoItem("外出", "2"));
				items.put("3", new CustomerInfoItem("请假", "3"));
				items.put("4", new CustomerInfoItem("其他", "4"));
			}
		}
		return items;
	}

	/**
	 * 按key获取原因项
	 */
	public static CustomerInfoItem getCustomInfoByKey(String key) {
		// An empty or null key returns null without touching the map.
		if (StrUtil.isEmptyOrNull(key))
			return null;
		return getResonMap().get(key);

	}

	/**
	 * 获取原因名称
	 */
	public static String getPassedReason(String key) {
		// An unknown key gives an empty string rather than null, so callers can set it as text
		// directly.
		String reasonStr = "";
		CustomerInfoItem info = getCustomInfoByKey(key);
		if (info != null)
			reasonStr = info.getInfoItemName();
		return reasonStr;
	}
}
