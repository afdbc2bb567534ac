package com.sytevio.wq.component.db;

import android.database.sqlite.SQLiteDatabase;

import com.sytevio.utils.datastorage.db.DbUpdateListener;

public class DBUpdateListenerImpl implements DbUpdateListener {

	/**
	 * Takes no action on a version change, so existing tables and rows stay as they were.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
