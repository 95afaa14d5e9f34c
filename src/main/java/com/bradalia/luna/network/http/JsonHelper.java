package com.bradalia.luna.network.http;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads values from a JSON object without failing on a missing member: a missing number is 0, a
 * missing text is null and a missing object is an empty one.
 */
public class JsonHelper {

    private final JsonObject json;

    public JsonHelper(@Nullable JsonObject json) {
        this.json = json == null ? new JsonObject() : json;
    }

    public float getFloat(String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? 0f : element.getAsFloat();
    }

    @Nullable
    public String getString(String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public JsonHelper getJsonObjectAsHelper(String key) {
        JsonElement element = json.get(key);
        return new JsonHelper(element != null && element.isJsonObject() ? element.getAsJsonObject() : null);
    }
}
