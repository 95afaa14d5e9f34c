/*
 * Converts numbers and numeric strings to Integer, defaulting to 0 for the primitive type and null
 * for the boxed type.
 */
package co.lorbemex.android.libs.json.adapter;

import org.json.JSONException;
import org.json.JSONStringer;

public final class IntegerTypeAdapter implements TypeAdapter2 {

    private Integer defaultValue;

    public IntegerTypeAdapter(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    private Integer parseInteger(Object it) {
        if (it instanceof Integer) {
            return (Integer) it;
        } else if (it instanceof Number) {
            // Other numbers are truncated by intValue, so 3.9 reads as 3 and a Long above
            // Integer.MAX_VALUE wraps around.
            return ((Number) it).intValue();
        } else if (it instanceof String) {
            try {
                // Integer.valueOf accepts only whole numbers, so "3.9" falls back to the default
                // just as "abc" does.
                return Integer.valueOf((String) it);
            } catch (NumberFormatException ignore) {

            }
        }
        return defaultValue;
    }

    @Override
    public Object read(Object json) {
        return parseInteger(json);
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance == null) {
                stringer.value(defaultValue);
            } else if (instance instanceof Number) {
                stringer.value(((Number) instance).intValue());
            } else if (instance instanceof String){
                // Numeric strings are written as numbers, so "42" becomes 42.
                stringer.value(Integer.parseInt((String) instance));
            } else {
                stringer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
