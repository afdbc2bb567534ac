package com.sytevio.utils.datastorage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytevio.utils.L;
import com.sytevio.utils.annotation.sqlite.Id;
import com.sytevio.utils.annotation.sqlite.Table;
import com.sytevio.utils.annotation.sqlite.Transient;
import com.sytevio.utils.datastorage.db.sqlite.DbModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small bean store on SQLite. A bean class is one table: {@link Table} names it (else the class
 * name with '_' for '.'), every non-static field of a plain type (numbers, boolean, char, String,
 * Date), up to the top of the class tree, is one column of the same name unless
 * {@link Transient}, and the {@link Id} field (else a field named id or _id) is the primary key.
 * An integer key is numbered by SQLite when the bean leaves it null or 0. Tables are created on
 * first use. Values are read through the bean's getters and written through its setters where
 * they exist. Where strings are passed as the caller gives them; values go in as parameters.
 */
public class DbUtil {

	protected SQLiteDatabase db;

	private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

	/** Tables known to exist in this database. */
	private final Set<String> checkedTables = new HashSet<String>();

	public DbUtil(SQLiteDatabase db) {
		this.db = db;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	// ------------------------------------------------------------------ save

	/**
	 * Inserts the bean; a row with the same key is replaced, so one key is one row.
	 */
	public boolean save(Object entity) {
		return insert(getTableInfo(entity.getClass()), entity);
	}

	/**
	 * With bCheck a bean whose key is already stored updates that row; otherwise the bean is
	 * saved as by {@link #save(Object)}.
	 */
	public boolean save(Object entity, boolean bCheck) {
		if (bCheck) {
			TableInfo table = getTableInfo(entity.getClass());
			Object id = table.id.get(entity);
			if (!isEmptyId(id) && exists(table, id)) {
				return update(entity);
			}
		}
		return save(entity);
	}

	/**
	 * Saves the bean into the table of the given class.
	 */
	public boolean save(Object entity, Class<?> clazz) {
		return insert(getTableInfo(clazz), entity);
	}

	/**
	 * Saves every bean in one transaction.
	 */
	public void saveAll(List<?> entities) {
		saveAll(entities, false);
	}

	/**
	 * Saves every bean in one transaction, each as by {@link #save(Object, boolean)}.
	 */
	public void saveAll(List<?> entities, boolean bCheck) {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				save(entity, bCheck);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// ------------------------------------------------------------------ update

	/**
	 * Writes every column of the bean into the row with its key.
	 */
	public boolean update(Object entity) {
		TableInfo table = getTableInfo(entity.getClass());
		Object id = table.id.get(entity);
		if (isEmptyId(id)) {
			return false;
		}
		ContentValues values = table.toValues(entity, false);
		return db.update(table.name, values, table.id.column + " = ?", new String[] { toArg(id) }) > 0;
	}

	/**
	 * Writes every column except the key into the rows the where string selects (all rows when
	 * it is empty).
	 */
	public boolean update(Object entity, String strWhere) {
		TableInfo table = getTableInfo(entity.getClass());
		ContentValues values = table.toValues(entity, false);
		values.remove(table.id.column);
		return db.update(table.name, values, emptyToNull(strWhere), null) > 0;
	}

	/**
	 * UPDATE table SET strSet WHERE strWhere, both as given.
	 */
	public void updateWhere(Class<?> clazz, String strSet, String strWhere) {
		TableInfo table = getTableInfo(clazz);
		StringBuilder sql = new StringBuilder("UPDATE ").append(table.name).append(" SET ").append(strSet);
		if (notEmpty(strWhere)) {
			sql.append(" WHERE ").append(strWhere);
		}
		execSql(sql.toString());
	}

	/**
	 * UPDATE table SET followed by the given text, which holds the new values and any WHERE.
	 */
	public void updateBySql(Class<?> clazz, String strSetAndWhere) {
		TableInfo table = getTableInfo(clazz);
		execSql("UPDATE " + table.name + " SET " + strSetAndWhere);
	}

	// ------------------------------------------------------------------ delete

	public void delete(Object entity) {
		TableInfo table = getTableInfo(entity.getClass());
		Object id = table.id.get(entity);
		if (!isEmptyId(id)) {
			db.delete(table.name, table.id.column + " = ?", new String[] { toArg(id) });
		}
	}

	public void deleteById(Class<?> clazz, Object id) {
		if (isEmptyId(id)) {
			return;
		}
		TableInfo table = getTableInfo(clazz);
		db.delete(table.name, table.id.column + " = ?", new String[] { toArg(id) });
	}

	/**
	 * Deletes the rows the where string selects; an empty where string deletes every row.
	 */
	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo table = getTableInfo(clazz);
		db.delete(table.name, emptyToNull(strWhere), null);
	}

	/** Empties the table. */
	public void clear(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	// ------------------------------------------------------------------ find

	public <T> T findById(Object id, Class<T> clazz) {
		if (isEmptyId(id)) {
			return null;
		}
		TableInfo table = getTableInfo(clazz);
		List<T> list = query(clazz, table.id.column + " = ?", new String[] { toArg(id) }, null, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The first row the where string selects, or null. */
	public <T> T findByWhere(Class<T> clazz, String strWhere) {
		List<T> list = query(clazz, strWhere, null, null, null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null, null, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null, null, null, null);
	}

	/** Rows the where string selects, in the given ORDER BY. */
	public <T> List<T> findAllByWhereN(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, strWhere, null, orderBy, null, null);
	}

	/** A page of the selected rows, newest key first: size rows from row start. */
	public <T> List<T> findAllByKeyWhereN(Class<T> clazz, String strWhere, int start, int size) {
		TableInfo table = getTableInfo(clazz);
		return query(clazz, strWhere, null, table.id.column + " DESC", start, size);
	}

	/** Every row in key order, oldest first. */
	public <T> List<T> findAllByKeyASC(Class<T> clazz) {
		TableInfo table = getTableInfo(clazz);
		return query(clazz, null, null, table.id.column + " ASC", null, null);
	}

	/** Every row in the given ORDER BY. */
	public <T> List<T> findAllOrderBy(Class<T> clazz, String orderBy) {
		return query(clazz, null, null, orderBy, null, null);
	}

	/** size rows from row start (from the first when start is null) in the given ORDER BY. */
	public <T> List<T> findAllOrderBy(Class<T> clazz, String orderBy, Integer start, int size) {
		return query(clazz, null, null, orderBy, start == null ? 0 : start, size);
	}

	/** The row with the highest key, i.e. the one saved last, or null. */
	public <T> T findTop(Class<T> clazz) {
		return findTopByWhere(clazz, null);
	}

	/** Of the selected rows the one with the highest key, or null. */
	public <T> T findTopByWhere(Class<T> clazz, String strWhere) {
		TableInfo table = getTableInfo(clazz);
		List<T> list = query(clazz, strWhere, null, table.id.column + " DESC", null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Number of the selected rows (all rows when the where string is empty). */
	public int getTableCountWhere(Class<?> clazz, String strWhere) {
		TableInfo table = getTableInfo(clazz);
		StringBuilder sql = new StringBuilder("SELECT count(*) FROM ").append(table.name);
		if (notEmpty(strWhere)) {
			sql.append(" WHERE ").append(strWhere);
		}
		Cursor cursor = db.rawQuery(sql.toString(), null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/** The first row of a free query, or null when it selects none. */
	public DbModel findDbModelBySQL(String strSQL) {
		List<DbModel> list = findDbModelListBySQL(strSQL);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelListBySQL(String strSQL) {
		List<DbModel> list = new ArrayList<DbModel>();
		if (L.D) {
			L.d(strSQL);
		}
		Cursor cursor = db.rawQuery(strSQL, null);
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.set(cursor.getColumnName(i), readColumn(cursor, i));
				}
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	// ------------------------------------------------------------------ for subclasses

	/**
	 * Beans of the rows the where string selects (may hold ? bound to args), in order, limited to
	 * size rows from row start when size is given.
	 */
	protected <T> List<T> query(Class<T> clazz, String strWhere, String[] args, String orderBy, Integer start,
			Integer size) {
		TableInfo table = getTableInfo(clazz);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table.name);
		if (notEmpty(strWhere)) {
			sql.append(" WHERE ").append(strWhere);
		}
		if (notEmpty(orderBy)) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (size != null) {
			sql.append(" LIMIT ").append(size.intValue());
			if (start != null) {
				sql.append(" OFFSET ").append(start.intValue());
			}
		}
		return findAllBySql(clazz, sql.toString(), args);
	}

	/** Beans of a full SELECT on the class's table. */
	protected <T> List<T> findAllBySql(Class<T> clazz, String sql, String[] args) {
		TableInfo table = getTableInfo(clazz);
		if (L.D) {
			L.d(sql);
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(table.fromCursor(clazz, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Runs a statement with no result. */
	protected void execSql(String sql) {
		if (L.D) {
			L.d(sql);
		}
		db.execSQL(sql);
	}

	/** The table name of a bean class, its table created if it does not exist yet. */
	protected String getTableName(Class<?> clazz) {
		return getTableInfo(clazz).name;
	}

	/** The key column of a bean class. */
	protected String getIdColumn(Class<?> clazz) {
		return getTableInfo(clazz).id.column;
	}

	/** The key value of a bean. */
	protected Object getIdValue(Object entity) {
		return getTableInfo(entity.getClass()).id.get(entity);
	}

	// ------------------------------------------------------------------ internals

	private boolean insert(TableInfo table, Object entity) {
		ContentValues values = table.toValues(entity, true);
		long row = db.insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		return row != -1;
	}

	private boolean exists(TableInfo table, Object id) {
		Cursor cursor = db.rawQuery("SELECT 1 FROM " + table.name + " WHERE " + table.id.column + " = ? LIMIT 1",
				new String[] { toArg(id) });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private TableInfo getTableInfo(Class<?> clazz) {
		TableInfo table = TABLES.get(clazz);
		if (table == null) {
			table = new TableInfo(clazz);
			TABLES.put(clazz, table);
		}
		boolean unchecked;
		synchronized (checkedTables) {
			unchecked = !checkedTables.contains(table.name);
		}
		// Created outside the lock (CREATE TABLE IF NOT EXISTS may run twice): a thread waiting for
		// the connection must not hold it while another thread's transaction waits for it.
		if (unchecked) {
			execSql(table.createSql());
			synchronized (checkedTables) {
				checkedTables.add(table.name);
			}
		}
		return table;
	}

	private static boolean isEmptyId(Object id) {
		if (id == null) {
			return true;
		}
		if (id instanceof Number) {
			return ((Number) id).longValue() == 0;
		}
		return id.toString().length() == 0;
	}

	private static String toArg(Object value) {
		return String.valueOf(value);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	private static String emptyToNull(String s) {
		return notEmpty(s) ? s : null;
	}

	private static Object readColumn(Cursor cursor, int i) {
		switch (cursor.getType(i)) {
		case Cursor.FIELD_TYPE_NULL:
			return null;
		case Cursor.FIELD_TYPE_INTEGER:
			return cursor.getLong(i);
		case Cursor.FIELD_TYPE_FLOAT:
			return cursor.getDouble(i);
		case Cursor.FIELD_TYPE_BLOB:
			return cursor.getBlob(i);
		default:
			return cursor.getString(i);
		}
	}

	/** Mapping of one bean class to its table. */
	private static class TableInfo {
		final String name;
		final Property id;
		final boolean autoId;
		final Map<String, Property> columns = new LinkedHashMap<String, Property>();

		TableInfo(Class<?> clazz) {
			Table tableAnn = clazz.getAnnotation(Table.class);
			name = tableAnn != null && tableAnn.name().length() > 0 ? tableAnn.name() : clazz.getName().replace('.', '_');
			Property idProp = null;
			Property namedId = null;
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Transient.class)
							|| !isPlainType(f.getType()) || columns.containsKey(f.getName())) {
						continue;
					}
					Property p = new Property(clazz, f);
					columns.put(p.column, p);
					if (f.isAnnotationPresent(Id.class) && idProp == null) {
						idProp = p;
					} else if (namedId == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
						namedId = p;
					}
				}
			}
			if (idProp == null) {
				idProp = namedId;
			}
			if (idProp == null) {
				throw new IllegalStateException(clazz.getName() + " has no @Id and no id field");
			}
			id = idProp;
			Class<?> t = id.type;
			autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
		}

		String createSql() {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			sb.append(id.column).append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Property p : columns.values()) {
				if (p != id) {
					sb.append(", ").append(p.column).append(' ').append(p.sqlType());
				}
			}
			return sb.append(')').toString();
		}

		/**
		 * Column values of the bean; a numbered key left null or 0 is left out on insert.
		 */
		ContentValues toValues(Object entity, boolean forInsert) {
			ContentValues values = new ContentValues();
			for (Property p : columns.values()) {
				Object v = p.get(entity);
				if (p == id && autoId && forInsert && isEmptyId(v)) {
					continue;
				}
				put(values, p.column, v);
			}
			return values;
		}

		<T> T fromCursor(Class<T> clazz, Cursor cursor) {
			T bean = newInstance(clazz);
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Property p = columns.get(cursor.getColumnName(i));
				if (p != null) {
					p.set(bean, cursor, i);
				}
			}
			return bean;
		}

		private static void put(ContentValues values, String key, Object v) {
			if (v == null) {
				values.putNull(key);
			} else if (v instanceof Boolean) {
				values.put(key, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Date) {
				values.put(key, ((Date) v).getTime());
			} else if (v instanceof Long) {
				values.put(key, (Long) v);
			} else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
				values.put(key, ((Number) v).intValue());
			} else if (v instanceof Double || v instanceof Float) {
				values.put(key, ((Number) v).doubleValue());
			} else {
				values.put(key, String.valueOf(v));
			}
		}

		private static <T> T newInstance(Class<T> clazz) {
			try {
				Constructor<T> c = clazz.getDeclaredConstructor();
				c.setAccessible(true);
				return c.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create " + clazz.getName(), e);
			}
		}

		private static boolean isPlainType(Class<?> t) {
			return t.isPrimitive() || t == String.class || t == Integer.class || t == Long.class || t == Short.class
					|| t == Byte.class || t == Float.class || t == Double.class || t == Boolean.class
					|| t == Character.class || t == Date.class;
		}
	}

	/** One column: a field read through its getter and written through its setter if present. */
	private static class Property {
		final String column;
		final Class<?> type;
		final Field field;
		final Method getter;
		final Method setter;

		Property(Class<?> owner, Field f) {
			field = f;
			field.setAccessible(true);
			column = f.getName();
			type = f.getType();
			String n = f.getName();
			String cap = Character.toUpperCase(n.charAt(0)) + n.substring(1);
			boolean bool = type == boolean.class || type == Boolean.class;
			getter = findMethod(owner, type, bool ? new String[] { "is" + cap, "is" + n, "get" + cap, "get" + n }
					: new String[] { "get" + cap, "get" + n });
			setter = findSetter(owner, type, new String[] { "set" + cap, "set" + n });
		}

		Object get(Object bean) {
			try {
				return getter != null ? getter.invoke(bean) : field.get(bean);
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + column, e);
			}
		}

		void set(Object bean, Cursor cursor, int i) {
			Object value = read(cursor, i);
			if (value == null && type.isPrimitive()) {
				return;
			}
			try {
				if (setter != null) {
					setter.invoke(bean, value);
				} else {
					field.set(bean, value);
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot write " + column, e);
			}
		}

		private Object read(Cursor cursor, int i) {
			if (cursor.isNull(i)) {
				return null;
			}
			if (type == String.class) {
				return cursor.getString(i);
			} else if (type == int.class || type == Integer.class) {
				return cursor.getInt(i);
			} else if (type == long.class || type == Long.class) {
				return cursor.getLong(i);
			} else if (type == boolean.class || type == Boolean.class) {
				return cursor.getInt(i) != 0;
			} else if (type == double.class || type == Double.class) {
				return cursor.getDouble(i);
			} else if (type == float.class || type == Float.class) {
				return cursor.getFloat(i);
			} else if (type == short.class || type == Short.class) {
				return cursor.getShort(i);
			} else if (type == byte.class || type == Byte.class) {
				return (byte) cursor.getInt(i);
			} else if (type == char.class || type == Character.class) {
				String s = cursor.getString(i);
				return s.length() > 0 ? s.charAt(0) : null;
			} else if (type == Date.class) {
				return new Date(cursor.getLong(i));
			}
			return null;
		}

		String sqlType() {
			if (type == String.class || type == char.class || type == Character.class) {
				return "TEXT";
			} else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
				return "REAL";
			}
			return "INTEGER";
		}

		private static Method findMethod(Class<?> owner, Class<?> type, String[] names) {
			for (String name : names) {
				try {
					Method m = owner.getMethod(name);
					if (m.getReturnType() == type) {
						return m;
					}
				} catch (NoSuchMethodException e) {
					// next spelling
				}
			}
			return null;
		}

		private static Method findSetter(Class<?> owner, Class<?> type, String[] names) {
			for (String name : names) {
				try {
					return owner.getMethod(name, type);
				} catch (NoSuchMethodException e) {
					// next spelling
				}
			}
			return null;
		}
	}
}
