/*
 * Fixes the build's product and edition as constants; isEdition compares an edition with the
 * build's.
 */
package com.tordatro.flemingtonblackwood.BizLogic.config;

public class BuildInfo {

    public static final Product product = Product.Andromeda;
	public static final Edition edition = Edition.Free;
	
	public static boolean isEdition(Edition edition) {
		return BuildInfo.edition.equals(edition);
	}
	
}
