package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Serialized form of one application; AppIcon is a required element and is only filled by the
 * package-name constructor.
 */
@Root
public class AndroidApplication extends AndroidApplicationBase {

    /** The application icon. */
    @Element public AppIcon AppIcon;

    /**
     * Instantiates a new android application.
     */
    public AndroidApplication() { super(); }

    /**
     * Instantiates a new android application.
     *
     * @param packageName the package name
     */
    public AndroidApplication(String packageName) {
        // PackageName must be set before SetAppIcon runs, because the icon is keyed by it.
        this();
		this.PackageName = packageName;
        SetAppIcon();		
	}

    /**
     * Sets the application icon.
     */
    protected void SetAppIcon() {
        this.AppIcon = new AppIcon(this.PackageName);
    }
}
