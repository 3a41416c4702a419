/*
 * Fetches topic detail pages over HTTP and publishes each result through the inherited LiveData,
 * keeping one TopicDetailModel that the view reads and writes. Every entry point leads to
 * fetchTopic. It records the load type on that model, sets the paging and answer keys in the
 * route's params, and uses cache-first only for the primary load type. On success or error the
 * optional refresh and load-more listeners are called so a pull gesture can finish; cached results
 * only update the model.
 */
package com.jallenia.huazhi.detail.views.topic;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.utils.ToastUtils;

import app.net.HttpRequestUtils;

import http.HttpClient;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import com.lzy.okcallback.JsonCallback;

public class TopicDetailViewModel extends BaseViewModel<TopicDetailModel> {

    /**
     * A single model shared with the view; each response is merged into it rather than replacing
     * it.
     */
    private TopicDetailModel topicDetail = new TopicDetailModel();


    public TopicDetailModel getTopicDetail() {
        return topicDetail;
    }

    public void setTopicDetail(final TopicDetailModel topicDetail) {
        this.topicDetail = topicDetail;
    }

    @Override
    public void onLoad(final BaseViewDelegate delegate, final RouteConfig<ICommon.IBaseEntity> routeConfig, final int type) {
        requestTopicWithCallbacks(delegate, routeConfig, type, null, null, null);
    }

    public void requestTopicWithCallbacks(BaseViewDelegate delegate, RouteConfig<ICommon.IBaseEntity> routeConfig,
                                   int type, RefreshLayout layout, OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        fetchTopic(delegate, routeConfig, type, 0L, layout, refreshListener, loadMoreListener);
    }

    public void fetchTopic(BaseViewDelegate delegate, RouteConfig<ICommon.IBaseEntity> routeConfig,
                    int type, long answerId, RefreshLayout layout, OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        // The load type is stored before the request so the view can read it from the delivered
        // model. Params are edited in the route's own map when it has one, so the keys persist
        // between calls. Tertiary loads send preOrderKey, secondary loads send orderKey, and
        // others send neither.
        topicDetail.setLoadType(type);
        HashMap<String, String> map = routeConfig.getParams();
        if (map == null) {
            map = new HashMap<>(6);
        }
        if (ICommon.ViewTypeConfig.isTertiaryType(type)) {
            map.put("preOrderKey", topicDetail.getPreOrderKey());
            map.remove("orderKey");
        } else if (ICommon.ViewTypeConfig.isSecondaryType(type)) {
            map.put("orderKey", topicDetail.getOrderKey());
            map.remove("preOrderKey");
        } else {
            map.remove("preOrderKey");
            map.remove("orderKey");
        }
        // A positive answerId is sent under both answerId and secretAnswerId; otherwise both keys
        // are removed.
        if (answerId > 0) {
            map.put("answerId", String.valueOf(answerId));
            map.put("secretAnswerId", String.valueOf(answerId));
        } else {
            map.remove("answerId");
            map.remove("secretAnswerId");
        }
        String api = routeConfig.getRequestApi();
        HttpClient.get(api).params(map)
                .cacheMode(ICommon.ViewTypeConfig.isPrimaryType(type) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE)
                .retryCount(OkGo.getInstance().getRetryCount()).tag(resolveTag(delegate))
                .execute(new JsonCallback<LzyResponse<TopicDetailModel>>() {

                    @Override
                    public void onError(LzyResponse<TopicDetailModel> response, Call call, Response rawResponse, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                        dispatchLoadListeners(layout, refreshListener, loadMoreListener);
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<TopicDetailModel> response, Call call) {
                        // Cache hits update the model but leave the gesture listeners to the
                        // network result.
                        super.onCacheSuccess(response, call);
                        topicDetail.getData().clear();
                        topicDetail.update(response.getData());
                        getLiveData().setValue(topicDetail);
                    }

                    @Override
                    public void onSuccess(LzyResponse<TopicDetailModel> response, Call call, Response rawResponse) {
                        dispatchLoadListeners(layout, refreshListener, loadMoreListener);
                        // Clearing data first means each delivery carries only the latest batch,
                        // which applyModel then merges into its pages.
                        topicDetail.getData().clear();
                        topicDetail.update(response.getData());
                        getLiveData().setValue(topicDetail);
                    }
                });
    }

    /**
     * Calls whichever listener was given, so the refresh or load-more gesture can finish.
     */
    private void dispatchLoadListeners(RefreshLayout layout, OnRefreshListener refreshListener, OnLoadMoreListener loadMoreListener) {
        if (refreshListener != null) {
            refreshListener.onRefresh(layout);
		}
		if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(layout);
		}
    }

    public boolean isLastPage() {
        return topicDetail.isLast();
    }

    public boolean isFirstPage() {
        return topicDetail.isFirst();
    }
}
