package com.sytevio.wq.data;

import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.sytevio.wq.data.global.SytevioApplication;
import com.sytevio.wq.data.net.loginreg.LoginUserData;

/**
 * Key/value store of the logged-in user (a preferences file per member id). Values are kept as
 * text: strings as they are, numbers and booleans as their text, beans and lists as JSON.
 * {@link #setInstance(WPf)} with null drops the instance, so the next {@link #getInstance()} opens the
 * store of the user then logged in. {@link #put(String, Object, boolean)} with true also keeps the
 * value in a memory cache ({@link #getCachedObjs()}).
 */
public class WPf {

	private static WPf instance;

	private final SharedPreferences sp;
	/** The member whose store this is. */
	String mid;
	private LruCache<String, Object> cachedObjs;

	protected WPf(String name) {
		sp = SytevioApplication.ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The store of the user logged in now (a new one after the login changed). */
	public static synchronized WPf getInstance() {
		String mid = currentMid();
		if (instance == null || !mid.equals(instance.mid)) {
			instance = new WPf("wpf_" + mid);
			instance.mid = mid;
		}
		return instance;
	}

	public static synchronized void setInstance(WPf wpf) {
		instance = wpf;
	}

	/** The member id of the login user, "" before a login. */
	protected static String currentMid() {
		SytevioApplication app = SytevioApplication.getInstance();
		LoginUserData user = app == null ? null : app.getLoginUser();
		return user == null || user.getMid() == null ? "" : user.getMid();
	}

	public void put(String key, Object value) {
		if (value == null) {
			remove(key);
			return;
		}
		String text = value instanceof String ? (String) value : JSON.toJSONString(value);
		sp.edit().putString(key, text).commit();
		if (cachedObjs != null) {
			cachedObjs.remove(key);
		}
	}

	/** Stores the value; with cache true it is also kept in memory for quick reads. */
	public void put(String key, Object value, boolean cache) {
		put(key, value);
		if (cache && value != null) {
			getCachedObjs().put(key, value);
		}
	}

	public <T> T get(String key, Class<T> cls) {
		return get(key, cls, noValue(cls));
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, Class<T> cls, T def) {
		if (cachedObjs != null) {
			Object o = cachedObjs.get(key);
			if (o != null && cls.isInstance(o)) {
				return (T) o;
			}
		}
		String text = sp.getString(key, null);
		if (text == null) {
			return def;
		}
		try {
			if (cls == String.class) {
				return (T) text;
			}
			T v = JSON.parseObject(text, cls);
			return v == null ? def : v;
		} catch (Exception e) {
			return def;
		}
	}

	public <T> List<T> getList(String key, Class<T> cls) {
		String text = sp.getString(key, null);
		if (text == null) {
			return null;
		}
		try {
			return JSON.parseArray(text, cls);
		} catch (Exception e) {
			return null;
		}
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
		if (cachedObjs != null) {
			cachedObjs.remove(key);
		}
	}

	public synchronized LruCache<String, Object> getCachedObjs() {
		if (cachedObjs == null) {
			cachedObjs = new LruCache<String, Object>(100);
		}
		return cachedObjs;
	}

	/** What a key never stored reads as: 0 for a number (callers unbox it: BottomMenuActivity, SaixuanView, PunchPositionManageActivity), else null. */
	@SuppressWarnings("unchecked")
	private static <T> T noValue(Class<T> cls) {
		if (cls == Long.class) {
			return (T) Long.valueOf(0);
		}
		if (cls == Integer.class) {
			return (T) Integer.valueOf(0);
		}
		return null;
	}
}
