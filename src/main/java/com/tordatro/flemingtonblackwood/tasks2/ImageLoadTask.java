package com.tordatro.flemingtonblackwood.tasks2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tordatro.flemingtonblackwood.BizLogic.apps.IconLoader;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AppIcon;
import com.tordatro.flemingtonblackwood.Controls.TaskDrawable;

import java.lang.ref.WeakReference;

/**
 * Asynchronously decode & load image onto ImageView.
 */
public class ImageLoadTask extends AsyncTask {

	private final WeakReference<ImageView> imageRef;
	private AppIcon request = null;

	public ImageLoadTask(ImageView imageView, AppIcon appIcon) {
		// A weak ref to the ImageView keeps it available for garbage collection.
		this.imageRef = new WeakReference<ImageView>(imageView);

		request = appIcon;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return decode((AppIcon[])params);
	}

	@Override
	protected void onPostExecute(Object bitmap) {
		showBitmap((Bitmap) bitmap);
	}

	protected Bitmap decode(AppIcon... params) {
		// With no icon request, the gray placeholder icon is loaded instead.
		return request != null ? request.GetBitmap() : IconLoader.getGrayIcon();
	}

	protected void showBitmap(Bitmap bitmap) {
		// Drop the bitmap if the task was cancelled.
		if (isCancelled())
			bitmap = null;			

		// Don't allow the bitmap to be shown
		// if we weren't given a valid ImageView
		// at construction.
		if (imageRef == null) 
			return;
				
		// Show the bitmap.
		if (bitmap != null) {
			final ImageView imageView = imageRef.get();
			final ImageLoadTask imageLoadTask = getTask(imageView);

			// Sets the bitmap only if this task is still the one attached to the view's
			// TaskDrawable. A view that moved on to another load keeps that load's image.
			if (this == imageLoadTask && imageView != null)
				imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Finds the task held by the view's TaskDrawable. Returns null for a null view or any other
	 * kind of drawable.
	 */
	public static ImageLoadTask getTask(ImageView view) {
		if (view != null) {
			Drawable drawable = view.getDrawable();
			
			if (drawable instanceof TaskDrawable) {
				final TaskDrawable taskDrawable = (TaskDrawable) drawable;
				return taskDrawable.getLoadTask();
			}
		}

		return null;
	}

	/**
	 * Returns false when the view's current task already loads an equal icon. Any other current
	 * task is cancelled and true is returned, and a view without a task always loads.
	 */
	public static boolean shouldLoad(AppIcon appIcon, ImageView imageView) {
		boolean load = true;
		final ImageLoadTask latestTask = getTask(imageView);
		
		if (latestTask != null) {
			final AppIcon request = latestTask.request;
			
			// Skip if the same icon is already loading;
			// otherwise cancel the older task.
			if (request != null && request.equals(appIcon))
				load = false;
			else
				latestTask.cancel(true);
		}

		return load;
	}
}
