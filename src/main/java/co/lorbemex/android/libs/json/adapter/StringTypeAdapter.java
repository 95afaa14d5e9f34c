package co.lorbemex.android.libs.json.adapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Strings read from any scalar by its text; JSON null reads as null.
 */
public final class StringTypeAdapter implements TypeAdapter2 {

    @Override
    public Object read(Object json) {
        return json == null || json == JSONObject.NULL ? null : json.toString();
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            stringer.value(instance == null ? JSONObject.NULL : instance.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
