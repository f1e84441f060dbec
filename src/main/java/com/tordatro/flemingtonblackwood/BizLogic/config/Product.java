/*
 * Lists the products a build can be; Andromeda is the only one.
 */
package com.tordatro.flemingtonblackwood.BizLogic.config;

public enum Product {

	Andromeda;
	
}
