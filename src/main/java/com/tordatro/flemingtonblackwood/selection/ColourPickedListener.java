/*
 * Receives the colour chosen in the colour picker and hands it to BackupSetDialog.applyColour,
 * which stores it for saving and tints the colour bar.
 */
package com.tordatro.flemingtonblackwood.selection;

import com.tordatro.flemingtonblackwood.Controls.ColourPicker.Colour;
import com.tordatro.flemingtonblackwood.Controls.ColourPicker.ColourSelectedListener;

class ColourPickedListener implements ColourSelectedListener {
final BackupSetDialog owner;
ColourPickedListener (BackupSetDialog owner)
{
  this.owner = owner;
}
  @Override
  public void onColourSelected(Colour colour) {
    owner.applyColour(colour);
  }
}
