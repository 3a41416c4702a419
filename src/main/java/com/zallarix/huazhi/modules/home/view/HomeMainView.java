/*
 * Home screen fragment holding a tab pager with two list pages: category id 1 gets a
 * recommendation feed, and every other category gets a list of topics waiting for answers. Both
 * pages are built as RouteConfig fragments in createFragment. The fragment registers on EventBus
 * in onInitView and unregisters in onDestroy. Login events that arrive while the page is hidden or
 * paused set pendingRefresh, and onResume consumes that flag through switchTabForced to reload
 * once the page is visible. The ask button checks login first; after a login screen started with
 * request code 1, handleOnActivityResult opens the question editor if the user is now logged in.
 */
package com.zallarix.huazhi.modules.home.view;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.huazhi.modules.home.event.TabRefreshStateEvent;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.jallenia.arch.ITabViewPagerHelper.ICategory;
import com.jallenia.arch.ITabViewPagerHelper.TabPage;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseTabPagerFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.huazhi.R;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.login.model.ValueBox;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ScreenUtils;
import ui.recommend.AnswerRecommendDelegate;
import ui.recommend.VideoRecommendDelegate;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页，包含推荐和待回答两个页面
 */
public class HomeMainView extends BaseTabPagerFragment implements TabPage {

    private final int tabId = 1;
    /**
     * Set by a login event that arrives while the page is not both visible and resumed; cleared
     * when the deferred getData call runs.
     */
    private boolean pendingRefresh = false;

    /**
     * Tracks onResume/onPause so the login handlers know whether to reload right away or defer.
     */
    private boolean resumed = false;

