package com.sytevio.wq.component.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;

import com.sytevio.utils.datastorage.db.DbUtil;
import com.sytevio.wq.component.utils.GlobalUtil;
import com.sytevio.wq.data.BaseData;
import com.sytevio.wq.data.global.SytevioApplication;

/**
 * The login user's database. Beside the plain DbUtil calls it knows the current company: rows are
 * saved with their company ({@code gCoId}, the current one when the bean has none), the
 * company-scoped finds ({@code ...ByCo}, {@code findAllByKeyWhere}, {@code findAllByWhereOrderBy*},
 * {@code findTopWithKey}, and the finds given a coId) select only that company's rows, and the
 * {@code NoCo} variants select across companies.
 */
public class SytevioDbUtil extends DbUtil {

	/** Version of the schema; SqliteDbHelper upgrades older files. */
	public static final int DB_VERSION = 144;

	/** The column that holds a row's company. */
	public static final String CO_COLUMN = "gCoId";

	private final SqliteDbHelper helper;

	private SytevioDbUtil(SqliteDbHelper helper) {
		super(helper.getWritableDatabase());
		this.helper = helper;
	}

	/** Opens the database file of the login user (GlobalUtil.getDbFileName). */
	public static SytevioDbUtil create(Context context) {
		SqliteDbHelper helper = new SqliteDbHelper(context, GlobalUtil.getDbFileName(context), DB_VERSION, null);
		return new SytevioDbUtil(helper);
	}

	/** Closes the database (on logout). */
	public void removeDbUtil(SytevioDbUtil util) {
		if (util != null && util.helper != null) {
			util.helper.close();
		}
	}

	private static String curCoId() {
		return SytevioApplication.getgMCoId();
	}

	/** The where text narrowed to one company (as a bound argument). */
	private static String coWhere(String strWhere) {
		if (strWhere == null || strWhere.trim().length() == 0) {
			return CO_COLUMN + " = ?";
		}
		return "(" + strWhere + ") AND " + CO_COLUMN + " = ?";
	}

	private static String[] coArgs(String coId) {
		return new String[] { coId == null ? "" : coId };
	}

	private static void fillCo(Object entity) {
		if (entity instanceof BaseData) {
			BaseData data = (BaseData) entity;
			if (data.getgCoId() == null) {
				data.setgCoId(curCoId());
			}
		}
	}

	// ---- saving: the company goes with the row ----

	@Override
	public boolean save(Object entity) {
		fillCo(entity);
		return super.save(entity);
	}

	@Override
	public boolean save(Object entity, Class<?> clazz) {
		fillCo(entity);
		return super.save(entity, clazz);
	}

	/** Saves a message unless one with the same global id is stored already. */
	public boolean saveMsgSafety(BaseData msg, String globalMsgId) {
		if (globalMsgId != null && countWhere(msg.getClass(), "globalMsgId = ?", globalMsgId) > 0) {
			return false;
		}
		return save(msg);
	}

	/** Saves a new message unless one with the same send number is stored already. */
	public boolean saveMsgN(BaseData msg, String sendNo) {
		if (sendNo != null && countWhere(msg.getClass(), "sendNo = ?", sendNo) > 0) {
			return false;
		}
		return save(msg);
	}

	/** As saveMsgN, the message belonging to the given company. */
	public boolean saveMsgN(BaseData msg, String sendNo, String coId) {
		if (coId != null) {
			msg.setgCoId(coId);
		}
		return saveMsgN(msg, sendNo);
	}

	private int countWhere(Class<?> clazz, String where, String arg) {
		android.database.Cursor c = db.rawQuery("SELECT count(*) FROM " + getTableName(clazz) + " WHERE " + where,
				new String[] { arg });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	// ---- company-scoped finds ----

	/** The selected rows of the given company. */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String coId) {
		return query(clazz, coWhere(strWhere), coArgs(coId), null, null, null);
	}

	/** Every row of the current company. */
	public <T> List<T> findAllByCo(Class<T> clazz) {
		return query(clazz, coWhere(null), coArgs(curCoId()), null, null, null);
	}

	/** The selected rows of the current company in key order. */
	public <T> List<T> findAllByKeyWhere(Class<T> clazz, String strWhere) {
		return query(clazz, coWhere(strWhere), coArgs(curCoId()), getIdColumn(clazz) + " ASC", null, null);
	}

