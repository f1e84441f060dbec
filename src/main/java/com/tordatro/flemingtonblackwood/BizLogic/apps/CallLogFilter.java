/*
 * Selects the one installed application whose package name is exactly "com.tordatro.calllog", for
 * use wherever a collections Predicate is expected.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

import org.priviren.collections.Predicate;

final class CallLogFilter implements Predicate
{
    public boolean evaluate(final Object entity)
    {
        // The cast throws ClassCastException for any entity that is not an AndroidApplication.
        return isCallLogApp((AndroidApplication)entity);
    }

    public boolean isCallLogApp(final AndroidApplication app)
    {
        return app.PackageName.equals("com.tordatro.calllog");
    }
}
