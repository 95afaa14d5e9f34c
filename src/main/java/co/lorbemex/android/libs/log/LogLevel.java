/*
 * Two integer level constants; LogConfig.defaultLevel starts at ONE.
 */
package co.lorbemex.android.libs.log;

public final class LogLevel {
  public static final int ONE = 1;
  public static final int TWO = 2;

  protected LogLevel() {
  }

  private static final int[] VALUES = {ONE, TWO};
}
