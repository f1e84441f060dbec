/*
 * Predicate that is true for an AndroidApplication whose package name exactly equals a fixed SMS
 * identifier.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

import org.priviren.collections.Predicate;

final class SmsPackagePredicate implements Predicate
{
    @Override
    public boolean evaluate(Object param)
    {
        return this.isSmsPackage((AndroidApplication)param);
    }

    public boolean isSmsPackage(AndroidApplication application)
    {
        return application.PackageName.equals("com.tordatro.sms");
    }
}
