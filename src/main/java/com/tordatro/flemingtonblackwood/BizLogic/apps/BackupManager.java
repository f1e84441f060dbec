package com.tordatro.flemingtonblackwood.BizLogic.apps;

import com.tordatro.flemingtonblackwood.BizLogic.shell.ShellExecutor;
import com.tordatro.flemingtonblackwood.BizLogic.config.Product;
import com.tordatro.flemingtonblackwood.BizLogic.config.BuildInfo;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;

import java.io.File;
import java.util.ArrayList;

public final class BackupManager {
   public static void backupData(AndroidApplication application, String backupDir) {
      if(ShellExecutor.hasSu(true)) {
         String dataDir = application.DirectoryData;
         String tempDir = AppHelper.prepareBackupPath(application, true);
         FileUtil.deleteDirectory(tempDir, true);
         String packageName = application.PackageName;
         ArrayList<String> commands = new ArrayList<String>();
         Object[] cdArgs = new Object[]{shellQuote(dataDir)};
         commands.add(String.format("cd %1$s", cdArgs));
         commands.addAll(buildCopyCommands(dataDir, tempDir));
         ShellExecutor.run(commands, null);
         copyBackupFiles(tempDir, backupDir, application);
         FileUtil.deleteDirectory(tempDir, false);
      }

   }

   private static void copyBackupFiles(String sourceDir, String backupDir, AndroidApplication application) {
      if((new File(sourceDir)).length() > 0L) {
         Object[] dataArgs = new Object[3];
         String dataPrefix = FileUtil.addTrailingSlash(backupDir);
         dataArgs[0] = dataPrefix;
         dataArgs[1] = "data_bak";
         dataArgs[2] = ".zip";
         String dataZip = String.format("%1$s%2$s%3$s", dataArgs);
         FileUtil.deleteFile(dataZip);
         ZipUtils.zipFolder(sourceDir, dataZip, false);
      }

      String androidDir = androidDataPath(application);
      if((new File(androidDir)).isDirectory()) {
         Object[] androidArgs = new Object[3];
         String androidPrefix = FileUtil.addTrailingSlash(backupDir);
         androidArgs[0] = androidPrefix;
         androidArgs[1] = "data_android";
         androidArgs[2] = ".zip";
         String androidZip = String.format("%1$s%2$s%3$s", androidArgs);
         FileUtil.deleteFile(androidZip);
         ZipUtils.zipFolder(androidDir, androidZip, false);
      }

      String sdcardDir = sdcardDataPath(application);
      if((new File(sdcardDir)).isDirectory()) {
         Object[] sdcardArgs = new Object[3];
         String sdcardPrefix = FileUtil.addTrailingSlash(backupDir);
         sdcardArgs[0] = sdcardPrefix;
         sdcardArgs[1] = "data_sdcard";
         sdcardArgs[2] = ".zip";
         String sdcardZip = String.format("%1$s%2$s%3$s", sdcardArgs);
         FileUtil.deleteFile(sdcardZip);
         ZipUtils.zipFolder(sdcardDir, sdcardZip, false);
      }

   }

   public static void clearDirectory(String directory, boolean cleanOnly) {
      String[] entries = ShellExecutor.listFiles(directory, true);
      if(entries.length > 0) {
         ArrayList<String> commands = new ArrayList<String>();
         if(!cleanOnly) {
            Object[] removeArgs = new Object[]{shellQuote(directory)};
            commands.add(String.format("rm -r %1$s", removeArgs));
         } else {
            Object[] cdArgs = new Object[]{shellQuote(directory)};
            commands.add(String.format("cd %1$s", cdArgs));
            int count = entries.length;

            for(int index = 0; index < count; ++index) {
               String entry = entries[index];
               // entries are listing lines: the type flag comes first, the file name last
               if(!StringHelper.isEmpty(entry) && !entry.startsWith("l")) {
                  boolean isDirectory = entry.startsWith("d");
                  Object[] entryArgs = new Object[2];
                  entryArgs[0] = isDirectory ? "-r" : "";
                  entryArgs[1] = shellQuote(entry.split(" ")[-1 + entry.split(" ").length]);
                  commands.add(String.format("rm %1$s %2$s", entryArgs));
               }
            }
         }

         ShellExecutor.run(commands, null);
      }

   }

