package co.lorbemex.android.clean.repository;

import androidx.annotation.Nullable;

public interface JsonConverter {

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    <T> T fromJson(String json, Class<T> classType);

    /**
     * Convert a JSON string to a POJO.
     * @param json JSON string to parse
     * @param token type token for creating the POJO
     * @return a parsed object or null
     */
    @Nullable
    <T> T fromJson(String json, TypeToken2<T> token);

    String toJson(Object object);

    <T> String toJson(Object object, Class<T> classType);
}
