/*
 * Backs up and restores the device call log and SMS store through their content providers, using
 * two built-in entries from getDefaultApps. execute sends a defined entry to backup or restore.
 * Backup reads every provider row into a SysAppData whose first row lists the column names,
 * serializes it and zips it to a per-app file. Restore reads that file, matches the stored columns
 * against those the device provider reports, and keeps record rows inside the edition's look-back
 * window, ordered by date stamp. It then updates a device record with the same date or inserts a
 * new one, and both paths log an event counting records without the column-name row.
 */
package com.tordatro.flemingtonblackwood.BizLogic.backupcontrol;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.tordatro.flemingtonblackwood.BizLogic.apps.AppHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.FileUtil;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Logger;
import com.tordatro.flemingtonblackwood.BizLogic.apps.Serializer;
import com.tordatro.flemingtonblackwood.BizLogic.apps.StringHelper;
import com.tordatro.flemingtonblackwood.BizLogic.apps.ZipUtils;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.SysAppData;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.SysAppDataRow;
import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;
import com.tordatro.flemingtonblackwood.BizLogic.config.Edition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.priviren.collections.Queries;
import org.priviren.collections.Query;

public final class SysAppBackup {

    /**
     * Builds a new list with the two built-in entries on every call; their package strings are the
     * keys that backupApp, restoreApp and getContentUri match on.
     */
    public static ArrayList<AndroidApplication> getDefaultApps() {
        ArrayList<AndroidApplication> apps = new ArrayList<>();

        apps.add(createApp("com.tordatro.calllog", "Call Log"));
        apps.add(createApp("com.tordatro.sms", "SMS Messages"));

        return apps;
    }

    /**
     * Marks the entry as application defined, which is what lets execute act on it, and stamps it
     * with this app's own version name.
     */
    private static AndroidApplication createApp(String packageName, String name) {
        AndroidApplication app = new AndroidApplication(packageName);
        app.Name = name;
        app.Version = AppHelper.getBackupManager().ownPackageInfo.versionName;
        app.IsApplicationDefined = true;

        return app;
    }

    /**
     * Returns the same entry after backing it up or restoring it, or null when it is not
     * application defined; an action other than Backup or Restore leaves it untouched and still
     * returns it.
     */
    public static AndroidApplication execute(AndroidApplication app, ActionKind action, Activity activity) {
        if (app.IsApplicationDefined) {
            switch (action) {
                case Backup: {
                    backupApp(app, activity);
                    break;
                }
                case Restore: {
                    restoreApp(app, activity);
                    break;
                }
            }
        }
        else {
            app = null;
        }

        return app;
    }

    private static void backupApp(AndroidApplication app, Activity activity) {
        String backupFileName = getBackupFileName(app);

        // Only the two built-in packages are backed up; any other package, or an empty content
        // URI, leaves no file and logs no event.
        if (app.PackageName.equals("com.tordatro.calllog") || app.PackageName.equals("com.tordatro.sms")) {
            String contentUri = getContentUri(app);

            if (!StringHelper.isEmpty(contentUri)) {
                ContentResolver cr = activity.getContentResolver();
                SysAppData appData = new SysAppData(app.PackageName, queryRows(cr, contentUri));

                // Writes the serialized rows as a zip at the per-app path that restoreRows later
                // reads back with readFirstEntry.
                ZipUtils.zipBytes(Serializer.serialize(appData), backupFileName, true);

                app.DateOfBackup = new Date();

                // One is subtracted for the column-name row, so 11 stored rows log 10 records; an
                // empty list logs 0.
                int rowCount = appData.SysAppDataRows.size();
                EventLogger.logEvent(activity, ItemType.SysApp, ItemAction.BackedUp, OpResult.Success, (rowCount <= 0) ? 0 :
                        rowCount - 1);
            }
        }
    }

    private static void restoreApp(AndroidApplication app, Activity activity) {
        // Only the two built-in packages are restored; any other package does nothing.
        if (app.PackageName.equals("com.tordatro.calllog") || app.PackageName.equals("com.tordatro.sms")) {
            restoreRows(activity, app);
        }
    }

    /**
     * Maps the two built-in package names to their provider URIs and returns an empty string for
     * any other, which backupApp treats as nothing to back up.
     */
    private static String getContentUri(AndroidApplication app) {
        String contentUri = "";

        if ("com.tordatro.calllog".equals(app.PackageName)) {
            contentUri = "content://call_log/calls";
        }
        else if ("com.tordatro.sms".equals(app.PackageName)) {
            contentUri = "content://sms";
        }

        return contentUri;
    }

