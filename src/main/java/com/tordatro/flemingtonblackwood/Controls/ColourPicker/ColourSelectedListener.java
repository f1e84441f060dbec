/*
 * Callback that receives the Colour chosen in a ColourPickerDialog.
 */
package com.tordatro.flemingtonblackwood.Controls.ColourPicker;

public interface ColourSelectedListener {
	public void onColourSelected (Colour colour);
}
