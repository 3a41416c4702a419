package article;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.models.business.CommonListModel;

import httpresult.ResponseHelper;

import net.HttpClient;

import request.BaseRequest;
import request.GetRequest;

import java.util.HashMap;

import okhttp3.ad_2;
import okhttp3.e_2;

/**
 * Loads the tab categories and reports them to the view, reusing one listModel across every load.
 */
public class ArticleListPresenter implements Callbacks.TabPresenter {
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
        // Primary-type indices read the cache first and then the network, so success can be
        // reported twice. Other indices skip the cache.
        BaseRequest request = ((GetRequest) HttpClient.get(requestApi).tag(view))
                .setCacheMode(ICommon.ViewTypeConfig.isPrimaryType(index) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE);
        // Null or empty params add nothing to the request.
        if (params != null && !params.isEmpty()) {
            request.addParams(params);
        }
        request
                .execute(new com.lzy.okcallback.b_2<LzyResponse<CommonListModel<CommonCategory>>>() {
                    @Override
                    public void a(LzyResponse<CommonListModel<CommonCategory>> response, e_2 call, ad_2 cacheResponse, Exception e) {
                        onLoadFailed(response, e);
                    }

                    @Override
                    public void a(LzyResponse<CommonListModel<CommonCategory>> response, e_2 call) {
                        // Both success overloads end in onLoadSucceeded; only this one calls super
                        // first.
                        super.a(response, call);
                        onLoadSucceeded(response);
                    }

                    @Override
                    public void a(LzyResponse<CommonListModel<CommonCategory>> response, e_2 call, ad_2 rawResponse) {

                        onLoadSucceeded(response);
                    }


                });
    }

    protected void onLoadFailed(LzyResponse<CommonListModel<CommonCategory>> response, Exception e) {


        // On failure the view gets the listModel as left by the last success, so earlier items
        // remain.
        view.onFailure(listModel, ResponseHelper.getResponseDesc(response), e);
    }

    protected void onLoadSucceeded(LzyResponse<CommonListModel<CommonCategory>> response) {


        // Clearing first means the list holds only the latest response, even after a cached and a
        // network result.
        listModel.getData().clear();
        listModel.getData().addAll(response.getData().getData());

        view.onSuccess(listModel, false);
    }

}
