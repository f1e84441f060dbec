/*
 * Shows a dialog with a grid of palette colours and reports the tapped one to an optional
 * listener. onCreate inflates the layout and wires the grid to a ColourGridAdapter and a
 * ColourItemClickListener. A click dismisses the dialog and, if a listener was set, wraps the
 * clicked cell's tagged colour in a Colour.
 */
package com.tordatro.flemingtonblackwood.Controls.ColourPicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tordatro.flemingtonblackwood.R;

/**
 * Dialog box that allows the user to pick a colour from a grid. 
 *
 */
public class ColourPickerDialog extends Dialog {
	
	private ColourSelectedListener listener = null;
	
	/**
	 * CTOR
	 */
	public ColourPickerDialog (Context context)
	{
		super(context);
		setTitle("Colour Picker");
	}
	
	public void setListener (ColourSelectedListener listener) {
		this.listener = listener;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colourpicker);
        
        // Initialize our grid
        GridView gridView = (GridView) findViewById(R.id.gvColourPicker);
      	gridView.setAdapter(new ColourGridAdapter(getContext()));
      	gridView.setOnItemClickListener(new ColourItemClickListener (this));
	
    }
	
	/*
	 * A colour has been clicked
	 */
	final void onColourClicked (AdapterView<?> parent, View v, int position, long id)
	{
		dismiss();
		if (listener != null)
		{
			// The tag is an Integer colour, so its string form parses straight back; opaque black,
			// for example, round-trips through "-16777216".
			listener.onColourSelected(new Colour (Integer.parseInt(v.getTag().toString())));
		}
	}
	
	
}
