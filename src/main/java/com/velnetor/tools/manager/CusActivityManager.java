package com.velnetor.tools.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open SDK screens so a flow can close or reach an earlier screen.
 */
public class CusActivityManager {

	private static CusActivityManager instance = new CusActivityManager();
	private final List<Activity> activities = new ArrayList<>();

	private CusActivityManager() {
	}

	public static CusActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Removes the activity from the stack and finishes it when it is not finishing yet.
	 */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * Finishes every open screen of the given class.
	 */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * @return the most recently opened screen of the class, or null
	 */
	@SuppressWarnings("unchecked")
	public <T> T findActivity(Class<T> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity activity = activities.get(i);
			if (activity.getClass().equals(cls)) {
				return (T) activity;
			}
		}
		return null;
	}
}
