/*
 * Reads and writes long values, falling back to the default given at construction when the input
 * is null or cannot be read as a number.
 */
package co.lorbemex.android.libs.json.adapter;

import org.json.JSONException;
import org.json.JSONStringer;

public final class LongTypeAdapter implements TypeAdapter2 {

    /**
     * Returned or written for null or unreadable input; it may itself be null.
     */
    private Long defaultValue;

    public LongTypeAdapter(Long defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Longs pass through unchanged and other numbers are truncated by longValue (3.9 gives 3).
     * Decimal strings are parsed ("42" gives 42), and anything else, such as "abc" or a Boolean,
     * gives the default.
     */
    private Long parseLong(Object it) {
        if (it instanceof Long) {
            return (Long) it;
        } else if (it instanceof Number) {
            return ((Number) it).longValue();
        } else if (it instanceof String) {
            try {
                return Long.valueOf((String) it);
            } catch (NumberFormatException ignore) {

            }
        }
        return defaultValue;
    }

    @Override
    public Object read(Object json) {
        return parseLong(json);
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance == null) {
                stringer.value(defaultValue);
            } else if (instance instanceof Number) {
                // Any Number is written as its longValue, so 2.7 is written as 2.
                stringer.value(((Number) instance).longValue());
            } else if (instance instanceof String) {
                stringer.value(Long.parseLong((String) instance));
            } else {
                stringer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
