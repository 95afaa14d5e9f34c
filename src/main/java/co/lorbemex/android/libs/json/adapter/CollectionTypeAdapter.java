/*
 * Converts between JSON arrays and collections of one element type. read builds the collection
 * with JsonUtils.newInstance for the full type, then fills it in array order with values read by
 * the registry's adapter for the element type. write emits an array and lets that same element
 * adapter write each member, so nested collections recurse through the registry.
 */
package co.lorbemex.android.libs.json.adapter;

import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.libs.json.AdapterRegistry;
import co.lorbemex.android.libs.json.JsonUtils;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

/**
 * Reads JSON arrays into lists of the element type and writes them element by element.
 */
public final class CollectionTypeAdapter<T> implements TypeAdapter2<T> {
    /**
     * The full collection type: newInstance builds it, and getElementType derives the element type
     * from it.
     */
    private TypeToken2<T> type;
    private AdapterRegistry registry;

    public CollectionTypeAdapter(TypeToken2<T> type, AdapterRegistry registry) {
        this.type = type;
        this.registry = registry;
    }

    @Override
    public T read(Object json) {
        JSONArray array = JsonUtils.asJsonArray(json);
        // Input that JsonUtils.asJsonArray cannot treat as an array reads as null, not as an empty
        // collection.
        if (array == null) {
            return null;
        }
        T instance = JsonUtils.newInstance(type);
        @SuppressWarnings("unchecked")
        TypeAdapter2<Object> childAdapter = registry.getAdapter(new TypeToken2<>(JsonUtils.getElementType(type)));
        // opt(i) hands a JSON null to the element adapter as JSONObject.NULL, so that adapter
        // decides how null elements read.
        for (int i = 0; i < array.length(); ++i) {
            ((Collection<Object>) instance).add(childAdapter.read(array.opt(i)));
        }
        return instance;
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            @SuppressWarnings("unchecked")
            TypeAdapter2<Object> childAdapter = registry.getAdapter(new TypeToken2<>(JsonUtils.getElementType(type)));
            stringer.array();
            for (Object child : (Collection<?>) instance) {
                childAdapter.write(child, stringer);
            }
            stringer.endArray();
        } catch (JSONException e) {
            // A JSONException is printed and not rethrown, so write returns normally to its
            // caller.
            e.printStackTrace();
        }
    }
}
