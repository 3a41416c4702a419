/*
 * Factory methods that each build one repository. Each method copies the defaults from
 * HttpRequestUtils.buildHeaders into an ArrayMap and sets up a new ApiServiceBuilder with those
 * headers and a mode flag. The built ApiService is then wrapped in the matching repository.
 */
package app.http;

import android.support.v4.util.ArrayMap;

import app.api.ApiService;
import app.api.ApiServiceBuilder;
import app.api.ConfigRepository;
import app.api.FileRepository;
import app.api.MediaRepository;
import app.api.MiscRepository;
import app.api.UploadRepository;
import app.api.UserRepository;
import app.net.HttpRequestUtils;

public class HttpClients {
    /**
     * 用户Api
     */
    public static UserRepository createUserApi() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        return createUserApi(headers);
    }

    /**
     * The given map is changed in place. The defaults are put into it and overwrite caller entries
     * that share a key, so the map must not be null.
     */
    public static UserRepository createUserApi(ArrayMap<String, String> headers) {
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        ApiService service = new ApiServiceBuilder()
                .headers(headers)
                .build();
        return new UserRepository(service);
    }

    /**
     * 文章资讯
     */
    public static MiscRepository createArticleApi() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        ApiService service = new ApiServiceBuilder()
                .headers(headers)
                .articleMode(true)
                .build();
        return new MiscRepository(service);
    }


    /**
     * Upload Api
     */
    public static UploadRepository createUploadApi() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        ApiService service = new ApiServiceBuilder()
                .headers(headers)
                .uploadMode(true)
                .build();
        return new UploadRepository(service);
    }

    /**
     * Config Api
     */
    public static ConfigRepository createConfigApi() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        ApiService service = new ApiServiceBuilder()
                .headers(headers)
                .configMode(true)
                .build();
        return new ConfigRepository(service);
    }

    /**
     * Media Api
     */
    public static MediaRepository createMediaApi() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        // This factory sets both configMode and mediaMode, whereas createConfigApi sets only
        // configMode.
        ApiService service = new ApiServiceBuilder()
                .headers(headers)
                .configMode(true)
                .mediaMode(true)
                .build();
        return new MediaRepository(service);
    }

    /**
     * Progress Api
     *
     * @param downloadProgressListener 下载进度
     */
    public static FileRepository createProgressApi(final HeaderInterceptor.DownloadProgressListener downloadProgressListener) {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        // Only this factory hands a progress listener to the builder.
        ApiService service = new ApiServiceBuilder()
                .headers(headers)
                .progressListener(downloadProgressListener)
                .build();
        return new FileRepository(service);
    }

}
