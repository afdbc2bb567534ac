/*
 * Tests company scoping in SytevioDbUtil and the schema upgrade in SqliteDbHelper. The first test
 * saves rows under two current companies, then checks which finders filter by the current company,
 * by a given company or by none. It also checks that DBHelper.clearCoTable drops one company's
 * rows. The second test builds a version 120 database by hand and opens it with the current
 * version to check that the migrated columns keep their values.
 */
package com.sytevio.wq.component.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.wq.AppTestRunner;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

@RunWith(AppTestRunner.class)
public class SytevioDbUtilTest {

	/**
	 * A test-only bean whose table gets its company column from BaseData, so scoping can be tested
	 * without app data.
	 */
	@Table(name = "test_note")
	public static class Note extends BaseData {
		@Id
		private Integer id;
		private String text;

		/**
		 * A public no-argument constructor, used when rows are read back into beans.
		 */
		public Note() {
		}

		Note(String text) {
			this.text = text;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	@Test
	public void rowsGoWithTheCurrentCompanyAndNoCoFindsSeeAll() {
		LoginUserData user = new LoginUserData();
		user.setMid("5");
		SytevioApplication.getInstance().setLoginUser(user);
		SytevioDbUtil db = SytevioApplication.getInstance().getDbUtil();

		// The current company is stamped on each saved row: a1 and a2 go under company 1, and b1
		// under company 2.
		SytevioApplication.setgMCoId("1");
		db.save(new Note("a1"));
		db.save(new Note("a2"));
		SytevioApplication.setgMCoId("2");
		db.save(new Note("b1"));

		// Scoped to the current company, which is now 2, so only b1 comes back.
		List<Note> mine = db.findAllByCo(Note.class);
		assertEquals(1, mine.size());
		assertEquals("b1", mine.get(0).getText());
		// An explicit company argument of 1 overrides the current one and finds both rows that
		// start with 'a'.
		assertEquals(2, db.findAllByWhere(Note.class, "text LIKE 'a%'", "1").size());
		assertEquals(3, db.findAllByKeyWhereNoCo(Note.class, null, 0, 10).size());
		// The a1 row belongs to company 1 while company 2 is current, so this scoped query finds
		// nothing.
		assertEquals(0, db.findAllByKeyWhere(Note.class, "text = 'a1'").size());

		// Removing company 1's rows leaves 3 - 2 = 1 row, which is b1.
		DBHelper.clearCoTable("1");
		assertEquals(1, db.findAllWhere(Note.class, null).size());
	}

	@Test
	public void anUpgradeFromVersion120KeepsTheMessagesAndTheTalkListWithTheirCompany() {
		Context ctx = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = ctx.openOrCreateDatabase("v120.db", 0, null);
		// The version 120 schema keeps the company in gCoId and has no level column in talk_list.
		old.execSQL("CREATE TABLE msg_center (id TEXT, gCoId TEXT, itype INTEGER)");
		old.execSQL("INSERT INTO msg_center VALUES ('m1', '7', 5)");
		old.execSQL("CREATE TABLE talk_list (business_id TEXT, gCoId TEXT, type INTEGER)");
		old.execSQL("INSERT INTO talk_list VALUES ('b1', '7', 9)");
		// Marking the file as version 120 makes the helper below run its upgrade from 120 to
		// DB_VERSION.
		old.setVersion(120);
		old.close();

		SQLiteDatabase db = new SqliteDbHelper(ctx, "v120.db", SytevioDbUtil.DB_VERSION, null).getWritableDatabase();
		Cursor msg = db.rawQuery("SELECT coId FROM msg_center WHERE id = 'm1'", null);
		Cursor talk = db.rawQuery("SELECT coId, level FROM talk_list WHERE business_id = 'b1'", null);
		assertTrue(msg.moveToFirst() && talk.moveToFirst());
		assertEquals("7", msg.getString(0));
		assertEquals("7", talk.getString(0));
		// The upgrade gives the existing talk row a level of 1 and copies its gCoId value into
		// coId.
		assertEquals(1, talk.getInt(1));
		msg.close();
		talk.close();
		db.close();
	}
}
