/*
 * Converts numbers and numeric strings to Double. When input cannot be converted it uses a default
 * of 0.0 for the primitive type and null for the boxed type.
 */
package co.lorbemex.android.libs.json.adapter;

import org.json.JSONException;
import org.json.JSONStringer;

public final class DoubleTypeAdapter implements TypeAdapter2 {

    private Double defaultValue;

    public DoubleTypeAdapter(Double defaultValue) {
        this.defaultValue = defaultValue;
    }

    private Double parseDouble(Object it) {
        if (it instanceof Double) {
            return (Double) it;
        } else if (it instanceof Number) {
            // Any other Number is widened, so an Integer 3 from org.json reads as 3.0.
            return ((Number) it).doubleValue();
        } else if (it instanceof String) {
            try {
                // Strings like "2.5" parse; "abc" falls through to the default.
                return Double.valueOf((String) it);
            } catch (NumberFormatException ignore) {

            }
        }

        return defaultValue;
    }

    @Override
    public Object read(Object json) {
        return parseDouble(json);
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance == null) {
                stringer.value(defaultValue);
            } else if (instance instanceof Number) {
                // Every Number goes through doubleValue before writing, so a Long beyond 2^53
                // loses precision.
                stringer.value(((Number) instance).doubleValue());
            } else if (instance instanceof String) {
                stringer.value(Double.parseDouble((String) instance));
            } else {
                stringer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
