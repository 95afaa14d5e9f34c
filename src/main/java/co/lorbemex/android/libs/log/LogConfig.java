/*
 * Holds logging settings as public mutable fields, plus a writer created lazily as a WtfWriter on
 * first request.
 */
package co.lorbemex.android.libs.log;

import android.util.Log;

public final class LogConfig {
  public int level = Log.VERBOSE;

  public boolean enabled = true;

  public int flags = 0;

  public int defaultLevel = LogLevel.ONE;

  private LogWriter writer;

  public LogWriter getWriter() {
    if (writer == null) {
      writer = new WtfWriter();
    }

    return writer;
  }
}
