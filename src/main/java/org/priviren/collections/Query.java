/*
 * Wraps one Iterable and works on it in two ways. Transforming methods walk the source once,
 * collect into a new ArrayList and wrap that list in a new Query, so chained calls each copy.
 * Terminal methods such as count, first and single walk the source and return a value or throw.
 * Callbacks come through Predicate, Selector and Joint, and group results come as the private
 * Grouping, which implements IGrouping. The only state is the source.
 */
package org.priviren.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeSet;

/**
 * A sequence with query operations. Operations that give a new query run at once and keep their
 * result in a new list; the source is never changed. Only a query made straight from a source
 * reads that source on each pass.
 */
public class Query<T> implements Iterable<T> {
	/**
	 * For a query built by the operations below, this is a list that only this query and its
	 * iterators reach; for one made by Queries, it is the caller's own source.
	 */
	private final Iterable<T> source;

	/**
	 * Package-private, so queries come only from Queries or from this class's own operations.
	 */
	Query(Iterable<T> source) {
		this.source = source;
	}

	@Override
	public Iterator<T> iterator() {
		// The source's own iterator, so each pass sees the source as it is at that moment.
		return source.iterator();
	}

	/**
	 * Builds a fresh list on every call, so callers may change it without touching the query; the
	 * set operations below also use it as their snapshot.
	 */
	public ArrayList<T> toArrayList() {
		ArrayList<T> list = new ArrayList<T>();
		for (T item : source)
			list.add(item);
		return list;
	}

	public <A> A[] toArray(A[] array) {
		// Follows Collection.toArray: an array large enough is filled and returned, otherwise a
		// new array of the same component type is made.
		return toArrayList().toArray(array);
	}

	/**
	 * Eager: the predicate runs once per element, in order, before this returns.
	 */
	public Query<T> where(Predicate<? super T> predicate) {
		ArrayList<T> result = new ArrayList<T>();
		for (T item : source)
			if (predicate.evaluate(item))
				result.add(item);
		return new Query<T>(result);
	}

	public <R> Query<R> select(Selector<? super T, ? extends R> selector) {
		ArrayList<R> result = new ArrayList<R>();
		for (T item : source)
			result.add(selector.select(item));
		return new Query<R>(result);
	}

	public <R> Query<R> selectMany(Selector<? super T, ? extends Iterable<? extends R>> selector) {
		// For example, [1,2] with a selector giving [x,x] yields [1,1,2,2]; a selector returning
		// null throws NullPointerException in the inner loop.
		ArrayList<R> result = new ArrayList<R>();
		for (T item : source)
			for (R inner : selector.select(item))
				result.add(inner);
		return new Query<R>(result);
	}

	/**
	 * Throws ClassCastException at the first element that is neither null nor an instance of type.
	 */
	public <R> Query<R> cast(Class<R> type) {
		// Class.cast lets null through, so nulls are kept in the result.
		ArrayList<R> result = new ArrayList<R>();
		for (T item : source)
			result.add(type.cast(item));
		return new Query<R>(result);
	}

	/**
	 * Keeps the elements that are instances of type; nulls are dropped.
	 */
	public <R> Query<R> ofType(Class<R> type) {
		ArrayList<R> result = new ArrayList<R>();
		// isInstance is false for null, which is why nulls are dropped here, unlike cast.
		for (T item : source)
			if (type.isInstance(item))
				result.add(type.cast(item));
		return new Query<R>(result);
	}

	/**
	 * Keeps the first of each set of equal elements, by equals and hashCode.
	 */
	public Query<T> distinct() {
		// LinkedHashSet keeps the first insertion of each element in order: [b,a,b,c,a] becomes
		// [b,a,c], and a null survives once.
		return new Query<T>(new ArrayList<T>(new LinkedHashSet<T>(toArrayList())));
	}

