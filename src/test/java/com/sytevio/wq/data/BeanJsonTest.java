package com.sytevio.wq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

/**
 * What the server returns parses into the beans the way ResultEx.getDataObject / getDataArray
 * read it (fastjson, by the beans' getters and setters), and a bean's text form reads back.
 */
public class BeanJsonTest {

	@Test
	public void loginReplyParsesIntoTheLoginUser() {
		String data = "{\"mid\":\"1001\",\"mName\":\"张三\",\"mLogo\":\"http://h/a.png\",\"coId\":\"c1\","
				+ "\"coName\":\"测试公司\",\"joinStatus\":\"1\",\"isModifypwd\":1,\"loginDate\":1700000000000}";
		LoginUserData user = JSON.parseObject(data, LoginUserData.class);
		assertEquals("1001", user.getMid());
		assertEquals("张三", user.getmName());
		assertEquals("c1", user.getCoId());
		assertEquals("1", user.getJoinStatus());
		assertEquals(Integer.valueOf(1), user.getIsModifypwd());
		assertEquals(Long.valueOf(1700000000000L), user.getLoginDate());

		LoginUserData again = BaseData.fromString(LoginUserData.class, user.toString());
		assertEquals("测试公司", again.getCoName());
	}

	@Test
	public void attachmentListsParseAndBadTextGivesNull() {
		List<AttachmentData> files = BaseData.fromList(AttachmentData.class,
				"[{\"url\":\"http://h/1.jpg\",\"type\":1,\"picScale\":0.5},{\"url\":\"http://h/2.amr\",\"type\":2,\"playTime\":7}]");
		assertEquals(2, files.size());
		assertTrue(files.get(0).getPicScale() == 0.5f);
		assertEquals(Integer.valueOf(7), files.get(1).getPlayTime());
		assertNull(BaseData.fromList(AttachmentData.class, "not json"));
	}
}
