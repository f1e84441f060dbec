/*
 * Stores the three XML fields of one backup entry: its own UUID, the UUID of the set it belongs
 * to, and the application identifier. Equality rests on the backup's own UUID alone.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import java.io.Serializable;
import java.util.UUID;

import org.simpleframework.xml.Element;

public abstract class BackupBase extends EntityBase implements Serializable {

	/** The unique backup identifier. */
	@Element public UUID Identifier;

	/** The identifier for the backup set. */
	@Element public UUID BackupSetIdentifier;

	/** The identifier for the Android application. */
	@Element public String AndroidApplicationIdentifier;

    /** 
     * Instantiates a new backup base.
     */
    public BackupBase() { super(); }

	@Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof BackupBase) {
            BackupBase x = (BackupBase) o;
            // Two backups of the same application with different Identifier values are unequal;
            // this side's Identifier must be non-null.
            result = this.Identifier.equals(x.Identifier);
        }
        return result;
    }

	@Override
    public String toString() {
        return String.format("[Backup] - Identifier=%1$s" +
                           " - BackupSetIdentifier=%2$s" +
                           " - AndroidApplicationIdentifier=%3$s",
                               this.Identifier, this.BackupSetIdentifier, this.AndroidApplicationIdentifier);
	}
}
