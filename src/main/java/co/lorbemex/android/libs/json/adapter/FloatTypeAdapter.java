/*
 * Converts numbers and numeric strings to Float, defaulting to 0.0 for the primitive type and null
 * for the boxed type.
 */
package co.lorbemex.android.libs.json.adapter;

import org.json.JSONException;
import org.json.JSONStringer;

public final class FloatTypeAdapter implements TypeAdapter2 {

    private Float defaultValue;

    public FloatTypeAdapter(Float defaultValue) {
        this.defaultValue = defaultValue;
    }

    private Float parseFloat(Object it) {
        if (it instanceof Float) {
            return (Float) it;
        } else if (it instanceof Number) {
            // Other numbers are narrowed, so a Double 0.1 from JSON becomes the nearest float.
            return ((Number) it).floatValue();
        } else if (it instanceof String) {
            try {
                // Float.valueOf parses "1.5" but not "abc", which falls through to the default.
                return Float.valueOf((String) it);
            } catch (NumberFormatException ignore) {

            }
        }
        return defaultValue;
    }

    @Override
    public Object read(Object json) {
        return parseFloat(json);
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance == null) {
                stringer.value(defaultValue);
            } else if (instance instanceof Number) {
                stringer.value(((Number) instance).floatValue());
            } else {
                // Unlike the reader, the writer does not parse strings; they are written as the
                // default.
                stringer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
