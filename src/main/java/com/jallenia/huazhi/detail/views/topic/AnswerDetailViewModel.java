/*
 * Loads answer detail data for the screen and publishes it through the inherited LiveData. onLoad
 * keeps a copy of the first route parameters. An id of "0" becomes a one-time empty-state model
 * with no network call. Otherwise onLoad sends a GET to the route's API with the route parameters,
 * letting id1 replace id. On success, each returned AnswerDetailModel goes to the view's presenter
 * before the list is posted. getId and getSecondId read the stored copy rather than the live route
 * parameters.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.text.TextUtils;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.DetailItemCallback;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.ToastUtils;

import http.HttpClient;
import app.net.HttpRequestUtils;
import com.lzy.okgo.request.GetRequest;
import app.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <pre>
 *      Detail: 答案详情承载的ViewModel
 * </pre>
 */
public class AnswerDetailViewModel extends BaseViewModel<CommonListModel<AnswerDetailModel>> {
    /**
     * Created only on the first "0" load. Its presence makes later "0" loads return without
     * posting anything.
     */
    private EmptyModel emptyModel;
    /**
     * Copy of the route parameters taken on the first onLoad and not replaced later, so getId
     * reflects that load unless setId changes it.
     */
    private HashMap<String, String> cachedParams;
    private CommonListModel<AnswerDetailModel> listModel = new CommonListModel<>();

    public CommonListModel<AnswerDetailModel> getListModel() {
        return listModel;
    }

    public void setListModel(CommonListModel<AnswerDetailModel> listModel) {
        this.listModel = listModel;
    }

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, final RouteConfig<ICommon.IBaseEntity> routeConfig, final int type) {
        // params is modified further down, so the copy is taken before any key is removed.
        HashMap<String, String> params = routeConfig.getParams();
        if (cachedParams == null) {
            cachedParams = new HashMap<>(params.size());
            cachedParams.putAll(params);
        }

        // Casting requires the delegate to be an AnswerDetailView, or a ClassCastException is
        // thrown.
        final DetailItemCallback<AnswerDetailModel> callback = ((AnswerDetailView) viewDelegate).getAnswerPresenter();
        // An id of "0" means there is no answer to show. A placeholder model holding a single
        // empty-state row is published instead of making a request.
        if (TextUtils.equals("0", params.get("id"))) {
            if (emptyModel == null) {
                boolean myTopicAction = routeConfig.getArgs().getBooleanExtra("isMyTopic", false);
                AnswerDetailModel answerDetailModel = new AnswerDetailModel();
                emptyModel = new EmptyModel();
                // The isMyTopic extra picks between the description and icon for one's own topic
                // and those for someone else's.
                if (myTopicAction) {
                    emptyModel.setDesc(ResourceUtils.getString(R.string.msg_no_answer));
                    emptyModel.setIcon("drawable://2131231035");
                } else {
                    emptyModel.setDesc(ResourceUtils.getString(R.string.empty_other_no_answer));
                    emptyModel.setIcon("drawable://2131231036");
                }
                emptyModel.setBtnText("");
                emptyModel.setBgColor(R.color.cl_f7);
                // Clearing first means the list holds only the empty row, and since it is
                // non-empty, getDataList later returns it unchanged.
                List<ICommon.IBaseEntity> dataList = answerDetailModel.getDataList();
                dataList.clear();
                dataList.add(emptyModel);

                listModel.getData().add(answerDetailModel);
                if (callback != null)
                    callback.setData(answerDetailModel);

                getLiveData().setValue(listModel);
            }
            return;
        }

        // The presenter must be non-null on this path. When it already holds an item for the
        // stored id, "id" is dropped from the request parameters.
        AnswerDetailModel itemByKey = callback.getItemByKey(cachedParams.get("id"));
        if (itemByKey != null) {
            params.remove("id");
        }

        // When present, id1 replaces id as the request's id parameter.
        String secondId = params.get("id1");//备用id，不为空时作为请求的id参数

        String url = routeConfig.getRequestApi();
        GetRequest request = HttpClient.get(url);
        request.params(routeConfig.getParams(), false);
        if (!TextUtils.isEmpty(secondId)) {
            request.params("id", secondId, false);
        }

        // When removing "id" left no parameters, for example a route carrying only "id", the
        // request is never sent and the current listModel is posted again.
        if (params.size() == 0) {
            getLiveData().setValue(listModel);
            return;
        }
        // Primary load types show cached data first and then refresh from the network. Other types
        // skip the cache.
        request.cacheMode(ICommon.ViewTypeConfig.isPrimaryType(type) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE)
                .loadType(type)
                .tag(resolveTag(viewDelegate))
                .execute(new JsonCallback<LzyResponse<CommonListModel<AnswerDetailModel>>>() {
                    @Override
                    public void onCacheSuccess(LzyResponse<CommonListModel<AnswerDetailModel>> responseLzyResponse, Call call) {
                        super.onCacheSuccess(responseLzyResponse, call);
                    }

                    @Override
                    public void onSuccess(LzyResponse<CommonListModel<AnswerDetailModel>> responseLzyResponse, Call call, Response response) {
                        applyResponse(responseLzyResponse, callback);
                    }

                    @Override
                    public void onError(LzyResponse<CommonListModel<AnswerDetailModel>> responseLzyResponse, Call call, Response response, Exception e) {
                        // Shows the response's description and posts null, so observers can tell
                        // the load failed.
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(responseLzyResponse));
                        getLiveData().setValue(null);
                    }
                });
    }

    private void applyResponse(LzyResponse<CommonListModel<AnswerDetailModel>> responseLzyResponse,
                               DetailItemCallback<AnswerDetailModel> callback) {
        // Replaces listModel with the response data, which must be non-null. Each item is handed
        // to the presenter in order before the list is posted.
        listModel = responseLzyResponse.getData();
        int size = listModel.getData().size();
        for (int i = 0; i < size; i++) {
            callback.setData(listModel.getData().get(i));
        }
        getLiveData().setValue(listModel);
    }

    public String getId() {
        // Returns "" before any load. After a load it returns null if the route had no "id".
        if (cachedParams == null) return "";
        return cachedParams.get("id");
    }

    public String getSecondId() {
        if (cachedParams == null) return "";
        return cachedParams.get("id1");
    }

    public void setId(String id) {
        // The map is created on demand so setId works even before the first load.
        if (cachedParams == null)
            cachedParams = new HashMap<>(6);
        cachedParams.put("id", id);
    }
}
