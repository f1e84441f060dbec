/*
 * Query.groupBy and Query.groupJoin produce these, iterating the grouped elements.
 */
package org.priviren.collections;

/**
 * The elements that share one key, in their source order.
 */
public interface IGrouping<K, T> extends Iterable<T> {
	K getKey();
}
