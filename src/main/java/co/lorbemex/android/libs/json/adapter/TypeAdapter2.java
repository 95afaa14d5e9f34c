package co.lorbemex.android.libs.json.adapter;

import org.json.JSONStringer;

/**
 * Reads one type from a parsed JSON value (JSONObject, JSONArray, String, Number, Boolean or JSON
 * text) and writes it to a stringer.
 */
public interface TypeAdapter2<T> {

    T read(Object json);

    void write(T instance, JSONStringer stringer);
}
