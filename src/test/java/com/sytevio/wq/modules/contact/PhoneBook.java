/*
 * Serves the device address book to the app under Robolectric. holds replaces the rows in a static
 * array and registers this provider for the contacts authority. query returns those rows as a
 * cursor, keeping only names that contain the search fragment. Because the rows are static, they
 * stay until the next holds call.
 */
package com.sytevio.wq.modules.contact;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The phone's address book for the tests (content://com.android.contacts/data/phones): one or more name and number rows. */
public class PhoneBook extends ContentProvider {

	/**
	 * Shared by every instance and empty until holds runs, so a query made before then returns no
	 * rows.
	 */
	private static String[][] people = {};

	/** Puts these people (name, number pairs) into the phone's address book. */
	public static void holds(String... nameNumber) {
		// Integer division drops an odd trailing argument, so pairs never read past the array.
		people = new String[nameNumber.length / 2][];
		for (int i = 0; i < people.length; i++) {
			people[i] = new String[] { nameNumber[2 * i], nameNumber[2 * i + 1] };
		}
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		for (int i = 0; i < people.length; i++) {
			// Only the first selection argument counts, with SQL % wildcards stripped; with no
			// arguments, the empty string matches every name.
			String like = args != null && args.length > 0 ? args[0].replace("%", "") : "";
			if (people[i][0].contains(like)) {
				Object[] row = new Object[projection.length];
				// Cells are filled by position, so the projection needs at least four columns: a
				// 1-based id, the name, the number and the sort key.
				row[0] = i + 1;
				row[1] = people[i][0];
				row[2] = people[i][1];
				row[3] = sortKey(people[i][0]);
				c.addRow(row);
			}
		}
		return c;
	}

	private static String sortKey(String name) {
		// The sort key is the name spelled in pinyin with an empty separator.
		return com.sytevio.utils.PinyinUtil.hanziToPinyin(name, "");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
