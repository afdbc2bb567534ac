package com.sytevio.wq.component.db;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytevio.wq.data.global.SytevioApplication;

/**
 * Whole-database steps: open the login user's database after a login, empty it, or drop one
 * company's rows from every table.
 */
public class DBHelper {

	/** Opens (and creates when new) the login user's database; the tables are made on first use. */
	public static void createAllTable() {
		SytevioApplication app = SytevioApplication.getInstance();
		if (app.dbUtil != null) {
			app.dbUtil.removeDbUtil(app.dbUtil);
			app.setDbUtil(null);
		}
		app.getDbUtil();
	}

	/** Empties every table of the login user's database. */
	public static void clearAllTable() {
		SytevioDbUtil util = SytevioApplication.getInstance().getDbUtil();
		if (util == null) {
			return;
		}
		SQLiteDatabase db = util.getDb();
		for (String table : tables(db)) {
			db.delete(table, null, null);
		}
	}

	/** Deletes the rows of one company from every table that records the company. */
	public static void clearCoTable(String coId) {
		SytevioDbUtil util = SytevioApplication.getInstance().getDbUtil();
		if (util == null || coId == null) {
			return;
		}
		SQLiteDatabase db = util.getDb();
		for (String table : tables(db)) {
			if (hasColumn(db, table, SytevioDbUtil.CO_COLUMN)) {
				db.delete(table, SytevioDbUtil.CO_COLUMN + " = ?", new String[] { coId });
			}
		}
	}

	private static List<String> tables(SQLiteDatabase db) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		try {
			while (c.moveToNext()) {
				String name = c.getString(0);
				if (!"sqlite_sequence".equals(name) && !"android_metadata".equals(name)) {
					list.add(name);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor c = db.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")", null);
		try {
			int idx = c.getColumnIndex("name");
			while (c.moveToNext()) {
				if (column.equalsIgnoreCase(c.getString(idx))) {
					return true;
				}
			}
		} finally {
			c.close();
		}
		return false;
	}
}
