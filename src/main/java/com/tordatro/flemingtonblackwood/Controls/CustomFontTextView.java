/*
 * Adds nothing to TextView: every constructor hands its arguments straight to the matching super
 * constructor, and nothing is set afterwards, so text, size and typeface come only from the layout
 * attributes and the theme.
 */
package com.tordatro.flemingtonblackwood.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used by the toast and action item layouts. No font is set, so it draws with the
 * default typeface; the three constructors mirror the framework ones so layout inflation can
 * create it.
 */
public class CustomFontTextView extends TextView {
	public CustomFontTextView(Context context) {
		super(context);
		
	}
	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public CustomFontTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
}
