/*
 * Builds a tab-paged screen of book lists with a banner strip above the tabs. onInitView styles
 * the tab indicator, registers with EventBus and starts the banner request, and only that
 * request's callback decides whether mBannerView is shown. createFragment builds one list page per
 * category, each asking api/book/list with that category's id as cid. createPresenter instead
 * feeds this screen's own route request and params to an ArticleListPresenter. A StatusHolder
 * event with value 1 calls getData. onDestroy undoes the EventBus registration made in onInitView.
 */
package com.zallarix.huazhi.modules.preference;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.zallarix.huazhi.modules.book.BookModel;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.BaseTabPagerFragment;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.widgets.BannerView;
import com.jallenia.business.widgets.Callbacks.OnIndexSelectedListener;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.banner.Banner;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;

import app.api2.ApiRequests;
import app.book.item.BookItemProvider;
import article.ArticleListPresenter;
import transition.AlphaTransformer;

import java.util.HashMap;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ Description  电子书主界面
 */

public class BookMainView extends BaseTabPagerFragment {

    /**
     * Assigned by BookMainView_ViewBinding from the view with id bannerView, and set back to null
     * when that binding is unbound.
     */
    @BindView(R.id.bannerView)
    protected BannerView mBannerView;

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig config, View contentView, Bundle savedInstanseState) {
        // Runs before the indicator setup below, which works on mIndicator from the superclass.
        super.onInitView(owner, config, contentView, savedInstanseState);

        // Draws a 2dp underline in the theme colour; the overrides fix its width at 25dp whatever
        // the tab width, with no bottom margin.
        mIndicator.setScrollBar(new ColorBar(getContext(), AppInfoUtils.getColor(R.color.theme_color), ScreenUtils.dpToPx(2.0F)) {
            @Override
            public int getWidth(int tabWidth) {
                return ScreenUtils.dpToPx(25.0F);
            }

            @Override
            public int getMarginBottom() {
                return 0;
            }
        });
        // Passes the theme colour and cl_33 to AlphaTransformer as the colours for the tab title
        // transition.
        mIndicator.setOnTransitionListener(new AlphaTransformer(AppInfoUtils.getColor(R.color.theme_color), AppInfoUtils.getColor(R.color.cl_33)));
        // Needed for onLoginStateChanged to receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        loadBanners();
    }


    @Override
    protected String getEmptyDesc() {
        return "\u6682\u65e0\u7535\u5b50\u4e66";
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity<ICommon.IBaseEntity> titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        titleBar.hideRightImage();
    }

    @Override
    protected int getTabItemViewLayoutId() {
        return R.layout.item_view_tab_normal;
    }

    /**
     * Asks for banners with the key "optimum". mBannerView is hidden on error or when the list is
     * null or empty, and is shown only when at least one banner arrives.
     */
    private void loadBanners() {
        ApiRequests.getBanners(this, "optimum", new JsonCallback<LzyResponse<CommonListModel<Banner>>>() {

            @Override
            public void onError(LzyResponse<CommonListModel<Banner>> response, Call call, Response okNewResponse, Exception e) {
                mBannerView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(LzyResponse<CommonListModel<Banner>> response, Call call, Response okNewResponse) {
                // The first getData unwraps the response body and the second takes the list out of
                // the CommonListModel.
                List<Banner> bannerList = response.getData().getData();
                if (bannerList == null || bannerList.isEmpty()) {
                    mBannerView.setVisibility(View.GONE);
                } else {
                    mBannerView.setBanner(bannerList);
                    mBannerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the registration made in onInitView so EventBus no longer holds this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected OnIndexSelectedListener createPresenter() {
        // Uses the request API and params of this screen's own route link, not the per-tab
        // api/book/list request built in createFragment.
        return new ArticleListPresenter(this, mRouteConfig.getLink().getRequestApi(), mRouteConfig.getLink().getParams());
    }


    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        // Keeps the context in the superclass field mContext before inflating.
        mContext = context;
        // With a non-null parent, View.inflate attaches view_book_main to parent and returns
        // parent itself rather than the layout's root.
        return View.inflate(context, R.layout.view_book_main, parent);
    }

    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {
        // The map holds only cid; for example, a category with id 7 yields cid "7".
        HashMap<String, String> params = new HashMap<>(1);
        params.put("cid", String.valueOf(category.getId()));
        EmptyModel model = new EmptyModel();
        // Uses the same empty-state text as getEmptyDesc, set as the empty data of every tab page.
        model.setDesc("\u6682\u65e0\u7535\u5b50\u4e66");
        // Each tab is its own paged book list, filtered by cid, on the child fragment manager.
        return new RouteConfig.Builder<>().setApi("api/book/list").setParams(params).setItemDataCls(BookModel.class).addItemViewDelegateCls(BookItemProvider.class)
                .setViewDelegateCls(CommonListFragment.class).setUserChildFragmentManager(1).setEmptyData(model).build().createFragment(category);
    }

    /**
     * Runs on the main thread. Only value 1 reloads through getData, and every other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanged(StatusHolder holder) {
        if (holder.value == 1) {
            getData();
        }
    }
}
