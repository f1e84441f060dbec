/*
 * Matches a BackupSet when any entry in its Backups satisfies an SmsBackupPredicate built with
 * this instance. AppHelper uses it to flag items, and any object that is not a BackupSet fails the
 * cast.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import org.priviren.collections.Predicate;
import org.priviren.collections.Queries;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;

final class BackupPredicate implements Predicate {
	@Override
	public boolean evaluate(Object o) {
		return matchesBackups((BackupSet) o);
	}

	public boolean matchesBackups(BackupSet set) {
		return Queries.query(set.Backups).any(new SmsBackupPredicate(this));
	}
}
