/*
 * Reads and writes booleans, falling back to a configured default. AdapterRegistry sets that
 * default to false for the primitive type and null for the boxed type.
 */
package co.lorbemex.android.libs.json.adapter;

import org.json.JSONException;
import org.json.JSONStringer;

public final class BooleanTypeAdapter implements TypeAdapter2 {

    private Boolean defaultValue;

    public BooleanTypeAdapter(Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    private Boolean parseBoolean(Object it) {
        if (it instanceof Boolean) {
            return (Boolean) it;
        }

        if (it instanceof String) {
            try {
                // Boolean.valueOf gives true only for "true" in any letter case, so "yes" or "1"
                // read as false, not the default.
                return Boolean.valueOf((String) it);
            } catch (NumberFormatException ignore) {

            }
        }

        // Numbers and JSONObject.NULL reach this line, so 1 reads as the default.
        return defaultValue;
    }

    @Override
    public Object read(Object json) {
        return parseBoolean(json);
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance == null) {
                stringer.value(defaultValue);
            } else if (instance instanceof String) {
                // A string is written as its boolean value, so "TRUE" becomes true.
                stringer.value(Boolean.valueOf((String) instance));
            } else if (instance instanceof Boolean) {
                stringer.value(instance);
            } else if (instance.getClass() == boolean.class) {
                stringer.value(((Boolean) instance).booleanValue());
            } else {
                stringer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