	/**
	 * Keeps the first of each set of elements that the comparator finds equal, in source order.
	 */
	public Query<T> distinct(Comparator<? super T> comparator) {
		// A TreeSet drops any element for which the comparator returns 0 against one already seen;
		// with a case-insensitive comparator, ["A","a","B"] gives ["A","B"]. The comparator must
		// accept null if the source holds nulls.
		Set<T> seen = new TreeSet<T>(comparator);
		ArrayList<T> result = new ArrayList<T>();
		for (T item : source)
			if (seen.add(item))
				result.add(item);
		return new Query<T>(result);
	}

	/**
	 * The distinct elements of this query followed by those of other, in first-appearance order.
	 */
	public Query<T> union(T[] other) {
		// For example, [1,2,2] with other [2,3,1] gives [1,2,3].
		LinkedHashSet<T> set = new LinkedHashSet<T>(toArrayList());
		set.addAll(Arrays.asList(other));
		return new Query<T>(new ArrayList<T>(set));
	}

	/**
	 * The elements of this query followed by those of other, duplicates kept.
	 */
	public Query<T> concat(T[] other) {
		ArrayList<T> result = toArrayList();
		result.addAll(Arrays.asList(other));
		return new Query<T>(result);
	}

	/**
	 * The distinct elements of this query that are not in other.
	 */
	public Query<T> except(T[] other) {
		// For example, [1,2,2,3] except [2] gives [1,3], since the set has already dropped the
		// duplicate 2.
		LinkedHashSet<T> set = new LinkedHashSet<T>(toArrayList());
		set.removeAll(Arrays.asList(other));
		return new Query<T>(new ArrayList<T>(set));
	}

	/**
	 * The distinct elements of this query that are also in other.
	 */
	public Query<T> intersect(T[] other) {
		LinkedHashSet<T> set = new LinkedHashSet<T>(toArrayList());
		// The HashSet makes each membership check constant time instead of a scan of the array;
		// order comes from this query, so [3,1,2,1] with [1,3] gives [3,1].
		set.retainAll(new HashSet<T>(Arrays.asList(other)));
		return new Query<T>(new ArrayList<T>(set));
	}

	/**
	 * A stable sort by the selected key, smallest first; null keys come before all others. Keys
	 * that are not null must be Comparable with each other, or the sort throws
	 * ClassCastException.
	 */
	public Query<T> orderBy(Selector<? super T, ?> selector) {
		return sorted(selector, false);
	}

	/**
	 * A stable sort by the selected key, largest first; null keys come after all others. Keys
	 * that are not null must be Comparable with each other, or the sort throws
	 * ClassCastException.
	 */
	public Query<T> orderByDescending(Selector<? super T, ?> selector) {
		return sorted(selector, true);
	}

