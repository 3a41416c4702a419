/*
 * Holds a single shared instance that fetches the banner list. It builds a fresh API service
 * carrying the app's common request headers, replaces missing data with an empty list, and moves
 * delivery onto the main thread with the app's flowable transformer.
 */
package data;

import android.support.v4.util.ArrayMap;

import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.models.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiServiceBuilder;
import app.net.HttpRequestUtils;
import app.util.RxSchedulers;
import io.reactivex.Flowable;

/**
 * Data of the discovery page, loaded through the app's Retrofit service.
 */
public class Repository {

    private static volatile Repository instance;

    private Repository() {
    }

    public static Repository getInstance() {
        // This uses double-checked locking, and the volatile field makes a fully built instance
        // visible to other threads.
        if (instance == null) {
            synchronized (Repository.class) {
                if (instance == null) {
                    instance = new Repository();
                }
            }
        }
        return instance;
    }

    /** The banner list (empty when the server sends none), delivered on the main thread. */
    public Flowable<List<Banner>> loadBanners() {
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.putAll(HttpRequestUtils.buildHeaders().headersMap);
        return new ApiServiceBuilder()
                .headers(headers)
                .build()
                .getBannerList()
                .map(Repository::bannersOf)
                .compose(RxSchedulers.<List<Banner>>flowableTransformer());
    }

    private static List<Banner> bannersOf(HttpResult<List<Banner>> result) {
        // When the server sends no data, a new empty list is returned, so subscribers never
        // receive null.
        return result.data != null ? result.data : new ArrayList<Banner>();
    }
}
