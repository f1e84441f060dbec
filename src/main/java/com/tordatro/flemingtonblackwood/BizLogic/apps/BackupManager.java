/*
 * Backs up and restores an app's private data, its external storage folders and its APK, using the
 * root shell and zip archives. backupData queues shell commands that copy the data directory tree
 * into a temporary folder and runs them as one batch. It then zips that folder and the two
 * external folders into fixed archive names in the backup directory. restoreData unzips, waits for
 * the app's data directory, and replays per-file cat, chown and chmod commands so restored files
 * belong to the app's UID. The builders only list folders and queue commands; the copying happens
 * inside ShellExecutor.run.
 */
package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.BizLogic.config.Product;
import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

import java.io.File;
import java.util.ArrayList;

public final class BackupManager {
   public static void backupData(AndroidApplication application, String backupDir) {
      // Without root nothing is backed up, because every copy step below goes through the root
      // shell.
      if(ShellExecutor.hasSu(true)) {
         String dataDir = application.DirectoryData;
         String tempDir = AppHelper.prepareBackupPath(application, true);
         // Empties the temporary folder but keeps it, so leftovers from an earlier run do not end
         // up in the archive.
         FileUtil.deleteDirectory(tempDir, true);
         ArrayList<String> commands = new ArrayList<String>();
         commands.add(String.format("cd %1$s", shellQuote(dataDir)));
         commands.addAll(buildCopyCommands(dataDir, tempDir));
         ShellExecutor.run(commands, null);
         copyBackupFiles(tempDir, backupDir, application);
         // This time the temporary folder itself is removed, leaving only the archives.
         FileUtil.deleteDirectory(tempDir, false);
      }

   }

   /**
    * Writes up to three archives into backupDir: data_bak.zip, data_android.zip and
    * data_sdcard.zip, the same names restoreData looks for. Each archive is deleted just before it
    * is rewritten. When a source folder is absent, its old archive is left as it is.
    */
   private static void copyBackupFiles(String sourceDir, String backupDir, AndroidApplication application) {
      if((new File(sourceDir)).length() > 0L) {
         String dataZip = String.format("%1$s%2$s%3$s", FileUtil.addTrailingSlash(backupDir), "data_bak", ".zip");
         FileUtil.deleteFile(dataZip);
         ZipUtils.zipFolder(sourceDir, dataZip, false);
      }

      String androidDir = androidDataPath(application);
      if((new File(androidDir)).isDirectory()) {
         String androidZip = String.format("%1$s%2$s%3$s", FileUtil.addTrailingSlash(backupDir), "data_android", ".zip");
         FileUtil.deleteFile(androidZip);
         ZipUtils.zipFolder(androidDir, androidZip, false);
      }

      String sdcardDir = sdcardDataPath(application);
      if((new File(sdcardDir)).isDirectory()) {
         String sdcardZip = String.format("%1$s%2$s%3$s", FileUtil.addTrailingSlash(backupDir), "data_sdcard", ".zip");
         FileUtil.deleteFile(sdcardZip);
         ZipUtils.zipFolder(sdcardDir, sdcardZip, false);
      }

   }

   /**
    * With cleanOnly false, the whole tree goes in one rm -r; with cleanOnly true, the directory
    * stays and each listed entry is removed inside it. An empty listing runs no command at all.
    */
   public static void clearDirectory(String directory, boolean cleanOnly) {
      String[] entries = ShellExecutor.listFiles(directory, true);
      if(entries.length > 0) {
         ArrayList<String> commands = new ArrayList<String>();
         if(!cleanOnly) {
            commands.add(String.format("rm -r %1$s", shellQuote(directory)));
         } else {
            commands.add(String.format("cd %1$s", shellQuote(directory)));
            int count = entries.length;

            for(int index = 0; index < count; ++index) {
               String entry = entries[index];
               // entries are listing lines: the type flag comes first, the file name last
               if(!StringHelper.isEmpty(entry) && !entry.startsWith("l")) {
                  // Example: a d line for cache gives rm -r 'cache', and a plain file a.db gives
                  // rm  'a.db' with an empty flag. Lines starting with l are not removed.
                  boolean isDirectory = entry.startsWith("d");
                  commands.add(String.format("rm %1$s %2$s", isDirectory ? "-r" : "", shellQuote(entry.split(" ")[-1 + entry.split(" ").length])));
               }
            }
         }

         ShellExecutor.run(commands, null);
      }

   }

