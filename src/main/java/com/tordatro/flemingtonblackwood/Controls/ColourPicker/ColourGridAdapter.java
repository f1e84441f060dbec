/*
 * Supplies a grid view with one square image per colour from a fixed palette. The constructor
 * parses a 9-by-6 table of hex strings into packed colour ints in row-major order. Position 0 is
 * the first entry of the first row, and position 53 is the last entry of the last row. getView
 * paints the view at a position with that colour and stores the int in the view's tag, where the
 * click handler later reads it back.
 */
package com.tordatro.flemingtonblackwood.Controls.ColourPicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tordatro.flemingtonblackwood.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for displaying a UI grid of assorted colours
 *
 */
public class ColourGridAdapter extends BaseAdapter {
	private Context context;
	private int columnWidth;
	private List<Integer> colours = new ArrayList<Integer>();
	
	/**
	 * CTOR
	 */
	public ColourGridAdapter (Context context) {
		this.context = context;
		// Side length of each square cell, read from an integer resource and used as both the
		// width and the height of every fresh view.
		this.columnWidth = context.getResources().getInteger(R.integer.colorGridColumnWidth);
		
		String[][] gridAsString = {
				new String[]{"4D0508", "9F1219", "F41F2B", "F7A6AA", "9FC600","E521B6",},
				new String[]{"631A00", "AF3600", "FB5300", "D25B47", "7CFFFF", "855914",},
				new String[]{"B58A00", "EFCB00", "FAED3D", "8FB1D1", "FC6246", "002EB6",},
				new String[]{"0D2C00", "1E6700", "31A500", "C7CEC9", "B82942", "FBCFC1",},
				new String[]{"002020", "005050", "008282", "9E0773", "008FEB", "7895A3",},
				new String[]{"132743", "2E61A5", "4896FF", "FBB57F", "85A000", "080E5C",},
				new String[]{"26003C", "590084", "8B00CC", "F4441E", "FFE875", "630342",},
				new String[]{"551128", "9D334E", "E55774", "C2CE88", "FE8042", "FF6660",},
				new String[]{"1F1F1F", "595959", "909090", "CD912D", "8F526E", "C7B299",},
		};

		this.colours = new ArrayList<Integer>();
		
		for (int x=0; x < gridAsString.length; x++)
		{
			for (int y=0; y < gridAsString[x].length; y++)
			{
				// The '#' prefix is added because Color.parseColor expects a leading hash; a
				// malformed entry would throw IllegalArgumentException here, inside the
				// constructor.
				this.colours.add(Color.parseColor("#" + gridAsString[x][y]));
			}
		}
	}
	
	/**
	 * Create or reuse an ImageView for each item referenced by the Adapter
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ImageView imageView;
		// Only fresh views get layout params; recycled views already carry the square size from
		// when they were first created.
		if (convertView == null) {  // if it's not recycled, initialize some attributes
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
		} else {
		    imageView = (ImageView) convertView;
		}

	    
	    imageView.setBackgroundColor(colours.get(position));
	    // The tag holds the Integer colour, which ColourPickerDialog turns back into an int by
	    // parsing its string form; negative values such as opaque colours parse correctly.
	    imageView.setTag(colours.get(position));
	    // The view id equals the palette position, so it matches the position passed to click
	    // handlers.
	    imageView.setId(position);
	    return imageView;
	}

	@Override
	public int getCount() {
		return colours.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; the selected colour is taken from the clicked view's tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
