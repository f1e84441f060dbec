/*
 * Lazily finds, caches and saves the icon bitmap for one Android application, identified by
 * AndroidApplicationIdentifier. GetBitmap runs loadBitmap, which on first use takes the saved icon
 * file when IconFileName is set, otherwise the installed application's icon, and the gray icon
 * when neither gives one. The cached bitmap is transient and carries no XML annotation, so only
 * the identifier and IconFileName are stored. Save sets IconFileName before loading, so
 * GetIconFileName and loadBitmap both point at the backup copy.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.AppFilterMode;
import com.tordatro.flemingtonblackwood.BizLogic.apps.FileUtil;
import com.tordatro.flemingtonblackwood.BizLogic.apps.IconLoader;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Logger;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.simpleframework.xml.Root;

@Root
public class AppIcon extends AppIconBase {

    /** The bitmap icon. */
    private transient Bitmap _bitmap;

    /**
     * Instantiates a new app icon.
     */
    private AppIcon() { super(); }

    /**
     * Instantiates a new app icon.
     *
     * @param identifier the android application identifier
     */
    public AppIcon(String identifier) {
        this();
        this.AndroidApplicationIdentifier = identifier;
    }

    /**
     * Gets the bitmap.
     *
     * @return the bitmap
     */
    public Bitmap GetBitmap() {
        loadBitmap();
        return _bitmap;
    }

	/**
	 * Gets the bitmap drawable.
     *
     * @return the bitmap drawable
     */
    public BitmapDrawable GetBitmapDrawable() {
		return new BitmapDrawable(this.GetBitmap());
    }
	
	/**
	 * Loads the bitmap.
	 */
	private void loadBitmap() {
		// Loading runs only while nothing is cached; after the first call every later call returns
		// the same bitmap, even if IconFileName changes.
		if (this._bitmap == null) {
			if (!StringHelper.isEmpty(this.IconFileName)) {
				String fileName = this.GetIconFileName();
				// A missing or undecodable file leaves _bitmap null and goes straight to the gray
				// icon; the installed application is not tried in this branch.
				if ((new File(fileName)).exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(fileName);
                    if (bitmap != null) {
                        bitmap.setDensity(TypedValue.DENSITY_DEFAULT);
                        this._bitmap = bitmap;
                    }
				}
			} else {
                // Without a saved file name, the icon comes from the matching entry among
                // installed applications.
                AndroidApplication application = ApplicationBackups.findApplicationBySelection(AppFilterMode.Installed, this.AndroidApplicationIdentifier);
				if (application != null) {
					// Application-defined entries all get the one shared icon from
					// IconLoader.getIcon rather than a per-package icon.
					if (application.IsApplicationDefined) {
                        this._bitmap = IconLoader.getIcon();
					} else {
						if (AppRepository.isInstalled(application)) {
                            Bitmap bitmap = IconLoader.getAppIcon(application.PackageName, true);
                            if (bitmap != null) {
                                this._bitmap = bitmap;
                            }
                        }
					}
				}
			}
            // Whichever branch ran, a null result here is replaced by the gray icon.
            if (this._bitmap == null) {
                this._bitmap = IconLoader.getGrayIcon();
            }

            // The density is reset for icons from every source, not only those decoded from file.
            this._bitmap.setDensity(TypedValue.DENSITY_DEFAULT);
		}
	}
	
	/**
	 * Gets the backup icon filename.
	 *
     * @return the string
     */
    public String GetIconFileName() {
        // Example: if the backup path for the identifier is "/bak/app" and IconFileName is "icon",
        // the result is "/bak/app/icon".
        String iconPath = FileUtil.addTrailingSlash(ApplicationBackups.resolveBackupPath(this.AndroidApplicationIdentifier));
        return String.format("%1$s%2$s", iconPath, this.IconFileName);
    }

    /**
     * Save.
     *
     * @param path the backup path
     */
    public void Save(String path) {
        // The path argument is only used to create the directory; the icon file is written to the
        // location GetIconFileName builds.
        if (!(new File(path).exists())) {
            (new File(path)).mkdirs();
        }
        // Set before GetBitmap so that, if no bitmap is cached yet, loadBitmap reads the file
        // named "icon" from the backup path instead of the installed application.
        this.IconFileName = "icon";
        if (this.GetBitmap() != null) {
            if (!this.SaveBitmap(this.GetBitmap())) {
                throw new RuntimeException(String.format("Unable to persist %1$s", this.GetBitmap()));
            }
        }
    }

    /**
     * Save bitmap.
     *
     * @param icon the icon
     * @return true, if successful
     */
    private boolean SaveBitmap(Bitmap icon) {
        boolean result = true;
        if (icon != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                FileUtil.writeBytes(baos.toByteArray(), this.GetIconFileName());
                baos.close();
            } catch (IOException ex) {
                // A write failure is logged and reported as false, which makes Save throw.
                Logger.reportException(ex, true);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

	/**
	 * Copy bitmap from a source icon to a target icon.
	 *
	 * @param source the source
	 * @param target the target
	 */
	public static void CopyBitmap(AppIcon source, AppIcon target) {
        // Only the reference is shared, and only when the source has already loaded a bitmap;
        // nothing is loaded here.
        if (source._bitmap != null) {
            target._bitmap = source._bitmap;
        }
	}
}
