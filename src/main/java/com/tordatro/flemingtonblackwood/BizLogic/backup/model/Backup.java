package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import java.util.UUID;

import org.simpleframework.xml.Root;

@Root
public class Backup extends BackupBase {

    /**
     * Instantiates a new backup.
     */
    public Backup() {
        super();
        // Each instance starts with a fresh random identifier, which equality depends on.
        this.Identifier = UUID.randomUUID();
    }

	/**
	 * Instantiates a new backup.
	 *
	 * @param applicationIdentifier the android application identifier
	 */
	public Backup(String applicationIdentifier) {
        this();
        // BackupSetIdentifier is a required element, so it gets a fixed UUID instead of being left
        // null.
        this.BackupSetIdentifier = new UUID(0, 0);
		this.AndroidApplicationIdentifier = applicationIdentifier;
	}
}
