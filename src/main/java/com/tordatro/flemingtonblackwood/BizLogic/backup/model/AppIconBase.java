/*
 * Holds the two XML-stored icon fields, the application identifier and the optional icon file
 * name, and defines equality and a readable text form on them.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public abstract class AppIconBase extends EntityBase implements Serializable  {

	/** The android application identifier. */
	@Element public String AndroidApplicationIdentifier;

	/** The filename of the icon. */
    @Element (required = false) public String IconFileName;

	/** 
	 * Instantiates a new app icon base.
	 */
    public AppIconBase() { super(); }

	@Override
	public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof AppIconBase) {
            AppIconBase x = (AppIconBase) o;
            // Two icons are equal when their identifiers match, whatever their IconFileName; this
            // side's identifier must be non-null.
            result = this.AndroidApplicationIdentifier.equals(x.AndroidApplicationIdentifier);
        }
        return result;
	}

	@Override
	public String toString() {
        return String.format("[AppIcon] - AndroidApplicationIdentifier=%1$s" +
                        " - IconFileName=%2$s",
                this.AndroidApplicationIdentifier, this.IconFileName);
    }
}
