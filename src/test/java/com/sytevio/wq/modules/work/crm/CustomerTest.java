package com.sytevio.wq.modules.work.crm;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.AppLogin;
import com.sytevio.wq.AppServer;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.R;
import com.sytevio.wq.modules.BottomMenuActivity;
import com.sytevio.wq.stub.server.Store;
import com.sytevio.wq.stub.server.areas.CustomerArea;

@RunWith(AppTestRunner.class)
public class CustomerTest {

	@Rule
	public AppServer app = new AppServer();

	@Test
	public void addCustomer() throws Exception {
		Store.Account boss = Crm.boss(app);
		BottomMenuActivity main = AppLogin.login("13800138000", "123456");
		CustomerListActivity list = Crm.tile(main, "客户", CustomerListActivity.class);
		list.sharedTitleView.getButtonRight().performClick();
		Crm.tap("新增客户");
		CustomerNewActivity form = AppLogin.next(CustomerNewActivity.class);
		((EditText) form.findViewById(R.id.customerName)).setText("星河贸易");
		((EditText) form.findViewById(R.id.linkName)).setText("李雷");
		((EditText) form.findViewById(R.id.linkPhone)).setText("13900001111");
		form.sharedTitleView.getButtonStringRight().performClick();
		AppServer.await(() -> form.isFinishing());
		assertEquals("客户资料保存成功~", ShadowToast.getTextOfLatestToast());
		JSONObject row = app.server.store().table(boss.coId, CustomerArea.CUSTOMERS).values().iterator().next();
		assertEquals("星河贸易", row.getString("customerName"));
		Crm.await(() -> Crm.row(Crm.list(list), "星河贸易") >= 0);
	}
}
