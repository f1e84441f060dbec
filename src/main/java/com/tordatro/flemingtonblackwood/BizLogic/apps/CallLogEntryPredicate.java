/*
 * Predicate that CallLogSetPredicate uses to test each Backup's application identifier against a
 * fixed call-log identifier.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;

import org.priviren.collections.Predicate;

class CallLogEntryPredicate implements Predicate
{
    final CallLogSetPredicate outer;

    CallLogEntryPredicate(CallLogSetPredicate outer)
    {
        this.outer = outer;
    }

    @Override
    public boolean evaluate(Object param)
    {
        return this.isCallLogEntry((Backup)param);
    }

    public boolean isCallLogEntry(Backup b)
    {
        // equals is called on the identifier, so it must be non-null.
        return b.AndroidApplicationIdentifier.equals("com.tordatro.calllog");
    }
}
