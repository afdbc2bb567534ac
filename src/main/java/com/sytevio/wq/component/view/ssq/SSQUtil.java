/*
 * Reads the bundled province, city and district JSON once into a static cache, on the first call
 * to provinces(), which is synchronized. Province objects hold a name under "n" and cities under
 * "c". City objects hold a name under "n" and districts under "a". The index accessors chain
 * through these keys, and getAreasByAreaId scans everything for a matching code.
 */
package com.sytevio.wq.component.view.ssq;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sytevio.wq.R;
import com.sytevio.wq.data.db.AreaData;
import com.sytevio.wq.data.global.SytevioApplication;

/**
 * 省市区: the provinces, their cities and the cities' districts, read from res/raw/ssq.json (a
 * district is [code, name], the code being its area id).
 */
public class SSQUtil {

	/**
	 * Shared by all callers. It is set to an empty array before reading, so a failed read leaves
	 * it empty and later calls don't retry.
	 */
	private static JSONArray provinces;

	static synchronized JSONArray provinces() {
		if (provinces == null) {
			provinces = new JSONArray();
			InputStream in = null;
			try {
				in = SytevioApplication.ctx.getResources().openRawResource(R.raw.ssq);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// Bytes are gathered first and decoded as UTF-8 in one go, so a multibyte
				// character split across two 4096-byte reads still decodes correctly.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				provinces = JSON.parseArray(new String(out.toByteArray(), "UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						// Closed in finally, on success and on failure alike.
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return provinces;
	}

	static List<String> provinceNames() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < provinces().size(); i++) {
			names.add(provinces().getJSONObject(i).getString("n"));
		}
		return names;
	}

	/**
	 * The indices are wheel positions and are not range-checked here.
	 */
	static JSONArray cities(int province) {
		return provinces().getJSONObject(province).getJSONArray("c");
	}

	static JSONArray areas(int province, int city) {
		return cities(province).getJSONObject(city).getJSONArray("a");
	}

	/**
	 * The province, city and district of an area id; null for an unknown id.
	 */
	public AreaData getAreasByAreaId(Integer areaId) {
		if (areaId == null) {
			return null;
		}
		for (int p = 0; p < provinces().size(); p++) {
			JSONObject province = provinces().getJSONObject(p);
			// The search is linear and nested, so an id that matches nothing visits every district
			// before returning null.
			for (int c = 0; c < cities(p).size(); c++) {
				JSONObject city = cities(p).getJSONObject(c);
				JSONArray areas = areas(p, c);
				for (int a = 0; a < areas.size(); a++) {
					// Codes are compared as ints and the first match wins.
					if (areas.getJSONArray(a).getIntValue(0) == areaId.intValue()) {
						AreaData data = new AreaData();
						data.setProvince_name(province.getString("n"));
						data.setCity_name(city.getString("n"));
						data.setArea_name(areas.getJSONArray(a).getString(1));
						return data;
					}
				}
			}
		}
		return null;
	}

}
