/*
 * Loads one activity-detail payload for the screen and publishes it through the view model's
 * LiveData. onLoad issues a single GET to the route's request API, tagged with the view delegate.
 * The cache-first mode can deliver data twice, cached then network, and both results go through
 * the same LiveData setter, so observers may receive two values. Failures publish nothing and only
 * show a toast.
 */
package com.jallenia.weekactivity.viewmodels;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.utils.ToastUtils;
import com.jallenia.weekactivity.models.WeekActivityDetailAllModel;

import app.net.HttpRequestUtils;

import http.HttpClient;

import okhttp3.Call;
import okhttp3.Response;

public class WeekActivityDetailViewModel extends BaseViewModel<WeekActivityDetailAllModel> {
    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<ICommon.IBaseEntity> routeConfig, int loadTimes) {
        // The URL comes entirely from the RouteConfig, so this view model loads whatever endpoint
        // the route carries; loadTimes is not used.
        HttpClient.<LzyResponse<WeekActivityDetailAllModel>>get(routeConfig.getRequestApi())
                .tag(viewDelegate)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<LzyResponse<WeekActivityDetailAllModel>>() {
                    @Override
                    public void onError(LzyResponse<WeekActivityDetailAllModel> response, Call call, Response rawResponse, Exception e) {

                        // Errors only show a toast built from the response, and the LiveData keeps
                        // its previous value.
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<WeekActivityDetailAllModel> response, Call call) {
                        super.onCacheSuccess(response, call);
                        // The cached payload is published right away, so the screen can render
                        // before the network reply arrives.
                        getLiveData().setValue(response.getData());
                    }

                    @Override
                    public void onSuccess(LzyResponse<WeekActivityDetailAllModel> response, Call call, Response rawResponse) {
                        // The network response goes through the same setter as onCacheSuccess, so
                        // it overwrites the cached one when it arrives.
                        getLiveData().setValue(response.getData());
                    }
                });
    }
}
