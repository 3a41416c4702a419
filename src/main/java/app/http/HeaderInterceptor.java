/*
 * OkHttp interceptor that adds account and device headers plus any stored extra headers to each
 * request, and can wrap bodies to report progress. A request builder is created only when
 * something changes; otherwise the original request is passed on. The listener's sub-interface
 * decides the side: UploadProgressListener wraps the outgoing body and DownloadProgressListener
 * the incoming one.
 */
package app.http;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import app.context.AppContext;

import com.jallenia.models.user.Account;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    /**
     * Built up by addHeader and null until the first call.
     */
    private Headers headers;
    /**
     * Nothing in this class sets it false, so the built-in headers are added to every request.
     */
    private boolean appendParams = true;

    private ProgressListener progressListener;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = null;
        Request original = chain.request();
        if (appendParams) {
            builder = original.newBuilder();
            Account account = AppContext.getInstance2().getAccount();
            if (account != null) {
                // addHeader appends next to any same-named header already on the request. A null
                // token is sent as an empty string.
                builder.addHeader("uid", "" + account.getUid());
                builder.addHeader("token", account.getToken() != null ? account.getToken() : "");
            }
            builder.addHeader("platform", "Android");
            builder.addHeader("version", "1.0.7");
            builder.addHeader("sys", Build.VERSION.RELEASE);
            builder.addHeader("mod", Build.BRAND);
        }
        if (headers != null) {
            if (builder == null) {
                builder = original.newBuilder();
            }
            // Stored headers are added on top of the built-in ones and replace any of the same name.
            for (int i = 0; i < headers.size(); i++) {
                // header() replaces every earlier value with the same name.
                builder.header(headers.name(i), headers.value(i));
            }
        }
        if (progressListener instanceof UploadProgressListener) {
            if (builder == null) {
                builder = original.newBuilder();
            }
            // The HTTP method stays the same, and only the body is swapped for a counting wrapper.
            builder.method(original.method(), new ProgressRequestBody(original.body(), progressListener));
        }
        Response response = chain.proceed(builder != null ? builder.build() : original);
        if (progressListener instanceof DownloadProgressListener) {
            response = response.newBuilder().body(new ProgressResponseBody(response.body(), progressListener)).build();
        }
        return response;
    }

    public HeaderInterceptor setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Headers objects are immutable, so each call rebuilds them. add keeps duplicates, so adding
     * the key "a" with "1" and then "2" stores both entries, and the header() loop in intercept
     * leaves only "2".
     */
    public HeaderInterceptor addHeader(String key, String value) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            builder = headers.newBuilder();
        }
        headers = builder.add(key, value).build();
        return this;
    }

    /**
     * A null map is ignored, and entries are added in index order.
     */
    public HeaderInterceptor addHeaders(ArrayMap<String, String> headersMap) {
        if (headersMap == null) {
            return this;
        }
        for (int index = 0; index < headersMap.size(); index++) {
            addHeader(
                    headersMap.keyAt(index),
                    headersMap.valueAt(index)
            );
        }
        return this;
    }

    public interface ProgressListener {
        void onProgress(long totalSize, long uploadSize, float progress);
    }

    public interface UploadProgressListener extends ProgressListener {
    }

    public interface DownloadProgressListener extends ProgressListener {
    }

}
