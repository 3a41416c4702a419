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

/**
 * The builder is created lazily. With no params, no stored headers and no upload listener, the
 * original request is sent unchanged.
 */
public class HeaderInterceptor implements Interceptor {
    private Headers headers;
    private boolean appendParams = true;

    private ProgressListener progressListener;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = null;
        Request original = chain.a();
        if (appendParams) {
            builder = original.f();
            Account account = AppContext.getInstance2().getAccount();
            // Without an account, uid and token are skipped; a null token is sent as an empty
            // string.
            if (account != null) {
                builder.b("uid", "" + account.getUid());
                builder.b("token", account.getToken() != null ? account.getToken() : "");
            }
            builder.b("platform", "Android");
            builder.b("version", "1.0.7");
            builder.b("sys", Build.VERSION.RELEASE);
            builder.b("mod", Build.BRAND);
        }
        if (headers != null) {
            if (builder == null) {
                builder = original.f();
            }
            // Stored headers are added on top of the request's own headers, and existing entries
            // are kept.
            builder.headers(original.c().d().addAll(headers).a());
        }
        // A listener implementing neither sub-interface gets no wrapping. Upload listeners wrap
        // the request body and download listeners wrap the response body.
        if (progressListener instanceof UploadProgressListener) {
            if (builder == null) {
                builder = original.f();
            }
            builder.method(original.b(), new ProgressRequestBody(original.d(), progressListener));
        }
        Response response = chain.proceed(builder != null ? builder.d() : original);
        if (progressListener instanceof DownloadProgressListener) {
            response = response.i().body(new ProgressResponseBody(response.h(), progressListener)).a();
        }
        return response;
    }

    public HeaderInterceptor setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Headers are rebuilt on every call, so each added pair copies the previous set.
     */
    public HeaderInterceptor addHeader(String key, String value) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            builder = headers.d();
        }
        headers = builder.a(key, value).a();
        return this;
    }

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
