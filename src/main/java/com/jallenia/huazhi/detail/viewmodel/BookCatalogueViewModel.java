/*
 * Pages through a book's chapter catalogue, for both the catalogue list and a refresh layout, and
 * merges every page into one BookCatalogueData owned by this view model. loadCatalogue writes the
 * paging keys into the route params according to the load type. Secondary loads send orderKey to
 * fetch the next page, tertiary loads send preOrderKey to fetch the previous page, and any other
 * load sends neither. handleResponse then appends, prepends or replaces entries in the display
 * list, updates the matching key, marks one selected article on a first load, and publishes the
 * same holder again.
 */
package com.jallenia.huazhi.detail.viewmodel;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okgo.cache.CacheMode;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommon.ViewTypeConfig;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.detail.models.BookCatalogueData;
import com.jallenia.models.article.Article;

import http.HttpClient;
import com.lzy.okgo.request.GetRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 书籍章节 ViewModel
 */
public class BookCatalogueViewModel extends BaseViewModel<BookCatalogueData> {

    /**
     * Kept across requests. Every response is merged into this one object, and every setValue in
     * this class passes it, so observers always get the same instance.
     */
    private BookCatalogueData catalogueData = new BookCatalogueData();

    /**
     * Reads the merged holder, which is true once the last response gave an empty or null order
     * key.
     */
    public boolean isLast() {
        return catalogueData.isLast();
    }

    public boolean isFirst() {
        return catalogueData.isFirst();
    }

    public List<Article> getArticleList() {
        return catalogueData.getData();
    }


    @Override
    public void onLoad(BaseViewDelegate director, RouteConfig<ICommon.IBaseEntity> routeConfig, int viewType) {
        // A plain load has no refresh layout and no listeners, so it counts as a catalogue-list
        // load and finishLoading does nothing for it.
        loadCatalogue(director, routeConfig, viewType, null, null, null);
    }

    /**
     * 按加载类型设置分页参数后请求章节目录，refreshLayout 为空时表示由目录列表发起
     */
    public void loadCatalogue(BaseViewDelegate director, final RouteConfig<ICommon.IBaseEntity> routeConfig,
                              int viewType, final RefreshLayout refreshLayout,
                              final OnRefreshListener refreshListener,
                              final OnLoadMoreListener loadMoreListener) {
        // Keys are written into the map returned by getParams, and that map is read again when the
        // request is built below.
        HashMap<String, String> params = routeConfig.getParams();
        if (ViewTypeConfig.isSecondaryType(viewType)) { // 上拉加载
            // For the next page, the saved orderKey is sent and preOrderKey is removed, so at most
            // one paging key is ever sent.
            params.put("orderKey", catalogueData.getOrderKey());
            params.remove("preOrderKey");
        } else if (ViewTypeConfig.isTertiaryType(viewType)) { // 下拉刷新
            params.put("preOrderKey", catalogueData.getPreOrderKey());
            params.remove("orderKey");
        } else {
            // Any other load type starts from the beginning, so both keys are dropped.
            params.remove("preOrderKey");
            params.remove("orderKey");
        }
        catalogueData.setLoadDataByCatalogueListView(refreshLayout == null);
        ((GetRequest)
                ((GetRequest)
                        HttpClient.get(routeConfig.getRequestApi())
                                .tag(resolveTag(director)))
                        .params(routeConfig.getParams(), new boolean[0])
                        .cacheMode((ViewTypeConfig.isPrimaryType(viewType) ? CacheMode.FIRST_CACHE_THEN_REQUEST : CacheMode.NO_CACHE))
                        .loadType(viewType)).execute(new com.lzy.okcallback.JsonCallback<LzyResponse<BookCatalogueData>>() {
                    @Override
                    public void onSuccess(LzyResponse<BookCatalogueData> response, Call call, Response rawResponse) {
                        handleResponse(routeConfig, response, viewType, refreshLayout, refreshListener, loadMoreListener);
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<BookCatalogueData> response, Call call) {
                        // Under the cache-first mode of primary loads, this can run before the
                        // network result arrives. Both results pass through handleResponse.
                        super.onCacheSuccess(response, call);
                        handleResponse(routeConfig, response, viewType, refreshLayout, refreshListener, loadMoreListener);
                    }

                    @Override
                    public void onError(LzyResponse<BookCatalogueData> response, Call call, Response rawResponse, Exception e) {
                        // On failure the current catalogue is published again unchanged, and the
                        // listeners are still called.
                        getLiveData().setValue(catalogueData );
                        finishLoading(refreshLayout, refreshListener, loadMoreListener);
                    }
                });
    }

