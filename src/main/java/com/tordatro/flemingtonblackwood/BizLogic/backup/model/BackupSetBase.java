package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;

/**
 * Stored fields of a backup set; Identifier and Name are required, the rest optional and
 * defaulting to false, 0 or null when absent.
 */
public abstract class BackupSetBase extends EntityBase implements Serializable {

    /** The unique BackupSet identifier. */
    @Element public UUID Identifier;

    /** The name of the backup set. */
    @Element public String Name;

    /** The colour of the backup set. */
    @Element (required = false) public int Colour;

    /** The date the backup set was last backed up. */
    @Element (required = false) public Date DateOfBackup;

    /** The date the backup set was last restored. */
    @Element (required = false) public Date DateOfRestore;

    /** Specifies whether this BackupSet is application defined. */
    @Element (required = false) public boolean IsApplicationDefined;
    /**
     * Like the other optional booleans, these read as false when the element is missing.
     */
    @Element (required = false) public boolean DoApps;
    @Element (required = false) public boolean DoData;

	/** The identifier of the parent backup set. */
	@Element (required = false) public UUID ParentIdentifier;

	/**
	 * Instantiates a new backup set base.
	 */
    public BackupSetBase() { super(); }

	/**
	 * Sets are equal when their Identifiers match, whatever their names or flags.
	 */
	@Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof BackupSetBase) {
            BackupSetBase x = (BackupSetBase) o;
            // Throws if this Identifier is null.
            result = this.Identifier.equals(x.Identifier);
        }
        return result;
    }

	@Override
    public String toString() {
        // Arguments follow the format order, not the field order: Colour is fifth, after the two
        // dates.
        return String.format("[BackupSet] - Identifier=%1$s" +
                           " - Name=%2$s" +
                           " - DateOfBackup=%3$s" +
                           " - DateOfRestore=%4$s" +
                           " - Colour=%5$s" +
                           " - IsApplicationDefined=%6$s" +
                           " - DoApps=%7$s" +
                           " - DoData=%8$s" +
                           " - ParentIdentifier=%9$s",
							this.Identifier,
							this.Name,
                            this.DateOfBackup,
                            this.DateOfRestore,
                            this.Colour,
                            this.IsApplicationDefined,
                            this.DoApps,
                            this.DoData,
                            this.ParentIdentifier);
    }
}
