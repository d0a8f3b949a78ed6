/*
 * Stands in for LocalActivityManager in Robolectric tests by keeping one activity controller per
 * tab id and remembering which id is current. startActivity pauses the current child, then either
 * resumes a stored child or builds a new one through create, start, postCreate and resume. The
 * getters read the same map and current id.
 */
package com.sytedor.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Host part, not the app's: starts a tab's activity as the framework's LocalActivityManager would,
 * as a child of the tab host's activity, and pauses the tab that it replaces.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {
	@RealObject
	private LocalActivityManager realManager;

	/**
	 * Keyed by tab id and never emptied, so returning to a tab resumes its existing activity
	 * instead of creating another.
	 */
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// Starting the tab that is already current returns its window without pausing or resuming
		// anything.
		if (id.equals(currentId)) {
			return getActivity(id).getWindow();
		}
		if (currentId != null) {
			children.get(currentId).pause();
		}
		// Set before the lookup so the id becomes current whether its child is reused or newly
		// built.
		currentId = id;
		ActivityController<? extends Activity> child = children.get(id);
		if (child != null) {
			return child.resume().get().getWindow();
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		child = Robolectric.buildActivity(type, intent).create();
		// The real manager's parent is written into both the activity's field and its shadow, so
		// the child is tied to the tab host's activity.
		Activity parent = ReflectionHelpers.getField(realManager, "mParent");
		ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
		Shadows.shadowOf(child.get()).setParent(parent);
		children.put(id, child);
		return child.start().postCreate(null).resume().get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		// Null until a tab has been started.
		return currentId == null ? null : getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = children.get(id);
		return child == null ? null : child.get();
	}
}
