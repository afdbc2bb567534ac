package com.sytevio.wq.component.utils;

import android.content.Context;

/**
 * Resource ids by name (e.g. a background picture kept as "drawable/name" or just "name").
 */
public class GetRIdUtils {

	/** The drawable id of the name, 0 when there is none. */
	public static int getDrawableIdUtils(Context ctx, String name) {
		if (name == null) {
			return 0;
		}
		String n = name;
		int slash = n.lastIndexOf('/');
		if (slash >= 0) {
			n = n.substring(slash + 1);
		}
		int dot = n.lastIndexOf('.');
		if (dot > 0) {
			n = n.substring(0, dot);
		}
		return ctx.getResources().getIdentifier(n, "drawable", ctx.getPackageName());
	}
}
