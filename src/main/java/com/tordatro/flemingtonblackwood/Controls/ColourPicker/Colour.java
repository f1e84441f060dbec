/*
 * Wraps one packed colour int as a result object; the value is set once by the constructor and
 * only read afterwards.
 */
package com.tordatro.flemingtonblackwood.Controls.ColourPicker;

import com.tordatro.flemingtonblackwood.results.errors.BaseResult;

public class Colour extends BaseResult {
	private int colour;
	
	public final int getColour ()
	{
		return this.colour;
	}
	private void setColour (int colour)
	{
		this.colour = colour;
	}
	
	public Colour (int colour)
	{
		setColour(colour);
	}
	
	

}
