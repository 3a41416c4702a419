package com.lzy.okcallback;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import http.HttpClient;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The app's callback for OkGo requests: the reply is parsed as the type argument given to the
 * (anonymous) subclass, e.g. {@code new JsonCallback<LzyResponse<User>>() {...}}. A reply whose
 * envelope code is not 200, an HTTP error, a network failure or an unparsable body all end in
 * {@link #onError(Object, Call, Response, Exception)}, which receives the parsed envelope when
 * there is one, so that its desc can be shown. All callbacks run on the main thread.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    /** The Gson used for parsing; null means the shared one. */
    protected Gson parseConfig;

    /** A reply that parsed but whose envelope code reports a failure. */
    private static final class ServerError extends Exception {
        private static final long serialVersionUID = 1L;
        final Object reply;

        ServerError(SimpleResponse reply) {
            super(reply.getDesc());
            this.reply = reply;
        }
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        T data = convertResponse(response);
        if (data instanceof SimpleResponse) {
            SimpleResponse reply = (SimpleResponse) data;
            HttpClient.ResponseTimeCallback timeCallback = HttpClient.getInstance().getResponseTimeCallback();
            if (timeCallback != null) {
                timeCallback.onResponseTime(reply);
            }
            if (!reply.isSuccess()) {
                throw new ServerError(reply);
            }
        }
        return data;
    }

    /** Parses the reply body as the declared type. Runs off the main thread. */
    public T convertResponse(Response response) throws Exception {
        JsonConverter<T> converter = new JsonConverter<T>();
        converter.setType(getDeclaredType());
        converter.setParseConfig(parseConfig);
        T data = converter.convertResponse(response);
        response.close();
        return data;
    }

    /** The request failed; response is the parsed envelope when the server sent one, else null. */
    public void onError(T response, Call call, Response rawResponse, Exception e) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onError(T t, Call call, Response response, Exception e, boolean needParse) {
        if (t == null && e instanceof ServerError) {
            t = (T) ((ServerError) e).reply;
        } else if (t == null && needParse && response != null) {
            // An HTTP error status whose body may still be an envelope with a desc.
            try {
                t = convertResponse(response);
            } catch (Exception ignored) {
                // not an envelope: the error goes on without one
            }
        }
        onError(t, call, response, e);
    }

    /**
     * The type argument given for T, looked up from the runtime class through its superclasses.
     */
    private Type getDeclaredType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> cls = getClass();
        while (cls != null && cls != JsonCallback.class) {
            Type superType = cls.getGenericSuperclass();
            Class<?> superClass = cls.getSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                TypeVariable<?>[] vars = superClass.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    while (arg instanceof TypeVariable && bound.containsKey(arg)) {
                        arg = bound.get(arg);
                    }
                    bound.put(vars[i], arg);
                }
            }
            cls = superClass;
        }
        Type type = bound.get(JsonCallback.class.getTypeParameters()[0]);
        if (type == null || type instanceof TypeVariable) {
            throw new IllegalStateException(getClass().getName() + " must give JsonCallback a concrete type argument");
        }
        return type;
    }
}
