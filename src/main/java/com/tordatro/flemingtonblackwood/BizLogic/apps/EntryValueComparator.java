/*
 * Orders Map.Entry objects by the natural order of their values, ignoring keys; MapSorter uses it
 * for an ascending sort. Any argument that is not an entry fails the cast.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import java.util.Comparator;
import java.util.Map;

final class EntryValueComparator<K extends Comparable,V extends Comparable> implements Comparator {

	@Override
	@SuppressWarnings("unchecked")
	public int compare(Object o1, Object o2) {
		return compareValues((Map.Entry<K, V>)o1, (Map.Entry<K, V>)o2);
	}

	public int compareValues(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
		return e1.getValue().compareTo(e2.getValue());
	}
}
