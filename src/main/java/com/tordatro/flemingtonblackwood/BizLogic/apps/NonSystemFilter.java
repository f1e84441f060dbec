/*
 * Predicate that keeps applications whose IsSystem flag is false and rejects system apps.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

import org.priviren.collections.Predicate;

final class NonSystemFilter implements Predicate
{
    public boolean evaluate(final Object entity)
    {
        // Any entity that is not an AndroidApplication makes the cast throw.
        return isNotSystemApp((AndroidApplication)entity);
    }

    public boolean isNotSystemApp(final AndroidApplication app)
    {
        return !app.IsSystem;
    }
}
