/*
 * Static factories only, as the private constructor prevents instances. Arrays are wrapped through
 * Arrays.asList, int arrays are boxed into a new ArrayList, and other iterables are wrapped as
 * they are; each result is a Query whose later operations read that source.
 */
package org.priviren.collections;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Entry points that wrap a source in a {@link Query}.
 */
public final class Queries {
	private Queries() {
	}

	/**
	 * The query reads the array itself, so later changes to the array are seen by it.
	 */
	public static <T> Query<T> query(T[] source) {
		return new Query<T>(Arrays.asList(source));
	}

	/**
	 * The values are boxed into a copy when this is called.
	 */
	public static Query<Integer> query(int[] source) {
		ArrayList<Integer> list = new ArrayList<Integer>(source.length);
		for (int value : source)
			list.add(value);
		return new Query<Integer>(list);
	}

	/**
	 * The query reads the source itself, so later changes to the source are seen by it.
	 */
	public static <T> Query<T> query(Iterable<T> source) {
		return new Query<T>(source);
	}
}
