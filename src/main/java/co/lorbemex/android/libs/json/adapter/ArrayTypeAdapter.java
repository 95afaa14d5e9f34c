/*
 * Converts between Java arrays and JSON arrays, passing each element to the adapter the registry
 * returns for the array's component type.
 */
package co.lorbemex.android.libs.json.adapter;

import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.libs.json.AdapterRegistry;
import co.lorbemex.android.libs.json.JsonUtils;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

public final class ArrayTypeAdapter<T> implements TypeAdapter2<T> {
    private TypeToken2<T> type;
    private AdapterRegistry registry;

    public ArrayTypeAdapter(TypeToken2<T> type, AdapterRegistry registry) {
        this.type = type;
        this.registry = registry;
    }

    @Override
    public T read(Object json) {
        JSONArray array = JsonUtils.asJsonArray(json);
        if (array == null) {
            return null;
        }

        T instance;

        // The raw component class is used both to create the typed array and to pick the element
        // adapter; for example, List<String>[] gives List.
        Class<?> arrayComponentClazz = JsonUtils.getRawType3(JsonUtils.getComponentType(type));
        TypeToken2 elementType = new TypeToken2<>(arrayComponentClazz);
        // The array is sized from the JSON length, so [1,2,3] read as int[] gives three elements.
        Object arrayInstance = Array.newInstance(arrayComponentClazz, array.length());
        for (int i = 0; i < array.length(); ++i) {
            // opt returns JSONObject.NULL for a JSON null, and the element adapter converts it,
            // for example to 0 for int.
            Object child = array.opt(i);
            @SuppressWarnings("unchecked")
            TypeAdapter2<Object> childAdapter = registry.getAdapter(elementType);
            if (childAdapter != null) {
                child = childAdapter.read(child);
            }

            Array.set(arrayInstance, i, child);
        }

        instance = (T) arrayInstance;
        return instance;
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            // Writing keeps the generic component type, so nested elements get adapters that know
            // their type arguments; read uses only the raw class.
            TypeToken2 elementType = new TypeToken2<>(JsonUtils.getComponentType(type));
            stringer.array();
            int length = Array.getLength(instance);
            for (int i = 0; i < length; i++) {
                Object child = Array.get(instance, i);
                @SuppressWarnings("unchecked")
                TypeAdapter2<Object> adapter = registry.getAdapter(elementType);
                adapter.write(child, stringer);
            }
            stringer.endArray();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
