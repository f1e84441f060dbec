/*
 * Manages the collection of backup sets. It queries sets for an action or an application, moves
 * package entries between sets, and persists the whole collection as a zipped, serialized
 * BackupSetsDocument. Every save goes through saveBackupSets, which merges AppRepository's current
 * sets with the given ones, writes the file and then hands the document to AppRepository.
 * loadBackupStore reads the same file back.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppRepository;
import com.tordatro.flemingtonblackwood.BizLogic.apps.BackupManager;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Serializer;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ZipUtils;
import com.tordatro.flemingtonblackwood.BizLogic.backup.ListDisplaySettings;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.Backup;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.BizLogic.xml.BackupSetsDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.priviren.collections.Queries;

public final class BackupSetManager {
    public static ArrayList<BackupSet> listSetsForAction(ActionKind actionKind) {
        ArrayList<BackupSet> output;
        switch (actionKind) {
            // For a restore, only sets that have a DateOfBackup are offered; any other kind gets
            // the getBackupSets list unfiltered.
            case Restore:
                output = new ArrayList<BackupSet>();
                for (BackupSet set : AppRepository.getBackupSets()) {
                    if (set.DateOfBackup != null) {
                        output.add(set);
                    }
                }
                break;
            default:
                output = AppRepository.getBackupSets();
        }
        return output;
    }

    public static ArrayList<BackupSet> listSetsContaining(AndroidApplication application) {
        ArrayList<BackupSet> output = new ArrayList<BackupSet>();
        // Sets are visited in Name order; a set is added once per matching entry, so two entries
        // for the same package list it twice.
        for (BackupSet set : Queries.query(AppRepository.getBackupSets()).orderBy(new NameSelector())) {
            for (Backup entry : set.Backups)
                if (entry.AndroidApplicationIdentifier.equals(application.PackageName)) {
                    output.add(set);
                }
        }
        return output;
    }

    /**
     * Stored sets whose Identifier is not in incomingSets come first, then all of incomingSets. An
     * incoming set therefore replaces a stored set with the same Identifier.
     */
    public static ArrayList<BackupSet> mergeBackupSets(ArrayList<BackupSet> storedSets, ArrayList<BackupSet> incomingSets) {
        ArrayList<BackupSet> output = new ArrayList<BackupSet>();
        for (BackupSet bak : storedSets)
            if (findBackupSetInList(incomingSets, bak.Identifier) == null)
                output.add(bak);
        output.addAll(incomingSets);
        return output;
    }

    // Rewrites the stored backup sets without adding any
    public static void rewriteBackupSets() {
        saveBackupSets(new ArrayList<BackupSet>());
    }

    public static void saveBackupSet(BackupSet set) {
        saveBackupSets(new ArrayList<BackupSet>(Arrays.asList(set)));
    }

    public static void saveBackupSets(ArrayList<BackupSet> setList) {
        Date currentDate = new Date();
        BackupSetsDocument doc = new BackupSetsDocument();
        doc.BackupSets.addAll(mergeBackupSets(AppRepository.getBackupSets(), setList));
        // The file is written before AppRepository receives the new document; its path is the
        // backup directory joined directly with bakFileName.
        ZipUtils.zipBytes(Serializer.serialize(doc), String.format("%1$s%2$s", AppRepository.getBackupDirectory(), BackupManager.bakFileName()), true);
        AppRepository.setBackupSets(doc, true);
    }

    public static boolean addApplicationIfAbsent(BackupSet set, String packageName) {
        // Only a package with no entry in the set gets a new Backup, which is moved into the set
        // and saved; the result is true only if that save happened.
        boolean modified = false;
        if (BackupRunner.findEntryByPackage(set.Backups, packageName) == null) {
            modified = moveBackupEntry(new Backup(packageName), set.Identifier, true);
        }
        return modified;
    }

    public static boolean moveBackupEntry(Backup entry, UUID newSetId, boolean save) {
        // An entry already in the target set means no change and no save; a null newSetId never
        // matches here, which lets detachEntry go on.
        if (entry.BackupSetIdentifier.equals(newSetId))
            return false;

        boolean modified = false;
        // The current set is found by the entry's BackupSetIdentifier among the stored sets, and
        // the entry is removed from its Backups list.
        BackupSet currentBackupSet = findSetOfEntry(entry);
        if (currentBackupSet != null) {
            currentBackupSet.Backups.remove(entry);
            modified = true;
        }

        if (newSetId != null) {
            BackupSet targetSet = findBackupSetById(newSetId);
            if (targetSet != null) {
                // The target gets a new Backup that carries only the package name and the new
                // set's identifier, and only when it has no entry with the moved entry's
                // Identifier.
                if (BackupRunner.findEntryById(targetSet.Backups, entry.Identifier) == null) {
                    Backup newEntry = new Backup();
                    newEntry.BackupSetIdentifier = newSetId;
                    newEntry.AndroidApplicationIdentifier = entry.AndroidApplicationIdentifier;
                    targetSet.Backups.add(newEntry);
                    modified = true;
                }
            }
        }

        // With save false, this returns false even when lists were changed, so callers such as
        // syncApplicationsToSet must save afterwards.
        if (!save || !modified)
            return false;

        ListDisplaySettings.setEnabled(ListKind.BackupSets, ActionKind.Unknown, true);

        rewriteBackupSets();

        return true;
    }

    public static void detachEntry(Backup entry) {
        // A null target means the entry is only removed from its current set and the change is
        // saved.
        moveBackupEntry(entry, null, true);
    }

    public static boolean persistBackupSet(BackupSet set) {
        saveBackupSet(set);
        return true;
    }

    public static boolean syncApplicationsToSet(BackupSet set, ArrayList<AndroidApplication> applications) {
        for (AndroidApplication application : applications) {
            Backup appEntry = null;
            // Reuses the first entry for the application's package, or adds a new one stamped with
            // this set's identifier.
            for (Backup entry : set.Backups)
                if (entry.AndroidApplicationIdentifier.equals(application.PackageName)) {
                    appEntry = entry;
                    break;
                }
            if (appEntry == null) {
                Backup entry = new Backup();
                entry.BackupSetIdentifier = set.Identifier;
                entry.AndroidApplicationIdentifier = application.PackageName;
                set.Backups.add(entry);
                appEntry = entry;
            }
            // In the new-entry case, the entry already carries this set's Identifier, so
            // moveBackupEntry returns at once.
            moveBackupEntry(appEntry, set.Identifier, false);
        }
        // Saving merges this set over the stored set with the same Identifier; the result is
        // always true.
        return persistBackupSet(set);
    }

    public static BackupSet findBackupSetById(UUID setId) {
        return findBackupSetInList(AppRepository.getBackupSets(), setId);
    }

    public static BackupSet findBackupSetInList(ArrayList<BackupSet> setList, UUID setId) {
        for (BackupSet bak : setList)
            if (bak.Identifier.equals(setId))
                return bak;
        return null;
    }

    public static BackupSet findBackupSetByName(String name) {
        for (BackupSet bak : AppRepository.getBackupSets())
            if (bak.Name.equals(name))
                return bak;
        return null;
    }

    public static BackupSet findSetOfEntry(Backup entry) {
        for (BackupSet bak : AppRepository.getBackupSets())
            if (bak.Identifier.equals(entry.BackupSetIdentifier))
                return bak;
        return null;
    }

    public static void removeBackupSet(BackupSet set) {
        // The set is removed from the list getBackupSets returns, and then the stored sets are
        // written out again.
        AppRepository.getBackupSets().remove(set);
        rewriteBackupSets();
    }

    public static int countEntries(ArrayList<BackupSet> setList) {
        int count = 0;
        for (BackupSet set : setList)
            count += ApplicationBackups.listApplicationsIn(set).size();
        return count;
    }

    public static BackupSetsDocument loadBackupStore() {
        BackupSetsDocument backups = new BackupSetsDocument();
        File bakFile = new File(String.format("%1$s%2$s", AppRepository.getBackupDirectory(), BackupManager.bakFileName()));
        if (bakFile.exists()) {
            // The first zip entry is deserialized; a missing file or a null result gives an empty
            // document rather than null.
            backups = (BackupSetsDocument)Serializer.deserialize(ZipUtils.readFirstEntry(bakFile.getAbsolutePath()), BackupSetsDocument.class);
            if (backups == null)
                backups = new BackupSetsDocument();
        }

        return backups;
    }
}