    private static void restoreRows(Activity activity, AndroidApplication app) {
        String backupFileName = getBackupFileName(app);

        // Reads the first zip entry of the backup file; a null result or an empty row list skips
        // the restore and its event.
        SysAppData deserializedData = (SysAppData)Serializer.deserialize(ZipUtils.readFirstEntry(backupFileName),
                SysAppData.class);

        if (deserializedData != null && deserializedData.SysAppDataRows.size() > 0) {
            Uri contentUri = Uri.parse(getContentUri(app));

            try {
                // The column-name row gives the order of fields in every record row; without it
                // columns stays empty and no field is copied.
                SysAppDataRow metaDataRow = Queries.query(deserializedData.SysAppDataRows).firstOrDefault(new MetaRowFilter());
                String columnList = "";
                String[] columns = new String[0];
                Query<String> deviceColumns;

                if (metaDataRow != null) {
                    columnList = metaDataRow.Data;
                    // The format builds the regex \| so the pipe is matched literally rather than
                    // as regex alternation.
                    columns = columnList.split(String.format("\\%1$s", "|"));
                }

                // The sort order carries a LIMIT so this probe returns at most one row; only the
                // cursor's column names are used, to learn which columns this device's provider
                // has.
                String limitedOrderedQuery = String.format("%1$s LIMIT 1", "_id");
                ContentResolver cr = activity.getContentResolver();
                Cursor cursor = cr.query(contentUri, null, null, null, limitedOrderedQuery);
                deviceColumns = Queries.query(cursor.getColumnNames());
                cursor.close();

                Calendar cal = Calendar.getInstance();
                long lookBackLimit;

                // Editions other than Pro only restore the last five days: restoring at noon keeps
                // rows stamped at or after noon five days earlier. Pro starts from the earliest
                // Date, so no record row is cut by date.
                if (!BuildInfo.isEdition(Edition.Pro)) {
                    cal.setTime(new Date());
                    cal.add(Calendar.DATE, -5);
                }
                else {
                    cal.setTime(new Date(Long.MIN_VALUE));
                }

                lookBackLimit = cal.getTimeInMillis();

                // Drops the column-name row, keeps rows stamped at or after the limit, and orders
                // the rest by date stamp.
                Iterable<SysAppDataRow> recentRows = Queries.query(deserializedData.SysAppDataRows)
                        .where(new RecentRowFilter(lookBackLimit)).orderBy(new DateStampSelector());

                for (SysAppDataRow sysAppDataRow : recentRows) {
                    // The -1 limit keeps trailing empty fields, so a row ending in empty values
                    // still has one entry per column and index stays aligned.
                    String[] dataValues = sysAppDataRow.Data.split(String.format("\\%1$s", "|"), -1);
                    ContentValues values = new ContentValues();
                    int index = 0;
                    Long dateStamp = null;

                    for (String column : columns) {
                        boolean ignoreThisColumn = false;

                        // Columns the device provider lacks are skipped, but index still advances
                        // below so later values stay matched to their columns.
                        if (deviceColumns.any(new ColumnNameFilter(column))) {
                            // Line breaks were escaped as pilcrows when the backup was written
                            String dataValue = dataValues[index].replace("¶", StringHelper.LINE_SEPARATOR);

                            // _id and thread_id are never put into values, so the backed-up ids
                            // are not written to the device.
                            if ("_id".equals(column)) {
                                ignoreThisColumn = true;
                            }
                            else if ("thread_id".equals(column)) {
                                ignoreThisColumn = true;
                            }
                            else if ("date".equals(column)) {
                                // The date is written like any other field and also kept as the
                                // key for the existence check below.
                                dateStamp = Long.parseLong(dataValue);
                            }
                            else {
                                // Call type values are only checked for the call log URI; SMS rows
                                // pass through unchanged.
                                if (contentUri.toString().startsWith("content://call_log/calls")) {
                                    if ("type".equals(column) && !StringHelper.isEmpty(dataValue)) {
                                        int callType = Integer.parseInt(dataValue);

                                        if (callType != CallLog.Calls.INCOMING_TYPE && callType != CallLog.Calls.OUTGOING_TYPE &&
                                                callType != CallLog.Calls.MISSED_TYPE) {
                                            // Any other call type is restored as a missed call
                                            dataValue = String.valueOf(CallLog.Calls.MISSED_TYPE);
                                        }
                                    }
                                }
                            }

                            if (!ignoreThisColumn) {
                                // queryRows appended SQL nulls as the text null through string
                                // concatenation, so that text becomes a null value again.
                                if (dataValue.equals("null")) {
                                    values.putNull(column);
                                }
                                else {
                                    values.put(column, dataValue);
                                }
                            }
                        }

                        // Skip to next column
                        index++;
                    }

                    boolean exists = false;
                    Long foundId = null;

                    // A record with the same date is treated as already present and gets updated
                    if (dateStamp != null) {
                        String dateStampQuery = String.format("%1$s=%2$s", "date", dateStamp);
                        String[] keys = new String[] { "_id" };

                        cursor = cr.query(contentUri, keys, dateStampQuery, null, null);

                        if (cursor.getCount() > 0) {
                            exists = true;
                            // When several records share the date, only the first one returned is
                            // updated.
                            cursor.moveToFirst();
                            foundId = cursor.getLong(cursor.getColumnIndex("_id"));
                        }

                        cursor.close();
                    }

                    if (exists && foundId != null) {
                        String whereClause = String.format("%1$s=%2$s", "_id", foundId);
                        // Updates by the found _id, so the existing record keeps its id and gets
                        // the backed-up fields.
                        cr.update(contentUri, values, whereClause, null);
                    }
                    else {
                        cr.insert(contentUri, values);
                    }
                }
            }
            catch (Exception ex) {
                // Any failure stops the remaining rows and is rethrown, so the event below is not
                // logged.
                Logger.reportException(ex, true);
            }

            // Counted like the backup event, one less than the stored rows, no matter how many
            // rows the look-back window kept.
            int rowCount = deserializedData.SysAppDataRows.size();
            EventLogger.logEvent(activity, ItemType.SysApp, ItemAction.Restored, OpResult.Success, (rowCount <= 0) ? 0 : rowCount -
                    1);
        }
    }

