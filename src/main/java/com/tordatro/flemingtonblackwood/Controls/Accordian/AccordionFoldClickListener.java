package com.tordatro.flemingtonblackwood.Controls.Accordian;

import android.view.View;

/**
 * Forwards clicks on the fold button to the accordion, which shows or hides its section.
 */
class AccordionFoldClickListener implements View.OnClickListener {
	final AccordionView accordion;
	AccordionFoldClickListener (AccordionView accordion)
	{
		this.accordion = accordion;
	}
	
	@Override
	public void onClick(View v) {
		accordion.toggleSection();
	}
}
