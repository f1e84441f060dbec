/*
 * Returns each Integer unchanged, so the value itself becomes the key.
 */
package org.priviren.collections.samples;

import org.priviren.collections.Selector;

class IdentitySelector implements Selector<Integer, Integer> {
    @Override public Integer select(Integer item) {
        return item;
    }
}
