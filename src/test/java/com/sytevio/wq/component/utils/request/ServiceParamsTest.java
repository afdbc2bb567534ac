/*
 * Checks how ServiceParams fills mCoId in its JSON text. By default it takes the global current
 * company, setmCoId overrides that, and setHasCoId(false) leaves the key out entirely.
 */
package com.sytevio.wq.component.utils.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.data.global.SytevioApplication;

@RunWith(AppTestRunner.class)
public class ServiceParamsTest {

	@Test
	public void companyIdIsTheCurrentOneUnlessSetOrTurnedOff() {
		SytevioApplication.setgMCoId("77");
		ServiceParams scoped = new ServiceParams(356);
		scoped.put("keyword", "张");
		JSONObject sent = JSONObject.parseObject(scoped.toString());
		assertEquals("77", sent.getString("mCoId"));
		assertEquals("张", sent.getString("keyword"));
		assertEquals(356, sent.getIntValue("itype"));

		ServiceParams other = new ServiceParams(356);
		other.setmCoId("88");
		// An explicitly set company wins over the global 77.
		assertEquals("88", JSONObject.parseObject(other.toString()).getString("mCoId"));

		ServiceParams unscoped = new ServiceParams(356);
		unscoped.setHasCoId(false);
		// The key is absent rather than null, so a server sees no company at all.
		assertFalse(JSONObject.parseObject(unscoped.toString()).containsKey("mCoId"));
	}
}
