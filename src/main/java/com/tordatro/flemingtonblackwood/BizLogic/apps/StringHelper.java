/*
 * Null-or-empty string test plus the platform line separator, used when building multi-line
 * messages.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

public final class StringHelper {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static boolean isEmpty(String text) {
		return text == null || text.equals("");
	}
}
