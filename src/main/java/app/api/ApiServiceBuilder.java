/*
 * Collects options through chained setters and turns them into one OkHttp client and one Retrofit
 * service in build(). Each build() makes a new client, so options set afterwards do not reach
 * services already built. Headers and the progress listener go into a single HeaderInterceptor;
 * the mode flags decide the read and write timeouts and whether a disk cache is used.
 */
package app.api;

import android.support.v4.util.ArrayMap;

import app.context.AppContext;
import app.gson.GsonConverterFactory;
import app.http.CacheInterceptor;
import app.http.HeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds the Retrofit ApiService on the server base URL (AppContext.getBaseUrl()), with the given
 * headers added to every request. Article and config services keep an HTTP cache; upload and
 * media services get long timeouts for big bodies.
 */
public class ApiServiceBuilder {

    /**
     * The connect timeout always; read and write also use it unless upload or media mode is on.
     */
    private static final long TIMEOUT_SECONDS = 15;
    private static final long TRANSFER_TIMEOUT_SECONDS = 120;
    /**
     * 10 × 1024 × 1024 = 10485760 bytes of disk cache.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static final String CACHE_DIR = "api_cache";

    private ArrayMap<String, String> headers;
    private boolean articleMode;
    private boolean configMode;
    private boolean uploadMode;
    private boolean mediaMode;
    private HeaderInterceptor.ProgressListener progressListener;

    public ApiServiceBuilder headers(ArrayMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public ApiServiceBuilder setHeaders(ArrayMap<String, String> headers) {
        return headers(headers);
    }

    public ApiServiceBuilder articleMode(boolean articleMode) {
        this.articleMode = articleMode;
        return this;
    }

    public ApiServiceBuilder configMode(boolean configMode) {
        this.configMode = configMode;
        return this;
    }

    public ApiServiceBuilder uploadMode(boolean uploadMode) {
        this.uploadMode = uploadMode;
        return this;
    }

    public ApiServiceBuilder mediaMode(boolean mediaMode) {
        this.mediaMode = mediaMode;
        return this;
    }

    /**
     * Reports the download progress of response bodies.
     */
    public ApiServiceBuilder progressListener(HeaderInterceptor.DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public ApiService build() {
        // With uploadMode true, reads and writes get 120 s while connecting still gets 15 s.
        long transferTimeout = uploadMode || mediaMode ? TRANSFER_TIMEOUT_SECONDS : TIMEOUT_SECONDS;
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(transferTimeout, TimeUnit.SECONDS)
                .writeTimeout(transferTimeout, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor()
                        .addHeaders(headers)
                        .setProgressListener(progressListener));
        // Only article and config services get a cache; CacheInterceptor sits among the network
        // interceptors, so it sees responses from the server before OkHttp stores them.
        if (articleMode || configMode) {
            // A subdirectory of the app's cache directory, the same one for every cached service
            // built here.
            File cacheDir = new File(AppContext.getInstance().getCacheDir(), CACHE_DIR);
            client.cache(new Cache(cacheDir, CACHE_SIZE))
                    .addNetworkInterceptor(new CacheInterceptor());
        }
        // The base URL is read at build time, so a change to it applies only to services built
        // afterwards.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppContext.getInstance().getBaseUrl())
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Retrofit makes a proxy that turns each ApiService method into a call on this client.
        return retrofit.create(ApiService.class);
    }
}
