/*
 * Fetches an article's body from the route's request API and publishes it through the inherited
 * live data. Primary loads read the cache first and then the network, so observers can receive two
 * values for one load. Other load types skip the cache. Both success paths empty the detail's data
 * list before publishing. The error path publishes whatever payload the failed response carries.
 */
package com.jallenia.huazhi.detail.viewmodel;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommon.ViewTypeConfig;
import com.jallenia.arch.RouteConfig;
import com.jallenia.models.article.ArticleDetail;

import http.HttpClient;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文章详情-正文 ViewModel
 */
public class ArticleDetailContentViewModel extends BaseViewModel<ArticleDetail> {

    @Override
    public void onLoad(BaseViewDelegate director, final RouteConfig<ICommon.IBaseEntity> routeConfig, int viewType) {
        ((GetRequest)
                ((GetRequest)
                        HttpClient.get(routeConfig.getRequestApi())
                                .tag(resolveTag(director)))
                        .params(routeConfig.getParams(), new boolean[0])
                        .cacheMode((ViewTypeConfig.isPrimaryType(viewType) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE))
                        .loadType(viewType)).execute(new JsonCallback<LzyResponse<ArticleDetail>>() {

                    @Override
                    public void onSuccess(LzyResponse<ArticleDetail> response, Call call, Response rawResponse) {
                        // The detail's data list is emptied so that only the body fields reach the
                        // observer.
                        response.getData().getDataList().clear();
                        getLiveData().setValue(response.getData());
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<ArticleDetail> response, Call call) {
                        // The base handler runs first. The cached detail then gets the same list
                        // clearing as a network result.
                        super.onCacheSuccess(response, call);
                        response.getData().getDataList().clear();
                        getLiveData().setValue(response.getData());
                    }

                    @Override
                    public void onError(LzyResponse<ArticleDetail> response, Call call, Response rawResponse, Exception e) {
                        getLiveData().setValue(response.getData());
                    }

                });
    }


}
