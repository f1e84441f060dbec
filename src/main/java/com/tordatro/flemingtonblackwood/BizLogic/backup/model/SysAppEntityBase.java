package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Fields of one system-app entry, all required elements.
 */
public abstract class SysAppEntityBase extends EntityBase implements Serializable {

    /** The date-stamp for the system-app entry. */
    @Element public long DateStamp;

    /** The data of the system-app entry. */
    @Element public String Data;

    /** Specifies whether the system-app entry is a meta entry. */
    @Element public boolean IsMeta;

    /** 
     * Instantiates a new sys app entity base.
     */
    public SysAppEntityBase() { super(); }

	/**
	 * There is no equals override, so two entries with equal fields still compare by identity.
	 */
	@Override
    public String toString() {
        return String.format("[SysAppEntityBase] - DateStamp=%1$s" +
                           " - Data=%2$s" +
                           " - IsMeta=%3$s",
							this.DateStamp,
							this.Data,
                            this.IsMeta);
    }
}
