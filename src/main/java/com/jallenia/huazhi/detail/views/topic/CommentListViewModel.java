/*
 * Fetches comment pages for a topic view and publishes them through the view model's LiveData.
 * onLoad rewrites the route's query parameters for the load type, using the paging keys that
 * earlier responses left in commentModel, then issues a GET. Cached and network results both go to
 * handleResponse, which merges the page into commentModel and rebuilds dataList, the flat list
 * that getDataList returns. Errors publish null and keep the data already loaded.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.content.Intent;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

public class CommentListViewModel extends BaseViewModel<CommentListModel> {

    /**
     * Outlives single requests: it accumulates every loaded page, and its order keys set the
     * starting point of the next request.
     */
    private CommentListModel commentModel = new CommentListModel();
    /**
     * Rebuilt from commentModel on each response; when nothing is loaded it holds the route's
     * empty-data entry, if the route has one.
     */
    private List<ICommon.IBaseEntity> dataList = new ArrayList<>();

    @Override
    public void onLoad(final BaseViewDelegate delegate, final RouteConfig<ICommon.IBaseEntity> routeConfig, final int loadType) {
        Intent intent = routeConfig.getArgs();
        // Selects which id parameter is removed on non-primary loads; it stays false when the
        // route has no Intent.
        boolean isReply = false;
        if (intent != null) {
            isReply = intent.getBooleanExtra("isReply", false);
        }
        final HashMap<String, String> params = routeConfig.getParams();
        if (params == null) return;
        // Secondary loads go down from commentModel's orderkey, tertiary loads go up from its
        // upOrderkey, and other types remove both keys and go down from the start. Each branch
        // removes the other key, so at most one of the two is sent.
        if(ICommon.ViewTypeConfig.isSecondaryType(loadType)){
            params.put("orderkey", commentModel.getOrderKey());
            params.remove("upOrderkey");
            params.put("direction", "down");
        }else if(ICommon.ViewTypeConfig.isTertiaryType(loadType)){
            params.put("upOrderkey", commentModel.getUpOrderKey());
            params.remove("orderkey");
            params.put("direction", "up");
        }else{
            params.remove("orderkey");
            params.remove("upOrderkey");
            params.put("direction", "down");
        }
        // Only on non-primary loads, crid is removed for replies and ccid otherwise.
        if(!ICommon.ViewTypeConfig.isPrimaryType(loadType)){
            if (isReply) {
                params.remove("crid");
            } else {
                params.remove("ccid");
            }
        }
        // Only primary loads show cached data first and then request again, so onCacheSuccess can
        // reach handleResponse only for primary loads; every other load goes straight to the
        // network.
        com.lzy.okgo.OkGo.get(routeConfig.getRequestApi())
                .tag(resolveTag(delegate))
                .params(routeConfig.getParams())
                .cacheMode(ICommon.ViewTypeConfig.isPrimaryType(loadType) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE)
                .loadType(loadType)
                .execute(new JsonCallback<LzyResponse<CommentListModel>>() {
                    @Override
                    public void onCacheSuccess(LzyResponse<CommentListModel> response, Call call) {
                        super.onCacheSuccess(response, call);
                        handleResponse(routeConfig, response, loadType);
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommentListModel> response, Call call, Response okResponse) {
                        handleResponse(routeConfig, response, loadType);
                    }

                    // commentModel and dataList keep their previous content; observers receive null.
                    @Override
                    public void onError(LzyResponse<CommentListModel> response, Call call, Response okResponse, Exception e) {
                        getLiveData().setValue(null);
                    }
                });
    }


    /**
     * Merges the page into commentModel by load type, then copies all of its items into dataList,
     * falling back to the empty-data entry. Observers receive the same commentModel object on
     * every response, not a new copy.
     */
    private void handleResponse(RouteConfig<ICommon.IBaseEntity> routeConfig, LzyResponse<CommentListModel> response, int loadType) {
        CommentListModel responseData = response.getData();
        commentModel.update(responseData, loadType);
        commentModel.setLoadType(loadType);
        dataList.clear();
        dataList.addAll(commentModel.getData());
        if (dataList.isEmpty() && routeConfig.getEmptyData() != null) {
            dataList.add(routeConfig.getEmptyData());
        }
        getLiveData().setValue(commentModel);
    }

    public List<ICommon.IBaseEntity> getDataList() {
        return dataList;
    }
}
