/*
 * Empty final class with no constants or members.
 */
package com.tordatro.flemingtonblackwood.BizLogic.events;

public final class EventConstants
{
}
