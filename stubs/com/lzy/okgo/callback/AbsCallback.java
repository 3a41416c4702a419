// Stand-in for com.lzy.okgo.callback.AbsCallback of OkGo 2.x (com.lzy.net:okgo, customised fork; not served by any registry).
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result callback of a request. convertSuccess runs on a background thread; every other method
 * is called on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns a successful (2xx) response into the result. Runs off the main thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    /** The result of the network request. */
    public abstract void onSuccess(T t, Call call, Response response);

    /** A result read from the response cache. */
    public void onCacheSuccess(T t, Call call) {
    }

    /**
     * Every result goes through here first: a cached one (fromCache true, response null) is passed
     * on to {@link #onCacheSuccess(Object, Call)}, a network one to {@link #onSuccess}.
     */
    public void onCacheSuccess(T t, Call call, Response response, boolean fromCache) {
        if (fromCache) {
            onCacheSuccess(t, call);
        } else {
            onSuccess(t, call, response);
        }
    }

    /**
     * The request failed. response is null when no response arrived; needParse is true when the
     * server answered with an error status whose body (already read into memory) may be parsed.
     */
    public void onError(T t, Call call, Response response, Exception e, boolean needParse) {
    }

    /** convertSuccess threw; onError follows. */
    public void parseError(Call call, Exception e) {
    }

    /**
     * Download progress of the response body; progress is in percent (0 to 100) and networkSpeed in
     * bytes per second.
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
