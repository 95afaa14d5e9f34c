package co.lorbemex.android.common.log.loggly;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

final class LogEntry {
    /**
     * Values are Objects because numeric fields such as android_sdk are stored without conversion.
     */
    public HashMap<String, Object> fields;

    public LogEntry(String logLevel, String message) {
        // Define the standard ISO 8601 UTC datetime format
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // SSS adds milliseconds, and Z renders the offset without a colon, e.g. +0000. A new
        // formatter per entry avoids sharing SimpleDateFormat, which is not thread-safe.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        df.setTimeZone(tz);
        String timestamp = df.format(new Date());

        // add metadata(platform, timestamp, etc...)
        this.fields = new HashMap<>();
        // Later putField calls with the same key replace these values.
        fields.put("message", message);
        fields.put("application", "android");
        fields.put("timestamp", timestamp);
        fields.put("loglevel", logLevel);
        fields.put("sdk_version", "0.27.5");
    }

    /**
     * Puts a field for this log entry.
     *
     * @param key   field name
     * @param value field value
     */
    public final void putField(String key, String value) {
        fields.put(key, value);
    }

}
