package com.tordatro.flemingtonblackwood.BizLogic.backup.model;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;

/**
 * Shared fields of a backed-up application; optional primitive elements missing from the XML keep
 * their Java defaults (false or 0).
 */
public abstract class AndroidApplicationBase extends EntityBase implements Serializable {

    /** The package name. */
    @Element public String PackageName;

    /** The user id. */
    @Element public int UID;

    /** The group ids. */
    @Element (required = false) public String GIDs;

    /** The friendly name of the application. */
    @Element (required = false) public String Name;

    /** The version number of the application. */
    @Element (required = false) public String Version;

    /** Specifies whether application is a system application or not. */
    @Element (required = false) public boolean IsSystem;

    /** Specifies whether the application is application defined. */
    @Element (required = false) public boolean IsApplicationDefined;

    /** The date the application was backed up. */
    @Element (required = false) public Date DateOfBackup;

    /** The date the application was restored. */
    @Element (required = false) public Date DateOfRestore;

    /** The data directory of the application. */
    @Element (required = false) public String DirectoryData;

    /** The APK directory of the application. */
    @Element (required = false) public String DirectoryApk;

    /** The APK file for the application. */
    @Element (required = false) public String BakApk;

    /** The MD5 checksum for the APK file. */
    @Element (required = false) public long Md5ChecksumApk;

    /** The MD5 checksum for the Data folder. */
    @Element (required = false) public long Md5ChecksumData;

    /**
     * Instantiates a new android application base.
     */
    public AndroidApplicationBase() { super(); }

    /**
     * Identity is the package name alone, so entries differing only in UID, version or dates
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof AndroidApplicationBase) {
            AndroidApplicationBase x = (AndroidApplicationBase) o;
            // A null PackageName on this side throws; a null on the other side gives false.
            result = this.PackageName.equals(x.PackageName);
        }
        return result;
    }

    /**
     * To string.
     *
     * @return the string
     */
    @Override
    public String toString() {
        // Positional indices %1$s to %14$s must stay in step with the argument list; adding a
        // field means a new index and argument in the same position.
        return String.format(
        "[AndroidApplication] - PackageName=%1$s - UID=%2$s" +
                " - GIDs=%3$s" +
                " - Name=%4$s" +
                " - Version=%5$s" +
                " - IsSystem=%6$s" +
                " - IsApplicationDefined=%7$s" +
                " - DateOfBackup=%8$s" +
                " - DateOfRestore=%9$s" +
                " - DirectoryData=%10$s" +
                " - DirectoryApk=%11$s" +
                " - BakApk=%12$s" +
                " - Md5ChecksumApk=%13$s" +
                " - Md5ChecksumData=%14$s",
                this.PackageName, this.UID, this.GIDs, this.Name, this.Version,
                this.IsSystem, this.IsApplicationDefined, this.DateOfBackup, this.DateOfRestore,
                this.DirectoryData, this.DirectoryApk, this.BakApk,
                this.Md5ChecksumApk, this.Md5ChecksumData);
    }
}
