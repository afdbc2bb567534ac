package com.sytevio.wq.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.database.sqlite.SQLiteDatabase;

import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.data.net.contact.EnterpriseContact;
import com.sytevio.wq.data.net.wq.talk.MsgData;

/**
 * Beans the app keeps in SQLite come back as they were stored: the columns of their base classes
 * too (name and logo in SelData, the company in BaseData), without the screen-only state.
 */
@RunWith(AppTestRunner.class)
public class BeanStoreTest {

	@Test
	public void contactIsStoredPerCompanyAndReadBack() {
		DbUtil db = new DbUtil(SQLiteDatabase.create(null));
		EnterpriseContact contact = new EnterpriseContact("logo.png", "张三", "1001");
		contact.setCoId("c1");
		contact.setContact_id("1001|c1");
		contact.setgCoId("c1");
		contact.setDepartment_id("d1");
		contact.setChecked(true);
		db.save(contact);

		EnterpriseContact read = db.findById("1001|c1", EnterpriseContact.class);
		assertEquals("张三", read.getmName());
		assertEquals("logo.png", read.getmLogo());
		assertEquals("1001", read.getsId());
		assertEquals("c1", read.getgCoId());
		assertEquals("d1", read.getDepartment_id());
		assertFalse(read.getChecked());
		db.getDb().close();
	}

	/** Message types as EnumData.MsgTypeEnum numbers them (text, voice). */
	private static final int TEXT = 0, VOICE = 2;

	@Test
	public void messagesAreNumberedByTheTable() {
		DbUtil db = new DbUtil(SQLiteDatabase.create(null));
		db.save(new MsgData("你好", TEXT));
		db.save(new MsgData("/sdcard/a.amr", VOICE));

		List<MsgData> msgs = db.findAllByWhere(MsgData.class, "type = " + VOICE);
		assertEquals(1, msgs.size());
		assertEquals("/sdcard/a.amr", msgs.get(0).getContent());
		assertEquals(Integer.valueOf(2), msgs.get(0).getId());
		assertNull(db.findById(3, MsgData.class));
		db.getDb().close();
	}
}
