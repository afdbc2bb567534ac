package com.sytevio.utils.datastorage.db.sqlite;

import java.util.HashMap;

/**
 * One row of a free SQL query, read by column name or alias.
 */
public class DbModel {

	private HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public void set(String columnName, Object value) {
		dataMap.put(columnName, value);
	}

	public String getString(String column) {
		Object value = dataMap.get(column);
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * A missing or NULL column (e.g. max() over no rows) reads 0.
	 */
	public int getInt(String column) {
		Object value = dataMap.get(column);
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return Integer.parseInt(String.valueOf(value).trim());
	}
}