   /**
    * Blocks the calling thread, pausing between checks, and returns only once the directory
    * exists; there is no timeout.
    */
   public static void waitForDataDir(AndroidApplication application) {
      String dataDir = FileUtil.addSlashes(application.DirectoryData, true);
      File dataFile = new File(dataDir);

      while(!dataFile.exists()) {
         ShellExecutor.pause();
      }

   }

   /**
    * Recursively mirrors sourceDir's listing under targetDir. A missing subfolder gets cd, chmod,
    * mkdir and chmod 777 before its contents are queued. Files are copied with a cat redirection,
    * so each copy is a new file the shell creates. Links are skipped. The existence check runs
    * while building, before any queued mkdir has executed.
    */
   private static ArrayList<String> buildCopyCommands(String sourceDir, String targetDir) {
      ArrayList<String> commands = new ArrayList<String>();
      String[] entries = ShellExecutor.listFiles(sourceDir, true);
      int count = entries.length;

      for(int index = 0; index < count; ++index) {
         String entry = entries[index];
         if(!StringHelper.isEmpty(entry)) {
            boolean isDirectory = entry.startsWith("d");
            boolean isLink = entry.startsWith("l");
            String[] parts = entry.split(" ");
            String name = parts[parts.length - 1];
            String sourcePath = String.format("%1$s%2$s", FileUtil.addTrailingSlash(sourceDir), name);
            String targetPath = String.format("%1$s%2$s", FileUtil.addTrailingSlash(targetDir), name);
            if(isDirectory) {
               if(!(new File(targetPath)).exists()) {
                  commands.add(String.format("cd %1$s", shellQuote(targetDir)));
                  commands.add("chmod -R 777 *");
                  commands.add(String.format("mkdir %1$s", shellQuote(name)));
                  commands.add(String.format("chmod 777 %1$s", shellQuote(name)));
               }

               commands.addAll(buildCopyCommands(sourcePath, targetPath));
            } else if(!isLink) {
               commands.add(String.format("cat %1$s > %2$s", shellQuote(sourcePath), shellQuote(targetPath)));
            }
         }
      }

      return commands;
   }

   /**
    * Mirror of buildCopyCommands for restoring. New folders are created, chowned to
    * application.UID and set to 755. For each file, the parent is opened to 777 for the cat, the
    * file is chowned, the parent goes back to 755, and buildChownCommand adds one more chown of
    * the same file.
    */
   private static ArrayList<String> buildRestoreCommands(String sourceDir, String targetDir, AndroidApplication application) {
      ArrayList<String> commands = new ArrayList<String>();
      String[] entries = ShellExecutor.listFiles(sourceDir, true);
      int count = entries.length;

      for(int index = 0; index < count; ++index) {
         String entry = entries[index];
         if(!StringHelper.isEmpty(entry)) {
            boolean isDirectory = entry.startsWith("d");
            boolean isLink = entry.startsWith("l");
            String[] parts = entry.split(" ");
            String name = parts[parts.length - 1];
            String sourcePath = String.format("%1$s%2$s", FileUtil.addTrailingSlash(sourceDir), name);
            String targetPath = String.format("%1$s%2$s", FileUtil.addTrailingSlash(targetDir), name);
            if(isDirectory) {
               if(!(new File(targetPath)).exists()) {
                  commands.add(String.format("cd %1$s", shellQuote(targetDir)));
                  commands.add(String.format("mkdir %1$s", shellQuote(name)));
                  // Owner and group are both the UID; for example, UID 10057 gives chown
                  // 10057:10057 'name'.
                  commands.add(String.format("chown %1$s:%1$s %2$s", application.UID, shellQuote(name)));
                  commands.add(String.format("chmod 755 %1$s", shellQuote(name)));
               }

               commands.addAll(buildRestoreCommands(sourcePath, targetPath, application));
            } else if(!isLink) {
               commands.add(String.format("chmod 777 %1$s", shellQuote(targetDir)));
               commands.add(String.format("cat %1$s > %2$s", shellQuote(sourcePath), shellQuote(targetPath)));
               commands.add(String.format("chown %1$s:%1$s %2$s", application.UID, shellQuote(targetPath)));
               commands.add(String.format("chmod 755 %1$s", shellQuote(targetDir)));
               commands.addAll(buildChownCommand(application, targetPath));
            }
         }
      }

      return commands;
   }

