/*
 * Compares resource numbers three ways: the id pinned in public.xml, the id the built resource
 * table gives the same type and name, and the constant in the library R classes that declares it.
 * The first test scans public.xml with a regex and finds each constant by reflection through
 * handWritten. The second inflates library layouts by their constants and checks that the views
 * found under the ids have the expected classes. A resource that no R class declares is checked
 * only against the resource table.
 */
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The numbers in the hand-written R classes name the resources built from src/main/res: every pin
 * in public.xml holds, and the code's layout ids inflate the views it casts to.
 */
@RunWith(AppTestRunner.class)
public class HandWrittenIdsTest {

	@Test
	public void everyPinnedResourceHasTheHandWrittenNumber() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		String pins = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), StandardCharsets.UTF_8);
		// Only entries whose attributes appear in the order type, name, id, with a lower-case hex
		// id, match; others are skipped silently, which the count check at the end guards against.
		Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x([0-9a-f]+)\"").matcher(pins);
		int checked = 0;
		while (m.find()) {
			String type = m.group(1), name = m.group(2);
			// The id is parsed as a long and then narrowed, so ids at or above 0x80000000 still
			// parse; for example 7f020001 gives 2130837505.
			int pinned = (int) Long.parseLong(m.group(3), 16);
			// getIdentifier returns 0 for an unknown name, so a pin the build did not apply fails
			// here, with type/name as the message.
			assertEquals(type + "/" + name, pinned, ctx.getResources().getIdentifier(name, type, ctx.getPackageName()));
			Integer handWritten = handWritten(type, name);
			if (handWritten != null) {
				assertEquals("R." + type + "." + name, pinned, handWritten.intValue());
			}
			checked++;
		}
		// More than 250 entries must match, so a regex that stopped matching cannot pass with
		// nothing checked.
		assertTrue(checked > 250);
	}

	/** The number the hand-written R classes give the resource, or null when none names it. */
	private static Integer handWritten(String type, String name) throws Exception {
		// The three R classes are searched in this order and the first that declares the field
		// wins; a duplicate in a later class is never compared.
		for (Class<?> r : new Class<?>[]{com.velnetor.tools.R.class, com.velnetor.rplib.R.class, com.velnetor.walletlib.R.class}) {
			for (Class<?> t : r.getDeclaredClasses()) {
				if (t.getSimpleName().equals(type)) {
					try {
						// getField finds only public fields, and getInt(null) reads the static
						// value.
						return t.getField(name).getInt(null);
					} catch (NoSuchFieldException e) {
						// not in this R
					}
				}
			}
		}
		return null;
	}

	@Test
	public void handWrittenLayoutIdsInflateTheirViews() {
		Context ctx = RuntimeEnvironment.getApplication();
		Resources res = ctx.getResources();
		// The entry name confirms the constant maps to the layout it is named for before it is
		// inflated.
		assertEquals("jrmf_rp_activity_send_single_peak", res.getResourceEntryName(com.velnetor.rplib.R.layout.jrmf_rp_activity_send_single_peak));
		View single = LayoutInflater.from(ctx).inflate(com.velnetor.rplib.R.layout.jrmf_rp_activity_send_single_peak, null);
		assertTrue(single.findViewById(com.velnetor.rplib.R.id.et_amount) instanceof android.widget.EditText);
		assertTrue(single.findViewById(com.velnetor.rplib.R.id.actionbar) instanceof com.velnetor.rplib.widget.ActionBarView);

		View wallet = LayoutInflater.from(ctx).inflate(com.velnetor.walletlib.R.layout.jrmf_w_activity_my_wallet, null);
		assertTrue(wallet.findViewById(com.velnetor.walletlib.R.id.titleBar) instanceof TitleBar);
		// This layout holds an id from another library's R class, so both libraries' numbers must
		// agree with the resource table.
		assertTrue(wallet.findViewById(com.velnetor.tools.R.id.iv_back) != null);

		View pay = LayoutInflater.from(ctx).inflate(com.velnetor.walletlib.R.layout.jrmf_w_dialog_input_pwd, null);
		GridPasswordView gpv = (GridPasswordView) pay.findViewById(com.velnetor.walletlib.R.id.gpv_pswd);
		// The password view's inner edit text must carry the tools library's id.
		assertTrue(gpv.getEditText().getId() == com.velnetor.tools.R.id.idbet_inputview);
		assertEquals("加载中...", ctx.getString(com.velnetor.walletlib.R.string.loading));
	}
}
