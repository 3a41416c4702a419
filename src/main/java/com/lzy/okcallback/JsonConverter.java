/*
 * Turns an OkHttp response into the type given to setType, parsing through JsonParseHelper with
 * the optional Gson from setParseConfig. JsonCallback sets both before each conversion.
 */
package com.lzy.okcallback;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads a reply body as JSON of the given type (the whole envelope, e.g. LzyResponse&lt;X&gt;).
 */
public class JsonConverter<T> {
    protected Type type;
    protected Gson parseConfig;

    public void setType(Type type) {
        this.type = type;
    }

    public void setParseConfig(Gson parseConfig) {
        this.parseConfig = parseConfig;
    }

    public T convertResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("response has no body");
        }
        // body.string() reads the whole body into memory, and it can be consumed only once.
        T data = JsonParseHelper.parse(parseConfig, body.string(), type);
        // Gson returns null for an empty body, and that is turned into an exception here, so
        // callers never receive null.
        if (data == null) {
            throw new IllegalStateException("empty response");
        }
        return data;
    }
}
