/*
 * Base for view models that publish one value of type T through LiveData and load their data over
 * HTTP. Its static helpers turn a LinkEntity into an OkGo request: createRequest picks the HTTP
 * method and attaches query params or a JSON body, resolveTag normalizes the tag, and request
 * combines both with a cache mode chosen from the view type. Subclasses implement onLoad and push
 * results with updateValue, which reaches anyone observing getLiveData.
 */
package com.jallenia.arch;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.text.TextUtils;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.ICommon.ViewTypeConfig;

import com.lzy.okcallback.JsonCallback;
import http.HttpClient;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.BaseBodyRequest;

public abstract class BaseViewModel<T> extends ViewModel {
    protected MutableLiveData<T> liveData = new MutableLiveData<>();

    /**
     * A null link does nothing and never calls the callback. Only viewType TYPE_MAIN (0) gets
     * FIRST_CACHE_THEN_REQUEST. Every other type, including TYPE_PRIMARY (3), uses NO_CACHE.
     */
    protected static void request(Object tag, int viewType, LinkEntity link, JsonCallback callback) {
        if (null == link) {
            return;
        }
        BaseRequest request = createRequest(link);
        request.tag(resolveTag(tag)).cacheMode(ViewTypeConfig.isPrimaryType(viewType) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE);
        request.execute(callback);
    }

    public static BaseRequest createRequest(LinkEntity link) {
        BaseRequest request;
        // GET sends createHttpParams as query params when that is non-null. Any method that is not
        // GET, POST or DELETE falls through to PUT. Body requests upload getParamsJson only when
        // it is non-empty.
        if (link.isGetMethod()) {
            request = HttpClient.get(link.getRequestApi());
            HttpParams httpParams = link.createHttpParams();
            if (httpParams != null) request.params(httpParams);
        } else {
            BaseBodyRequest bodyRequest;
            if (link.isPostMethod()) {
                bodyRequest = HttpClient.post(link.getRequestApi());
            } else if (link.isDeleteMethod()) {
                bodyRequest = HttpClient.delete(link.getRequestApi());
            } else {
                bodyRequest = HttpClient.put(link.getRequestApi());
            }
            String json = link.getParamsJson();
            if (!TextUtils.isEmpty(json)) bodyRequest.upJson(json);
            request = bodyRequest;
        }
        return request;
    }

    /**
     * A null tag becomes an empty string, and a RequestTagHolder is unwrapped to its OkGo tag. Any
     * other object is used unchanged.
     */
    public static Object resolveTag(Object object) {
        if (object == null) {
            return "";
        }

        if (object instanceof HttpClient.RequestTagHolder) {
            return ((HttpClient.RequestTagHolder) object).getOkGoTag();
        }

        return object;
    }

    public abstract void onLoad(BaseViewDelegate viewDelegate, RouteConfig<IBaseEntity> link, int viewModel);

    public MutableLiveData<T> getLiveData() {
        return liveData;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * LiveData.setValue must be called on the main thread.
     */
    public void updateValue(T data) {
        this.liveData.setValue(data);
    }
}
