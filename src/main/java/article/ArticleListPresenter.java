/*
 * Fetches a list of categories from a configured GET endpoint whenever a tab index is selected,
 * and passes the result to a view callback. onIndexSelected builds the request with the view as
 * its tag, picks a cache mode from the index, and attaches the params only when there are any. The
 * JSON callback sends cache hits and network successes to onLoadSucceeded and errors to
 * onLoadFailed. Both report the same listModel object, which is refilled in place, so the view
 * keeps receiving one shared instance.
 */
package article;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.models.business.CommonListModel;

import app.net.HttpRequestUtils;

import http.HttpClient;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;

import java.util.HashMap;

import okhttp3.Response;
import okhttp3.Call;

public class ArticleListPresenter implements Callbacks.OnIndexSelectedListener {
    /**
     * Only one instance exists for the presenter's lifetime; each success clears and refills its
     * data instead of creating a new model.
     */
    private CommonListModel<ITabViewPagerHelper.ICategory> listModel = new CommonListModel<>();
    protected Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> view;
    private String requestApi;
    private HashMap<String, String> params;


    public ArticleListPresenter(Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> view
            , String requestApi, HashMap<String, String> params) {
        this.view = view;
        this.requestApi = requestApi;
        this.params = params;
    }

    @Override
    public void onIndexSelected(int index) {
        // Primary-type indices show cached data first and then refresh from the network, so
        // success can be reported twice; every other index always goes straight to the network.
        BaseRequest request = ((GetRequest) HttpClient.get(requestApi).tag(view))
                .cacheMode(ICommon.ViewTypeConfig.isPrimaryType(index) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE);
        // A null or empty map sends the request with no query params.
        if (params != null && !params.isEmpty()) {
            request.params(params);
        }
        request
                .execute(new com.lzy.okcallback.JsonCallback<LzyResponse<CommonListModel<CommonCategory>>>() {
                    @Override
                    public void onError(LzyResponse<CommonListModel<CommonCategory>> response, Call call, Response cacheResponse, Exception e) {
                        onLoadFailed(response, e);
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<CommonListModel<CommonCategory>> response, Call call) {
                        super.onCacheSuccess(response, call);
                        onLoadSucceeded(response);
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonListModel<CommonCategory>> response, Call call, Response rawResponse) {

                        onLoadSucceeded(response);
                    }


                });
    }

    protected void onLoadFailed(LzyResponse<CommonListModel<CommonCategory>> response, Exception e) {


        // The unchanged listModel is passed on failure, so the view still holds the data from the
        // last success.
        view.onFailure(listModel, HttpRequestUtils.getResponseDesc(response), e);
    }

    protected void onLoadSucceeded(LzyResponse<CommonListModel<CommonCategory>> response) {


        // Clearing first makes each load replace the list rather than append, which matters when
        // cache and network results both arrive.
        listModel.getData().clear();
        listModel.getData().addAll(response.getData().getData());

        view.onSuccess(listModel, false);
    }

}
