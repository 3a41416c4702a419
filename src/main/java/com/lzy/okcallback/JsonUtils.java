package com.lzy.okcallback;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    static Gson getGson() {
        return GSON;
    }

    /** Null for null or empty text; malformed JSON throws com.google.gson.JsonSyntaxException. */
    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