    /**
     * Calls whichever of the two listeners was passed, each with the refresh layout. With neither
     * passed it does nothing.
     */
    private void finishLoading(RefreshLayout refreshLayout,
                               OnRefreshListener refreshListener,
                               OnLoadMoreListener loadMoreListener) {
        if (refreshListener != null) {
            refreshListener.onRefresh(refreshLayout);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(refreshLayout);
        }
    }

    private void handleResponse(RouteConfig<ICommon.IBaseEntity> routeConfig,
                                LzyResponse<BookCatalogueData> response, int viewType,
                                RefreshLayout refreshLayout,
                                OnRefreshListener refreshListener,
                                OnLoadMoreListener loadMoreListener) {
        // The listeners run before the merge, so they see the catalogue as it was before this
        // response.
        finishLoading(refreshLayout, refreshListener, loadMoreListener);
        BookCatalogueData data = response.getData();
        // Every response sets the load type and the book, whatever kind of load it is.
        catalogueData.setLoadType(viewType);
        catalogueData.setBookModel(data.getBookModel());
        List<ICommon.IBaseEntity> dataList = catalogueData.getDataList();
        if (ViewTypeConfig.isTertiaryType(viewType)) { // 下拉刷新
            // For the previous page, its entries go in front and only preOrderKey moves. For
            // example, holding chapters 11–20 and receiving 1–10 gives 1–20, and orderKey still
            // points past 20.
            dataList.addAll(0, data.getData());
            catalogueData.setPreOrderKey(data.getPreOrderKey());
        } else if (ViewTypeConfig.isSecondaryType(viewType)) { // 上拉加载
            // For the next page, entries are appended and only orderKey moves.
            dataList.addAll(data.getData());
            catalogueData.setOrderKey(data.getOrderKey());
        } else { // 第一次加载
            // Clearing first means a repeated first-load result, such as a network reply after a
            // cached one, replaces the list instead of doubling it.
            dataList.clear();
            dataList.addAll(data.getData());
            catalogueData.setPreOrderKey(data.getPreOrderKey());
            catalogueData.setOrderKey(data.getOrderKey());
            // The articles passed in with the route. The first one is the article to mark as
            // selected.
            List<ICommon.IBaseEntity> readArticleList = routeConfig.getItemDataList();
            // Selection marking runs unless the route args set firstSelected to false. A missing
            // extra counts as true.
            boolean firstSelected = routeConfig.getArgs().getBooleanExtra("firstSelected", true);
            if (firstSelected) {
                if (readArticleList != null && readArticleList.isEmpty() == false) {
                    Article selectedArticle = (Article) readArticleList.get(0);
                    Article temp = null;
                    // Every entry must be an Article, or the cast throws. Entries are matched by
                    // id, and only the first match gets status 1 before the loop stops.
                    for (ICommon.IBaseEntity e : dataList) {
                        Article article = (Article) e;
                        if (article.getId() == selectedArticle.getId()) {
                            temp = article;
                            article.setStatus(1);
                            break;
                        }
                    }
                    if (temp == null && !dataList.isEmpty()) { // 没有找到被选择的文章列表中的项目
                        // Falls back to the first entry when the read article is not on this page.
                        // Skipped when the first page is empty.
                        dataList.get(0).setStatus(1);
                    }
                } else if (!dataList.isEmpty()) {
                    // When no read article is passed, the first entry is selected. An empty page
                    // leaves nothing marked.
                    dataList.get(0).setStatus(1);
                }
            }
        }
        getLiveData().setValue(catalogueData);
    }

    public BookCatalogueData getCatalogueData() {
        return catalogueData;
    }

    public boolean isDataEmpty() {
        return catalogueData.getData().isEmpty();
    }

    /**
     * Returns the merged list itself, so callers see later merges and their own edits change it.
     */
    public List<ICommon.IBaseEntity> getCatalogueItems() {
        return catalogueData.getDataList();
    }

    /**
     * Emptying both keys makes isFirst report true until a later response sets preOrderKey again.
     */
    public void resetOrderKeys() {
        if (catalogueData == null) {
            return;
        }
        catalogueData.setPreOrderKey("");
        catalogueData.setOrderKey("");
    }

}
