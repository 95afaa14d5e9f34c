/*
 * Resolves folder and file paths inside the app's private data directory, its cache directory and
 * external storage, creating the final folder when it is missing. Every lookup depends on
 * IVVideoCloudSdk.appContext being set, and the path methods catch failures and return null,
 * logging them except in getSdCardFilePath. The external-storage path also needs
 * setBaseFolderNameOnSdCard to have been called first.
 */
package com.welriro.videocloudsdk.logger;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

import java.io.File;

public class IVFile {
  /**
   * Null until setBaseFolderNameOnSdCard runs; while it is null or empty, getSdCardFilePath
   * returns null.
   */
  private static String BASE_FOLDER_ON_SD_CARD;
  public static final String CA_CERTIFICATES = "cacert";
  public static final String CERTIFICATES = "Certificates";
  public static final String EVENTS = "Events";
  public static final String LOGGER = "Logger";
  /**
   * Relative to the app data directory; getP2PLib only builds this path and never checks that the
   * file exists.
   */
  public static final String P2PLib = "libs" + File.separator + "ivp2p_v2.jar";
  public static final String P2P_LOGS = "_p2p";
  public static final String PLAYLISTS = "Playlists";
  public static final String RECORDINGS = "Recordings";
  public static final String RTSP_LOGS = "rtsp";
  public static final String TEMP = ".tmp";

  
  /**
   * Reads the dataDir of this app's own package from PackageManager and returns null if the lookup
   * throws.
   */
  public static String getApplicationDirPath() {
    String applicationDirPath = null;
    try {
      PackageManager manager = IVVideoCloudSdk.appContext.getPackageManager();
      applicationDirPath = IVVideoCloudSdk.appContext.getPackageName();
      applicationDirPath = manager.getPackageInfo(applicationDirPath, 0).applicationInfo.dataDir;
      
    } catch (Exception e) {
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }
    return applicationDirPath;
  }
  
  public static String getCACertDirPath() {
    try {
      String cacertFilePath = getApplicationDirPath() + File.separator + CA_CERTIFICATES;
      File cacertFileFile = new File(cacertFilePath);
      
      // mkdir creates only the last folder and its result is ignored, so the path is returned even
      // if creation failed.
      if (!cacertFileFile.isDirectory()) {
        cacertFileFile.mkdir();
      }
      return cacertFilePath;
    } catch (Exception e) {
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }
    
    return null;
  }
  
  public static String getFilePath(String folderName) {
    try {
      String cacheDirPath = IVVideoCloudSdk.appContext.getCacheDir().getAbsolutePath();
      String filePath = cacheDirPath + File.separator + folderName;
      File file = new File(filePath);
      if (!file.isDirectory()) {
        file.mkdir();
      }
      return filePath;
    } catch (Exception e) {
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }
    return null;
  }
  
  public static String getP2PLib() {
    try {
      String P2PLibPath = getApplicationDirPath() + File.separator + P2PLib;
      return P2PLibPath;
    } catch (Exception e) {
      VCLog.error(Category.CAT_GENERAL, "Exception->" + e.getMessage());
    }
    return null;
  }
  
  public static String getSdCardFilePath(String folderName) {
    try {
      if (TextUtils.isEmpty(BASE_FOLDER_ON_SD_CARD)) {
        return null;
      }
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        File root = null;
        // Below API 19, external storage is used only with WRITE_EXTERNAL_STORAGE; from API 19 on,
        // a missing permission falls back to the app-specific external files folder instead of
        // failing.
        if (Build.VERSION.SDK_INT < 19) {
          if (isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            root = Environment.getExternalStorageDirectory();
          } else {
            return null;
          }
        } else {
          if (isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            root = Environment.getExternalStorageDirectory();
          } else {
            root = IVVideoCloudSdk.appContext.getExternalFilesDir(null);
          }
        }
        // The trailing separator lets folderName be appended directly, so base "Media" and folder
        // "Recordings" give root/Media/Recordings. A null root throws here, and the catch returns
        // null.
        String baseFolderPath = root.getAbsolutePath() + File.separator + BASE_FOLDER_ON_SD_CARD + File.separator;
        File baseFolderFile = new File(baseFolderPath);
        if (!baseFolderFile.isDirectory()) {
          baseFolderFile.mkdir();
        }
        String filePath = baseFolderPath + folderName;
        File file = new File(filePath);
        if (!file.isDirectory()) {
          file.mkdir();
        }
        return filePath;
      }
      return null;
    } catch(Exception e) {
      return null;
    } 
  }

  public static boolean isPermissionGranted(String permission) {
    if (IVVideoCloudSdk.appContext.getPackageManager().checkPermission(permission, IVVideoCloudSdk.appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
      return true;
    } else {
      return false;
    }
  }
  
  public static void setBaseFolderNameOnSdCard(String baseFolderName) {
    BASE_FOLDER_ON_SD_CARD = baseFolderName;
  }
}
