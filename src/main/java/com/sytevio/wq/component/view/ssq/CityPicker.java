/*
 * Three equal-width NumberPickers cascade. A province change refills the cities, a city change
 * refills the districts, and a district change updates mAreaIndex. Every refill ends in pickArea,
 * so mAreaIndex follows the wheels after each change. In edit mode the wheels are created but no
 * data is loaded.
 */
package com.sytevio.wq.component.view.ssq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;

/**
 * 省市区选择: three wheels (province, city, district); {@link #mAreaIndex} is the area id of the
 * district shown.
 */
public class CityPicker extends LinearLayout {

	/**
	 * Null when the current city has no districts.
	 */
	public Integer mAreaIndex;

	private NumberPicker npProvince;
	private NumberPicker npCity;
	private NumberPicker npArea;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The wheels are added in this order, so they read province, city, district from left to
		// right.
		npProvince = newPicker(context);
		npCity = newPicker(context);
		npArea = newPicker(context);
		if (isInEditMode()) {
			return;
		}
		setValues(npProvince, SSQUtil.provinceNames().toArray(new String[0]));
		npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities();
			}
		});
		npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showAreas();
			}
		});
		npArea.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				pickArea();
			}
		});
		// The province wheel starts at 0, so this fills the cities and districts of the first
		// province and sets the first mAreaIndex.
		showCities();
	}

	private NumberPicker newPicker(Context context) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Zero width with weight 1 splits the row into thirds.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private static void setValues(NumberPicker picker, String[] values) {
		// Displayed values are cleared before the range changes, so a larger range never indexes
		// past the old, shorter array, for example when growing from 5 names to 20.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(0, values.length - 1));
		// An empty list becomes the range 0..0 showing one blank entry, so the wheel is never left
		// without values.
		picker.setDisplayedValues(values.length == 0 ? new String[] { "" } : values);
		picker.setValue(0);
	}

	private void showCities() {
		JSONArray cities = SSQUtil.cities(npProvince.getValue());
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.getJSONObject(i).getString("n");
		}
		setValues(npCity, names);
		showAreas();
	}

	private void showAreas() {
		JSONArray areas = SSQUtil.areas(npProvince.getValue(), npCity.getValue());
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			// A district is [code, name]; index 1 is the name.
			names[i] = areas.getJSONArray(i).getString(1);
		}
		setValues(npArea, names);
		pickArea();
	}

	private void pickArea() {
		JSONArray areas = SSQUtil.areas(npProvince.getValue(), npCity.getValue());
		// Index 0 of the district chosen is its code, returned as an Integer.
		mAreaIndex = areas.isEmpty() ? null : areas.getJSONArray(npArea.getValue()).getInteger(0);
	}

}