	/**
	 * Collections.sort is stable, so elements with equal keys keep source order in both
	 * directions. Descending swaps the arguments instead of negating the result, which also
	 * mirrors the null rule: keys [2,null,1] sort ascending to [null,1,2] and descending to
	 * [2,1,null].
	 */
	private Query<T> sorted(final Selector<? super T, ?> selector, final boolean descending) {
		ArrayList<T> result = toArrayList();
		Collections.sort(result, new Comparator<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public int compare(T a, T b) {
				// The selector runs twice per comparison, so it runs on the order of n log n
				// times, not once per element.
				Object keyA = selector.select(descending ? b : a);
				Object keyB = selector.select(descending ? a : b);
				// Trace for descending, with a having a null key and b having key 5: keyA is 5 and
				// keyB is null, so this returns 1 and a goes after b.
				if (keyA == null)
					return (keyB == null) ? 0 : -1;
				if (keyB == null)
					return 1;
				// Unchecked: keys of mixed, non-comparable types fail here with
				// ClassCastException.
				return ((Comparable<Object>) keyA).compareTo(keyB);
			}
		});
		return new Query<T>(result);
	}

	public Query<T> reverse() {
		ArrayList<T> result = toArrayList();
		Collections.reverse(result);
		return new Query<T>(result);
	}

	/**
	 * One group per distinct key, in the order each key first appears.
	 */
	public <K> Query<IGrouping<K, T>> groupBy(Selector<? super T, ? extends K> selector) {
		// LinkedHashMap keeps first-appearance order of keys and accepts a null key; grouping
		// ["ab","c","de"] by length gives 2:[ab,de] then 1:[c].
		Map<K, List<T>> groups = new LinkedHashMap<K, List<T>>();
		for (T item : source) {
			K key = selector.select(item);
			List<T> group = groups.get(key);
			if (group == null) {
				group = new ArrayList<T>();
				groups.put(key, group);
			}
			group.add(item);
		}
		ArrayList<IGrouping<K, T>> result = new ArrayList<IGrouping<K, T>>();
		for (Map.Entry<K, List<T>> entry : groups.entrySet())
			result.add(new Grouping<K, T>(entry.getKey(), entry.getValue()));
		return new Query<IGrouping<K, T>>(result);
	}

	/**
	 * One result for each pair whose keys are equal, in this query's order and then inner's order.
	 */
	public <R, K, V> Query<V> join(R[] inner, Selector<? super T, ? extends K> outerKey,
			Selector<? super R, ? extends K> innerKey, Joint<? super T, ? super R, ? extends V> joint) {
		// Inner is indexed once, so the work is one pass over each side rather than a nested loop.
		// Keys match by equals and hashCode, and null outer keys match null inner keys.
		Map<K, List<R>> lookup = lookup(inner, innerKey);
		ArrayList<V> result = new ArrayList<V>();
		for (T item : source) {
			// An outer element without matches adds nothing. For example, outer [a:1, b:2] with
			// inner [x:1, y:1] gives join(a,x) then join(a,y).
			List<R> matches = lookup.get(outerKey.select(item));
			if (matches != null)
				for (R match : matches)
					result.add(joint.join(item, match));
		}
		return new Query<V>(result);
	}

	/**
	 * One group for each element of this query, keyed by its key and holding the results for its
	 * matches in inner's order; an element without matches gives an empty group.
	 */
	public <R, K, V> Query<IGrouping<K, V>> groupJoin(R[] inner, Selector<? super T, ? extends K> outerKey,
			Selector<? super R, ? extends K> innerKey, Joint<? super T, ? super R, ? extends V> joint) {
		Map<K, List<R>> lookup = lookup(inner, innerKey);
		ArrayList<IGrouping<K, V>> result = new ArrayList<IGrouping<K, V>>();
		for (T item : source) {
			// Two outer elements with the same key still give two separate groups, one per
			// element.
			K key = outerKey.select(item);
			List<V> joined = new ArrayList<V>();
			List<R> matches = lookup.get(key);
			if (matches != null)
				for (R match : matches)
					joined.add(joint.join(item, match));
			result.add(new Grouping<K, V>(key, joined));
		}
		return new Query<IGrouping<K, V>>(result);
	}

	private static <R, K> Map<K, List<R>> lookup(R[] items, Selector<? super R, ? extends K> keySelector) {
		// Shared by join and groupJoin; each key's list keeps the elements in the array's order.
		Map<K, List<R>> lookup = new LinkedHashMap<K, List<R>>();
		for (R item : items) {
			K key = keySelector.select(item);
			List<R> list = lookup.get(key);
			if (list == null) {
				list = new ArrayList<R>();
				lookup.put(key, list);
			}
			list.add(item);
		}
		return lookup;
	}

	/**
	 * Pairs elements by position; the result is as long as the shorter sequence.
	 */
	public <R, V> Query<V> zip(R[] other, Joint<? super T, ? super R, ? extends V> joint) {
		ArrayList<V> result = new ArrayList<V>();
		int index = 0;
		for (T item : source) {
			// Checked after fetching the element, so with a three-element source and a two-element
			// array, two results are made and the third element is read but not joined.
			if (index >= other.length)
				break;
			result.add(joint.join(item, other[index++]));
		}
		return new Query<V>(result);
	}

	public Query<T> take(int count) {
		ArrayList<T> result = new ArrayList<T>();
		for (T item : source) {
			// The next element is fetched before this check, so one element past count is read
			// from the source; a count of 0 or less gives an empty query.
			if (result.size() >= count)
				break;
			result.add(item);
		}
		return new Query<T>(result);
	}

	public Query<T> skip(int count) {
		ArrayList<T> result = new ArrayList<T>();
		int index = 0;
		// Every element advances index, so a count of 0 or less keeps all elements and a count
		// past the end gives an empty query.
		for (T item : source)
			if (index++ >= count)
				result.add(item);
		return new Query<T>(result);
	}

	/**
	 * Takes elements from the start while the predicate holds, and stops at the first that fails.
	 */
	public Query<T> takeWhile(Predicate<? super T> predicate) {
		ArrayList<T> result = new ArrayList<T>();
		for (T item : source) {
			// For example, [1,2,5,1] with x < 3 gives [1,2]; the final 1 is never tested.
			if (!predicate.evaluate(item))
				break;
			result.add(item);
		}
		return new Query<T>(result);
	}

	/**
	 * Drops elements from the start while the predicate holds, and keeps the first that fails and
	 * everything after it.
	 */
	public Query<T> skipWhile(Predicate<? super T> predicate) {
		ArrayList<T> result = new ArrayList<T>();
		boolean skipping = true;
		for (T item : source) {
			// Once skipping is false the predicate is never called again: [1,2,5,1] with x < 3
			// gives [5,1].
			if (skipping && predicate.evaluate(item))
				continue;
			skipping = false;
			result.add(item);
		}
		return new Query<T>(result);
	}

	public int count() {
		int count = 0;
		// Always walks the whole source, even when it is a collection that knows its size.
		Iterator<T> it = source.iterator();
		while (it.hasNext()) {
			it.next();
			++count;
		}
		return count;
	}

	public int count(Predicate<? super T> predicate) {
		int count = 0;
		for (T item : source)
			if (predicate.evaluate(item))
				++count;
		return count;
	}

	public boolean any() {
		// Only checks hasNext, so no element is read and no callback runs.
		return source.iterator().hasNext();
	}

	public boolean any(Predicate<? super T> predicate) {
		for (T item : source)
			if (predicate.evaluate(item))
				return true;
		return false;
	}

	/**
	 * Compares by equals; a null item matches a null element.
	 */
	public boolean contains(T item) {
		// The item's own equals decides each match.
		for (T element : source)
			if (item == null ? element == null : item.equals(element))
				return true;
		return false;
	}

	/**
	 * Throws IndexOutOfBoundsException when index is negative or not below the count.
	 */
	public T elementAt(int index) {
		// A negative index skips the walk and falls straight to the throw; otherwise the walk
		// costs index + 1 steps.
		if (index >= 0) {
			int position = 0;
			// Post-increment compares before counting, so index 2 returns the third element.
			for (T item : source)
				if (position++ == index)
					return item;
		}
		throw new IndexOutOfBoundsException("Index: " + index);
	}

	/**
	 * Gives null when index is negative or not below the count.
	 */
	public T elementAtOrDefault(int index) {
		if (index >= 0) {
			int position = 0;
			for (T item : source)
				if (position++ == index)
					return item;
		}
		return null;
	}

	/**
	 * Throws NoSuchElementException when the query is empty.
	 */
	public T first() {
		Iterator<T> it = source.iterator();
		if (!it.hasNext())
			throw new NoSuchElementException("The query has no elements.");
		return it.next();
	}

	/**
	 * Throws NoSuchElementException when no element matches.
	 */
	public T first(Predicate<? super T> predicate) {
		for (T item : source)
			if (predicate.evaluate(item))
				return item;
		throw new NoSuchElementException("No element matches.");
	}

	/**
	 * Gives null when the query is empty.
	 */
	public T firstOrDefault() {
		Iterator<T> it = source.iterator();
		// Also null when the first element is itself null, so the two cases look the same.
		return it.hasNext() ? it.next() : null;
	}

	/**
	 * Gives null when no element matches.
	 */
	public T firstOrDefault(Predicate<? super T> predicate) {
		for (T item : source)
			if (predicate.evaluate(item))
				return item;
		return null;
	}

	/**
	 * Throws NoSuchElementException when the query is empty.
	 */
	public T last() {
		T last = null;
		// The flag is needed because a null element can be last, so null alone cannot mean empty.
		boolean found = false;
		for (T item : source) {
			last = item;
			found = true;
		}
		if (!found)
			throw new NoSuchElementException("The query has no elements.");
		return last;
	}

	/**
	 * Throws NoSuchElementException when no element matches.
	 */
	public T last(Predicate<? super T> predicate) {
		T last = null;
		// As with last(), found tells a null matching element apart from no match.
		boolean found = false;
		for (T item : source)
			if (predicate.evaluate(item)) {
				last = item;
				found = true;
			}
		if (!found)
			throw new NoSuchElementException("No element matches.");
		return last;
	}

	/**
	 * Gives null when the query is empty.
	 */
	public T lastOrDefault() {
		T last = null;
		// Null both for an empty query and for one whose last element is null.
		for (T item : source)
			last = item;
		return last;
	}

	/**
	 * Gives null when no element matches.
	 */
	public T lastOrDefault(Predicate<? super T> predicate) {
		T last = null;
		for (T item : source)
			if (predicate.evaluate(item))
				last = item;
		return last;
	}

	/**
	 * Throws NoSuchElementException when the query is empty and IllegalStateException when it has
	 * more than one element.
	 */
	public T single() {
		Iterator<T> it = source.iterator();
		if (!it.hasNext())
			throw new NoSuchElementException("The query has no elements.");
		T item = it.next();
		// Reads at most two elements, so a long source is not walked to the end.
		if (it.hasNext())
			throw new IllegalStateException("The query has more than one element.");
		return item;
	}

	/**
	 * Throws NoSuchElementException when no element matches and IllegalStateException when more
	 * than one does.
	 */
	public T single(Predicate<? super T> predicate) {
		T match = null;
		boolean found = false;
		// Throws at the second match without reading further; with no match it walks the whole
		// source.
		for (T item : source)
			if (predicate.evaluate(item)) {
				if (found)
					throw new IllegalStateException("More than one element matches.");
				match = item;
				found = true;
			}
		if (!found)
			throw new NoSuchElementException("No element matches.");
		return match;
	}

	/**
	 * Gives null when the query is empty and throws IllegalStateException when it has more than
	 * one element.
	 */
	public T singleOrDefault() {
		Iterator<T> it = source.iterator();
		if (!it.hasNext())
			return null;
		T item = it.next();
		if (it.hasNext())
			throw new IllegalStateException("The query has more than one element.");
		return item;
	}

	/**
	 * Gives null when no element matches and throws IllegalStateException when more than one does.
	 */
	public T singleOrDefault(Predicate<? super T> predicate) {
		T match = null;
		// The flag still detects a second match when the first matching element was null.
		boolean found = false;
		for (T item : source)
			if (predicate.evaluate(item)) {
				if (found)
					throw new IllegalStateException("More than one element matches.");
				match = item;
				found = true;
			}
		return match;
	}

	/**
	 * Immutable pair of key and list; iteration exposes the list's own iterator in insertion
	 * order.
	 */
	private static final class Grouping<K, T> implements IGrouping<K, T> {
		private final K key;
		private final List<T> items;

		Grouping(K key, List<T> items) {
			this.key = key;
			this.items = items;
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public Iterator<T> iterator() {
			return items.iterator();
		}
	}
}
