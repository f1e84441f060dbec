/*
 * Filter callback that Query's where, count, any, first, single and similar methods call.
 */
package org.priviren.collections;

/**
 * Tests one element of a query.
 */
public interface Predicate<T> {
	boolean evaluate(T item);
}
