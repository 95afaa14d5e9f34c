package com.bradalia.luna.database;

import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores a list of strings as a JSON array. A NULL column reads back as null.
 */
@SuppressWarnings("rawtypes")
public class StringListConverter extends TypeConverter<String, List> {

    private static final Gson GSON = new Gson();

    @Override
    public String getDBValue(List model) {
        return model == null ? null : GSON.toJson(model);
    }

    @Override
    public List getModelValue(String data) {
        return data == null ? null : GSON.fromJson(data, new TypeToken<List<String>>() {}.getType());
    }
}
