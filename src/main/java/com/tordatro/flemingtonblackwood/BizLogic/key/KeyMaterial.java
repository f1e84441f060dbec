/*
 * Builds one string by joining nine fragment values in a fixed order and caches it in a static
 * field.
 */
package com.tordatro.flemingtonblackwood.BizLogic.key;

public final class KeyMaterial {

    /**
     * Stays null until the first get call; after that it holds the joined string for the life of
     * the class.
     */
    private static String cachedValue = null;

    // Joins the fragments once and keeps the result for later calls.
    public static String get() {
        if (cachedValue == null) {
            // Order matters: first, second, common deep, fourth, fifth, sixth, seventh, common,
            // ninth; swapping any two changes the result.
            cachedValue = com.tordatro.flemingtonblackwood.BizLogic.key.fragments.first.outer.middle.inner.core.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.second.outer.middle.inner.core.deep.deepest.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.common.outer.middle.inner.core.deep.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.fourth.outer.middle.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.fifth.outer.middle.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.pair.sixth.outer.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.pair.seventh.outer.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.common.Fragment.value() +
                    com.tordatro.flemingtonblackwood.BizLogic.key.fragments.ninth.outer.Fragment.value();
        }

        return cachedValue;
    }

}
