/*
 * Logs through android.util.Log with one tag shared by all callers; each newLogger call replaces
 * that tag for every later message.
 */
package co.lorbemex.android.libs.log;

import android.util.Log;

/**
 * Writes to the Android log under the tag of the last logger created.
 */
final class Logger2Impl implements Logger2 {

    /**
     * Tag used until the first newLogger call.
     */
    private String tag = "Supportline";

    @Override
    public LogConfig newLogger(String prefix) {
        tag = prefix;
        return new LogConfig();
    }

    @Override
    public void debug(String message, Object... objects) {
        // The message and its arguments go through String.format, so a literal percent sign must
        // be written as %%.
        Log.d(tag, String.format(message, objects));
    }

    @Override
    public void error(Throwable t, String message, Object... objects) {
        Log.e(tag, String.format(message, objects), t);
    }

    @Override
    public void info(String message, Object... objects) {
        Log.i(tag, String.format(message, objects));
    }

    @Override
    public void warn(Throwable t, String message, Object... objects) {
        Log.w(tag, String.format(message, objects), t);
    }
}