    private static ArrayList<SysAppDataRow> queryRows(ContentResolver cr, String contentUri) {
        // The first row holds the column names, every further row one record
        ArrayList<SysAppDataRow> result = new ArrayList<>();
        // Reads every row and column of the provider, with no selection or sort order.
        Cursor cursor = cr.query(Uri.parse(contentUri), null, null, null, null);
        String[] resultColumnNames = cursor.getColumnNames();
        String columnDataString = "";
        String dataString;

        // Joins the column names with pipes; the empty check skips the separator before the first
        // name.
        for (String columnName : resultColumnNames) {
            if (!StringHelper.isEmpty(columnDataString)) {
                columnDataString += "|";
            }

            columnDataString += columnName;
        }

        if (!StringHelper.isEmpty(columnDataString)) {
            // The true flag marks the column-name row that MetaRowFilter finds and RecentRowFilter
            // excludes on restore; record rows below use false.
            result.add(new SysAppDataRow(0, columnDataString, true));
        }

        long rowNumber = 1;
        // On an empty cursor isAfterLast is already true, so only the column-name row is returned.
        cursor.moveToFirst();
        Long dateStamp = null;

        while (!cursor.isAfterLast()) {
            resultColumnNames = cursor.getColumnNames();
            dataString = "";

            for (String columnName : resultColumnNames) {
                int columnIndex = cursor.getColumnIndex(columnName);
                String value = cursor.getString(columnIndex);

                if (!StringHelper.isEmpty(dataString)) {
                    dataString += "|";
                }

                // A null value is appended as the text null, which restoreRows maps back to a null
                // value.
                dataString += value;

                if ("date".equals(columnName)) {
                    // The date column, when present, becomes the row's stamp; otherwise the
                    // running row number starting at 1 is used, so the third record gets 3.
                    dateStamp = Long.parseLong(value);
                }
            }

            if (!StringHelper.isEmpty(dataString)) {
                // Line breaks become pilcrows before the row is stored.
                dataString = dataString.replace(StringHelper.LINE_SEPARATOR, "¶");
                result.add(new SysAppDataRow((dateStamp == null) ? rowNumber : dateStamp, dataString, false));
            }

            cursor.moveToNext();
            rowNumber++;
        }

        cursor.close();

        return result;
    }

    /**
     * Builds the per-app path from the app directory with a trailing slash plus data_bak.dat;
     * backup writes and restore reads this same file.
     */
    private static String getBackupFileName(AndroidApplication app) {
        return String.format("%1$s%2$s%3$s",
                FileUtil.addTrailingSlash(ApplicationBackups.getAppDirectory(app)), "data_bak", ".dat");
    }
}
