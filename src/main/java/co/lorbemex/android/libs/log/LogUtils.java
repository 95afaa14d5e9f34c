/*
 * Static text helpers for logging: a null-or-empty check and a stack trace rendered as a string.
 */
package co.lorbemex.android.libs.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class LogUtils {

  public static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }

  /**
   * Returns empty for null or for any throwable whose cause chain holds an UnknownHostException;
   * otherwise the full printed trace.
   */
  public static String stackTraceToString(Throwable e) {
    if (e == null) {
      return "";
    }

    Throwable t = e;
    while (t != null) {
      if (t instanceof UnknownHostException) {
        return "";
      }

      t = t.getCause();
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }
}
