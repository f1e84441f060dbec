/*
 * ExpandableListView subclass that adds no behaviour of its own; its three constructors pass their
 * arguments to the matching superclass constructors, so it can be created from code or inflated
 * from layout XML.
 */
package com.tordatro.flemingtonblackwood.Controls.DragNDrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class DragNDropListView extends ExpandableListView {
	public DragNDropListView(Context context) {
		super(context);
	
	}
	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public DragNDropListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
}
