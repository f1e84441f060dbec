/*
 * Predicate that matches the target's package name, calling equals on the target's name. A
 * candidate with a null name yields false, while a null target name throws NullPointerException.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import org.priviren.collections.Predicate;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

final class PackageNameReverseFilter implements Predicate {
   final AndroidApplication target;

   PackageNameReverseFilter(AndroidApplication application) {
      this.target = application;
   }

   @Override
   public boolean evaluate(Object object) {
      return this.isSamePackage((AndroidApplication)object);
   }

   public boolean isSamePackage(AndroidApplication application) {
      return this.target.PackageName.equals(application.PackageName);
   }
}
