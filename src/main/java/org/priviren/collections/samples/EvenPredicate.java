/*
 * Accepts an Integer when its remainder modulo two is zero, including negatives.
 */
package org.priviren.collections.samples;

import org.priviren.collections.Predicate;

class EvenPredicate implements Predicate<Integer> {
    @Override public boolean evaluate(Integer item) {
        return item.intValue() % 2 == 0;
    }
}
