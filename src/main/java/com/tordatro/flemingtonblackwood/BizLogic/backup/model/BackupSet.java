/*
 * A named backup set holding a list of Backup entries, stored as XML; each new instance gets a
 * random UUID and an empty list.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import com.tordatro.flemingtonblackwood.BizLogic.apps.MapSorter;
import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.ApplicationBackups;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class BackupSet extends BackupSetBase {

    /** The backups. */
    @ElementList public ArrayList<Backup> Backups;

    /**
     * Instantiates a new backup set.
     */
    public BackupSet() {
        super();
        this.Identifier = UUID.randomUUID();
        this.Backups = new ArrayList<>();

    }

    /**
     * Gets the backups in alphabetical order.
     *
     * @return the backups alphabetical
     */
    public ArrayList<Backup> GetBackupsAlphabetical() {
        ArrayList<Backup> result = new ArrayList<>();
        // Keyed by list position, so backups with the same display name still get separate
        // entries.
        Map<Integer, String> namesByPosition = new LinkedHashMap<>();
        for (int i=0; i< this.Backups.size(); i++) {
            Backup backup = this.Backups.get(i);
            AndroidApplication application = ApplicationBackups.findApplicationFor(backup);
            if (application != null) {
                // Uses the application's friendly name when a matching application is found.
                namesByPosition.put(i, application.Name);
            } else {
                // Falls back to the package identifier when no application matches the backup.
                namesByPosition.put(i, backup.AndroidApplicationIdentifier);
            }
        }
        // The output order follows the key order of the map returned here.
        Map<Integer, String> sortedMap = MapSorter.sortByValue(namesByPosition);
        Iterator it = sortedMap.keySet().iterator();
        while (it.hasNext()) {
            // Each key is an index into Backups, so every backup appears once in the result.
            int index = ((Integer)it.next()).intValue();
            result.add(this.Backups.get(index));
        }
        return result;
    }
}
