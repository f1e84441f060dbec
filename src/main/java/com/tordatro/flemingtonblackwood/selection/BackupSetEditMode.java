package com.tordatro.flemingtonblackwood.selection;

/**
 * Enumeration determining whether we're editing a pre-existing backupset or creating a new one in BackupSetDialog
 */
enum BackupSetEditMode 
{
  /**
   * Fixed in the dialog's constructor, and Edit whenever a set was passed in.
   */
  Add,	
	Edit
}
