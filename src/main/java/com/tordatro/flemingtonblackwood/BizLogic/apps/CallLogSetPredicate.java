/*
 * Predicate that is true for a BackupSet when any of its Backups passes CallLogEntryPredicate.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

import org.priviren.collections.Predicate;
import org.priviren.collections.Queries;

final class CallLogSetPredicate implements Predicate
{
    @Override
    public boolean evaluate(Object param)
    {
        return this.hasCallLogBackup((BackupSet)param);
    }

    public boolean hasCallLogBackup(BackupSet backupSet)
    {
        // A set with no Backups gives false.
        return Queries.query(backupSet.Backups).any(new CallLogEntryPredicate(this));
    }
}
