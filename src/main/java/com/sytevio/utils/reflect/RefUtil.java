package com.sytevio.utils.reflect;

import com.sytevio.utils.exception.CheckedExceptionHandler;

import java.lang.reflect.Method;

/**
 * Reads bean properties by name.
 */
public class RefUtil {

	/**
	 * The value of the bean's getter for the property (get + name with its first letter in
	 * upper case, else get + name as written); null when there is none or it fails.
	 */
	public static Object reflectMethod(Object bean, String property) {
		if (bean == null || property == null || property.length() == 0) {
			return null;
		}
		String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String name : new String[] { "get" + cap, "get" + property }) {
			try {
				Method m = bean.getClass().getMethod(name);
				return m.invoke(bean);
			} catch (NoSuchMethodException e) {
				// next spelling
			} catch (Exception e) {
				CheckedExceptionHandler.handleException(e);
				return null;
			}
		}
		return null;
	}
}
