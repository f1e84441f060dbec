/*
 * Returns a fixed string that KeyMaterial.get appends second.
 */
package com.tordatro.flemingtonblackwood.BizLogic.key.fragments.second.outer.middle.inner.core.deep.deepest;

public class Fragment {

    public static String value() {
        return "KEY_PART_2";
    }

}
