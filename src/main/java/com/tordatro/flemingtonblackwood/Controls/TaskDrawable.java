/*
 * Draws its bitmap like any BitmapDrawable and adds one weakly held ImageLoadTask, set in the
 * constructor and read by getLoadTask. Because the reference is weak, the drawable never keeps the
 * task alive, so every caller must check for null.
 */
package com.tordatro.flemingtonblackwood.Controls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tordatro.flemingtonblackwood.tasks2.ImageLoadTask;

import java.lang.ref.WeakReference;

/**
 * Bitmap that remembers which load task it stands in for, so the task can check that it is still
 * the one wanted by the view. The task is held weakly and may be gone.
 */
public class TaskDrawable extends BitmapDrawable {
	private final WeakReference<ImageLoadTask> taskRef;
	
	public TaskDrawable(Resources res, Bitmap bitmap, ImageLoadTask task) {
		super(res, bitmap);
		// A null task gives a reference whose get is null from the start.
		this.taskRef = new WeakReference<ImageLoadTask>(task);
	}
	
	/**
	 * Returns null once the task has been collected.
	 */
	public ImageLoadTask getLoadTask() {
		return taskRef.get();
	}
}
