package com.sytevio.wq.modules.work.location.ft;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 轨迹地图与列表 fragment 管理类
 */
public class FragmentController {

	private static FragmentController controller;
	private FragmentManager manager;
	private int id;
	private List<Fragment> list;

	private FragmentController(FragmentActivity activity, int containerId) {
		id = containerId;
		manager = activity.getSupportFragmentManager();
		initFragment();
	}

	/**
	 * List order fixes the positions: 0 is the map and 1 is the list, as used by showFragment and
	 * getFragment.
	 */
	private void initFragment() {
		list = new ArrayList<Fragment>();
		list.add(new LocationMapFragment());
		list.add(new LocationListFrament());
		FragmentTransaction transaction = manager.beginTransaction();
		for (Fragment fragment : list) {
			if (fragment != null) {
				transaction.add(id, fragment);
			}
		}
		transaction.commit();
	}

	public void hideFragemnt() {
		FragmentTransaction transaction = manager.beginTransaction();
		for (Fragment fragment : list) {
			transaction.hide(fragment);
		}
		transaction.commit();
	}

	public void showFragment(int position) {
		// Hides every fragment first so only the chosen one stays visible. A position outside 0..1
		// throws.
		hideFragemnt();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = list.get(position);
		transaction.show(fragment);
		transaction.commit();
	}

	public Fragment getFragment(int position) {
		return list.get(position);
	}

	/**
	 * 创建类的一个实例
	 * 
	 * @param activity
	 * @param id
	 * @return
	 */
	public static FragmentController getInstance(FragmentActivity activity,
			int id) {
		// Single shared instance. Later calls from the same activity ignore their id and return the
		// existing controller; a new activity gets a fresh controller bound to its FragmentManager.
		if (controller == null || controller.manager != activity.getSupportFragmentManager()) {
			controller = new FragmentController(activity, id);
		}
		return controller;
	}
}