   /**
    * Each archive is handled on its own, and a missing one is skipped. Only data_bak.zip goes
    * through the root shell; the two external archives are extracted by the app process into the
    * paths they were zipped from.
    */
   public static void restoreData(AndroidApplication application, String backupDir) {
      if(ShellExecutor.hasSu(true)) {
         String dataZip = String.format("%1$s%2$s%3$s", FileUtil.addTrailingSlash(backupDir), "data_bak", ".zip");
         File dataZipFile = new File(dataZip);
         if(dataZipFile.exists()) {
            String tempDir = AppHelper.prepareBackupPath(application, true);
            FileUtil.deleteDirectory(tempDir, true);
            ZipUtils.extractZip(dataZip, tempDir);
            // Sets the extracted tree to 777 through root before it is listed and copied.
            ShellExecutor.run(new String[] {String.format("chmod -R 777 %1$s", shellQuote(tempDir))}, true, null);
            waitForDataDir(application);
            // DirectoryData and UID are read only after this call, and the restore commands depend
            // on both.
            AppRepository.findInstalled(application);
            String dataDir = FileUtil.addSlashes(application.DirectoryData, true);
            ArrayList<String> commands = new ArrayList<String>();
            commands.add(String.format("chown %1$s:%1$s %2$s", application.UID, shellQuote(dataDir)));
            commands.addAll(buildRestoreCommands(tempDir, dataDir, application));
            ShellExecutor.run(commands, null);
            FileUtil.deleteDirectory(tempDir, false);
         }

         String androidZip = String.format("%1$s%2$s%3$s", FileUtil.addTrailingSlash(backupDir), "data_android", ".zip");
         if((new File(androidZip)).exists()) {
            ZipUtils.extractZip(androidZip, androidDataPath(application));
         }

         String sdcardZip = String.format("%1$s%2$s%3$s", FileUtil.addTrailingSlash(backupDir), "data_sdcard", ".zip");
         if((new File(sdcardZip)).exists()) {
            ZipUtils.extractZip(sdcardZip, sdcardDataPath(application));
         }
      }

   }

   /**
    * Files an APK on the SD card are copied through the root shell, and nothing is copied without
    * root; otherwise a plain copy is used. BakApk is set to the name in every case.
    */
   public static void backupApk(AndroidApplication application, String backupDir) {
      String apkName = FileUtil.getFileName(application.DirectoryApk);
      String apkPath = String.format("%1$s%2$s", FileUtil.addTrailingSlash(backupDir), apkName);
      FileUtil.deleteFile(apkPath);
      if(AppRepository.isOnSdCard(application)) {
         if(ShellExecutor.hasSu(true)) {
            ShellExecutor.copy(application.DirectoryApk, apkPath);
         }
      } else {
         FileUtil.copyFile(application.DirectoryApk, apkPath);
      }

      application.BakApk = apkName;
   }

   public static void saveIcon(AndroidApplication application, String path) {
      application.AppIcon.Save(path);
   }

   /**
    * Returns a one-element list so callers can addAll it into a batch.
    */
   public static ArrayList<String> buildChownCommand(AndroidApplication application, String path) {
      ArrayList<String> commands = new ArrayList<String>();
      commands.add(String.format("chown %1$s:%1$s %2$s", application.UID, shellQuote(path)));
      return commands;
   }

   /**
    * Closes the quote, adds an escaped quote and reopens for each embedded quote: it's becomes
    * 'it'\''s', which the shell reads back as it's. A null value throws NullPointerException.
    */
   private static String shellQuote(String value) {
      return "'" + value.replace("'", "'\\''") + "'";
   }

   public static String datFileName(Product product) {
      return String.format("%1$s%2$s", product, ".dat");
   }

   public static String defaultDatFileName() {
      return datFileName(BuildInfo.product);
   }

   public static String bakFileName() {
      return String.format("%1$s%2$s", "bak", ".dat");
   }

   /**
    * For example, storage /sdcard and package com.example.app give
    * /sdcard/Android/data/com.example.app; addTrailingSlash adds the separator only when it is
    * missing.
    */
   public static String androidDataPath(AndroidApplication application) {
      String storagePath = AppHelper.getBackupManager().externalStoragePath;
      String storageDir = FileUtil.addTrailingSlash(storagePath);
      String dataDir = String.format("%1$s%2$s", storageDir, FileUtil.addTrailingSlash("Android/data/"));
      return String.format("%1$s%2$s", dataDir, application.PackageName);
   }

   /**
    * Same layout, but under <storage>/data/<package>.
    */
   public static String sdcardDataPath(AndroidApplication application) {
      String storagePath = AppHelper.getBackupManager().externalStoragePath;
      String storageDir = FileUtil.addTrailingSlash(storagePath);
      String dataDir = String.format("%1$s%2$s", storageDir, FileUtil.addTrailingSlash("data/"));
      return String.format("%1$s%2$s", dataDir, application.PackageName);
   }
}
