package com.tordatro.flemingtonblackwood.Controls.Accordian;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tordatro.flemingtonblackwood.Styleables;
import com.tordatro.flemingtonblackwood.callbacks.ToggleListener;

/**
 * A header with a fold button above one section. The fold button shows or hides the section's
 * container and reports the new state to the toggle listener. Both views are children given by
 * id in the layout, through the headerFoldButtonId and sectionContainerId attributes.
 */
public class AccordionView extends LinearLayout {
	private final int foldButtonId;
	private final int sectionContainerId;
	private View sectionContainer;
	private ToggleListener toggleListener;
	
	public AccordionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.AccordionView);
		foldButtonId = a.getResourceId(Styleables.AccordionView_headerFoldButtonId, View.NO_ID);
		sectionContainerId = a.getResourceId(Styleables.AccordionView_sectionContainerId, View.NO_ID);
		a.recycle();
	}
	
	/**
	 * The children exist only once inflation is finished, so the ids are looked up here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		sectionContainer = findViewById(sectionContainerId);
		
		View foldButton = findViewById(foldButtonId);
		if (foldButton != null) {
			foldButton.setOnClickListener(new AccordionFoldClickListener(this));
		}
	}
	
	/**
	 * There is one section, number 0; other numbers are ignored. The toggle listener is not told,
	 * because the fold button was not used.
	 */
	public void setSectionVisibility(int section, int visibility) {
		if (section == 0 && sectionContainer != null) {
			sectionContainer.setVisibility(visibility);
		}
	}
	
	public void setOnSectionToggle(ToggleListener listener) {
		this.toggleListener = listener;
	}
	
	/**
	 * Shows a hidden section or hides a shown one, then passes true when it is now shown.
	 */
	final void toggleSection() {
		if (sectionContainer == null)
			return;
		
		boolean expanded = sectionContainer.getVisibility() != View.VISIBLE;
		sectionContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
		
		if (toggleListener != null) {
			toggleListener.toggled(expanded);
		}
	}
}
