package http;

import android.app.Application;

import com.lzy.okcallback.SimpleResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

/**
 * The app's entry point for HTTP requests, over OkGo. The static methods create requests; the
 * instance ({@link #getInstance()}) holds the global settings and cancels requests by tag.
 */
public class HttpClient {

    /**
     * A page or view whose requests are tagged with its own string tag, so that they can be
     * cancelled together when it goes away.
     */
    public interface RequestTagHolder {
        String getOkGoTag();

        void setOkGoTag(String tag);
    }

    /** Receives every parsed reply envelope, e.g. to follow the server clock. */
    public interface ResponseTimeCallback {
        void onResponseTime(SimpleResponse response);
    }

    private static final HttpClient INSTANCE = new HttpClient();

    private volatile ResponseTimeCallback responseTimeCallback;

    private HttpClient() {
    }

    /** Must be called once from Application.onCreate, before any request. */
    public static void init(Application application) {
        OkGo.init(application);
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public static GetRequest get(String url) {
        return OkGo.get(url);
    }

    public static PostRequest post(String url) {
        return OkGo.post(url);
    }

    public static PutRequest put(String url) {
        return OkGo.put(url);
    }

    public static DeleteRequest delete(String url) {
        return OkGo.delete(url);
    }

    /** A POST request: form params by default, see isMultipart and isSpliceUrl. */
    public static PostRequest newRequest(String url) {
        return OkGo.post(url);
    }

    public HttpClient setConnectTimeout(long milliseconds) {
        OkGo.getInstance().setConnectTimeout(milliseconds);
        return this;
    }

    public HttpClient setReadTimeout(long milliseconds) {
        OkGo.getInstance().setReadTimeout(milliseconds);
        return this;
    }

    public HttpClient setWriteTimeout(long milliseconds) {
        OkGo.getInstance().setWriteTimeout(milliseconds);
        return this;
    }

    /** How long cached replies stay valid, in milliseconds; -1 keeps them for ever. */
    public HttpClient setCacheTime(long cacheTime) {
        OkGo.getInstance().setCacheTime(cacheTime);
        return this;
    }

    public HttpClient setRetryCount(int retryCount) {
        OkGo.getInstance().setRetryCount(retryCount);
        return this;
    }

    public HttpClient setCookieStore(CookieStore cookieStore) {
        OkGo.getInstance().setCookieStore(cookieStore);
        return this;
    }

    /** Logs requests and their status under the given log tag. */
    public HttpClient debug(String tag) {
        OkGo.getInstance().debug(tag);
        return this;
    }

    public void addCommonHeaders(HttpHeaders headers) {
        OkGo.getInstance().addCommonHeaders(headers);
    }

    public void setResponseTimeCallback(ResponseTimeCallback callback) {
        this.responseTimeCallback = callback;
    }

    public ResponseTimeCallback getResponseTimeCallback() {
        return responseTimeCallback;
    }

    /** Cancels the requests made with this tag. */
    public void cancelTag(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    /** Same as {@link #cancelTag(Object)}. */
    public void cancel(Object tag) {
        OkGo.getInstance().cancelTag(tag);
    }

    public void cancelAll() {
        OkGo.getInstance().cancelAll();
    }
}