   public static void waitForDataDir(AndroidApplication application) {
      String dataDir = FileUtil.addSlashes(application.DirectoryData, true);
      File dataFile = new File(dataDir);

      while(!dataFile.exists()) {
         ShellExecutor.pause();
      }

   }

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
            String name = parts[-1 + entry.split(" ").length];
            Object[] sourceArgs = new Object[2];
            String sourcePrefix = FileUtil.addTrailingSlash(sourceDir);
            sourceArgs[0] = sourcePrefix;
            sourceArgs[1] = name;
            String sourcePath = String.format("%1$s%2$s", sourceArgs);
            Object[] targetArgs = new Object[2];
            String targetPrefix = FileUtil.addTrailingSlash(targetDir);
            targetArgs[0] = targetPrefix;
            targetArgs[1] = name;
            String targetPath = String.format("%1$s%2$s", targetArgs);
            if(isDirectory) {
               if(!(new File(targetPath)).exists()) {
                  Object[] cdArgs = new Object[]{shellQuote(targetDir)};
                  commands.add(String.format("cd %1$s", cdArgs));
                  Object[] chmodAllArgs = new Object[0];
                  commands.add(String.format("chmod -R 777 *", chmodAllArgs));
                  Object[] mkdirArgs = new Object[]{shellQuote(name)};
                  commands.add(String.format("mkdir %1$s", mkdirArgs));
                  Object[] chmodArgs = new Object[]{shellQuote(name)};
                  commands.add(String.format("chmod 777 %1$s", chmodArgs));
               }

               commands.addAll(buildCopyCommands(sourcePath, targetPath));
            } else if(!isLink) {
               Object[] catArgs = new Object[]{shellQuote(sourcePath), shellQuote(targetPath)};
               commands.add(String.format("cat %1$s > %2$s", catArgs));
            }
         }
      }

      return commands;
   }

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
            String name = parts[-1 + entry.split(" ").length];
            Object[] sourceArgs = new Object[2];
            String sourcePrefix = FileUtil.addTrailingSlash(sourceDir);
            sourceArgs[0] = sourcePrefix;
            sourceArgs[1] = name;
            String sourcePath = String.format("%1$s%2$s", sourceArgs);
            Object[] targetArgs = new Object[2];
            String targetPrefix = FileUtil.addTrailingSlash(targetDir);
            targetArgs[0] = targetPrefix;
            targetArgs[1] = name;
            String targetPath = String.format("%1$s%2$s", targetArgs);
            if(isDirectory) {
               if(!(new File(targetPath)).exists()) {
                  Object[] cdArgs = new Object[]{shellQuote(targetDir)};
                  commands.add(String.format("cd %1$s", cdArgs));
                  Object[] mkdirArgs = new Object[]{shellQuote(name)};
                  commands.add(String.format("mkdir %1$s", mkdirArgs));
                  Object[] chownArgs = new Object[]{Integer.valueOf(application.UID), shellQuote(name)};
                  commands.add(String.format("chown %1$s:%1$s %2$s", chownArgs));
                  Object[] chmodArgs = new Object[]{shellQuote(name)};
                  commands.add(String.format("chmod 755 %1$s", chmodArgs));
               }

               commands.addAll(buildRestoreCommands(sourcePath, targetPath, application));
            } else if(!isLink) {
               Object[] openDirArgs = new Object[]{shellQuote(targetDir)};
               commands.add(String.format("chmod 777 %1$s", openDirArgs));
               Object[] catArgs = new Object[]{shellQuote(sourcePath), shellQuote(targetPath)};
               commands.add(String.format("cat %1$s > %2$s", catArgs));
               Object[] chownArgs = new Object[]{Integer.valueOf(application.UID), shellQuote(targetPath)};
               commands.add(String.format("chown %1$s:%1$s %2$s", chownArgs));
               Object[] closeDirArgs = new Object[]{shellQuote(targetDir)};
               commands.add(String.format("chmod 755 %1$s", closeDirArgs));
               commands.addAll(buildChownCommand(application, targetPath));
            }
         }
      }

      return commands;
   }

   public static void restoreData(AndroidApplication application, String backupDir) {
      if(ShellExecutor.hasSu(true)) {
         Object[] dataArgs = new Object[3];
         String dataPrefix = FileUtil.addTrailingSlash(backupDir);
         dataArgs[0] = dataPrefix;
         dataArgs[1] = "data_bak";
         dataArgs[2] = ".zip";
         String dataZip = String.format("%1$s%2$s%3$s", dataArgs);
         File dataZipFile = new File(dataZip);
         if(dataZipFile.exists()) {
            String tempDir = AppHelper.prepareBackupPath(application, true);
            FileUtil.deleteDirectory(tempDir, true);
            ZipUtils.extractZip(dataZip, tempDir);
            Object[] chmodArgs = new Object[1];
            chmodArgs[0] = shellQuote(tempDir);
            String chmodCommand = String.format("chmod -R 777 %1$s", chmodArgs);
            String[] chmodCommands = new String[1];
            chmodCommands[0] = chmodCommand;
            ShellExecutor.run(chmodCommands, true, null);
            waitForDataDir(application);
            AppRepository.findInstalled(application);
            String dataDir = FileUtil.addSlashes(application.DirectoryData, true);
            ArrayList<String> commands = new ArrayList<String>();
            Object[] chownArgs = new Object[]{Integer.valueOf(application.UID), shellQuote(dataDir)};
            commands.add(String.format("chown %1$s:%1$s %2$s", chownArgs));
            commands.addAll(buildRestoreCommands(tempDir, dataDir, application));
            ShellExecutor.run(commands, null);
            FileUtil.deleteDirectory(tempDir, false);
         }

         Object[] androidArgs = new Object[3];
         String androidPrefix = FileUtil.addTrailingSlash(backupDir);
         androidArgs[0] = androidPrefix;
         androidArgs[1] = "data_android";
         androidArgs[2] = ".zip";
         String androidZip = String.format("%1$s%2$s%3$s", androidArgs);
         if((new File(androidZip)).exists()) {
            ZipUtils.extractZip(androidZip, androidDataPath(application));
         }

         Object[] sdcardArgs = new Object[3];
         String sdcardPrefix = FileUtil.addTrailingSlash(backupDir);
         sdcardArgs[0] = sdcardPrefix;
         sdcardArgs[1] = "data_sdcard";
         sdcardArgs[2] = ".zip";
         String sdcardZip = String.format("%1$s%2$s%3$s", sdcardArgs);
         if((new File(sdcardZip)).exists()) {
            ZipUtils.extractZip(sdcardZip, sdcardDataPath(application));
         }
      }

   }

   public static void backupApk(AndroidApplication application, String backupDir) {
      String apkName = FileUtil.getFileName(application.DirectoryApk);
      Object[] apkArgs = new Object[2];
      String apkPrefix = FileUtil.addTrailingSlash(backupDir);
      apkArgs[0] = apkPrefix;
      apkArgs[1] = apkName;
      String apkPath = String.format("%1$s%2$s", apkArgs);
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

   public static ArrayList<String> buildChownCommand(AndroidApplication application, String path) {
      ArrayList<String> commands = new ArrayList<String>();
      Object[] chownArgs = new Object[]{Integer.valueOf(application.UID), shellQuote(path)};
      commands.add(String.format("chown %1$s:%1$s %2$s", chownArgs));
      return commands;
   }

   private static String shellQuote(String value) {
      return "'" + value.replace("'", "'\\''") + "'";
   }

   public static String datFileName(Product backupName) {
      Object[] nameArgs = new Object[]{backupName, ".dat"};
      return String.format("%1$s%2$s", nameArgs);
   }

   public static String defaultDatFileName() {
      return datFileName(BuildInfo.product);
   }

   public static String bakFileName() {
      Object[] nameArgs = new Object[]{"bak", ".dat"};
      return String.format("%1$s%2$s", nameArgs);
   }

   public static String androidDataPath(AndroidApplication application) {
      String storagePath = AppHelper.getBackupManager().externalStoragePath;
      String storageDir = FileUtil.addTrailingSlash(storagePath);
      Object[] dirArgs = new Object[]{storageDir, FileUtil.addTrailingSlash("Android/data/")};
      String dataDir = String.format("%1$s%2$s", dirArgs);
      Object[] pathArgs = new Object[]{dataDir, application.PackageName};
      return String.format("%1$s%2$s", pathArgs);
   }

   public static String sdcardDataPath(AndroidApplication application) {
      String storagePath = AppHelper.getBackupManager().externalStoragePath;
      String storageDir = FileUtil.addTrailingSlash(storagePath);
      Object[] dirArgs = new Object[]{storageDir, FileUtil.addTrailingSlash("data/")};
      String dataDir = String.format("%1$s%2$s", dirArgs);
      Object[] pathArgs = new Object[]{dataDir, application.PackageName};
      return String.format("%1$s%2$s", pathArgs);
   }
}
