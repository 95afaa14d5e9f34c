/*
 * Maps plain Java objects to JSON objects field by field. It uses the fields FieldCache finds on
 * each class in the type's hierarchy and asks the registry for an adapter per field's generic
 * type. When the declared type is a supertype of the actual object, writing adds a "__clazz__" key
 * with the runtime class name, and reading uses that key to build the subtype instead. Both
 * directions visit classes from the topmost superclass down to the type itself.
 */
package co.lorbemex.android.libs.json.adapter;

import androidx.annotation.NonNull;

import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.libs.json.AdapterRegistry;
import co.lorbemex.android.libs.json.FieldCache;
import co.lorbemex.android.libs.json.JsonSerializationException;
import co.lorbemex.android.libs.json.JsonUtils;
import co.lorbemex.android.libs.json.SerializedFields;
import co.lorbemex.android.libs.log.LogFacade;

import java.lang.reflect.Field;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class ReflectiveTypeAdapter<T> implements TypeAdapter2<T> {
    private AdapterRegistry registry;
    private FieldCache fieldCache;
    private TypeToken2<T> type;

    public ReflectiveTypeAdapter(TypeToken2<T> type, AdapterRegistry registry, FieldCache fieldCache) {
        this.registry = registry;
        this.fieldCache = fieldCache;
        this.type = type;
    }

    /**
     * Collects the given type and its generic superclasses up to, but not including, Object.
     * The given type lies at the bottom of the stack, so popping yields parent types first.
     */
    @NonNull
    private static Stack<TypeToken2> getHierarchy(TypeToken2 child) {
        Stack<TypeToken2> hierarchy = new Stack<>();
        hierarchy.add(child);
        TypeToken2 t = child;
        while (t.rawType.getSuperclass() != Object.class) {
            t = new TypeToken2<>(t.rawType.getGenericSuperclass());
            hierarchy.add(t);
        }
        return hierarchy;
    }

    private void writeFields(Object instance, JSONStringer stringer) throws JSONException {
        stringer.object();

        TypeToken2<T> valueType = type;
        // Only strict subtypes get the marker; an instance of exactly the declared type is written
        // without it.
        if (type.rawType != instance.getClass()
                && type.rawType.isAssignableFrom(instance.getClass())) {
            stringer.key("__clazz__");
            stringer.value(instance.getClass().getName());
            // Switching to the runtime class puts the subclass fields into the output as well.
            valueType = new TypeToken2(instance.getClass());
        }

        Stack<TypeToken2> hierarchy = getHierarchy(valueType);
        // iterate as parent to child order, so child will override if any field is conflicting.
        while (!hierarchy.empty()) {
            TypeToken2 child = hierarchy.pop();
            // Fields are looked up class by class because FieldCache only sees the fields each
            // class declares itself.
            SerializedFields fields = this.fieldCache.getFields(child.rawType);
            int N = fields.count();
            for (int i = 0; i < N; i++) {
                Field f = fields.getField(i);
                Object value = JsonUtils.getFieldValue(f, instance);
                // Null values, and values that could not be read, are left out rather than written
                // as null.
                if (value != null) {
                    // The field's generic type keeps its type arguments, such as List<String>, for
                    // the nested adapter.
                    TypeToken2 fieldType = new TypeToken2<>(f.getGenericType());
                    @SuppressWarnings("unchecked")
                    TypeAdapter2<Object> childAdapter = registry.getAdapter(fieldType);
                    String key = fields.getName(i);
                    stringer.key(key);
                    childAdapter.write(value, stringer);
                }
            }
        }

        stringer.endObject();
    }

    @Override
    public T read(Object json) {
        JSONObject object = JsonUtils.asJsonObject(json);
        if (object == null) {
            return null;
        }

        // if there is type information, consider as standalone Java object first.
        if (object.has("__clazz__")) {
            String className = object.optString("__clazz__");
            // A marker naming the expected type itself is ignored, which also keeps the delegated
            // read below from looping back here.
            if (!className.equals(type.rawType.getName())) {
                try {
                    Class clazz = Class.forName(className);
                    // only subtypes of the expected type may be instantiated
                    if (type.rawType.isAssignableFrom(clazz)) {
                        // Hands the same input to the subtype's own adapter, where the marker then
                        // matches that adapter's type.
                        return (T) registry.getAdapter(clazz).read(json);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        // Without a usable marker the declared type itself is built, so it needs a no-argument
        // constructor.
        T instance = JsonUtils.newInstance(type);

        Stack<TypeToken2> hierarchy = getHierarchy(type);
        while (!hierarchy.empty()) {
            TypeToken2 child = hierarchy.pop();
            SerializedFields fields = this.fieldCache.getFields(child.rawType);
            int N = fields.count();
            for (int i = 0; i < N; i++) {
                // Keys absent from the JSON leave the field at its constructor value. An explicit
                // JSON null arrives as JSONObject.NULL and goes to the adapter, giving 0 for an
                // int field, for example.
                Object v = object.opt(fields.getName(i));
                if (v != null) {
                    Field f = fields.getField(i);
                    TypeToken2 fieldType = new TypeToken2<>(f.getGenericType());

                    @SuppressWarnings("unchecked")
                    TypeAdapter2<Object> childAdapter = registry.getAdapter(fieldType);
                    if (childAdapter != null) {
                        v = childAdapter.read(v);
                        try {
                            // The adapter's result is stored directly in a field FieldCache has
                            // already opened; an access failure becomes a
                            // JsonSerializationException.
                            f.set(instance, v);
                        } catch (IllegalAccessException e) {
                            throw new JsonSerializationException(e);
                        }
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void write(Object instance, JSONStringer stringer) {
        try {
            if (instance == null) {
                // A null or wrong-typed instance is written as JSON null, so the enclosing array
                // or object still gets a value at that position.
                stringer.value(JSONObject.NULL);
            } else if (!type.rawType.isInstance(instance)) {
                stringer.value(JSONObject.NULL);
                LogFacade.warn("Invalid instance type: " + instance +
                        ", Expected type: " + type.rawType);
            } else {
                writeFields(instance, stringer);
            }
        } catch (JSONException e) {}
    }
}
