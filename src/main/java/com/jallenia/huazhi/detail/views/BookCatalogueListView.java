/*
 * Shows a book's chapter catalogue as a list, headed by the book's cover, title, author and an
 * optional subscribe toggle. openCatalogue routes here with the book id as a param and the book as
 * an extra. A caller may instead pass a ready catalogueList and orderKey: setupRecyclerView then
 * seeds the view model's items from them and scheduleRefresh skips the first load. Clicking a
 * chapter marks it selected and read, opens the article detail route with a copy of the list, and
 * finishes the activity. Every loaded result goes through onDataLoaded, which updates the load
 * state, notifies the completion listener, sets pull-to-refresh and binds the book again.
 */
package com.jallenia.huazhi.detail.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.zallarix.huazhi.modules.book.BookModel;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.models.BookCatalogueData;
import com.jallenia.huazhi.detail.viewmodel.BookCatalogueViewModel;
import com.jallenia.models.article.Article;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.ScaleImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.core.AppContext;
import app.model.AnswerChangeEvent;
import app.net.HttpRequestUtils;
import image.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public class BookCatalogueListView extends BaseListFragment<BookCatalogueViewModel, BookCatalogueData> {

    @BindView(R.id.headLayout)
    protected View mHeadLayout;
    @BindView(R.id.coverImageView)
    protected ScaleImageView mCoverImageView;
    @BindView(R.id.titleTextView)
    protected TextView mTitleTextView;
    @BindView(R.id.authorTextView)
    protected TextView mAuthorTextView;

    @BindView(R.id.subscribeLayout)
    protected View mSubscribeLayout;
    @BindView(R.id.subscribeTextView)
    protected TextView mSubscribeTextView;

    /**
     * Comes from the "book" extra and is replaced by each loaded catalogue's book model.
     * toggleSubscribe reads it without a null check, so the subscribe view needs a book.
     */
    private BookModel book;
    private boolean showSubscribeView;
    /**
     * Catalogue handed in through the "catalogueList" extra; when it is non-empty, no initial
     * refresh runs.
     */
    private List<ICommon.IBaseEntity> catalogueList;
    /**
     * Written into the view model's catalogue data before the list is set up.
     */
    private String orderKey;
    private OnCatalogueCompleteListener completeListener;
    /**
     * The first refreshData call loads with type 0 and every later one with type 3.
     */
    private boolean firstLoad = true;

    /**
     * A null model does nothing. This route hides subscribe and passes no catalogueList, so the
     * list loads from "api/book/catalogue" using the id param.
     */
    public static void openCatalogue(Context context, BookModel model) {
        if (model == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>(1);
        params.put("id", String.valueOf(model.getId()));
        Intent args = new Intent();
        args.putExtra("book", model);
        args.putExtra("showSubscribeView", false);
        args.putExtra("firstSelected", false);
        new RouteConfig.Builder<>()
                .setApi("api/book/catalogue")
                .setTitleBarEntity(new TitleBarEntity.Builder().setTitle("目录").build())
                .setUseListViewDividerLine(false)
                .setParams(params)
                .setArgs(args)
                .addItemViewDelegateCls(BookCatalogueItemDelegate.class)
                .setViewDelegateCls(BookCatalogueListView.class)
                .build()
                .routeTo(context);
    }

    @Override
    public View createLayoutView(Context context, ViewGroup root) {
        return View.inflate(context, R.layout.view_book_catalogue, root);
    }

    @Override
    public void init(Context context, RouteConfig routeConfig) {
        super.init(context, routeConfig);

        Intent args = routeConfig.getArgs();

        if (args != null) {
            // Unchecked cast; the extra must hold a serializable list of entities.
            catalogueList = (List<ICommon.IBaseEntity>) args.getSerializableExtra("catalogueList");
            orderKey = args.getStringExtra("orderKey");
        }
    }

    @Override
    protected void onInitView(android.arch.lifecycle.LifecycleOwner owner, RouteConfig routeConfig, View view, Bundle savedInstanceState) {
        super.onInitView(owner, routeConfig, view, savedInstanceState);

        Intent args = routeConfig.getArgs();
        if (args != null) {
            book = (BookModel) args.getSerializableExtra("book");
            showSubscribeView = args.getBooleanExtra("showSubscribeView", false);

        }

        if (showSubscribeView) {
            // Clicks reach handleOnClick through this view, which then calls toggleSubscribe.
            mSubscribeLayout.setOnClickListener(this);
            mSubscribeLayout.setVisibility(View.VISIBLE);
        } else {
            mSubscribeLayout.setVisibility(View.GONE);
        }

        int paddingHorizontal = ScreenUtils.dpToPx(20.0F);
        // Without a title bar, the top padding equals the title bar height; with one, the top
        // padding matches the 20 dp sides.
        if (routeConfig.getTitleBarEntity() == null) {
            mHeadLayout.setPadding(paddingHorizontal, (int) mContext.getResources().getDimension(R.dimen.title_bar_height), paddingHorizontal, 0); // 左、上、右、下
        } else {
            mHeadLayout.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, 0); // 左、上、右、下
        }

        bindBook(book);
    }

    @Override
    protected void setupRecyclerView() {
        // This is the view model's own list, so it is seeded before super sets up the list and the
        // adapter starts with the handed-in chapters.
        List<ICommon.IBaseEntity> items = getItems();
        if (catalogueList != null) {
            items.addAll(catalogueList);
        }
        ((BookCatalogueViewModel) getViewModel()).getCatalogueData().setOrderKey(orderKey);

        super.setupRecyclerView();

        if (catalogueList != null) {
            // Applies load state and header binding from the view model's data right away, without
            // a network round trip.
            onDataLoaded(((BookCatalogueViewModel) getViewModel()).getCatalogueData());
        }
    }

    @Override
    protected void onEntityClick(View view, RecyclerView.ViewHolder holder, @NonNull ICommon.IBaseEntity entity, int position) {
        List<ICommon.IBaseEntity> items = getItems();
        if (items == null) {
            return;
        }

        List<ICommon.IBaseEntity> catalogueList = new ArrayList<>();
        // Every status is cleared and only the clicked article gets 1. Example: a click on the
        // third of five gives 0,0,1,0,0.
        for (int i = 0, k = items.size(); i < k; i++) {
            items.get(i).setStatus(0);
        }

        Article article = (Article) entity;
        article.setStatus(1);
        // The copies keep only id, read flag, status and title. They are made before
        // article.setRead(1), so the clicked chapter's copy keeps its earlier read flag.
        for (int i = 0; i < items.size(); i++) {
            Article iArticle = new Article();
            Article temp = (Article) items.get(i);
            iArticle.setId(temp.getId());
            iArticle.setRead(temp.getHasRead());
            iArticle.setStatus(temp.getStatus());
            iArticle.setTitle(temp.getTitle());
            catalogueList.add(iArticle);
        }
        article.setRead(1);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Intent args = new Intent();
        args.putExtra("article", article);
        args.putExtra("book", book);
        args.putExtra("catalogueList", (Serializable) catalogueList);
        // Sends the view model's current order key, not the one read in init.
        args.putExtra("orderKey", ((BookCatalogueViewModel) getViewModel()).getCatalogueData().getOrderKey());
        HashMap<String, String> map = new HashMap<>(1);
        map.put("aid", String.valueOf(article.getId()));
        new RouteConfig.Builder<>()
                .setRoute("/app/article/detail")
                .setParams(map)
                .setArgs(args)
                .build()
                .linkTo(mContext);
        ((Activity) mContext).finish();
    }

    @Override
    protected void scheduleRefresh() {
        // An empty or null list still loads normally.
        if (catalogueList != null && !catalogueList.isEmpty()) {
            return;
        }
        super.scheduleRefresh();
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);

        if (v.getId() == R.id.subscribeLayout) {
            toggleSubscribe();
        }
    }

    /**
     * Sends type 1 to subscribe and 0 to unsubscribe, based on the current flag, and tags the
     * request with this view. On success it flips the flag locally, updates the label and posts an
     * AnswerChangeEvent with the book id, the new flag and 8. On error it only shows the server's
     * message.
     */
    private void toggleSubscribe() {
        com.lzy.okgo.OkGo.post(AppContext.getInstance().getApiHost() + "api/book/subscribe")
                .tag(this)
                .params("id", book.getId())
                .params("type", (book.isSubscribe() ? 0 : 1))
                .execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse simpleResponse, okhttp3.Call call, Response response, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(simpleResponse));
                    }

                    @Override
                    public void onSuccess(SimpleResponse simpleResponse, okhttp3.Call call, Response response) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(simpleResponse));

                        if (book.isSubscribe()) {
                            book.setIsSubscribe(0);
                        } else {
                            book.setIsSubscribe(1);
                        }
                        mSubscribeTextView.setText(book.isSubscribe() ? AppInfoUtils.getText(R.string.subscribed) : AppInfoUtils.getText(R.string.subscribe));
                        org.greenrobot.eventbus.EventBus.getDefault().post(AnswerChangeEvent.create(book.getId(), book.getIsSubscribe(), 8));
                    }
                });
    }

    /**
     * A null model keeps the book already shown. The cover URL object must be non-null, and the
     * image is loaded as a 70 dp square with square corners.
     */
    private void bindBook(@Nullable BookModel model) {
        if (model == null) {
            return;
        }
        // A chapter opened on its own knows its book only from the catalogue.
        book = model;

        mTitleTextView.setText(model.getTitle());

        mCoverImageView.setCornerRadius(0.0F);

        PicUrl picUrl = model.getCoverPicUrl();
        int size = ScreenUtils.dpToPx(70.0F);
        String url = picUrl.getUrlBySize(size, PicUrl.PicType.HEADER);
        ImageLoader.loadImage(mCoverImageView, picUrl, url, R.drawable.lose_img, size, size);

        mAuthorTextView.setText(model.getSubTitleInfo());
        mSubscribeTextView.setText(book.isSubscribe() ? AppInfoUtils.getText(R.string.subscribed) : AppInfoUtils.getText(R.string.subscribe));
    }


    @Override
    protected List<ICommon.IBaseEntity> getItems() {
        // The list belongs to the view model; setupRecyclerView and onEntityClick read and change
        // this same list.
        return ((BookCatalogueViewModel) getViewModel()).getCatalogueItems();
    }

    @Override
    protected String getDataText(BookCatalogueData data) {
        // The order key serves as this data's text.
        return getDataOrderKey((BookCatalogueData) data);
    }

    @Override
    protected void handleOnChanged(BookCatalogueData data) {
        // Does not call super; every result goes through onDataLoaded.
        onDataLoaded((BookCatalogueData) data);
    }

    protected String getDataOrderKey(BookCatalogueData data) {
        return data.getOrderKey();
    }

    protected void onDataLoaded(BookCatalogueData data) {
        // null counts as a load error. Otherwise onLoadFinished gets whether an order key remains,
        // and the listener gets the view model's catalogue data plus this result's load type. An
        // empty preOrderKey turns pull-to-refresh off.
        if (data == null) {
            onLoadError(null);
        } else {
            onLoadFinished(!TextUtils.isEmpty(data.getOrderKey()));
            if (completeListener != null) {
                completeListener.onComplete(((BookCatalogueViewModel) getViewModel()).getCatalogueData(), data.getLoadType());
            }
            if (TextUtils.isEmpty(data.getPreOrderKey())) {
                getRefreshRecyclerView().setEnableRefresh(false);
            } else {
                getRefreshRecyclerView().setEnableRefresh(true);
            }

            bindBook(data.getBookModel());
        }
    }

    public void loadCatalogue(int loadType, RefreshLayout refreshLayout, OnRefreshListener refreshCallback, OnLoadMoreListener loadCallback) {
        // Without a view model this does nothing; otherwise the view model loads with this view
        // and the route config.
        if (getViewModel() != null) {
            ((BookCatalogueViewModel) getViewModel()).loadCatalogue(this, mRouteConfig, loadType, refreshLayout, refreshCallback, loadCallback);
        }
    }

    public void setOnCompleteListener(OnCatalogueCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    protected void refreshData() {
        // A running load blocks a new one; firstLoad is cleared after the first call, whatever
        // type it used.
        if (loading) {
            return;
        }
        markLoading();

        if (refreshRecyclerView != null) {
            refreshRecyclerView.setRefreshing(true);
        }

        if (firstLoad) {
            getData(0);
        } else {
            getData(3);
        }
        firstLoad = false;
    }

    /**
     * Stores the order in the route params, resets the view model's order keys, turns both refresh
     * and load-more back on, and loads with type 1.
     */
    void applyOrder(int order) {
        HashMap<String, String> params = mRouteConfig.getParams();
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("order", String.valueOf(order));

        ((BookCatalogueViewModel) getViewModel()).resetOrderKeys();
        getRefreshRecyclerView().setEnableRefresh(true);
        getRefreshRecyclerView().setEnableLoadMore(true);
        getData(1);
    }

    public void putUpCountParam() {

        // Route params must be non-null; sets "upCount" to 10.
        mRouteConfig.getParams().put("upCount", String.valueOf(10));
    }

    public boolean hasMoreBefore() {
        return ((BookCatalogueViewModel) getViewModel()).isLast();
    }

    public boolean hasMoreAfter() {
        return ((BookCatalogueViewModel) getViewModel()).isFirst();
    }

    /**
     * Registered through setOnCompleteListener; onDataLoaded calls it after each successful load.
     */
    public interface OnCatalogueCompleteListener {

        void onComplete(BookCatalogueData data, int dataType);
    }

}
