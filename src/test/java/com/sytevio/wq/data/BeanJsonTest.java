/*
 * Parses JSON through fastjson into the app's beans the same way the result reader does. The login
 * test builds JSON with LoginArea's own builders and checks each field, including the long login
 * date and a toString round trip. The other two tests parse literal text for a pushed message and
 * an attachment list, including text that is not JSON.
 */
package com.sytevio.wq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.sytevio.wq.data.net.assist.attach.AttachmentData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.data.net.wq.talk.MsgData;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.LoginArea;

/**
 * What the server returns (here the JSON the server stand-in writes) parses into the beans the way
 * ResultEx.getDataObject / getDataArray read it (fastjson, by the beans' getters and setters), and a
 * bean's text form reads back.
 */
public class BeanJsonTest {

	@Test
	public void loginReplyOfTheServerStandInParsesIntoTheLoginUser() {
		Store store = new Store();
		Store.Account account = store.createAccount("13800000000", "secret", "张三", "测试公司");
		// A fixed login date lets the long value be compared exactly after parsing.
		account.loginDate = 1700000000000L;
		String data = LoginArea.loginUser(store, account).toJSONString();

		LoginUserData user = JSON.parseObject(data, LoginUserData.class);
		assertEquals(account.mid, user.getMid());
		assertEquals("张三", user.getmName());
		assertEquals(account.coId, user.getCoId());
		assertEquals("测试公司", user.getCoName());
		// Join status, role id and the password-change flag are values the login builder writes
		// for a new account.
		assertEquals("1", user.getJoinStatus());
		assertEquals("3", user.getRoleId());
		assertEquals(Integer.valueOf(1), user.getIsModifypwd());
		assertEquals(Long.valueOf(1700000000000L), user.getLoginDate());

		CompanyInfoData co = JSON.parseObject(LoginArea.companyInfo(store, store.company(account.coId),
				store.member(account.coId, account.mid)).toJSONString(), CompanyInfoData.class);
		assertEquals("测试公司", co.getCoName());
		assertEquals(account.mid, co.getSmid());
		assertEquals("0", co.getmNoCount());

		// A bean's text form parses back into the same class with its fields intact.
		LoginUserData again = BaseData.fromString(LoginUserData.class, user.toString());
		assertEquals(account.coId, again.getCoId());
	}

	@Test
	public void pushedMessageParsesThroughItsFieldTypedSetters() {
		// The time arrives quoted and "who" as a bare number, and each is read by its setter's
		// type.
		MsgData msg = BaseData.fromString(MsgData.class,
				"{\"friend_id\":\"1002\",\"who\":1,\"time\":\"1700000000000\",\"type\":0,\"content\":\"你好\"}");
		assertEquals(Integer.valueOf(1), msg.getWho());
		assertEquals("1700000000000", msg.getTime());
		assertEquals("你好", msg.getContent());
	}

	@Test
	public void attachmentListsParseAndBadTextGivesNull() {
		List<AttachmentData> files = BaseData.fromList(AttachmentData.class,
				"[{\"url\":\"http://h/1.jpg\",\"type\":1,\"picScale\":0.5},{\"url\":\"http://h/2.amr\",\"type\":2,\"playTime\":7}]");
		assertEquals(2, files.size());
		// 0.5 is exact in binary floating point, so == is a safe comparison here.
		assertTrue(files.get(0).getPicScale() == 0.5f);
		assertEquals(Integer.valueOf(7), files.get(1).getPlayTime());
		// Text that is not JSON yields null instead of throwing an exception.
		assertNull(BaseData.fromList(AttachmentData.class, "not json"));
	}
}
