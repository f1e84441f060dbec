/*
 * Matches an AndroidApplication whose PackageName equals the stored name exactly. evaluate casts
 * its argument, so any other element throws ClassCastException, which findApplicationInList
 * catches.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

import org.priviren.collections.Predicate;

final class PackageNamePredicate implements Predicate {
    final String packageName;

    PackageNamePredicate(String packageName) {
        this.packageName = packageName;
    }

    public boolean evaluate(Object element) {
        return matchesPackage((AndroidApplication)element);
    }

    public boolean matchesPackage(AndroidApplication element) {
        return element.PackageName.equals(packageName);
    }
}
