/*
 * Two-argument callback; Query.join, groupJoin and zip call it for each pair.
 */
package org.priviren.collections;

/**
 * Combines an element of one sequence with an element of another into a result.
 */
public interface Joint<A, B, R> {
	R join(A a, B b);
}
