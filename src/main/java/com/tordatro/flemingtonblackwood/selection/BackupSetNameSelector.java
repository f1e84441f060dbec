package com.tordatro.flemingtonblackwood.selection;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Selector;

/*
* Selects a name out of a backupset
*/
class BackupSetNameSelector implements Selector<BackupSet, String>{
final BackupSetDialog owner;

BackupSetNameSelector (BackupSetDialog owner)
{
  this.owner=owner;
}
  @Override
  public String select(BackupSet backupSet) {
    // Projection used to build the spinner's name list, giving one entry per backup set.
    return getName(backupSet);
  }
  
  /**
  * Picks out the name of the backupset and returns that
  */
  public String getName (BackupSet backupSet)
  {
    return backupSet.Name;
  }
}
