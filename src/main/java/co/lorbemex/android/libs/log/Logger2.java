/*
 * Logging contract: newLogger yields a LogConfig for a prefix; the others format messages with
 * arguments.
 */
package co.lorbemex.android.libs.log;

public interface Logger2 {
  LogConfig newLogger(String prefix);

  void debug(String message, Object... objects);

  void error(Throwable t, String message, Object... objects);

  void info(String message, Object... objects);

  void warn(Throwable t, String message, Object... objects);
}
