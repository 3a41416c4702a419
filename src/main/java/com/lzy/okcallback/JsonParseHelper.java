package com.lzy.okcallback;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses reply text into a declared type with the given Gson (the parse config), or the shared
 * one from {@link JsonUtils} when that is null.
 */
public class JsonParseHelper {

    private JsonParseHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T parse(Gson parseConfig, String json, Type type) {
        if (type == String.class) {
            return (T) json;
        }
        Gson gson = parseConfig != null ? parseConfig : JsonUtils.getGson();
        return gson.fromJson(json, type);
    }
}
