/*
 * Finds the instance fields of each class that carry SerializedName2 and remembers them with their
 * JSON keys, so reflection over a class happens only once. getFields is synchronized, so one cache
 * can be shared across threads.
 */
package co.lorbemex.android.libs.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Caches the serializable fields of each class.
 */
public final class FieldCache {

    /**
     * Also holds entries for classes with no usable fields, so those classes are not scanned
     * again.
     */
    private HashMap<Class, SerializedFields> cache = new HashMap<>();

    public FieldCache() {

    }

    /**
     * @param clazz target class
     * @return serialized field information from cache if available. Otherwise built from the class
     */
    public synchronized SerializedFields getFields(Class clazz) {

        SerializedFields fields = cache.get(clazz);

        if (fields == null) {
            fields = new SerializedFields();

            // Only fields declared by this class itself are scanned; callers pick up inherited
            // fields by walking the superclasses. The order follows getDeclaredFields, which does
            // not guarantee any order.
            for (Field f : clazz.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                    SerializedName2 annotation = f.getAnnotation(SerializedName2.class);
                    String name = annotation != null ? annotation.value() : null;
                    if (name != null) {
                        if (!f.isAccessible()) {
                            try {
                                f.setAccessible(true);
                            } catch (SecurityException ex) {
                                // skip fields that cannot be made accessible
                                continue;
                            }
                        }

                        // The lists are created lazily, so a class without annotated fields keeps
                        // both as null and count() reports 0.
                        if (fields.fields == null) {
                            fields.fields = new ArrayList<>();
                            fields.names = new ArrayList<>();
                        }

                        fields.fields.add(f);
                        fields.names.add(name);
                    }
                }
            }

            cache.put(clazz, fields);
        }

        return fields;
    }
}
