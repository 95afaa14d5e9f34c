/*
 * Turns objects into JSON text and back by asking an AdapterRegistry for the adapter of the
 * requested type. The overloads funnel into toJson(T, TypeToken2) for writing and
 * fromJson2(String, TypeToken2) for reading.
 */
package co.lorbemex.android.libs.json;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.repository.JsonConverter;
import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.libs.json.adapter.TypeAdapter2;

import java.lang.ref.SoftReference;

import org.json.JSONObject;
import org.json.JSONStringer;

public final class JsonSerializer2 implements JsonConverter {
    public static SoftReference<JsonSerializer2> instance;

    /**
     * One registry and field cache per serializer, so every call on this instance shares the
     * cached field scans.
     */
    private final AdapterRegistry registry = new AdapterRegistry(new FieldCache());

    @Nullable
    @Override
    public <T> T fromJson(String json, TypeToken2<T> type) {
        return fromJson2(json, type);
    }

    @Nullable
    @Override
    public <T> T fromJson(String json, Class<T> clazz) {
        return fromJson2(json, clazz);
    }

    @Override
    public String toJson(Object obj) {
        return toJson3(obj);
    }

    public <T> String toJson(T obj, TypeToken2<T> type) {
        if (obj == null) {
            // A null object becomes the text null, not an empty string.
            return JSONObject.NULL.toString();
        }

        JSONStringer stringer = new JSONStringer();
        TypeAdapter2<T> adapter = registry.getAdapter(type);
        adapter.write(obj, stringer);

        return stringer.toString();
    }

    @Override
    public <T> String toJson(Object instance, Class<T> type) {
        return toJson2(instance, type);
    }

    @Nullable
    public <T> T fromJson2(String json, TypeToken2<T> type) {
        if (json == null) {
            return null;
        }

        TypeAdapter2<T> adapter = registry.getAdapter(type);
        // The text is passed unparsed, and each adapter interprets the string itself; for example,
        // the integer adapter turns "42" into 42.
        return adapter.read(json);
    }

    @Nullable
    public <T> T fromJson2(String json, Class<T> type) {
        return fromJson2(json, new TypeToken2<>(type));
    }

    public final String toJson3(Object instance) {
        // Uses the runtime class, so a subclass instance is written as its own type without a
        // __clazz__ marker.
        return instance == null ? JSONObject.NULL.toString() : toJson(instance, new TypeToken2(instance.getClass()));
    }

    public final <T> String toJson2(Object instance, Class<T> type) {
        // With a declared supertype, the reflective adapter adds __clazz__ for subclass instances
        // so they can be read back as the subtype.
        return toJson(instance, new TypeToken2(type));
    }
}