	/** size selected rows of the current company from row start, in key order. */
	public <T> List<T> findAllByKeyWhere(Class<T> clazz, String strWhere, int start, int size) {
		return query(clazz, coWhere(strWhere), coArgs(curCoId()), getIdColumn(clazz) + " ASC", start, size);
	}

	/** The selected rows of the current company in the given ORDER BY. */
	public <T> List<T> findAllByWhereOrderBy(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, coWhere(strWhere), coArgs(curCoId()), orderBy, null, null);
	}

	/** The selected rows of the current company, ascending by the column. */
	public <T> List<T> findAllByWhereOrderByAsc(Class<T> clazz, String strWhere, String column) {
		return findAllByWhereOrderBy(clazz, strWhere, column + " ASC");
	}

	/** The selected rows of the current company, descending by the column. */
	public <T> List<T> findAllByWhereOrderByDesc(Class<T> clazz, String strWhere, String column) {
		return findAllByWhereOrderBy(clazz, strWhere, column + " DESC");
	}

	/** The row of the company with the highest value in the column (e.g. the last modified). */
	public <T> T findTopWithKey(Class<T> clazz, String column, String coId) {
		List<T> list = query(clazz, coWhere(null), coArgs(coId), column + " DESC", null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	// ---- finds across companies ----

	/** The row with the highest value in the column, of any company. */
	public <T> T findTopWithKeyNoCoId(Class<T> clazz, String column) {
		List<T> list = query(clazz, null, null, column + " DESC", null, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The selected rows of any company. */
	public <T> List<T> findAllWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null, null, null, null);
	}

	public <T> List<T> findAllByWhereOrderByNoCo(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, strWhere, null, orderBy, null, null);
	}

	/** size selected rows of any company from row start, in key order. */
	public <T> List<T> findAllByKeyWhereNoCo(Class<T> clazz, String strWhere, int start, int size) {
		return query(clazz, strWhere, null, getIdColumn(clazz) + " ASC", start, size);
	}

	public <T> List<T> findAllByKeyWhereNoCoOrderBy(Class<T> clazz, String strWhere, int start, int size,
			String orderBy) {
		return query(clazz, strWhere, null, orderBy, start, size);
	}

	/** size messages of a talk from row start, oldest first. */
	public <T> List<T> findTalkByWhereAsc(Class<T> clazz, String strWhere, int start, int size) {
		return query(clazz, strWhere, null, getIdColumn(clazz) + " ASC", start, size);
	}

	/** Number of the selected rows. */
	public int findCountBySql(Class<?> clazz, String strWhere) {
		return getTableCountWhere(clazz, strWhere);
	}

	// ---- read marks (readed: 1 unread, 0 read) ----

	/** Marks every row read. */
	public void readAll(Class<?> clazz) {
		readAll(clazz, null);
	}

	/** Marks the selected rows (all when the where text is empty) read. */
	public void readAll(Class<?> clazz, String strWhere) {
		ContentValues values = new ContentValues();
		values.put("readed", 0);
		db.update(getTableName(clazz), values, strWhere == null || strWhere.length() == 0 ? null : strWhere, null);
	}

	public void readAllByWhere(Class<?> clazz, String strWhere) {
		readAll(clazz, strWhere);
	}

	/** Marks the voice of the selected rows played (voiceRead 0). */
	public void readVoiceByWhere(Class<?> clazz, String strWhere) {
		ContentValues values = new ContentValues();
		values.put("voiceRead", 0);
		db.update(getTableName(clazz), values, strWhere, null);
	}

	// ---- added for the module screens (holidays, approval replies and lists) ----

	/** Rows of any company that match. */
	public <T> List<T> findAllByWhereNoCo(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null, null, null, null);
	}

	/** One page of the rows of any company that match, in the given order. */
	public <T> List<T> findAllByWhereNoCo(Class<T> clazz, String strWhere, String orderBy, int start, int size) {
		return query(clazz, strWhere, null, orderBy, start, size);
	}

	/**
	 * One page of the current company's rows; orderBy ends with the column sorted descending,
	 * e.g. "aStatus+0 asc, aId+0 ".
	 */
	public <T> List<T> findAllByWhereDesc(Class<T> clazz, String strWhere, String orderBy, int start, int size) {
		return query(clazz, coWhere(strWhere), coArgs(curCoId()), orderBy + " DESC", start, size);
	}

	/** The rows the where text selects, its ? bound to args, in the given ORDER BY (any company). */
	public <T> List<T> findAllByWhereN(Class<T> clazz, String strWhere, String[] args, String orderBy) {
		return query(clazz, strWhere, args, orderBy, null, null);
	}
}
