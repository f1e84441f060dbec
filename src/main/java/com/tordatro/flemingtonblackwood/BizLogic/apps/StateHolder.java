/*
 * Process-wide static state: an enabled flag that starts false, and a name copied from the backup
 * location setting by loadName.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

public final class StateHolder
{
  private static String name;
  private static boolean enabled = false;

  public static void setEnabled(boolean value)
  {
    enabled = value;
  }

  public static boolean getEnabled()
  {
    return enabled;
  }

  public static void loadName()
  {
    name = AppHelper.getBackupManager().getScopeSettings().getBackupLocation();
  }


 }
