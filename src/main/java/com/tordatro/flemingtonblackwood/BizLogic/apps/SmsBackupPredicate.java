/*
 * Predicate that is true for a Backup whose application identifier equals a fixed SMS identifier.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;

import org.priviren.collections.Predicate;

class SmsBackupPredicate implements Predicate
{
    /**
     * Stored at construction; matches does not read it.
     */
    final BackupPredicate target;

    SmsBackupPredicate(BackupPredicate target)
    {
        this.target = target;
    }

    @Override
    public boolean evaluate(Object param)
    {
        return this.matches((Backup)param);
    }

    public boolean matches(Backup b)
    {
        return b.AndroidApplicationIdentifier.equals("com.tordatro.sms");
    }
}
