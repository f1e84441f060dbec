/*
 * Empty holder class with no members, so it declares nothing to use.
 */
package com.tordatro.flemingtonblackwood;

public final class Attrs {
}
