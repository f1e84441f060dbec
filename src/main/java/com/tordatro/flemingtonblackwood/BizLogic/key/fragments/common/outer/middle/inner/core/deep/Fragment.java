/*
 * Returns a fixed string that KeyMaterial.get appends third.
 */
package com.tordatro.flemingtonblackwood.BizLogic.key.fragments.common.outer.middle.inner.core.deep;

public class Fragment {

    public static String value() {
        return "KEY_PART_3";
    }

}
