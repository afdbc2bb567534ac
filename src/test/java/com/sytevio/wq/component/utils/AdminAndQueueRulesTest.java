/*
 * Covers two XUtil and WaitSendUtils rules using in-memory data only. The admin test installs a
 * company list with one role per company and queries each company. The queue test turns
 * ServiceParams into the text that WaitSendData stores, then rebuilds it with
 * WaitSendUtils.getParams.
 */
package com.sytevio.wq.component.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.component.utils.request.ServiceParams;
import com.sytevio.wq.data.EnumData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.assist.send.WaitSendData;
import com.sytevio.wq.data.net.loginreg.CompanyInfoData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = SytevioApplication.class)
public class AdminAndQueueRulesTest {

	/**
	 * Builds a company entry whose role id is the role enum's numeric value written as text.
	 */
	private static CompanyInfoData co(String coId, EnumData.RoleStatusEnum role) {
		CompanyInfoData co = new CompanyInfoData();
		co.setCoId(coId);
		co.setRoleId(String.valueOf(role.value()));
		return co;
	}

	/** Company admin rights: super admin and company admin, not a department admin, per company. */
	@Test
	public void adminLevelsArePerCompany() {
		List<CompanyInfoData> cos = new ArrayList<CompanyInfoData>();
		cos.add(co("c1", EnumData.RoleStatusEnum.SUPER_ADMIN));
		cos.add(co("c2", EnumData.RoleStatusEnum.BUSI_ADMIN));
		cos.add(co("c3", EnumData.RoleStatusEnum.ADMIN));
		cos.add(co("c4", EnumData.RoleStatusEnum.EMPLOYEE));
		// Replaces the application's company list, which the XUtil judge methods read.
		SytevioApplication.getInstance().setCos(cos);

		assertTrue(XUtil.judgeSuperAdmin("c1"));
		assertTrue(XUtil.judgeCanAdmin("c1"));
		// The levels are distinct: a super admin is not counted as a department-level admin.
		assertFalse(XUtil.judgeMiniAdmin("c1"));
		assertTrue(XUtil.judgeMiniAdmin("c2"));
		assertTrue(XUtil.judgeCanAdmin("c2"));
		assertFalse(XUtil.judgeSuperAdmin("c2"));
		assertFalse(XUtil.judgeCanAdmin("c3"));
		assertFalse(XUtil.judgeCanAdmin("c4"));
		// A company missing from the list and a null id both give no admin rights.
		assertFalse(XUtil.judgeCanAdmin("c9"));
		assertFalse(XUtil.judgeCanAdmin(null));
	}

	/**
	 * A queued request comes back as its own request class with its company, file type and the
	 * values put on it, so a retried send carries what the first try carried.
	 */
	@Test
	public void queuedRequestKeepsItsClassAndValues() {
		ServiceParams params = new ServiceParams(EnumData.RequestType.TASK_UP_FILE_ADD.order());
		params.put("bId", "42");
		params.setmCoId("c1");
		params.setFileIType(EnumData.RequestType.TASK_UP_FILE.order());
		// The params go into the queue as text, just as a real queued request does.
		WaitSendData queued = new WaitSendData(params.getItype(), "plan.pdf", 1L, params.toString(), "c1");

		// The rebuilt object's class is chosen from the stored request, here an upload params
		// subclass rather than plain ServiceParams.
		ServiceParams back = WaitSendUtils.getParams(queued);
		assertEquals("com.sytevio.wq.data.net.assist.fileupload.UpAttachParams", back.getClass().getName());
		assertEquals(Integer.valueOf(EnumData.RequestType.TASK_UP_FILE_ADD.order()), back.getItype());
		assertEquals("42", back.getValues().get("bId"));
		assertEquals("c1", back.getmCoId());
		assertEquals(Integer.valueOf(EnumData.RequestType.TASK_UP_FILE.order()), back.getFileIType());
	}
}
