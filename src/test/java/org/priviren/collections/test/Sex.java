/*
 * Male has ordinal 0 and Female has ordinal 1.
 */
package org.priviren.collections.test;

/**
 * QueryTest.testDistinct sorts these by declaration order and expects Male first.
 */
enum Sex {
	Male,
	Female
}
