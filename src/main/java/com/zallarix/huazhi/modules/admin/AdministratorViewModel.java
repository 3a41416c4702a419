/*
 * Builds the personal centre list and keeps its header current. onLoad publishes a fixed list once
 * per instance, with an AdministratorModel header at index 0 followed by six
 * AdministratorModuleModel entries, and every call then runs loadUserInfo. loadUserInfo does
 * nothing when logged out. Otherwise it fetches the user's profile, swaps it in at index 0,
 * publishes the new list, copies password and phone data into the Account and writes the model to
 * UserTable. The items list is filled by AdministratorView.handleOnChanged from each published
 * list.
 */
package com.zallarix.huazhi.modules.admin;

import com.zallarix.huazhi.api.response.HttpResult;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import app.context.AppContext;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.models.circle.ResultWrapperModel;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ToastUtils;

import app.db.schema.UserTable;
import app.net.HttpRequestUtils;
import app.api2.ApiEndpoints;
import http.HttpClient;
import observer.SimpleObserver;
import app.util.RxSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AdministratorViewModel extends BaseViewModel<ResultWrapperModel<List<IBaseEntity>>> {
    private List<IBaseEntity> items = new ArrayList<>();
    /**
     * Set after the first build, so later onLoad calls skip straight to loadUserInfo.
     */
    private boolean loaded = false;

    public List<IBaseEntity> getItems() {
        return this.items;
    }

    @Override
    public void onLoad(BaseViewDelegate view, RouteConfig<IBaseEntity> routeConfig, int requestCode) {
        if (!loaded){
            List<IBaseEntity> list = new ArrayList<>();
            AdministratorModuleModel qaModel = new AdministratorModuleModel(AdministratorModuleModel.ModuleType.MODULE_QA, R.drawable.icon_item_qa, "问答");
            AdministratorModuleModel articleModel = new AdministratorModuleModel(AdministratorModuleModel.ModuleType.MODULE_ARTICLE, R.drawable.icon_item_article, "文章");
            AdministratorModuleModel subscribeModel = new AdministratorModuleModel(AdministratorModuleModel.ModuleType.MODULE_SUBSCRIBE, R.drawable.icon_item_subscribe, "订阅");
            AdministratorModuleModel collectionModel = new AdministratorModuleModel(AdministratorModuleModel.ModuleType.MODULE_COLLECTION, R.drawable.icon_item_collection, "收藏");
            AdministratorModuleModel msgModel = new AdministratorModuleModel(AdministratorModuleModel.ModuleType.MODULE_MSG, R.drawable.icon_item_msg, "消息");
            AdministratorModuleModel settingModel = new AdministratorModuleModel(AdministratorModuleModel.ModuleType.MODULE_SETTING, R.drawable.icon_item_setting, "设置");
            AdministratorModel model = new AdministratorModel();
            // The header starts with only the current uid, until loadUserInfo replaces it with the
            // fetched profile.
            model.setUid(AppContext.getInstance().getUid());
            list.add(model);
            list.add(qaModel);
            list.add(articleModel);
            list.add(subscribeModel);
            list.add(collectionModel);
            list.add(msgModel);
            list.add(settingModel);
            // setValue is LiveData's main-thread setter, so onLoad must run on the main thread.
            getLiveData().setValue(ResultWrapperModel.success(list, requestCode, false));
            loaded = true;
        }
        loadUserInfo(view, requestCode);
    }

    void loadUserInfo(BaseViewDelegate view, final int requestCode) {
        if (!LoginGuard.isLoggedIn()) {
            return;
        }
        // The request is tagged from the view. The same requestCode is used as the retry count and
        // echoed in the published result; the view's event handlers pass 0.
        HttpClient.<HttpResult<AdministratorModel>>get(ApiEndpoints.getBaseUrl() + "api/user/my")
                .tag(resolveTag(view))
                .retryCount(requestCode)
                .execute(new JsonCallback<LzyResponse<HttpResult<AdministratorModel>>>() {
                    @Override
                    public void onSuccess(LzyResponse<HttpResult<AdministratorModel>> response, Call call, okhttp3.Response rawResponse) {
                        // An empty response publishes nothing and leaves the Account unchanged.
                        if (response == null || response.getData() == null || response.getData().data == null) {
                            return;
                        }
                        AdministratorModel trueModel = response.getData().data;
                        // Publishes a copy because handleOnChanged clears items before addAll; if
                        // the published list were items itself, the clear would empty it.
                        List<IBaseEntity> list = new ArrayList<>(getItems());
                        trueModel.setNeedRefresh(true);
                        // set(0) needs at least one element, which requires items to already hold
                        // the list from an earlier publish; on an empty list it would throw.
                        list.set(0, trueModel);
                        getLiveData().setValue(ResultWrapperModel.success(list, requestCode, false));
                        // Only the password flag and phone are copied into the Account here; the
                        // counters come from AdministratorView.refresh.
                        AppContext.getInstance().getAccount().setHasPass(trueModel.getHasPass());
                        AppContext.getInstance().getAccount().setSafePhone(trueModel.getPhone());
                        // UserTable.update runs on the RxSchedulers.io() scheduler. An exception
                        // it throws ends up in SimpleObserver's error path rather than in this
                        // callback.
                        Observable.just(trueModel)
                                .subscribeOn(RxSchedulers.io())
                                .map(model -> saveModel(model))
                                .subscribe(new SimpleObserver());
                    }

                    private Boolean saveModel(AdministratorModel model) throws Exception {
                        UserTable.update(model);
                        return true;
                    }

                    @Override
                    public void onError(LzyResponse<HttpResult<AdministratorModel>> response, Call call, okhttp3.Response rawResponse, Exception error) {
                        // Failures show a toast with the description taken from the response.
                        ToastUtils.show(HttpRequestUtils.getResponseDesc(response));
                    }
                });
    }
}
