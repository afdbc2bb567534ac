/*
 * Sends real requests from UserService to a local server that the AppServer rule runs, and checks
 * how results reach ServiceRequester. A wrong password must reach onErrorMsg with the server's
 * text and then onError with its code, and the default handler shows a toast. A correct login
 * reaches onResult with the member's data. A stopped server yields the client's own cannot-connect
 * code. An uploaded file reports progress and can be downloaded again from the returned URL.
 */
package com.sytevio.wq.component.utils.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.utils.MD5Util;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;
import com.sytevio.wq.stub.server.StubServer;

@RunWith(AppTestRunner.class)
public class UserServiceTest {

	@Rule
	public AppServer app = new AppServer();

	/**
	 * The password is hashed twice with MD5 before sending, and the server's account check matches
	 * that form.
	 */
	private ServiceParams login(String phone, String pwd) {
		ServiceParams params = new ServiceParams(EnumData.RequestType.LOGIN.order());
		params.put("loginNo", phone);
		params.put("pwd", MD5Util.md32(MD5Util.md32(pwd)));
		return params;
	}

	@Test
	public void serverErrorCodeReachesOnErrorMsgAndOnError() throws Exception {
		app.server.store().createAccount("13800000001", "secret", "李四", "示例公司");
		// Slots the callbacks fill: 0 for the result, 1 for the message, 2 for the code. The array
		// lets the anonymous class write to them.
		final Object[] got = new Object[3];
		UserService.getDataFromServer(login("13800000001", "wrong"), new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				got[0] = resultEx;
			}

			@Override
			public void onErrorMsg(Integer errCode, String errMsg) {
				got[1] = errMsg;
				// The base handler shows the message as a toast, which the final assertion reads.
				super.onErrorMsg(errCode, errMsg);
			}

			@Override
			public void onError(Integer errCode) {
				got[2] = errCode;
			}
		});
		// Waits on onError, which arrives after onErrorMsg in this flow.
		AppServer.await(() -> got[2] != null);
		assertNull(got[0]);
		assertEquals("账号或密码错误", got[1]);
		// The server's error code is passed through unchanged.
		assertEquals(-201, got[2]);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void successfulReplyReachesOnResultWithItsPayload() throws Exception {
		String mid = app.server.store().createAccount("13800000002", "secret", "王五", "示例公司").mid;
		final ResultEx[] got = new ResultEx[1];
		UserService.getDataFromServer(login("13800000002", "secret"), new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				got[0] = resultEx;
			}
		});
		AppServer.await(() -> got[0] != null);
		assertTrue(got[0].isSuccess());
		LoginUserData user = got[0].getDataObject(LoginUserData.class);
		assertEquals(mid, user.getMid());
		assertEquals("王五", user.getmName());
	}

	@Test
	public void unreachableServerShowsCannotConnect() throws Exception {
		app.server.stop();
		final Integer[] got = new Integer[1];
		UserService.getDataFromServer(login("13800000003", "secret"), new ServiceRequester() {
			@Override
			public void onError(Integer errCode) {
				got[0] = errCode;
				// The base handler turns the client-side code into the toast checked below.
				super.onError(errCode);
			}
		});
		AppServer.await(() -> got[0] != null);
		assertEquals(EnumData.ErrorCodeType.CLIENT_NOT_CONNECT.order(), got[0].intValue());
		assertEquals("服务器无法连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadedFileComesBackFromItsUrl() throws Exception {
		LoginUserData user = new LoginUserData();
		user.setMid(app.server.store().createAccount("13800000004", "secret", "赵六", "示例公司").mid);
		SytevioApplication.getInstance().setLoginUser(user);
		byte[] bytes = "voice-bytes".getBytes("UTF-8");
		ServiceParams params = new ServiceParams(EnumData.RequestType.FILE_UPLOAD.order());
		// The file is sent as a stream with its file name and MIME type.
		params.put("uploadFile", new ByteArrayInputStream(bytes), "a.amr", "audio/amr");
		final ResultEx[] got = new ResultEx[1];
		final boolean[] progress = new boolean[1];
		UserService.getDataFromServerForUpFile(false, params, new ServiceRequester() {
			@Override
			public void onResult(ResultEx resultEx) {
				got[0] = resultEx;
			}

			@Override
			public void upProgress(long currentSize, long totalSize, float p, long networkSpeed) {
				progress[0] = true;
			}
		});
		AppServer.await(() -> got[0] != null);
		// At least one progress callback must have fired before the result.
		assertTrue(progress[0]);
		String url = JSONObject.parseObject(got[0].getObject()).getString("url");
		// getDownloadUrl turns the returned relative url into an address the test can open
		// directly.
		HttpURLConnection c = (HttpURLConnection) new URL(UserService.getDownloadUrl(url)).openConnection();
		assertEquals("voice-bytes", new String(StubServer.readAll(c.getInputStream()), "UTF-8"));
	}
}
