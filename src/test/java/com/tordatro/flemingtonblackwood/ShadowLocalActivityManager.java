/*
 * Holds the embedded activities as ActivityControllers in a map keyed by id, along with the id of
 * the current one. It also tracks whether the group is resumed and which children have actually
 * received resume. Starting an id first tears down any activity already under it. New children are
 * resumed at once only while the group is resumed. dispatchResume and dispatchPause mirror the
 * group's lifecycle onto the current child. The resumed-id set keeps every pause paired with an
 * earlier resume, both on group pause and on destroy. dispatchDestroy removes every child.
 */
package com.tordatro.flemingtonblackwood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: Robolectric has no LocalActivityManager of its own (the real one needs a device's
 * ActivityThread), so the embedded activities of ActivityGroup/TabActivity are run here through
 * Robolectric's ActivityController, each with its group as parent, as the real manager does.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	private Activity parent;
	private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
	private String currentId;
	private boolean resumed;
	/**
	 * The ids of children that have been resumed and not yet paused; pause is sent only to these.
	 */
	private final java.util.Set<String> resumedIds = new java.util.HashSet<>();

	@Implementation
	protected void __constructor__(Activity parent, boolean singleMode) {
		this.parent = parent;
	}

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// A second start under the same id gets a fresh instance, because the old one is destroyed
		// first; the finish flag plays no part here.
		destroyActivity(id, true);
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		// The parent is set before create, so the child can reach its group from onCreate.
		shadowOf(controller.get()).setParent(this.parent);
		controller.create().start().postCreate(null);
		// A child started while the group is already resumed, for example on a tab switch, is
		// resumed at once and recorded as resumed.
		if (this.resumed) {
			controller.resume();
			this.resumedIds.add(id);
		}
		this.activities.put(id, controller);
		this.currentId = id;
		return controller.get().getWindow();
	}

	@Implementation
	protected Window destroyActivity(String id, boolean finish) {
		ActivityController<? extends Activity> controller = this.activities.remove(id);
		if (controller == null)
			return null;
		if (id.equals(this.currentId))
			this.currentId = null;
		Window window = controller.get().getWindow();
		// A child that was never resumed is stopped and destroyed without a pause.
		if (this.resumedIds.remove(id))
			controller.pause();
		controller.stop().destroy();
		return window;
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return this.currentId == null ? null : getActivity(this.currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return this.currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = this.activities.get(id);
		return controller == null ? null : controller.get();
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected Bundle saveInstanceState() {
		return null;
	}

	@Implementation
	protected void dispatchResume() {
		this.resumed = true;
		// Only the current child is resumed; add returns false for one that is already resumed,
		// which prevents a second resume.
		if (this.currentId != null && this.resumedIds.add(this.currentId))
			this.activities.get(this.currentId).resume();
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
		this.resumed = false;
		for (String id : this.resumedIds)
			this.activities.get(id).pause();
		this.resumedIds.clear();
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		// The ids are copied first because destroyActivity removes entries from the map being
		// looped over.
		for (String id : this.activities.keySet().toArray(new String[0]))
			destroyActivity(id, finishing);
	}
}
