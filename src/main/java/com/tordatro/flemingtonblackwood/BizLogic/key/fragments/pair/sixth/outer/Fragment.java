/*
 * Returns a fixed string that KeyMaterial.get appends sixth.
 */
package com.tordatro.flemingtonblackwood.BizLogic.key.fragments.pair.sixth.outer;

public class Fragment {

    public static String value() {
        return "KEY_PART_6";
    }

}
