package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Rows stored for one system app under a required identifier.
 */
@Root
public class SysAppData extends EntityBase implements Serializable {

    /** The identifier for the system app. */
    @Element public String Identifier;

    /** The rows of the data. */
    @ElementList public ArrayList<SysAppDataRow> SysAppDataRows;

    /**
     * Instantiates a new sys app data.
     */
    public SysAppData() { this(new String(), new ArrayList<SysAppDataRow>()); }

    /**
     * Instantiates a new sys app data.
     *
     * @param identifier the identifier
     * @param rows the rows
     */
    public SysAppData(String identifier, ArrayList<SysAppDataRow> rows) {
        this.Identifier = identifier;
        // The list is kept by reference, so later changes by the caller show here.
        this.SysAppDataRows = rows;
    }
}
