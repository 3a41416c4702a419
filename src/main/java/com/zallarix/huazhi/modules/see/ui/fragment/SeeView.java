/*
 * A tabbed e-book screen with a header whose top padding grows by the status bar height, a title
 * drawn in a gradient, a search button and a banner strip. When the view is set up, the code
 * styles the header and subscribes to the repository's banner list; the banner view is shown when
 * that list has items and hidden when it is null or empty. Clicking search hides the title bar
 * view and routes to the search page, and onResume shows it again. Each tab page is a one-column
 * BookMainView fragment built from the tab's category, and the presenter is built from the route
 * link's API and parameters.
 */
package com.zallarix.huazhi.modules.see.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jallenia.models.banner.Banner;
import com.zallarix.huazhi.modules.article.ui.view.BannerView;
import com.zallarix.huazhi.modules.preference.BookMainView;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseTabPagerFragment;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import data.Repository;
import app.rx.LoggingSubscriber;
import article.ArticleListPresenter;

import java.util.List;

public class SeeView extends BaseTabPagerFragment {

    /**
     * These fields are assigned by SeeView_ViewBinding and set back to null by its unbind, so code
     * that uses them must run while the view is bound.
     */
    @BindView(R.id.title_article_tv)
    protected TextView mTitleTv;
    @BindView(R.id.searchIv)
    protected ImageView mSearchIv;
    @BindView(R.id.showTileBarView)
    protected View mShowTitleBarView;
    @BindView(R.id.headView)
    protected View mHeaderView;
    @BindView(R.id.bannerView)
    protected BannerView mBannerView;

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig config, View view, Bundle savedInstanceState) {
        super.onInitView(owner, config, view, savedInstanceState);
        // The gradient runs horizontally from x 0 to 55dp; CLAMP repeats the end colour past 55dp,
        // so longer title text keeps the second colour.
        LinearGradient mTitLinearGradient = new LinearGradient(0, 0, ScreenUtils.dpToPx(55),
                0, Color.parseColor("#FF0768"), Color.parseColor("#FF9121"), Shader.TileMode.CLAMP);
        mTitleTv.getPaint().setShader(mTitLinearGradient);
        mSearchIv.setOnClickListener(this);
        // The status bar height is used only above KitKat; otherwise it is 0. The cast needs
        // mContext, stored in createLayoutView, to be an Activity.
        int statusBarHeight = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight((Activity) mContext) : 0;
        // Adds the status bar height to the existing top padding, so the header content sits below
        // the status bar, and keeps the header at least that tall.
        mHeaderView.setPadding(mHeaderView.getPaddingLeft(), mHeaderView.getPaddingTop() + statusBarHeight, mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
        mHeaderView.setMinimumHeight(statusBarHeight);

        Repository.getInstance().loadBanners()
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showBanners((List<Banner>) o);
                    }

                    public void showBanners(List<Banner> banners) {
                        // Passes the list to LoggingSubscriber's own onNext before updating the
                        // banner view.
                        super.onNext(banners);
                        if (banners == null || banners.isEmpty()) {
                            mBannerView.setVisibility(View.GONE);
                        } else {
                            mBannerView.setBanner(banners);
                            mBannerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        if (v.getId() == R.id.searchIv) {//搜索书籍
            openSearch();
        }
    }

    /**
     * Hides the title bar view before navigating; onResume calls showTitleBar to show it again
     * when the screen comes back.
     */
    private void openSearch() {
        mShowTitleBarView.setVisibility(View.GONE);
        new RouteConfig.Builder<>().setRoute("/app/search").build().linkTo(mContext);
    }

    @Override
    protected Callbacks.OnIndexSelectedListener createPresenter() {
        // The presenter takes its request API and parameters from the route link held in
        // mRouteConfig.
        return new ArticleListPresenter(this, mRouteConfig.getLink().getRequestApi(), mRouteConfig.getLink().getParams());
    }

    @Override
    public View createLayoutView(Context c, ViewGroup container) {
        // The context is stored before inflating because onInitView later casts mContext to
        // Activity to read the status bar height.
        this.mContext = c;
        return View.inflate(c, R.layout.view_see, null);
    }

    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {
        // Each tab gets its own fragment for the given category, using the "api/category/ebook"
        // endpoint with a span count of 1, so the list has one column.
        return new RouteConfig.Builder<>()
                .setViewDelegateCls(BookMainView.class)
                .setApi("api/category/ebook")
                .setLayoutManagerSpanCount(1)
                .build()
                .createFragment(category);
    }

    @Override
    public void onResume() {
        super.onResume();
        showTitleBar();
    }

    public void showTitleBar() {
        // The null check lets this run while the views are unbound, when mShowTitleBarView is
        // null.
        if (mShowTitleBarView != null)
            mShowTitleBarView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getTabItemViewLayoutId() {
        return super.getTabItemViewLayoutId();
    }

    @Override
    protected String getEmptyDesc() {
        return "暂无电子书";
    }
}
