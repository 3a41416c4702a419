/*
 * onLoad either copies the route's local items into a fresh CommonListModel and posts it at once,
 * or starts a request. That request's callback parses the reply with a Gson type built from the
 * item class and posts its data for cached and network replies alike. No state is kept between
 * loads: each result is a whole new model, not merged into an earlier one, and a failure posts
 * null.
 */
package com.jallenia.business.viewmodels;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.models.business.CommonListModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.JsonConverter;
import com.lzy.okcallback.LzyResponse;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Loads the tab categories of a tab pager page (CommonTabViewPagerFragment) from the route's api:
 * a CommonListModel whose items are parsed as the route's item data class, or CommonCategory
 * when the route names none. A route of local categories only (isOnlyUseLocalData, or no api)
 * requests nothing and posts its item data list. The result, or null for a failure, is posted to
 * the LiveData.
 */
public class CommonTabViewPagerViewModel extends BaseViewModel<CommonListModel<ITabViewPagerHelper.ICategory>> {

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<IBaseEntity> routeConfig, int loadType) {
        LinkEntity<IBaseEntity> link = routeConfig.getLink();
        // On the local path, each item of getItemDataList is cast to ICategory without a check, so
        // every local item must implement it; a null list posts the model with no items added.
        if (routeConfig.isOnlyUseLocalData() || link == null || TextUtils.isEmpty(link.getRequestApi())) {
            CommonListModel<ITabViewPagerHelper.ICategory> local = new CommonListModel<>();
            if (routeConfig.getItemDataList() != null) {
                for (IBaseEntity item : routeConfig.getItemDataList()) {
                    local.getData().add((ITabViewPagerHelper.ICategory) item);
                }
            }
            updateValue(local);
            return;
        }
        // CommonCategory is the fallback item class; with no item class the reply type is
        // LzyResponse<CommonListModel<CommonCategory>>.
        Class itemCls = routeConfig.getItemDataCls() != null ? routeConfig.getItemDataCls() : CommonCategory.class;
        final Type replyType = TypeToken.getParameterized(LzyResponse.class,
                TypeToken.getParameterized(CommonListModel.class, itemCls).getType()).getType();
        // replyType is built before the request and captured, so parsing uses the route's class
        // instead of the callback's erased generic type.
        request(viewDelegate, loadType, link, new JsonCallback<LzyResponse<CommonListModel<ITabViewPagerHelper.ICategory>>>() {
            @Override
            public LzyResponse<CommonListModel<ITabViewPagerHelper.ICategory>> convertResponse(Response response) throws Exception {
                JsonConverter<LzyResponse<CommonListModel<ITabViewPagerHelper.ICategory>>> converter = new JsonConverter<>();
                converter.setType(replyType);
                converter.setParseConfig(parseConfig);
                LzyResponse<CommonListModel<ITabViewPagerHelper.ICategory>> data = converter.convertResponse(response);
                response.close();
                return data;
            }

            @Override
            public void onCacheSuccess(LzyResponse<CommonListModel<ITabViewPagerHelper.ICategory>> response, Call call) {
                // A null reply, or one without data, posts null, which observers see the same as
                // onError.
                updateValue(response == null ? null : response.getData());
            }

            @Override
            public void onSuccess(LzyResponse<CommonListModel<ITabViewPagerHelper.ICategory>> response, Call call, Response okResponse) {
                updateValue(response == null ? null : response.getData());
            }

            @Override
            public void onError(LzyResponse<CommonListModel<ITabViewPagerHelper.ICategory>> response, Call call, Response okResponse, Exception e) {
                updateValue(null);
            }
        });
    }
}
