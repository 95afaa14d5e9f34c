/*
 * Wraps Android logging behind the IVLoggerLock switch, which is checked on every call. When
 * logging is enabled, each method writes the message to logcat under Logger.logTag and also
 * records it in Logger with its category and a one-letter level (D, E or I).
 */
package com.welriro.videocloudsdk.logger;

import android.util.Log;

import com.welriro.videocloudsdk.datamodels.IVLoggerLock;

public class VCLog {
  public static void debug(String category, String logMessage) {
    if ((IVLoggerLock.getInstance().isLogsEnabled())) {
      Log.d(Logger.logTag, logMessage);
      Logger.addEntry(category, "D", logMessage);
    }
  }

  public static void error(String category, String logMessage) {
    if (IVLoggerLock.getInstance().isLogsEnabled()) {
      Log.e(Logger.logTag, logMessage);
      Logger.addEntry(category, "E", logMessage);
    }
  }
  


  public static void info(String category, String logMessage) {
    if (IVLoggerLock.getInstance().isLogsEnabled()) {
      Log.i(Logger.logTag, logMessage);
      Logger.addEntry(category, "I", logMessage);
    }
  }
}
