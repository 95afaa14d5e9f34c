/*
 * Converts between JSON objects and maps keyed by string. read builds the map through
 * JsonUtils.newInstance and stores each member under its key, after reading the value with the
 * registry's adapter for the map's value type. write emits an object with one key per entry,
 * followed by that adapter's output for the value.
 */
package co.lorbemex.android.libs.json.adapter;

import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.libs.json.AdapterRegistry;
import co.lorbemex.android.libs.json.JsonUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Reads JSON objects into maps with string keys and values of the value type, and writes them back.
 */
public final class MapTypeAdapter<T> implements TypeAdapter2<T> {
    private TypeToken2<T> type;
    private AdapterRegistry registry;

    public MapTypeAdapter(TypeToken2<T> type, AdapterRegistry registry) {
        this.type = type;
        this.registry = registry;
    }

    @Override
    public T read(Object json) {
        JSONObject object = JsonUtils.asJsonObject(json);
        // Input that asJsonObject cannot treat as an object reads as null, not as an empty map.
        if (object == null) {
            return null;
        }
        T instance = JsonUtils.newInstance(type);
        @SuppressWarnings("unchecked")
        TypeAdapter2<Object> valueAdapter = registry.getAdapter(new TypeToken2<>(JsonUtils.getValueType(type)));
        // Entries are added in the order JSONObject.keys yields them; opt passes a JSON null to
        // the value adapter as JSONObject.NULL.
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            ((Map<String, Object>) instance).put(key, valueAdapter.read(object.opt(key)));
        }
        return instance;
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            @SuppressWarnings("unchecked")
            TypeAdapter2<Object> valueAdapter = registry.getAdapter(new TypeToken2<>(JsonUtils.getValueType(type)));
            stringer.object();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) instance).entrySet()) {
                // Keys of any type are written through String.valueOf, so an Integer key 7 becomes
                // "7" and a null key becomes "null".
                stringer.key(String.valueOf(entry.getKey()));
                valueAdapter.write(entry.getValue(), stringer);
            }
            stringer.endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
