/*
 * Key selector for ordering backup set names: it returns each name unchanged, so the selection
 * list is ordered by the names themselves.
 */
package com.tordatro.flemingtonblackwood.selection;

import org.priviren.collections.Selector;

class NameOrderSelector implements Selector<String, String>{
	final BackupSetDialog owner;
	
	NameOrderSelector (BackupSetDialog owner)
	{
		this.owner=owner;
	}
  @Override
  public String select(String name) {
    return identity(name);
  }
  
  public String identity (String name)
  {
    return name;
  }
}
