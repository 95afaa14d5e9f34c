/*
 * LogWriter that reports every message through Log.wtf under the given tag.
 */
package co.lorbemex.android.libs.log;

import android.util.Log;

final class WtfWriter implements LogWriter {

  public WtfWriter() {
  }

  @Override
  public void write(String tag, String message) {
    Log.wtf(tag, message);
  }
}
