/*
 * Lists the two editions a build can be: Free and Pro.
 */
package com.tordatro.flemingtonblackwood.BizLogic.config;

public enum Edition {

	Free,
	Pro;

}
