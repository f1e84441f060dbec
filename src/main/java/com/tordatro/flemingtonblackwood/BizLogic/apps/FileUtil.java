/*
 * Wraps Apache Commons IO and StatFs for path strings, copying, deleting, stream copies and size
 * reporting. Failures are not thrown: most methods log the IOException through Logger and return
 * false. The size helpers print the stack trace and return -1 instead. BackupManager builds its
 * paths with addTrailingSlash and addSlashes.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public final class FileUtil
{
    /**
     * Buffer size per read in copyStream, so memory use stays fixed whatever the stream length.
     */
    private static final int COPY_BUFFER_SIZE = 4096;

    public static String addTrailingSlash(String path)
    {
        return addSlashes(path, false);
    }

    /**
     * Appends a slash when one is missing and, if leading is true, also prepends one. Example:
     * data/user/pkg with leading true becomes /data/user/pkg/, and /sdcard/ with leading false
     * stays /sdcard/. A null path throws NullPointerException.
     */
    public static String addSlashes(String path, boolean leading)
    {
        return String.format("%1$s%2$s%3$s", leading && !path.startsWith("/") ? "/" : "", path, !path.endsWith("/") ? "/" : "");
    }

    public static String getFileName(String filePath)
    {
        return getBaseName(filePath, false);
    }

    /**
     * FilenameUtils strips the directory part for either separator; with ignoreExtension the last
     * dot suffix also goes, so /a/base.apk gives base.
     */
    public static String getBaseName(String filePath, boolean ignoreExtension)
    {
        String value = FilenameUtils.getName(filePath);
        return ignoreExtension ? FilenameUtils.removeExtension(value) : value;
    }

    /**
     * Uses the overload without a charset, so the platform default encoding applies.
     */
    public static boolean writeString(String contents, String filePath)
    {
        try
        {
            FileUtils.writeStringToFile(new File(filePath), contents);
            return true;
        }
        catch (IOException e)
        {
            Logger.reportException(e);
        }
        return false;
    }

    public static boolean writeBytes(byte[] source, String filePath)
    {
        try
        {
            FileUtils.writeByteArrayToFile(new File(filePath), source);
            return true;
        }
        catch (IOException e)
        {
            Logger.reportException(e);
        }
        return false;
    }

    /**
     * Returns true only when the path existed and was removed. A missing path returns false, and
     * so does a failed delete, which is also logged. forceDelete removes directory trees too.
     */
    public static boolean deleteFile(String filePath)
    {
        try
        {
            File file = new File(filePath);
            if (file.exists())
            {
                FileUtils.forceDelete(file);
                return true;
            }
        }
        catch (IOException e)
        {
            Logger.reportException(e);
        }
        return false;
    }

    /**
     * cleanOnly empties the directory but keeps it. Returns false when the path is not a directory
     * or the deletion fails.
     */
    public static boolean deleteDirectory(String directoryPath, boolean cleanOnly)
    {
        try
        {
            File file = new File(directoryPath);
            if (file.isDirectory())
            {
                if (cleanOnly)
                    FileUtils.cleanDirectory(file);
                else
                    FileUtils.deleteDirectory(file);
                return true;
            }
        }
        catch (IOException e)
        {
            Logger.reportException(e);
        }
        return false;
    }

    /**
     * Each child is copied and then deleted, so the source directory itself remains, empty.
     */
    public static boolean moveDirectory(String sourceDirectoryPath, String destinationDirectoryPath)
    {
        return copyDirectory(sourceDirectoryPath, destinationDirectoryPath, true);
    }

    /**
     * Copies each direct child of the source into the destination. Identical paths, compared
     * ignoring case, return false and do nothing. An empty path, a source that cannot be listed or
     * an IOException also give false. Entries handled before a failure stay copied, and stay
     * deleted when moving.
     */
    private static boolean copyDirectory(String sourceDirectoryPath, String destinationDirectoryPath, boolean moveDirectory)
    {
        Logger.logInfo(String.format("CopyDirectoryEx from:%1$s to:%2$s moveDirectory:%3$s", sourceDirectoryPath, destinationDirectoryPath, moveDirectory));
        if (!StringHelper.isEmpty(sourceDirectoryPath) && !StringHelper.isEmpty(destinationDirectoryPath))
        {
            if (!sourceDirectoryPath.toLowerCase().equals(destinationDirectoryPath.toLowerCase()))
            {
                try
                {
                    File sourceDirectory = new File(sourceDirectoryPath);
                    File destinationDirectory = new File(destinationDirectoryPath);
                    String destinationDirectoryPathFull = destinationDirectory.getAbsolutePath();
                    File[] sourceFilesArray = sourceDirectory.listFiles();
                    if (sourceFilesArray != null)
                    {
                        for (File sourceFile : sourceFilesArray)
                        {
                            String filePath = sourceFile.getAbsolutePath();
                            // skip the destination itself when it lies inside the source
                            if (!destinationDirectoryPathFull.equals(filePath))
                            {
                                if (sourceFile.isDirectory())
                                    FileUtils.copyDirectoryToDirectory(sourceFile, destinationDirectory);
                                else if (sourceFile.isFile())
                                    FileUtils.copyFileToDirectory(sourceFile, destinationDirectory);
                                if (moveDirectory)
                                    FileUtils.forceDelete(sourceFile);
                            }
                        }
                        return true;
                    }
                }
                catch (IOException e)
                {
                    Logger.reportException(e);
                }
            }
        }
        return false;
    }

    /**
     * The third argument keeps the source's modification date on the copy.
     */
    public static boolean copyFile(String sourceFilePath, String destinationFilePath)
    {
        boolean result = true;
        try
        {
            FileUtils.copyFile(new File(sourceFilePath), new File(destinationFilePath), true);
        }
        catch (IOException e)
        {
            Logger.reportException(e);
            result = false;
        }
        return result;
    }

    /**
     * Reads until read returns 0 or -1, then flushes. Any exception is logged and gives false.
     * With closeStreams, both streams are closed in finally whether the copy succeeded or failed.
     */
    public static boolean copyStream(InputStream source, OutputStream destination, boolean closeStreams)
    {
        try
        {
            byte[] buffer = new byte[COPY_BUFFER_SIZE];
            int bytesCopied = 0;
            while ((bytesCopied = source.read(buffer)) > 0)
            {
                destination.write(buffer, 0, bytesCopied);
            }
            destination.flush();
            return true;
        }
        catch (Exception e)
        {
            Logger.reportException(e, false);
        }
        finally
        {
            if (closeStreams)
            {
                IOUtils.closeQuietly(source);
                IOUtils.closeQuietly(destination);
            }
        }
        return false;
    }

    /**
     * Returns 0 for a missing directory and -1 if measuring fails.
     */
    public static long directorySize(File directory)
    {
        try
        {
            return directory.exists() ? FileUtils.sizeOfDirectory(directory) : 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    public static String formatSize(double bytes)
    {
        return formatSize(bytes, false);
    }

    /**
     * Zero, negative and NaN input print 0.0 MB. From 1,073,741,824 bytes, or for any positive
     * size when allowGB is set, the result is in GB; otherwise it is in MB of 1,048,576 bytes.
     * Example: 1,500,000 gives 1.43 MB, or 0.00 GB with allowGB.
     */
    public static String formatSize(double bytes, boolean allowGB)
    {
        if (!(bytes > 0.0))
            return String.format("0.0 %1$s", "MB");
        if (bytes >= 1.073741824E09 || allowGB)
            return String.format("%1$.2f %2$s", bytes / 1.073741824E09, "GB");
        return String.format("%1$.2f %2$s", bytes / 1.048576E06, "MB");
    }

    public static double getAvailableBytes(String root)
    {
        try
        {
            StatFs stat = new StatFs(root);
            // Multiplied as doubles so that block count times block size cannot overflow an int.
            return ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    public static double getTotalBytes(String root)
    {
        try
        {
            StatFs stat = new StatFs(root);
            // Total blocks times block size, computed as doubles; -1 means StatFs failed.
            return ((double)stat.getBlockCount() * (double)stat.getBlockSize());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return -1;
    }

 }
