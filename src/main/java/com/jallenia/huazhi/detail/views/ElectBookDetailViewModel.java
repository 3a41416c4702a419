/*
 * Loads a book's details for ElectBookDetailView and hands them on through the view model's
 * LiveData. onLoad sends a GET to the route's request API with the route's params, tagged through
 * resolveTag with the calling delegate. The cache mode asks OkGo to answer from its cache first
 * and then from the network.
 */
package com.jallenia.huazhi.detail.views;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.detail.models.ElectBookDetailModel;
import com.jallenia.utils.ToastUtils;
import http.HttpClient;
import app.net.HttpRequestUtils;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Response;

public class ElectBookDetailViewModel extends BaseViewModel<ElectBookDetailModel> {

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<ICommon.IBaseEntity> config, int requestMode) {
        ((GetRequest) ((GetRequest) HttpClient.get(config.getRequestApi())
                .tag(resolveTag(viewDelegate)))
                .params(config.getParams(), new boolean[0])
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST))
                .execute(new com.lzy.okcallback.JsonCallback<LzyResponse<ElectBookDetailModel>>() {
                    @Override
                    public void onError(LzyResponse<ElectBookDetailModel> response, okhttp3.Call call, Response httpResponse, Exception e) {
                        // A failure only shows a toast, so the LiveData keeps its previous value.
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(LzyResponse<ElectBookDetailModel> response, okhttp3.Call call, Response httpResponse) {
                        // setValue stores response.getData() and notifies observers, passing a
                        // null payload on unchanged.
                        getLiveData().setValue(response.getData());
                    }
                });
    }
}
