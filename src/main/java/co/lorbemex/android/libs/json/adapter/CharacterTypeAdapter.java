/*
 * Maps a single character to a one-character JSON string, using a default of the zero char or null
 * when the input does not fit.
 */
package co.lorbemex.android.libs.json.adapter;

import org.json.JSONException;
import org.json.JSONStringer;

public final class CharacterTypeAdapter implements TypeAdapter2 {

    private Character defaultValue;

    public CharacterTypeAdapter(Character defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public Object read(Object json) {
        if (json instanceof Character) {
            return (Character) json;
        } else if (json instanceof String) {
            String string = (String) json;
            // Only one-character strings convert; "" or "ab" give the default.
            if (string.length() == 1) {
                return string.charAt(0);
            } else {
                return defaultValue;
            }
        } else {
            // Numbers such as 65 are not treated as character codes and give the default.
            return defaultValue;
        }
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance == null) {
                stringer.value(defaultValue);
            } else if (instance instanceof Character) {
                // Characters are written as strings, since JSON has no character type.
                stringer.value(instance.toString());
            } else if (instance.getClass() == char.class) {
                stringer.value(String.valueOf(instance));
            } else {
                stringer.value(defaultValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
