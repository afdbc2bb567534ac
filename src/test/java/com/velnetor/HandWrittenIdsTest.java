package com.velnetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.sytevio.wq.AppTestRunner;
import com.velnetor.tools.view.passwordview.GridPasswordView;
import com.velnetor.tools.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The numbers in the hand-written R classes name the resources built from src/main/res.
 */
@RunWith(AppTestRunner.class)
public class HandWrittenIdsTest {

	@Test
	public void everyBuiltResourceHasTheHandWrittenNumber() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		int checked = 0;
		for (Class<?> r : new Class<?>[]{com.velnetor.tools.R.class, com.velnetor.rplib.R.class, com.velnetor.walletlib.R.class}) {
			for (Class<?> type : r.getDeclaredClasses()) {
				if (type.getSimpleName().equals("styleable")) {
					continue;
				}
				for (Field f : type.getFields()) {
					int built = ctx.getResources().getIdentifier(f.getName(), type.getSimpleName(), ctx.getPackageName());
					if (built != 0) {
						assertEquals(r.getName() + "." + type.getSimpleName() + "." + f.getName(), f.getInt(null), built);
						checked++;
					}
				}
			}
		}
		assertTrue(checked > 300);
	}

	@Test
	public void handWrittenLayoutIdsInflateTheirViews() {
		Context ctx = RuntimeEnvironment.getApplication();
		Resources res = ctx.getResources();
		assertEquals("jrmf_rp_activity_send_single_peak", res.getResourceEntryName(com.velnetor.rplib.R.layout.jrmf_rp_activity_send_single_peak));
		View single = LayoutInflater.from(ctx).inflate(com.velnetor.rplib.R.layout.jrmf_rp_activity_send_single_peak, null);
		assertTrue(single.findViewById(com.velnetor.rplib.R.id.et_amount) instanceof android.widget.EditText);
		assertTrue(single.findViewById(com.velnetor.rplib.R.id.actionbar) instanceof com.velnetor.rplib.widget.ActionBarView);

		View wallet = LayoutInflater.from(ctx).inflate(com.velnetor.walletlib.R.layout.jrmf_w_activity_my_wallet, null);
		assertTrue(wallet.findViewById(com.velnetor.walletlib.R.id.titleBar) instanceof TitleBar);
		assertTrue(wallet.findViewById(com.velnetor.tools.R.id.iv_back) != null);

		View pay = LayoutInflater.from(ctx).inflate(com.velnetor.walletlib.R.layout.jrmf_w_dialog_input_pwd, null);
		GridPasswordView gpv = (GridPasswordView) pay.findViewById(com.velnetor.walletlib.R.id.gpv_pswd);
		assertTrue(gpv.getEditText().getId() == com.velnetor.tools.R.id.idbet_inputview);
		assertEquals("加载中...", ctx.getString(com.velnetor.walletlib.R.string.loading));
	}
}