    @Override
    public void onDestroy() {
        // Removes the subscription made in onInitView so the bus stops delivering login events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig config, View view, Bundle savedInstanceState) {
        super.onInitView(owner, config, view, savedInstanceState);
        // Without this registration onLoginEvent and onLoginStatusEvent receive nothing.
        EventBus.getDefault().register(this);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Broadcasts the newly selected pager position so subscribers can update the tab's
                // refresh state.
                EventBus.getDefault().post(new TabRefreshStateEvent(position));
            }
        });

        // The spacer height stays 0 on KitKat and below, collapsing it; above KitKat it matches
        // the status bar height.
        int h = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // mContext is cast to Activity here, so it must be the hosting activity; it is
            // assigned in createLayoutView.
            h = ScreenUtils.getStatusBarHeight((Activity) mContext);
        }
        view.findViewById(R.id.status_bar_layout).getLayoutParams().height = h;

        bindClickListeners(view);
    }

    @Override
    public void initPagerSlideTabs() {
        // Tab indicator bar drawn from tab_indicator_bar, with a 6dp bottom margin.
        mIndicator.setScrollBar(new DrawableBar(getContext(), R.drawable.tab_indicator_bar) {
            @Override
            public int getMarginBottom() {
                return ScreenUtils.dpToPx(HomeMainView.this.getContext(), 6);
            }
        });
        int selectColor = AppInfoUtils.getColor(R.color.black);
        int unSelectColor = AppInfoUtils.getColor(R.color.cl_88);
        // Tab titles shift between black when selected and cl_88 when not.
        mIndicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
    }

    private void bindClickListeners(View v) {
        v.findViewById(R.id.searchIv).setOnClickListener(view -> this.openSearch(view));
        v.findViewById(R.id.circle_ask_question_btn_iv).setOnClickListener(view -> onAskClick(view));
    }

    private void openSearch(View view) {
        new RouteConfig.Builder().setRoute("/app/search")
                .build()
                .linkTo(mContext);
    }

    private void onAskClick(View view){
        // A true result means the login screen was launched for request code 1, and
        // handleOnActivityResult continues the flow.
        if(LoginGuard.requireLoginFragmentForResult((Fragment) mFragment, 1)){
            return;
        }

        openPublishQuestion();

    }

    private void openPublishQuestion(){
        // The extras tell the editor where it was opened from and which page it should show.
        Intent args = new Intent();
        args.putExtra("page_from","circle_detail_page");
        args.putExtra("page_to", "publish_edit_question_page");

        // 发布问题
        new RouteConfig.Builder()
                .setApi("api/community/createTopic")
                .setRoute("/app/topic/editor")
                .setArgs(args)
                .build()
                .linkTo(getContext());
    }

    @Override
    protected Callbacks.OnIndexSelectedListener createPresenter() {
        // Returned as the index-selected listener for the tab pager.
        return new RecommendTabLoader(this);
    }

    @Override
    public View createLayoutView(Context context, ViewGroup rootView) {
        // Stored before inflation because onInitView and openSearch read mContext.
        this.mContext = context;
        return View.inflate(context, R.layout.view_home_main_page, rootView);
    }

    @Override
    public TabPage createFragment(ICategory category) {
        RouteConfig config;
        Intent args = new Intent();
        EmptyModel empty = new EmptyModel();
        // Category id 1 selects the recommendation feed; any other id falls into the
        // waiting-for-answer list.
        if (category.getId() == 1) {
            args.putExtra("page_to", "circle_main_mine_page");
            // pageIndex is read back by HomeWaitRespondList to tag its TabRefreshStateEvent posts;
            // the recommendation page carries 0 and the waiting page 1.
            args.putExtra("pageIndex", 0);
            empty.setDesc("暂无推荐");
            empty.setIcon("drawable://2131231069");
            // Recommendation rows use three item delegates (articles, answers, videos) over
            // HomeRecommendModel data, separated by 5dp dividers, with an empty view reading
            // "暂无推荐".
            config = new RouteConfig.Builder()
                    .setApi("api/home/recommend/list")
                    .setViewDelegateCls(HomeTabView.class)
                    .setItemDataCls(HomeRecommendModel.class)
                    .setArgs(args)
                    .setDividerLineHeight(ScreenUtils.dpToPx(5))
                    .addItemViewDelegateCls(HomeRecommendBookItem.class)
                    .addItemViewDelegateCls(AnswerRecommendDelegate.class)
                    .addItemViewDelegateCls(VideoRecommendDelegate.class)
                    .setUserChildFragmentManager(1)
                    .setEmptyData(empty)
                    .build();
            return config.createFragment(category);
        } else {
            args.putExtra("page_to", "circle_main_hot_page");
            args.putExtra("pageIndex", 1);
            empty.setDesc("暂无待回答");
            empty.setIcon("drawable://2131231069");
            // The waiting list uses HomeWaitRespondList as its view, which adds countdown expiry
            // handling, and renders each row with TopicWaitReplyItemPresenter.
            config = new RouteConfig.Builder()
                    .setApi("api/home/community/waitRespondTopicList")
                    .setArgs(args)
                    .setViewDelegateCls(HomeWaitRespondList.class)
                    .setItemDataCls(HomeRecommendModel.class)
                    .addItemViewDelegateCls(TopicWaitReplyItemPresenter.class)
                    .setUserChildFragmentManager(1)
                    .setEmptyData(empty)
                    .build();
            return config.createFragment(category);
        }
    }

    @Override
    public void onPageSelected(ICategory category, TabPage fragment, boolean isRefresh, int currentPosition) {
        super.onPageSelected(category, fragment, isRefresh, currentPosition);
    }

    @Override
    public void onResume() {
        resumed = true;
        // A tab id of -1 lets switchTabForced run the deferred reload, but only when a login event
        // arrived while paused and the fragment is currently visible.
        switchTabForced(-1, null, false, mFragment.getUserVisibleHint());
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void setUserVisible(boolean visible) {

    }

    @Override
    public ICategory getCategory() {
        return null;
    }

    @Override
    public void switchTab(int tabId, ICategory category, boolean scrollToTop) {

    }

    @Override
    public void switchTabForced(int tabId, ICategory category, boolean scrollToTop, boolean visible) {
        // Only the -1 tab id sent from onResume triggers this; other ids do nothing.
        if (tabId == -1 && visible && pendingRefresh) {
            pendingRefresh = false;
            getData();
        }
    }

    @Override
    public void refresh() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder event) {
        // Only value 1 triggers a reload; other values are ignored.
        switch (event.value) {
            case 1:
                // Reloads now if the user can see the page; otherwise defers the reload until
                // onResume.
                if (mFragment.getUserVisibleHint() && resumed) {
                    pendingRefresh = false;
                    getData();
                } else {
                    pendingRefresh = true;
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusEvent(ValueBox value) {
        // Applies the same visible-and-resumed rule as onLoginEvent to the ValueBox status event.
        int status = value.getValue();
        switch (status) {
            case 1:
                if (mFragment.getUserVisibleHint() && resumed) {
                    pendingRefresh = false;
                    getData();
                } else {
                    pendingRefresh = true;
                }
                break;
        }
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data){
        // 需要登录的操作返回之后，判断是否已登录，然后执行对应的操作
        if(requestCode == 1){
            // Login may have been cancelled, so the editor opens only if the user is now logged
            // in.
            if(LoginGuard.isLoggedIn()){
                openPublishQuestion();
            }
        }
    }

}
