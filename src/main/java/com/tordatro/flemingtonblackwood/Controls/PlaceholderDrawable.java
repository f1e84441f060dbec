/*
 * Forwards its arguments unchanged to TaskDrawable; the given bitmap is drawn as it is, and the
 * task is reached only through TaskDrawable's weak reference.
 */
package com.tordatro.flemingtonblackwood.Controls;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.tordatro.flemingtonblackwood.tasks2.ImageLoadTask;

/**
 * The gray icon shown while an application icon loads. Being a TaskDrawable, it ties the view to
 * the task that will replace it.
 */
public class PlaceholderDrawable extends TaskDrawable {
	public PlaceholderDrawable(Resources res, Bitmap placeholder, ImageLoadTask task) {
		super(res, placeholder, task);
	}
}
