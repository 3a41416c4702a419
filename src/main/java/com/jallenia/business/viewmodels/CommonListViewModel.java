/*
 * onLoad either posts at once for local-only routes or starts a request. The request's callback
 * parses the reply with a Gson type built from the route's item class and hands cached and fresh
 * pages alike to onPage. onPage merges each page into the shared listModel and dataList before
 * posting listModel. Both collections live across loads, so a next-page load depends on the
 * orderKey kept from the previous page.
 */
package com.jallenia.business.viewmodels;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.models.business.CommonListModel;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.JsonConverter;
import com.lzy.okcallback.LzyResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The list loader of route pages (CommonListFragment): requests the route's api and keeps the
 * items the list shows. The reply is a CommonListModel whose items are parsed as the route's
 * item data class. A first load or reload replaces the items; a next-page load (loadType
 * TYPE_TERTIARY, see ViewTypeConfig.isSecondaryType) sends the last orderKey and appends. A list
 * of local items only (isOnlyUseLocalData, or no api) requests nothing. Every result, and null
 * for a failure, is posted to the LiveData.
 */
public class CommonListViewModel extends BaseViewModel<Object> {

    private static final String KEY_ORDER_KEY = "orderKey";

    /**
     * Holds the paging state across loads: each page goes through its update(), and its orderKey
     * is the cursor sent with the next page request.
     */
    private final CommonListModel<IBaseEntity> listModel = new CommonListModel<>();
    private final List<IBaseEntity> dataList = new ArrayList<>();

    /**
     * The items shown; the list adapter works on this same list.
     */
    public List<IBaseEntity> getDataList() {
        return dataList;
    }

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, final RouteConfig<IBaseEntity> routeConfig, final int loadType) {
        LinkEntity<IBaseEntity> link = routeConfig.getLink();
        // On the local-only path, the orderKey is blanked and listModel is posted with the new
        // loadType, but dataList is left as it was.
        if (routeConfig.isOnlyUseLocalData() || link == null || TextUtils.isEmpty(link.getRequestApi())) {
            listModel.setOrderKey("");
            listModel.setLoadType(loadType);
            updateValue(listModel);
            return;
        }
        final boolean nextPage = ICommon.ViewTypeConfig.isSecondaryType(loadType);
        HashMap<String, String> params = link.getParams();
        // A next-page load writes the stored cursor into the link's own params map, creating the
        // map if absent; a first load or reload removes it so no earlier cursor is sent.
        if (nextPage) {
            if (params == null) {
                params = new HashMap<>();
                link.setParams(params);
            }
            params.put(KEY_ORDER_KEY, listModel.getOrderKey());
        } else if (params != null) {
            params.remove(KEY_ORDER_KEY);
        }
        // The type is built once per load and captured, so convertResponse parses items as the
        // route's class rather than the callback's erased generic type.
        final Type replyType = replyType(routeConfig.getItemDataCls());
        request(viewDelegate, loadType, link, new JsonCallback<LzyResponse<CommonListModel<IBaseEntity>>>() {
            @Override
            public LzyResponse<CommonListModel<IBaseEntity>> convertResponse(Response response) throws Exception {
                JsonConverter<LzyResponse<CommonListModel<IBaseEntity>>> converter = new JsonConverter<>();
                converter.setType(replyType);
                converter.setParseConfig(parseConfig);
                LzyResponse<CommonListModel<IBaseEntity>> data = converter.convertResponse(response);
                response.close();
                return data;
            }

            @Override
            public void onCacheSuccess(LzyResponse<CommonListModel<IBaseEntity>> response, Call call) {
                onPage(routeConfig, response, loadType, nextPage);
            }

            @Override
            public void onSuccess(LzyResponse<CommonListModel<IBaseEntity>> response, Call call, Response okResponse) {
                onPage(routeConfig, response, loadType, nextPage);
            }

            @Override
            public void onError(LzyResponse<CommonListModel<IBaseEntity>> response, Call call, Response okResponse, Exception e) {
                updateValue(null);
            }
        });
    }

    /**
     * With no item class, items are parsed as IBaseEntity; otherwise an item class Foo gives
     * LzyResponse<CommonListModel<Foo>>.
     */
    private static Type replyType(Class itemCls) {
        Type pageType = itemCls == null
                ? new TypeToken<CommonListModel<IBaseEntity>>() { }.getType()
                : TypeToken.getParameterized(CommonListModel.class, itemCls).getType();
        return TypeToken.getParameterized(LzyResponse.class, pageType).getType();
    }

    private void onPage(RouteConfig<IBaseEntity> routeConfig, LzyResponse<CommonListModel<IBaseEntity>> response,
                        int loadType, boolean nextPage) {
        // A reply without data posts null, the same as an error, and leaves both collections
        // untouched.
        CommonListModel<IBaseEntity> page = response == null ? null : response.getData();
        if (page == null) {
            updateValue(null);
            return;
        }
        // A reload clears both collections. For a next page, only a lone empty placeholder, found
        // by reference to getEmptyData(), is removed before the new items are appended.
        if (!nextPage) {
            listModel.clear();
            dataList.clear();
        } else if (dataList.size() == 1 && dataList.get(0) == routeConfig.getEmptyData()) {
            dataList.clear();
        }
        // A missing item list is replaced by an empty one so that update() and addAll never
        // receive null.
        if (page.getData() == null) {
            page.setData(new ArrayList<>());
        }
        listModel.update(page);
        listModel.setLoadType(loadType);
        dataList.addAll(page.getData());
        // When no items remain, the placeholder becomes the single entry; e.g. a first load
        // returning [] leaves dataList = [emptyData].
        if (dataList.isEmpty() && routeConfig.getEmptyData() != null) {
            dataList.add(routeConfig.getEmptyData());
        }
        updateValue(listModel);
    }
}
