/*
 * Returns a new map whose entries iterate in ascending order of value, sorted with
 * EntryValueComparator and kept in that order by a LinkedHashMap. Collections.sort is stable, so
 * equal values keep the source map's iteration order.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class MapSorter {
	public static <K extends Comparable,V extends Comparable> Map<K,V> sortByValue(Map<K,V> map) {
		List<Map.Entry<K,V>> list = new LinkedList<Map.Entry<K,V>>(map.entrySet());
		Collections.sort(list, new EntryValueComparator<K, V>());

		Map<K,V> result = new LinkedHashMap<K,V>();
		for (Map.Entry<K,V> entry : list) {
			result.put(entry.getKey(), entry.getValue());
		}

		return result;
	}
}
