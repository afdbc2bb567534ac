/*
 * Shadows LocalActivityManager with one controller per tab id. startActivity builds each tab once
 * and reuses it, pausing the previous tab and resuming the new one only while the host is resumed.
 * The created and resumed flags follow the host's dispatch calls: tabs started before
 * dispatchCreate are created then, and later ones are created at once. Stop reaches every started
 * tab, destroy also forgets them, and no tab state is saved.
 */
package com.sytevio.wq;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Robolectric cannot launch embedded activities (LocalActivityManager goes through ActivityThread.startActivityNow):
 * this starts a TabActivity's tab screens with Robolectric's ActivityController instead, with the tab host's activity as
 * their parent, and moves them along with the host's life cycle as LocalActivityManager does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	/**
	 * The manager being shadowed, read only for its mParent field.
	 */
	@RealObject
	private LocalActivityManager real;

	/**
	 * Insertion order means tabs are created, stopped and destroyed in the order they were
	 * started.
	 */
	private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
	private String currentId;
	private boolean created;
	private boolean resumed;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// The outgoing tab is looked up before currentId changes.
		ActivityController<? extends Activity> old = currentId == null ? null : started.get(currentId);
		ActivityController<? extends Activity> one = started.get(id);
		if (one == null) {
			one = build(intent);
			// The parent is set before create, so a tab sees the host as its parent from onCreate
			// on.
			Shadows.shadowOf(one.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
			started.put(id, one);
			if (created) {
				one.create().start().postCreate(null);
			}
		}
		// The old != one test keeps a reselected tab from being paused and then resumed.
		if (old != null && old != one && resumed) {
			old.pause();
		}
		currentId = id;
		if (resumed) {
			one.resume();
		}
		return one.get().getWindow();
	}

	@SuppressWarnings("unchecked")
	private ActivityController<? extends Activity> build(Intent intent) {
		try {
			// The tab's class comes from the intent's component name; an unknown class surfaces as
			// IllegalArgumentException.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Implementation
	protected Activity getCurrentActivity() {
		// After dispatchDestroy currentId is null, so this returns null rather than looking up a
		// cleared map.
		return currentId == null ? null : started.get(currentId).get();
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> one = started.get(id);
		return one == null ? null : one.get();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
		created = true;
		for (ActivityController<? extends Activity> one : started.values()) {
			one.create().start().postCreate(null);
		}
	}

	@Implementation
	protected Bundle saveInstanceState() {
		// No tab state is kept, so restoring has nothing to hand the tabs.
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		resumed = true;
		if (currentId != null) {
			started.get(currentId).resume();
		}
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		// Pauses only a tab that was resumed, so a second dispatchPause does nothing.
		if (resumed && currentId != null) {
			started.get(currentId).pause();
		}
		resumed = false;
	}

	@Implementation
	protected void dispatchStop() {
		// Every started tab is stopped, not only the current one.
		for (ActivityController<? extends Activity> one : started.values()) {
			one.stop();
		}
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> one : started.values()) {
			one.destroy();
		}
		// Clearing makes the next startActivity build fresh controllers. created stays true, so
		// those are created at once.
		started.clear();
		currentId = null;
	}

	@Implementation
	protected void removeAllActivities() {
		// Removing all tabs is the same as destroying them and forgetting the current id.
		dispatchDestroy(true);
	}
}
