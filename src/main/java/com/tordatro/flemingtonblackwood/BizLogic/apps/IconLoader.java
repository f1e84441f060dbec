/*
 * Supplies application icon bitmaps: two cached, edition-dependent bitmaps, icons read from the
 * PackageManager, and asynchronous loading into an ImageView. The cached bitmaps come from the
 * current activity's resources on first use and stay in static fields afterwards. loadIcon shows
 * the gray bitmap inside a PlaceholderDrawable that holds the ImageLoadTask, then starts the task.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;
import com.tordatro.flemingtonblackwood.BizLogic.config.Edition;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AppIcon;
import com.tordatro.flemingtonblackwood.Controls.PlaceholderDrawable;
import com.tordatro.flemingtonblackwood.tasks2.ImageLoadTask;
import com.tordatro.flemingtonblackwood.R;

public final class IconLoader
{
    private static Bitmap grayIcon = null;
    private static Bitmap icon = null;

    public static Bitmap getIcon()
    {
        if (IconLoader.icon == null)
        {
            // The edition chooses the drawable only on the first call; later calls reuse the
            // cached bitmap.
            IconLoader.icon = ((BitmapDrawable)AppHelper.getActivity().getResources().getDrawable(BuildInfo.isEdition(Edition.Pro) ? R.drawable.flash_bak_pro : R.drawable.flash_bak)).getBitmap();
            // DENSITY_NONE draws the bitmap at its pixel size, without density scaling.
            IconLoader.icon.setDensity(Bitmap.DENSITY_NONE);
        }
        return icon;
    }

    public static Bitmap getGrayIcon()
    {
        if (IconLoader.grayIcon == null)
        {
            IconLoader.grayIcon = ((BitmapDrawable)AppHelper.getActivity().getResources().getDrawable(BuildInfo.isEdition(Edition.Pro) ? R.drawable.flash_bak_pro_bw : R.drawable.flash_bak_bw)).getBitmap();
            IconLoader.grayIcon.setDensity(Bitmap.DENSITY_NONE);
        }
        return grayIcon;
    }

    public static void loadIcon(Context context, AppIcon value, ImageView imageView)
    {
        // When shouldLoad returns false, the view is left untouched.
        if (ImageLoadTask.shouldLoad(value, imageView))
        {
            ImageLoadTask task  = new ImageLoadTask(imageView, value);
            imageView.setImageDrawable(new PlaceholderDrawable(context.getResources(), IconLoader.getGrayIcon(), task));
            task.execute(new AppIcon[0]);
        }
    }

    /**
     * Targets a height of 48 times display density, keeps the aspect ratio and only scales down.
     * Example: at density 2, a 256x256 icon becomes 96x96, while a 72x72 icon is returned
     * unchanged because 96 exceeds 72.
     */
    public static Bitmap scaleIcon(Bitmap icon)
    {
        DisplayMetrics metrics = ViewHelper.getDisplayMetrics();
        float height, width;
        width = icon.getWidth();
        height = icon.getHeight();
        float widthScaled = (width / height) * (48.0f * metrics.density);
        float heightScaled = 48.0f * metrics.density;
        if (widthScaled > 48.0f && heightScaled > 48.0f && widthScaled < width && heightScaled < height)
            return Bitmap.createScaledBitmap(icon, (int)widthScaled, (int)heightScaled, true);
        return icon;
    }

    /**
     * Returns null for an unknown package, a thrown error or an unsupported drawable type, logging
     * a warning.
     */
    public static Bitmap getAppIcon(String packageName, boolean scaled)
    {
        try
        {
            Drawable appIcon = AppHelper.getPackageManager().getApplicationIcon(packageName);
            Bitmap value = null;
            if (appIcon instanceof StateListDrawable)
            {
                value = extractBitmap((StateListDrawable) appIcon);
            }
            else if (appIcon instanceof BitmapDrawable)
            {
                value = ((BitmapDrawable)appIcon).getBitmap();
            }
            else
            {
                Logger.logWarning(String.format("Could not load icon for %1$s - %2$s", packageName, appIcon));
            }
            if (value != null)
            {
                if (scaled)
                    return scaleIcon(value);
                return value;
            }
        }
        catch (Exception ex)
        {
            Logger.logWarning(String.format("Error loading icon for %1$s - %2$s", packageName, ex.getMessage()));
        }
        return null;
    }

    private static Bitmap extractBitmap(StateListDrawable drawable)
    {
        // mutate stops this drawable from sharing state before its container state is read; the
        // first BitmapDrawable child is returned, or null.
        drawable.mutate();
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState instanceof DrawableContainer.DrawableContainerState)
        {
            Drawable[] children = ((DrawableContainer.DrawableContainerState)constantState).getChildren();
            for (Drawable child : children)
            {
                if (child instanceof BitmapDrawable)
                    return ((BitmapDrawable)child).getBitmap();
            }
        }
        return null;
    }


 }
