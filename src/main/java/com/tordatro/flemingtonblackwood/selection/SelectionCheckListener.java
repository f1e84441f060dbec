/*
 * Writes each checkbox change into the owner's selection map, keyed by the UUID parsed from the
 * button's tag. The tag's toString must therefore be a UUID string, as SelectionListAdapter sets
 * it.
 */
package com.tordatro.flemingtonblackwood.selection;

import android.widget.CompoundButton;

import java.util.UUID;

class SelectionCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SelectionListAdapter owner;

    SelectionCheckListener(SelectionListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UUID identifier = UUID.fromString(buttonView.getTag().toString());
        owner.selection.put(identifier, isChecked);
    }
}
