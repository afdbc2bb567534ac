package com.sytevio.wq.component.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytevio.utils.exception.CheckedExceptionHandler;
import com.sytevio.wq.component.utils.GlobalUtil;

/**
 * Each method opens the file named by GlobalUtil.getDbFileName, runs one operation and closes it
 * again. Exceptions go to CheckedExceptionHandler and are not rethrown.
 */
public class SqlHelper {
	
	public static String TALK_DB_NAME = "weiqiadb.db";
	
	public void createTable(Context context, String table) {
		SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(
				GlobalUtil.getDbFileName(context), null);
		String sql = "";
		try {
			sd.execSQL(sql);

		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}
		sd.close();
	}

	

	public void alertTable(Context context, String table) {
		SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(
				GlobalUtil.getDbFileName(context), null);
		// Removes the whole table; the table name is placed into the SQL text as given.
		String sql = "drop table " + table;
		try {
			sd.execSQL(sql);

		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}
		sd.close();
	}

	public void insertData(Context context, String table, ContentValues values) {
		SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(
				GlobalUtil.getDbFileName(context), null);
		try {
			sd.insert(table, null, values);

		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}
		sd.close();
	}

	public void deleteData(Context context, String table, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(
				GlobalUtil.getDbFileName(context), null);
		try {
			sd.delete(table, whereClause, whereArgs);

		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}
		sd.close();
	}

	public void updateData(Context context, String table,
			ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(
				GlobalUtil.getDbFileName(context), null);
		try {
			sd.update(table, values, whereClause, whereArgs);

		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}
		sd.close();
	}

	public Cursor queryData(Context context, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		SQLiteDatabase sd = SQLiteDatabase.openOrCreateDatabase(
				GlobalUtil.getDbFileName(context), null);
		Cursor ret = null;
		try {
			ret = sd.query(table, columns, selection, selectionArgs, groupBy,
					having, orderBy);
			// getCount makes the cursor run the query now, before the database is closed below.
			ret.getCount();
		} catch (Exception e) {
			CheckedExceptionHandler.handleException(e);
		}
		sd.close();
		// Null when opening the cursor failed.
		return ret;
	}

}
