/*
 * Tests DbUtil against a fresh in-memory database per test: storing, querying, paging, updating
 * and deleting annotated beans, and replacing a row whose key is built by a getter.
 */
package com.sytevio.utils.datastorage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.wq.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class DbUtilTest {

	/** A queued item: numbered key, as the app's send queue rows are. */
	@Table(name = "test_send")
	public static class SendRow {
		/**
		 * The numbered key is left null on save; the assertions expect rows to get 1, 2, 3 in save
		 * order.
		 */
		@Id
		private Integer gId;
		private String content;
		private long time;
		private boolean sent;
		@Transient
		private String note;

		public SendRow() {
		}

		SendRow(String content, long time) {
			this.content = content;
			this.time = time;
		}

		public Integer getgId() {
			return gId;
		}

		public void setgId(Integer gId) {
			this.gId = gId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	/** A contact: text key, read through a getter that builds it. */
	public static class Contact {
		private String contact_id;
		@Id
		private String key;
		private String mid;
		private String coId;

		public Contact() {
		}

		Contact(String mid, String coId) {
			this.mid = mid;
			this.coId = coId;
		}

		/**
		 * The key is rebuilt from mid and coId on each call, so Contact("12", "5") has the key
		 * "12|5" that findById uses.
		 */
		public String getKey() {
			key = mid + "|" + coId;
			return key;
		}
	}

	private SQLiteDatabase db;
	private DbUtil dbUtil;

	@Before
	public void setUp() {
		// SQLiteDatabase.create(null) makes a memory-backed database, so each test starts with
		// empty tables and numbering from 1.
		db = SQLiteDatabase.create(null);
		dbUtil = new DbUtil(db);
	}

	@After
	public void tearDown() {
		db.close();
	}

	@Test
	public void storesFindsUpdatesAndDeletesBeans() {
		dbUtil.save(new SendRow("first", 300));
		dbUtil.save(new SendRow("it's second", 100));
		dbUtil.save(new SendRow("third", 200));

		// findTop is the row saved last; a quote in a value goes in as a parameter
		SendRow top = dbUtil.findTop(SendRow.class);
		// The top row has time 200, not the highest, so findTop follows the key rather than time.
		assertEquals("third", top.getContent());
		assertEquals(Integer.valueOf(3), top.getgId());
		assertEquals("it's second", dbUtil.findById(2, SendRow.class).getContent());
		assertNull(dbUtil.findById(9, SendRow.class));

		// Only "first" has time 300 above 250; ordering by time ASC gives 100, 200, 300, i.e.
		// second, third, first.
		assertEquals("first", dbUtil.findByWhere(SendRow.class, "time > 250").getContent());
		List<SendRow> ordered = dbUtil.findAllByWhereN(SendRow.class, "time >= 100", "time ASC");
		assertEquals("it's second", ordered.get(0).getContent());
		assertEquals("first", ordered.get(2).getContent());
		// newest key first, two rows, skipping one
		List<SendRow> page = dbUtil.findAllByKeyWhereN(SendRow.class, null, 1, 2);
		assertEquals(2, page.size());
		// Keys in descending order are 3, 2, 1; skipping one leaves 2 and 1.
		assertEquals(Integer.valueOf(2), page.get(0).getgId());
		assertEquals(1, dbUtil.findAllOrderBy(SendRow.class, "time DESC", 0, 1).size());

		top.setContent("third, edited");
		assertTrue(dbUtil.update(top));
		assertEquals("third, edited", dbUtil.findById(3, SendRow.class).getContent());
		// Rows with time 100 and 200 get sent = 1, so two rows match.
		dbUtil.updateWhere(SendRow.class, "sent = 1", "time < 250");
		assertEquals(2, dbUtil.getTableCountWhere(SendRow.class, "sent = 1"));
		assertEquals(300, dbUtil.findDbModelBySQL("SELECT max(time) AS max_id FROM test_send").getInt("max_id"));

		// Row 1 has sent = 0 and goes by id, rows 2 and 3 by the where clause, emptying the table;
		// max(gId) of no rows is then read as 0.
		dbUtil.deleteById(SendRow.class, 1);
		dbUtil.deleteByWhere(SendRow.class, "sent = 1");
		assertEquals(0, dbUtil.findAll(SendRow.class).size());
		assertEquals(0, dbUtil.findDbModelBySQL("SELECT max(gId) AS max_id FROM test_send").getInt("max_id"));
	}

	@Test
	public void oneKeyIsOneRow() {
		Contact a = new Contact("12", "5");
		dbUtil.save(a);
		a.contact_id = "first";
		// Three saves of one key, with and without the extra flag, must leave a single row holding
		// the last contact_id.
		dbUtil.save(a, true);
		a.contact_id = "second";
		dbUtil.save(a);
		// A null where clause counts every row.
		assertEquals(1, dbUtil.getTableCountWhere(Contact.class, null));
		assertEquals("second", dbUtil.findById("12|5", Contact.class).contact_id);
		dbUtil.clear(Contact.class);
		assertFalse(dbUtil.findAll(Contact.class).iterator().hasNext());
	}
}
