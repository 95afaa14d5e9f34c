/*
 * Passes untyped values through, mapping between JSON null and Java null.
 */
package co.lorbemex.android.libs.json.adapter;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Untyped values: read as parsed (JSON null as null), written as their JSON form.
 */
public final class ObjectTypeAdapter implements TypeAdapter2 {

    @Override
    public Object read(Object json) {
        // Nested JSONObject and JSONArray values are returned as the parsed objects, not as maps
        // or lists.
        return json == JSONObject.NULL ? null : json;
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance instanceof Map) {
                // Maps and collections are wrapped as JSONObject or JSONArray, so the stringer
                // receives JSON object and array values.
                instance = new JSONObject((Map) instance);
            } else if (instance instanceof Collection) {
                instance = new JSONArray((Collection) instance);
            }
            stringer.value(instance == null ? JSONObject.NULL : instance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
