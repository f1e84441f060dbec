package com.tordatro.flemingtonblackwood.BizLogic.events;

import android.content.Context;

import com.google.a.a.a.au;
import com.google.a.a.a.p;

public final class EventLogger
{
	/**
	 * The three enums are sent by name, and count is boxed as a Long for the value slot.
	 */
	public static void logEvent(Context ctx, ItemType itemType, ItemAction action, OpResult result, long count)
	{
		// build and send an Event to the analytics tracker.
		p.a(ctx).a(au.a(itemType.toString(), action.toString(), result.toString(), Long.valueOf(count)).a());
	}
}
