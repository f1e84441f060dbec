/*
 * Index constants give the position of each attribute in its control's id array. For example,
 * AccordionView_headerLayoutId 0 picks the first entry of AccordionView, and
 * AccordionView_sectionVisibilityId 7 picks the last of its eight.
 */
package com.tordatro.flemingtonblackwood;

/** Attribute sets of custom controls and the indexes of their attributes.
 */
public final class Styleables {

  public static final int AccordionView_headerFoldButtonId = 1;
  public static final int AccordionView_headerLabelId = 2;
  public static final int AccordionView_headerLayoutId = 0;
  public static final int AccordionView_sectionBottomId = 6;
  public static final int AccordionView_sectionContainerId = 4;
  public static final int AccordionView_sectionContainerParentId = 5;
  public static final int AccordionView_sectionHeaderId = 3;
  public static final int AccordionView_sectionVisibilityId = 7;
  public static final int ToggleImageLabeledButton_iconResource = 1;
  public static final int ToggleImageLabeledButton_iconResourceOff = 0;
  /**
   * Entries must stay in the order the index constants assume, because reordering the array shifts
   * every lookup.
   */
  public static final int[] AccordionView = {
    2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977
  };
  public static final int[] ToggleImageLabeledButton = {
    2130771968, 2130771969
  };
}
