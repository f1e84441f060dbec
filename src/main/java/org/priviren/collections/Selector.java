/*
 * Single-argument mapping called by Query's select, orderBy, groupBy and join methods.
 */
package org.priviren.collections;

/**
 * Maps one element of a query to a value, such as a projection or a sort key.
 */
public interface Selector<T, R> {
	R select(T item);
}
