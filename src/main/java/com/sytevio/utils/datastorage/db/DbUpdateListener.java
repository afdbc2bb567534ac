/*
 * Callback for upgrading an SQLite database from one schema version to another.
 */
package com.sytevio.utils.datastorage.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbUpdateListener {
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
