/*
 * Builds the weekly activity screen as a tab pager. createMainFragment packs a title bar without a
 * left view, the categories API path, the tab styling and this class as view delegate into a
 * RouteConfig, and returns the fragment it creates. createFragment builds the page for one
 * category: a CommonListFragment that loads "api/activitys" filtered by the category id and draws
 * its items with WeekActivityItemProvider. onInitView runs the parent setup, then requests the
 * weekly banner list and shows or hides the banner view depending on the result.
 */
package com.jallenia.weekactivity.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.TabViewPagerProperty;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.CommonTabViewPagerFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.widgets.BannerView;
import com.jallenia.models.banner.Banner;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.utils.ScreenUtils;

import com.lzy.okgo.request.GetRequest;

import http.HttpClient;

import app.core.AppContext;

import app.weekactivity.items.WeekActivityItemProvider;

import java.util.HashMap;
import java.util.List;

import com.jallenia.huazhi.R;

import okhttp3.Call;
import okhttp3.Response;

public class WeeklyActivityMainView extends CommonTabViewPagerFragment<CommonCategory> {

    public static DelegateFragment createMainFragment() {
        TabViewPagerProperty tabViewPagerProperty = new TabViewPagerProperty();
        tabViewPagerProperty.setSelectedTextColor(R.color.cl_enable);
        tabViewPagerProperty.setNormalTextColor(R.color.cl_66);
        // The width is converted from dp, so the slide bar keeps the same physical width on every
        // screen density.
        tabViewPagerProperty.setSlideBarWidth(ScreenUtils.dpToPx(30));
        tabViewPagerProperty.setTabLayoutId(R.layout.item_view_week_activity_tab_bar);
        return new RouteConfig.Builder<>()
                .setTitleBarEntity(new TitleBarEntity.Builder()
                        .setTitle("周享")
                        .setShowLeftView(false)
                        .build())
                .setApi("api/activity/categorys")
                .setViewDelegateCls(WeeklyActivityMainView.class)
                .setUserChildFragmentManager(1)
                .setTabViewPagerProperty(tabViewPagerProperty)
                .build()
                .createFragment();
    }


    /**
     * WeeklyActivityMainView_ViewBinding sets this field from R.id.bannerView. The banner
     * callbacks below write to it, so it has to be bound before a response arrives.
     */
    @BindView(R.id.bannerView)
    protected BannerView mBannerView;

    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, RouteConfig routeConfig, View contentView, Bundle bundle) {
        super.onInitView(lifecycleOwner, routeConfig, contentView, bundle);

        loadBanners();

    }

    private void loadBanners() {

        AppContext appContext = AppContext.getInstance();

        // The URL is the app's API host plus the banner path, with type=weekly. Tagging the
        // request with this fragment lets it be found later by that tag.
        GetRequest request = HttpClient.get(appContext.getApiHost() + "api/banner/list").tag(this)
                .params("type", "weekly");

        request.execute(new JsonCallback<LzyResponse<CommonListModel<Banner>>>() {
            @Override
            public void onSuccess(LzyResponse<CommonListModel<Banner>> response, Call call, Response rawResponse) {

                // The outer wrapper's data is a CommonListModel, and that model's own data is the
                // banner list. A null or empty list hides the banner area instead of leaving a
                // blank strip.
                List<Banner> banners = response.getData().getData();

                if (banners == null || banners.isEmpty()) {

                    mBannerView.setVisibility(View.GONE);

                } else {

                    mBannerView.setBanner(banners);

                    mBannerView.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onError(LzyResponse<CommonListModel<Banner>> response, Call call, Response rawResponse, Exception e) {

                // A failed request also hides the banner area, so the tabs do not sit under an
                // empty banner.
                mBannerView.setVisibility(View.GONE);

            }


        });

    }

    @Override
    public View createLayoutView(Context mContext, ViewGroup container) {
        this.mContext = mContext;
        // When the container is not null, View.inflate attaches the layout to it and returns the
        // container, not the layout root.
        return View.inflate(mContext, R.layout.view_main_weekly_activity, container);
    }

    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {

        // The capacity is 1 because only the category filter is sent; for example, a category with
        // id 7 gives cid=7.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("cid", String.valueOf(category.getId()));

        EmptyModel emptyData = new EmptyModel();
        // The list page shows this text when a category has no activities.
        emptyData.setDesc("暂无活动");

        ITabViewPagerHelper.TabPage tabPag = new RouteConfig.Builder<>()
                .setApi("api/activitys")
                .setParams(params)
                .setItemDataCls(HomeRecommendModel.class)
                .addItemViewDelegateCls(WeekActivityItemProvider.class)
                .setViewDelegateCls(CommonListFragment.class)
                .setUserChildFragmentManager(1)
                .setEmptyData(emptyData)
                .build()
                .createFragment(category);

        return tabPag;
    }
}
