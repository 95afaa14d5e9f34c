/*
 * Keeps a generic type available at run time. An anonymous subclass such as new
 * TypeToken2<List<String>>(){} lets the no-argument constructor read the type argument from its
 * generic superclass. The Type constructor takes the type directly instead. Both constructors
 * derive rawType through getRawType2.
 */
package co.lorbemex.android.clean.repository;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken2<T> {
    public Type type;
    public Class<? extends T> rawType;

    public TypeToken2() {
        Type superClass = getClass().getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            // TypeToken created without a type argument (e.g. `new TypeToken2()` directly)
            throw new UnsupportedOperationException("Invalid type token");
        }
        // Index 0 is the single type argument T.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        rawType = (Class<? extends T>) getRawType2(type);
    }

    public TypeToken2(Type type) {
        this.type = type;
        rawType = (Class<? extends T>) getRawType2(type);
    }

    // Gets the raw type of a Type object
    private static Class<?> getRawType2(Type type) {
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof Class<?>) {
            return (Class<?>) type;
        } else if (type instanceof GenericArrayType) {
            Type elementType = ((GenericArrayType) type).getGenericComponentType();
            // For List<String>[], the component List<String> gives the raw class List, and an
            // empty List array supplies the class List[].
            return Array.newInstance(getRawType2(elementType), 0).getClass();
        } else {
            // Type variables and wildcard types end up here.
            throw new UnsupportedOperationException("Can't get the raw type of " + type);
        }
    }
}
