// Stand-in for com.lzy.okgo.request.BaseRequest of OkGo 2.x (com.lzy.net:okgo, customised fork; not served by any registry).
// Sends the request with OkHttp 3 and runs the cache modes; results reach the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Common part of every request: url, tag, params, headers, cache mode and retries.
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected String baseUrl;
    protected Object tag;
    protected int retryCount;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected long cacheTime;
    protected int loadType;
    protected HttpParams params = new HttpParams();
    protected HttpHeaders headers = new HttpHeaders();

    public BaseRequest(String url) {
        this.url = url;
        this.baseUrl = url;
        OkGo okGo = OkGo.getInstance();
        retryCount = okGo.getRetryCount();
        cacheTime = okGo.getCacheTime();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must be > 0");
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode == null ? CacheMode.NO_CACHE : cacheMode;
        return (R) this;
    }

    /** Fork addition: the caller's load type (first page, more, refresh...), kept with the request. */
    @SuppressWarnings("unchecked")
    public R loadType(int loadType) {
        this.loadType = loadType;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, long value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    /** The body to send, or null for requests without one. */
    protected abstract RequestBody generateRequestBody();

    /** The OkHttp request for the given body, with headers and tag applied. */
    protected abstract Request generateRequest(RequestBody requestBody);

    /** Adds the common headers, then this request's own, and the tag. */
    protected Request.Builder appendHeaders(Request.Builder builder) {
        HttpHeaders all = OkGo.getInstance().getCommonHeaders();
        all.put(headers);
        for (Map.Entry<String, String> entry : all.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    /** url with the url params appended as a query string. */
    protected static String createUrlFromParams(String url, Map<String, List<String>> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') > 0) {
            if (!url.endsWith("?") && !url.endsWith("&")) sb.append('&');
        } else {
            sb.append('?');
        }
        try {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8")).append('&');
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /** A call for this request on the shared client, not yet started. */
    public Call getCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest(generateRequestBody()));
    }

    /**
     * Sends the request. Depending on the cache mode a stored response is delivered first (or
     * instead); a network result is stored when the mode is not NO_CACHE. A null callback sends
     * the request and ignores the answer.
     */
    public <T> void execute(AbsCallback<T> callback) {
        new Execution<>(this, callback).start();
    }

    private static final class Execution<T> implements Callback {
        private final AbsCallback<T> callback;
        private final Call call;
        private final CacheMode cacheMode;
        private final long cacheTime;
        private final int retryCount;
        private final String cacheKey;
        private final Handler delivery = OkGo.getInstance().getDelivery();
        private int retried;

        Execution(BaseRequest<?> request, AbsCallback<T> callback) {
            this.callback = callback;
            this.call = request.getCall();
            this.cacheMode = request.cacheMode;
            this.cacheTime = request.cacheTime;
            this.retryCount = request.retryCount;
            this.cacheKey = createUrlFromParams(request.baseUrl, request.params.urlParamsMap);
        }

        void start() {
            if (callback == null || cacheMode == CacheMode.NO_CACHE) {
                call.enqueue(this);
                return;
            }
            OkHttpClient client = OkGo.getInstance().getOkHttpClient();
            client.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    boolean delivered = deliverCache();
                    if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && delivered) {
                        return;
                    }
                    call.enqueue(Execution.this);
                }
            });
        }

        /** Delivers the stored response, if any; true when one was delivered. */
        private boolean deliverCache() {
            CacheManager.Entry entry = CacheManager.INSTANCE.get(cacheKey);
            if (entry == null) {
                return false;
            }
            if (entry.isExpired(cacheTime, System.currentTimeMillis())) {
                CacheManager.INSTANCE.remove(cacheKey);
                return false;
            }
            Response cached = new Response.Builder()
                    .request(call.request())
                    .protocol(Protocol.HTTP_1_1)
                    .code(entry.code)
                    .message(entry.message)
                    .headers(entry.headers)
                    .body(ResponseBody.create(MediaType.parse(contentType(entry)), entry.body))
                    .build();
            final T t;
            try {
                t = callback.convertSuccess(cached);
            } catch (Exception e) {
                // An entry that no longer converts is dropped and the network decides.
                CacheManager.INSTANCE.remove(cacheKey);
                return false;
            }
            if (call.isCanceled()) {
                return true;
            }
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(t, call, null, true);
                }
            });
            return true;
        }

        private static String contentType(CacheManager.Entry entry) {
            String type = entry.headers.get("Content-Type");
            return type != null ? type : "application/octet-stream";
        }

        @Override
        public void onFailure(Call failed, IOException e) {
            if (failed.isCanceled()) {
                return;
            }
            if (retried < retryCount) {
                retried++;
                failed.clone().enqueue(this);
                return;
            }
            deliverError(failed, null, e, false);
        }

        @Override
        public void onResponse(final Call done, Response response) {
            if (done.isCanceled() || callback == null) {
                response.close();
                return;
            }
            if (!response.isSuccessful()) {
                Response buffered;
                try {
                    buffered = buffer(response, response.body() != null ? response.body().bytes() : new byte[0]);
                } catch (IOException e) {
                    buffered = null;
                } finally {
                    response.close();
                }
                deliverError(done, buffered != null ? buffered : response,
                        new IllegalStateException("HTTP " + response.code() + " " + response.message()), buffered != null);
                return;
            }
            byte[] bytes = null;
            Response toConvert = response;
            final T t;
            try {
                if (cacheMode != CacheMode.NO_CACHE) {
                    bytes = response.body() != null ? response.body().bytes() : new byte[0];
                    toConvert = buffer(response, bytes);
                }
                t = callback.convertSuccess(toConvert);
            } catch (final Exception e) {
                final Response failedResponse = toConvert;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.parseError(done, e);
                        callback.onError(null, done, failedResponse, e, false);
                    }
                });
                return;
            } finally {
                response.close();
            }
            if (bytes != null) {
                CacheManager.INSTANCE.put(cacheKey, response.code(), response.message(), response.headers(), bytes);
            }
            final Response raw = response;
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(t, done, raw, false);
                }
            });
        }

        private void deliverError(final Call failed, final Response response, final Exception e, final boolean needParse) {
            if (callback == null) {
                return;
            }
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, failed, response, e, needParse);
                }
            });
        }

        /** A copy of response whose body is the given bytes, readable any number of times. */
        private static Response buffer(Response response, byte[] bytes) {
            ResponseBody body = response.body();
            return response.newBuilder()
                    .body(ResponseBody.create(body != null ? body.contentType() : null, bytes))
                    .build();
        }
    }
}
