/*
 * Four subjects whose ordinals and compareTo order follow declaration order.
 */
package org.priviren.collections.test;

enum Subjects {
	Language,
	Math,
	Physical,
	Chemical
}
