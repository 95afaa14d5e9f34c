/*
 * Static helpers shared by the adapters. They turn reflective Type values into raw classes, pull
 * type arguments and array component types out of a TypeToken2, coerce raw input into a JSONArray
 * or JSONObject, read field values and create empty instances. The type lookups fall back to a
 * broad class when a token carries no type arguments.
 */
package co.lorbemex.android.libs.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.repository.TypeToken2;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    public static Class<?> getRawType3(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof GenericArrayType) {
            Type elementType = ((GenericArrayType) type).getGenericComponentType();
            Class<?> elementClass = getRawType3(elementType);
            Object array = Array.newInstance(elementClass, 0);
            return array.getClass();
        } else {
            // Type variables and wildcards end here, for example a field declared as T.
            throw new JsonSerializationException("Can't get the raw type of " + type);
        }
    }

    @Nullable
    public static Object getFieldValue(Field f, Object instance) {
        try {
            return f.get(instance);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // Callers treat this null like an unset field, so the reflective writer leaves the key
            // out.
            return null;
        }
    }

    @NonNull
    public static <T> Type getElementType(TypeToken2<T> type) {
        Type superType = type.type;
        if (!(superType instanceof ParameterizedType)) {
            // For a type with no arguments the element type is String, unlike getRawElementType,
            // which falls back to Object.
            return String.class; // no sufficient type information is available
        }

        ParameterizedType parameterized = (ParameterizedType) superType;
        // The first type argument: String for List<String>, or the key type of a Map.
        return parameterized.getActualTypeArguments()[0];
    }

    @Nullable
    public static JSONArray asJsonArray(Object json) {
        if (json == null) {
            return null;
        }

        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }

        // Strings are parsed; text that is not a valid array, and any other input type, yield
        // null.
        if (json instanceof String) {
            try {
                return new JSONArray((String) json);
            } catch (JSONException ignored) {

            }
        }

        return null;
    }

    @NonNull
    public static <T> Type getValueType(TypeToken2<T> type) {
        Type superType = type.type;
        if (!(superType instanceof ParameterizedType)) {
            return Object.class; // no sufficient type information is available
        }

        ParameterizedType parameterized = (ParameterizedType) superType;
        // The second type argument, for example Integer for Map<String, Integer>.
        return parameterized.getActualTypeArguments()[1];
    }

    @Nullable
    public static JSONObject asJsonObject(Object json) {
        if (json == null) {
            return null;
        }

        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }

        if (json instanceof String) {
            try {
                return new JSONObject((String) json);
            } catch (JSONException ignored) {

            }
        }

        return null;
    }

    @NonNull
    public static <T> Type getComponentType(TypeToken2<T> type) {
        Type superType = type.type;
        // Generic arrays such as T[] keep their generic component. Plain array classes give their
        // component class, for example int for int[], and a non-array class gives null.
        if (superType instanceof GenericArrayType) {
            return ((GenericArrayType) superType).getGenericComponentType();
        } else {
            return type.rawType.getComponentType();
        }
    }

    @NonNull
    public static <T> Class<?> getRawElementType(TypeToken2<T> type) {
        Type superType = type.type;
        if (!(superType instanceof ParameterizedType)) {
            return Object.class; // no sufficient type information is available
        }

        ParameterizedType parameterized = (ParameterizedType) superType;
        return getRawType3(parameterized.getActualTypeArguments()[0]);
    }

    public static <T> T newInstance(TypeToken2<T> typeToken) {
        try {
            Class<? extends T> clazz = typeToken.rawType;
            // List and Map are interfaces and cannot be created directly, so they get ArrayList
            // and HashMap. Every other type needs an accessible no-argument constructor.
            if (clazz == List.class) {
                //noinspection unchecked
                return (T) new ArrayList();
            } if (clazz == Map.class) {
                return (T) new HashMap();
            } else {
                return clazz.newInstance();
            }
        } catch (InstantiationException e) {
            throw new JsonSerializationException(e);
        } catch (IllegalAccessException e) {
            throw new JsonSerializationException(e);
        }
    }
}
