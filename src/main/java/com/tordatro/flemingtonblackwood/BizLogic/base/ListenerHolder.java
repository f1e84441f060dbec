package com.tordatro.flemingtonblackwood.BizLogic.base;

import com.tordatro.flemingtonblackwood.callbacks.Step;

/**
 * Base for classes that expose one optional Step callback; subclasses set the listener field.
 */
public abstract class ListenerHolder
{
   protected Step listener = null;

	/* Invokes the Step that has been registered as
	/  the listener on this holder, if there is one */
   public void dispatch()
   {
		if (this.listener != null)
		{
			this.listener.perform();
		}
   }
}
