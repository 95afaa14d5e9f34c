/*
 * Reads a JSON array one element at a time with a Gson adapter into a read-only list or an enum
 * set, leaving the reader past the array's closing bracket.
 */
package com.bradalia.luna.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class TypeAdapterUtils {

    public static <T> List<T> parseList(JsonReader reader, TypeAdapter<T> adapter) throws IOException {
        List<T> tList = null;

        reader.beginArray();

        if (reader.hasNext()) {
            tList = new ArrayList<>();

            while (reader.hasNext()) {
                tList.add(adapter.read(reader));
            }

        } else {
            // An empty array gives the shared empty list rather than a new one.
            tList = Collections.emptyList();
        }

        reader.endArray();

        return Collections.unmodifiableList(tList);
    }

    public static <T extends Enum<T>> Set<T> parseSet(final JsonReader reader, final TypeAdapter<T> adapter, final Class<T> clazz) throws IOException {
        Set<T> tSet = null;

        reader.beginArray();

        if (reader.hasNext()) {
            // EnumSet drops duplicate values and iterates in declaration order; a null from the
            // adapter makes add throw NullPointerException.
            tSet = EnumSet.noneOf(clazz);

            while (reader.hasNext()) {
                T nextValue = adapter.read(reader);

                tSet.add(nextValue);
            }
        } else {
            tSet = Collections.emptySet();
        }

        reader.endArray();

        // Unlike parseList, a non-empty result here stays modifiable.
        return tSet;
    }
}
