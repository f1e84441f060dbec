/*
 * Forwards grid item clicks to the owning ColourPickerDialog, passing every argument through
 * unchanged so the dialog can read the clicked view's tag.
 */
package com.tordatro.flemingtonblackwood.Controls.ColourPicker;

import android.view.View;
import android.widget.AdapterView;

class ColourItemClickListener implements AdapterView.OnItemClickListener {
	final ColourPickerDialog picker;
	ColourItemClickListener (ColourPickerDialog picker)
	{
		this.picker = picker;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		picker.onColourClicked(parent, v, position, id);
	}
};
