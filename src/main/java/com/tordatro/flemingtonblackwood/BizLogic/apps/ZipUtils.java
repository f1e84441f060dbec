/*
 * File and archive helpers built on zip4j. They pack a folder or a byte array into an archive,
 * optionally encrypted with the password from KeyMaterial.get(). They read back the first entry,
 * extract archives only after checking that every entry stays inside the target folder, and
 * assemble an update.zip from bundled assets plus the backup manager's APK. Zip and IO failures
 * are reported to Logger and swallowed, so callers only see nothing happen or a null result.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.app.AlertDialog;
import android.content.Context;

import com.tordatro.flemingtonblackwood.BizLogic.events.EventLogger;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemAction;
import com.tordatro.flemingtonblackwood.BizLogic.events.ItemType;
import com.tordatro.flemingtonblackwood.BizLogic.events.OpResult;
import com.tordatro.flemingtonblackwood.BizLogic.key.KeyMaterial;
import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.io.IOUtils;

public final class ZipUtils
{
    /**
     * Every file and folder added here is encrypted, because true is always passed on. With
     * storePaths set, the directory itself is added through addFolder. Otherwise each top-level
     * child is added separately. A missing directory adds nothing in either branch.
     */
    public static void zipFolder(final String directory, final String zipFile, final boolean storePaths)
    {
        try
        {
            final ZipFile zf = new ZipFile(zipFile);
            final File dir = new File(directory);
            if (storePaths)
            {
                if (dir.exists())
                    addFolderToZip(dir, zf, true);
            }
            else
            {
                final File[] files = dir.listFiles();
                if (files != null)
                {
                    for (File file : files)
                    {
                        if (file.isDirectory())
                            addFolderToZip(file, zf, true);
                        else
                            addFileToZip(file, zf, true);
                    }
                }
            }
        }
        catch (ZipException e)
        {
            Logger.reportException(e, true);
        }
    }

    public static void zipBytes(final byte[] bytes, final String path, final boolean encrypt)
    {
        try
        {
            // Deletes any existing archive first, so the zip4j ZipFile starts a new archive
            // instead of adding the entry to the old one.
            if (new File(path).exists()) new File(path).delete();
            InputStream stream = new ByteArrayInputStream(bytes);
            final ZipFile zf = new ZipFile(path);
            final ZipParameters params = buildZipParameters(encrypt);
            // The single entry is named by FileUtil.getFileName(path), which is derived from the
            // archive's own path.
            params.setFileNameInZip(FileUtil.getFileName(path));
            // Tells zip4j that the data comes from a stream, so the entry name comes from
            // setFileNameInZip rather than from a source file.
            params.setSourceExternalStream(true);
            zf.addStream(stream, params);
            try
            {
                if (stream != null)
                    stream.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        catch (ZipException e)
        {
            Logger.reportException(e, true);
        }
    }

    public static void extractZip(final String zipFile, final String outPath)
    {
        // A missing archive is ignored without any report.
        if (!new File(zipFile).exists()) return;

        try
        {
            extractAll(zipFile, outPath);
        }
        catch (ZipException ze)
        {
            Logger.reportException(ze, true);
        }
    }

    /**
     * Returns the bytes of the first entry in header order, which fits archives written by
     * zipBytes with their single entry. Returns null if the file is missing, the archive has no
     * entries, or reading fails.
     */
    public static byte[] readFirstEntry(final String zipFile)
    {
        byte[] toRet = null;

        if (!new File(zipFile).exists()) return null;

        try
        {
            final ZipFile zf = new ZipFile(zipFile);
            if (zf.isEncrypted())
                zf.setPassword(KeyMaterial.get());

            @SuppressWarnings("unchecked") final List fileHeaders  = zf.getFileHeaders();
            ZipInputStream zis = null;
            FileHeader hdr = null;
            if (fileHeaders.size() > 0)
                hdr = (FileHeader)fileHeaders.get(0);

            if (hdr != null)
            {
                zis = zf.getInputStream(hdr);
                try
                {
                    toRet = IOUtils.toByteArray(zis);
                }
                finally
                {
                    // Runs in finally, so the entry stream is closed even when toByteArray throws.
                    closeStreams(zis, null);
                }
            }
        }
        catch (IOException e)
        {
            Logger.reportException(e, true);
        }
        catch (ZipException e)
        {
            Logger.reportException(e, true);
        }

        return toRet;
    }

    /**
     * Builds a flashable update.zip in the backup directory. It copies the bundled template, adds
     * the backup manager's APK under data/app/, and adds an updater-script with the package name
     * filled in under META-INF/com/google/android. It then makes the archive world-readable. A
     * dialog and an event log entry report success or failure every time.
     */
    public static void createUpdateZip(final Context context)
    {
        final String zipFileName = String.format("%1$sflash-bak-update.zip", AppRepository.getBackupDirectory());

        boolean success = false;

        try
        {
            final ZipFile zf = new ZipFile(zipFileName);
            InputStream assetStream = context.getAssets().open("update.zip/update.zip");
            // append is false, so an existing update.zip is overwritten by the template copy.
            final OutputStream outputStream = new FileOutputStream(zipFileName, false);

            success = FileUtil.copyStream(assetStream, outputStream, true);

            if (success)
            {
                // The APK and the script are staged in a .tordatro folder under the backup
                // directory. Each file is deleted once it has been added to the archive.
                final String tempDir = FileUtil.addTrailingSlash(String.format("%1$s%2$s", AppRepository.getBackupDirectory(), ".tordatro"));
                final String filePath = String.format("%1$s%2$s.apk", tempDir, AppHelper.getBackupManager().packageName);
                // The APK is only added if the copy succeeded, and a failed copy also makes the
                // dialog report failure.
                success = FileUtil.copyFile(AppHelper.getBackupManager().apkPath, filePath);

                if (success)
                {
                    final File file = new File(filePath);
                    final ZipParameters params = new ZipParameters();
                    params.setRootFolderInZip("data/app/");
                    zf.addFile(file, params);
                    FileUtil.deleteFile(filePath);
                }

                // Update updater-script file with relevant package names
                assetStream = context.getAssets().open("update.zip/updater-script");
                // The updater-script template is read line by line from the assets.
                final BufferedReader targetReader = new BufferedReader(new InputStreamReader(assetStream));
                String line;
                final StringBuilder builder = new StringBuilder();

                while ((line = targetReader.readLine()) != null)
                {
                    // Replaces every placeholder on the line. With package name p, the line "x
                    // [TORDATRO_PACKAGENAME]" becomes "x p". Every line, including the last, is
                    // ended with StringHelper.LINE_SEPARATOR.
                    line = line.replace("[TORDATRO_PACKAGENAME]", AppHelper.getBackupManager().packageName);
                    builder.append(String.format("%1$s%2$s", line, StringHelper.LINE_SEPARATOR));
                }

                final String scriptFile = String.format("%1$supdater-script", tempDir);
                // The script is only added if it was written. A failed write does not change
                // success.
                if (FileUtil.writeString(builder.toString(), scriptFile))
                {
                    final File file = new File(scriptFile);
                    final ZipParameters params = new ZipParameters();
                    params.setRootFolderInZip("META-INF/com/google/android");
                    zf.addFile(file, params);
                    FileUtil.deleteFile(scriptFile);
                }
            }

            // assetStream now refers to the script asset when the template copy succeeded, so this
            // closes the stream opened most recently.
            assetStream.close();
            outputStream.close();
            // Mode 644 gives the owner read and write access and everyone else read-only access.
            ShellExecutor.run(String.format("chmod 644 %1$s", zipFileName));
        }
        catch (IOException e)
        {
            Logger.reportException(e, false);
            success = false;
        }
        catch (ZipException e)
        {
            Logger.reportException(e, false);
            success = false;
        }

        // Shown on both outcomes. For example, on failure the message reads "Update.zip file could
        // not be saved to:", followed by a line break and the path.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.ic_dialog_alert_holo_light);
        builder.setTitle(String.format(success ? "Update.zip created" : "Error creating update.zip"));
        builder.setMessage(String.format("Update.zip file%1$ssaved%2$s", success ? " " : " could not be ",
            !StringHelper.isEmpty(zipFileName) ? String.format(" to:%1$s%2$s", StringHelper.LINE_SEPARATOR, zipFileName) : ""
        ));
        builder.setPositiveButton("Ok", new UpdateZipDismissListener());
        builder.setCancelable(true);
        builder.create().show();

        // Log event
        EventLogger.logEvent(context, ItemType.UpdateZip, ItemAction.Created, success ? OpResult.Success : OpResult.Fail, 0L);
    }

    private static void addFileToZip(final File file, final ZipFile zipFile, final boolean encrypt) throws ZipException
    {
        zipFile.addFile(file, buildZipParameters(encrypt));
    }

    private static void addFolderToZip(final File folder, final ZipFile zipFile, final boolean encrypt) throws ZipException
    {
        zipFile.addFolder(folder, buildZipParameters(encrypt));
    }

    /**
     * Uses deflate at normal level. With encrypt set, it adds standard ZIP encryption with the
     * KeyMaterial password, the same key that readFirstEntry and extractAll use for reading.
     */
    private static ZipParameters buildZipParameters(final boolean encrypt)
    {
        final ZipParameters params = new ZipParameters();
        params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        if (encrypt)
        {
            params.setEncryptFiles(true);
            params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            params.setPassword(KeyMaterial.get());
        }
        return params;
    }

    private static void extractAll(final String zipFile, final String path) throws ZipException
    {
        final ZipFile zf = new ZipFile(zipFile);
        if (zf.isEncrypted())
            zf.setPassword(KeyMaterial.get());
        // The check runs before extraction, so an archive with any escaping entry extracts
        // nothing.
        checkEntryPaths(zf, path);
        zf.extractAll(path);
    }

    private static void checkEntryPaths(final ZipFile zf, final String path) throws ZipException
    {
        try
        {
            // Paths are compared in canonical form, so ".." segments and symbolic links are
            // resolved first.
            final String base = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/outx from matching base
            // /data/out.
            final String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            for (Object header : zf.getFileHeaders())
            {
                final String name = ((FileHeader)header).getFileName();
                final String target = new File(base, name).getCanonicalPath();
                // Example: with base /data/out, the entry "../x" resolves to /data/x, which is
                // neither the base nor under /data/out/, so the whole extraction is rejected.
                if (!target.equals(base) && !target.startsWith(basePrefix))
                    throw new ZipException(String.format("Entry outside target folder: %1$s", name));
            }
        }
        catch (IOException e)
        {
            // IO errors are turned into ZipException so that extractZip's handler reports them.
            throw new ZipException(e.getMessage());
        }
    }

    private static void closeStreams(final ZipInputStream in, final OutputStream out) throws IOException
    {
        // Closes the output before the input, and skips either one if it is null.
        if (out != null) out.close();
        if (in != null) in.close();
    }
}
