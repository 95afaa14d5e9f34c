package com.bradalia.luna.database;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.Map;

/**
 * Stores a map from strings to strings or lists of strings as a JSON object. A NULL column reads
 * back as null.
 */
@SuppressWarnings("rawtypes")
public class MappingStringToStringList extends TypeConverter<String, Map> {

    private static final Gson GSON = new Gson();

    @Override
    public String getDBValue(Map model) {
        return model == null ? null : GSON.toJson(model);
    }

    @Override
    public Map getModelValue(String data) {
        return data == null ? null : GSON.fromJson(data, Map.class);
    }
}
