/*
 * Root element of the backup sets file: Simple XML maps BackupSets as an element list, and the
 * constructor starts it empty so callers can add to it directly.
 */
package com.tordatro.flemingtonblackwood.BizLogic.xml;

import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.persistence.PersistentDocument;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BackupSetsDocument extends PersistentDocument {
    @ElementList
    public ArrayList<BackupSet> BackupSets;

    public BackupSetsDocument() {
        BackupSets = new ArrayList<BackupSet>();
    }
}
