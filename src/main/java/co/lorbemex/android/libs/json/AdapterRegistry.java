/*
 * Maps Java types to the TypeAdapter2 that reads or writes them as JSON. The constructor builds a
 * fixed table for Object, String, Date and the primitive and boxed number, boolean and character
 * types. Any other type gets a new adapter on each lookup, chosen by its raw class. Container
 * adapters receive this registry so they can look up adapters for their elements, and the
 * reflective adapter also receives the shared FieldCache.
 */
package co.lorbemex.android.libs.json;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.libs.json.adapter.ArrayTypeAdapter;
import co.lorbemex.android.libs.json.adapter.BooleanTypeAdapter;
import co.lorbemex.android.libs.json.adapter.CharacterTypeAdapter;
import co.lorbemex.android.libs.json.adapter.CollectionTypeAdapter;
import co.lorbemex.android.libs.json.adapter.DateTypeAdapter;
import co.lorbemex.android.libs.json.adapter.DoubleTypeAdapter;
import co.lorbemex.android.libs.json.adapter.EnumTypeAdapter;
import co.lorbemex.android.libs.json.adapter.FloatTypeAdapter;
import co.lorbemex.android.libs.json.adapter.IntegerTypeAdapter;
import co.lorbemex.android.libs.json.adapter.LongTypeAdapter;
import co.lorbemex.android.libs.json.adapter.MapTypeAdapter;
import co.lorbemex.android.libs.json.adapter.ObjectTypeAdapter;
import co.lorbemex.android.libs.json.adapter.ReflectiveTypeAdapter;
import co.lorbemex.android.libs.json.adapter.StringTypeAdapter;
import co.lorbemex.android.libs.json.adapter.TypeAdapter2;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdapterRegistry {

    /**
     * Shared with every ReflectiveTypeAdapter this registry creates, so each class has its fields
     * scanned once.
     */
    private FieldCache fieldCache;
    /**
     * Keyed by exact class, so a subclass of a registered class does not match here and falls
     * through to the checks in getAdapter.
     */
    private HashMap<Class<?>, TypeAdapter2> adapters;

    public AdapterRegistry(FieldCache fieldCache) {
        this.fieldCache = fieldCache;
        adapters = new HashMap<>();
        adapters.put(Object.class, new ObjectTypeAdapter());
        // Primitive types get non-null defaults so an unparsable value can still be stored in a
        // primitive field. For example "abc" read as int gives 0, while the boxed entries below
        // give null.
        adapters.put(int.class, new IntegerTypeAdapter(0));
        adapters.put(long.class, new LongTypeAdapter(0L));
        adapters.put(float.class, new FloatTypeAdapter(0.0F));
        adapters.put(double.class, new DoubleTypeAdapter(0.0));
        adapters.put(boolean.class, new BooleanTypeAdapter(false));
        adapters.put(Integer.class, new IntegerTypeAdapter(null));
        adapters.put(Long.class, new LongTypeAdapter(null));
        adapters.put(Float.class, new FloatTypeAdapter(null));
        adapters.put(Double.class, new DoubleTypeAdapter(null));
        adapters.put(Boolean.class, new BooleanTypeAdapter(null));
        adapters.put(char.class, new CharacterTypeAdapter((char) 0));
        adapters.put(Character.class, new CharacterTypeAdapter(null));
        adapters.put(String.class, new StringTypeAdapter());
        adapters.put(Date.class, new DateTypeAdapter());
    }

    /**
     * Resolves the adapter for the given type: registered adapters first, then lists, enums,
     * arrays and maps, otherwise a reflective adapter.
     */
    @NonNull
    public <T> TypeAdapter2<T> getAdapter(TypeToken2<T> type) {
        // The exact-class lookup wins over the checks below, and the checks run in order, so a
        // class that is both a List and a Map is handled as a List.
        if (adapters.containsKey(type.rawType)) {
            return adapters.get(type.rawType);
        } else if (List.class.isAssignableFrom(type.rawType)) {
            return new CollectionTypeAdapter<>(type, this);
        } else if (Enum.class.isAssignableFrom(type.rawType)) {
            return new EnumTypeAdapter(type);
        } else if (type.rawType.isArray()) {
            return new ArrayTypeAdapter(type, this);
        } else if (Map.class.isAssignableFrom(type.rawType)) {
            return new MapTypeAdapter(type, this);
        } else {
            // Anything not matched above, including Set implementations, is mapped field by field
            // through reflection.
            return new ReflectiveTypeAdapter<>(type, this, fieldCache);
        }
    }

    @NonNull
    public <T> TypeAdapter2<T> getAdapter(Class<T> clazz) {
        return getAdapter(new TypeToken2<>(clazz));
    }
}
