/*
 * Static entry point that sends each message to two places: a Logger2 gated by the level given to
 * createLogger, and an optional LogglyLogger output installed with setOutput. The level checks
 * apply only to the local logger; whenever the output is set, it receives every message regardless
 * of level. debug goes only to the output, and flush uploads the output's buffered contents before
 * clearing the buffer.
 */
package co.lorbemex.android.libs.log;

import android.util.Log;

import androidx.annotation.Nullable;

import co.lorbemex.android.common.log.loggly.LogglyLogger;

public final class LogFacade {
  /**
   * Replaced with a fresh instance on each createLogger call.
   */
  private static Logger2 logger = new Logger2Impl();
  /**
   * Defaults to 0, below every android.util.Log priority constant, so until createLogger sets it
   * every gated call passes.
   */
  private static int level;
  private static LogglyLogger output;

  private LogFacade() {
  }

  /**
   * Lower values let more through: with Log.WARN, error and warn reach the logger while info and
   * verbose are skipped.
   */
  public static LogConfig createLogger(String tag, int logLevl) {
    logger = new Logger2Impl();
    level = logLevl;

    return logger.newLogger(tag);
  }

  public static void init() {
    // empty
  }

  public static void flush() {
    if (output != null) {
      // Uploading before clearing sends the buffered lines once and then drops them.
      output.upload(output.buffer.getContents());
      output.buffer.clear();
    }
  }

  public static void setTag(@Nullable int tag) {
    if (output != null) {
      // Zero clears the user id; any other value is stored as its decimal string.
      if (tag == 0) {
        output.userId = null;
      } else {
        output.userId = String.valueOf(tag);
      }
    }
  }

  public static void setPrefix(@Nullable String prefix) {
    if (output != null) {
      output.companyName = prefix;
    }
  }

  public static void setOutput(LogglyLogger output) {
    LogFacade.output = output;
  }

  public static void debug(Object message) {
    if (output != null) {
      // The "%s" format renders a null message as the text "null" instead of throwing.
      output.log("debug", String.format("%s", message), null);
    }
  }

  public static void debug(String message, Object... objects) {
    if (output != null) {
      output.log("debug", String.format(message, objects), null);
    }
  }

  public static void error(Throwable tr, String message, Object... objects) {
    if (level <= Log.ERROR) {
      logger.error(tr, message, objects);
    }

    if (output != null) {
      output.log("error", String.format(message, objects), tr);
    }
  }

  public static void info(String message, Object... objects) {
    if (level <= Log.INFO) {
      logger.info(message, objects);
    }

    if (output != null) {
      output.log("info", String.format(message, objects), null);
    }
  }

  public static void warn(Throwable tr, String message, Object... objects) {
    if (level <= Log.WARN) {
      logger.warn(tr, message, objects);
    }

    if (output != null) {
      output.log("warning", String.format(message, objects), tr);
    }
  }

  public static void warn(String message, Object... objects) {
    if (level <= Log.WARN) {
      logger.debug(message, objects);
    }

    if (output != null) {
      output.log("warning", String.format(message, objects), null);
    }
  }

  /**
   * Traces that the calling method ran, on the local logger only (never the Loggly output, which
   * itself calls this).
   */
  public static void verbose() {
    if (level <= Log.VERBOSE) {
      // Index 0 is this method's own frame, so index 1 is its caller.
      StackTraceElement caller = new Throwable().getStackTrace()[1];
      logger.debug("%s.%s", caller.getClassName(), caller.getMethodName());
    }
  }
}
