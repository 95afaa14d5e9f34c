/*
 * Output sink receiving a prefix and a message per write.
 */
package co.lorbemex.android.libs.log;

public interface LogWriter {
  void write(String prefix, String message);
}
