/*
 * Picks a city in two steps from the local province and city tables, reusing one ListView. It
 * starts on the province list, a tap on a province swaps in that province's cities, and a tap on a
 * city returns the result and closes. curProvince records which step is showing and supplies the
 * province name for the result. Back on the city list returns to the provinces instead of leaving.
 */
package com.sytevio.wq.modules.setting.modify;

import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sytevio.wq.R;
import com.sytevio.wq.component.activity.SharedDetailTitleActivity;
import com.sytevio.wq.component.db.SytevioDbUtil;
import com.sytevio.wq.data.db.CityData;
import com.sytevio.wq.data.db.ProvinceData;
import com.sytevio.wq.modules.setting.assist.CityListAdapter;
import com.sytevio.wq.modules.setting.assist.ProvinceListAdapter;

/**
 * 选所在城市：先选省，再选市（本地的 province_data / city_data 表）。返回 addressname（“省 市”）
 * 和 cid（城市 id；咨询项目地址 ccproject_detail_address 时为文字，否则为整数）。在市列表按返回回到省列表。
 */
public class ModifyProvinceActivity extends SharedDetailTitleActivity {

	private ListView lvAddress;
	private ProvinceListAdapter provinceAdapter;
	private CityListAdapter cityAdapter;
	/**
	 * The province whose cities are shown, or null while the province list is up; both choose and
	 * onBackPressed read it.
	 */
	private ProvinceData curProvince;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_province);
		lvAddress = (ListView) findViewById(R.id.lv_address);
		provinceAdapter = new ProvinceListAdapter(this);
		cityAdapter = new CityListAdapter(this);
		lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The two steps are told apart by the type of the tapped item, so the handler
				// works with whichever adapter is currently attached.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof ProvinceData) {
					showCities((ProvinceData) item);
				} else if (item instanceof CityData) {
					choose((CityData) item);
				}
			}
		});
		showProvinces();
	}

	private void showProvinces() {
		curProvince = null;
		SytevioDbUtil dbUtil = getDbUtil();
		// When getDbUtil returns null the adapter is still attached, but without newly loaded
		// items.
		if (dbUtil != null) {
			provinceAdapter.setItems(dbUtil.findAll(ProvinceData.class));
		}
		lvAddress.setAdapter(provinceAdapter);
	}

	private void showCities(ProvinceData province) {
		curProvince = province;
		SytevioDbUtil dbUtil = getDbUtil();
		if (dbUtil != null) {
			// Cities are matched on the province_id column against the tapped province's
			// getProvince_i value.
			List<CityData> cities = dbUtil.findAllByWhere(CityData.class, "province_id = " + province.getProvince_i());
			cityAdapter.setItems(cities);
		}
		lvAddress.setAdapter(cityAdapter);
	}

	private void choose(CityData city) {
		Intent data = new Intent();
		// Example: province "A" and city "B" give addressname "A B". Without a current province
		// the result is " B", starting with a single space.
		String province = curProvince != null ? curProvince.getProvince_n() : "";
		data.putExtra("addressname", province + " " + city.getCity_name());
		// The type of cid depends on the caller. When the ccproject_detail_address extra is
		// present it is the String "42", otherwise the int 42, so the receiver must read it with
		// the matching getter.
		if (getIntent().getStringExtra("ccproject_detail_address") != null) {
			data.putExtra("cid", String.valueOf(city.getCity_id()));
		} else {
			data.putExtra("cid", city.getCity_id().intValue());
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back on the city list reloads the provinces, which also clears curProvince, so a second
		// Back finishes the screen.
		if (curProvince != null) {
			showProvinces();
		} else {
			super.onBackPressed();
		}
	}
}
