/*
 * Retrofit converter factory that lets an org.json JSONObject be used as a request body. For any
 * other type it returns null, so Retrofit tries the next registered factory. Bodies are sent as
 * UTF-8 JSON.
 */
package com.bradalia.luna.network.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JSONObjectConverterFactory extends Converter.Factory {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    public static MediaType getJsonMediaType() {
        return jsonMediaType;
    }

    @Override
    public Converter<JSONObject, RequestBody> requestBodyConverter(Type type,
                                                                   Annotation[] parameterAnnotations,
                                                                   Annotation[] methodAnnotations,
                                                                   Retrofit retrofit) {

        if (type == JSONObject.class) {
            // One shared converter instance serves every call; it keeps no state.
            return JsonObjectRequestConverter.POST_INSTANCE;
        }
        return null;
    }

    public static class JsonObjectRequestConverter implements Converter<JSONObject, RequestBody> {
        public static final JsonObjectRequestConverter POST_INSTANCE = new JsonObjectRequestConverter();

        @Override
        public RequestBody convert(@NonNull JSONObject value) throws IOException {
            // An empty object is sent as "{}"; otherwise the compact toString() form is sent.
            String newBody = value.length() == 0 ? "{}" : value.toString();
            return RequestBody.create(getJsonMediaType(), newBody);
        }
    }
}
