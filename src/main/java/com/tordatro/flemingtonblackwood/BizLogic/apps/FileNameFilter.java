/*
 * Accepts only files whose name exactly matches BackupManager.defaultDatFileName().
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import java.io.File;
import java.io.FileFilter;

final class FileNameFilter implements FileFilter
{
    @Override
    public boolean accept(File file)
    {
        return file.getName().equals(BackupManager.defaultDatFileName());
    }
}
