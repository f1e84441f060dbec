/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.tordatro.flemingtonblackwood.applist;

public interface AdapterMarker {
}
