/*
 * Shows another user's profile page: a collapsing header with the user's info above a tab pager
 * whose pages OtherUserTabFactory builds. openUserPage / openUserPageWithIntent route to this
 * view, or to the own "mine" page when the id is the logged-in user. After init and view setup,
 * loadUser fetches the user, binds the header, measures the header height and then loads the first
 * page. Each list load triggers a statistics request whose counts are written into the tab
 * categories and redrawn by TabPagerAdapter. An AppBarLayout offset listener swaps in the nickname
 * and a solid status bar once the header has mostly scrolled away.
 */
package com.zallarix.huazhi.modules.me.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.context.AppContext;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.huazhi.modules.admin.AdministratorHeadItem;
import com.zallarix.huazhi.modules.admin.HeaderSpanSizeLookup;
import com.zallarix.huazhi.modules.admin.MineMainView;
import com.zallarix.huazhi.modules.admin.MineModuleItem;
import com.zallarix.huazhi.modules.admin.UserProfileView;
import com.zallarix.huazhi.modules.me.eventbus.FollowUserEvent;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TabCommonCategory;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.TabViewPagerProperty;
import com.jallenia.business.views.CommonTabViewPagerFragment;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.user.User;
import com.jallenia.models.user.UserStatisModel;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import http.HttpClient;
import com.lzy.okgo.request.GetRequest;

import app.api2.ApiEndpoints;
import app.api2.ApiRequests;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * UI View for other user's main page
 */
public class OtherUserView extends CommonTabViewPagerFragment {

    /**
     * the head view
     */
    @BindView(R.id.headView)
    protected View mUserHeadView;

    /**
     * background image view
     */
    @BindView(R.id.bgImageView)
    protected ImageView mBgImageView;

    /**
     * app bar layout
     */
    @BindView(R.id.appBarLayout)
    protected AppBarLayout mAppBarLayout;

    /**
     * collapsing toolbar layout
     */
    @BindView(R.id.collapsingToolbarLayout)
    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Scroll offset in px at which the collapsed title appears; it stays 0 until
     * computeScrollThreshold runs after the user loads.
     */
    private int scrollThreshold;
    /**
     * Title bar height plus status bar height in px, computed in init.
     */
    private int toolbarHeight;
    /**
     * Viewed user's id from the "uid" extra; it stays 0 when no intent is passed.
     */
    private long uid;
    /**
     * A placeholder holding only the uid until loadUser replaces it with the server copy.
     */
    private User user;
    /**
     * Tracks the current title state so the title and status bar are restyled only when the
     * threshold is crossed, not on every offset event.
     */
    private boolean titleVisible;

    /**
     * 个人主页头部的用户信息
     */
    private UserProfileView userMainPresenter;

    public OtherUserView() {
    }

    /**
     * A single listener instance is kept so the same object can be removed in onPause and re-added
     * in onResume.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset);

    /**
     * Created in loadData and also used by bindStatisCounts to refresh the tab indicator.
     */
    private TabPagerAdapter tabAdapter;

    /**
     * 头部的高度
     */
    private int headerHeight;

    /**
     * The page data handed to the framework is the lazily built CreateUserFragmentData, so it
     * captures headerHeight at its first call.
     */
    @Override
    protected Object getPageData() {
        return getFragmentData();
    }

    /**
     * Framework callback: the changed data is treated as a list model and routed to onDataLoaded.
     */
    @Override
    protected void handleOnChanged(Object data) {
        onDataLoaded((CommonListModel) data);
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and grows negative while collapsing, so its magnitude
        // is the scrolled distance.
        int offsetHeight = Math.abs(verticalOffset);
        // The 5 px slack shows the title slightly early. For example, with a threshold of 496 the
        // title appears once 491 px are scrolled.
        if (offsetHeight >= scrollThreshold - 5) {
            if (!titleVisible) {
                mTitleBar.setTitle(user.getNickname());
                // The status bar is only restyled above KitKat; the navigation bar is black below
                // Marshmallow and white from it on.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    ImmersionBar
                            .with((Activity) mContext)
                            .statusBarColorInt(AppConfigManager.getInstance().getNavigationBgColor())
                            .statusBarDarkFont(true, 0.2f)
                            .navigationBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.black : android.R.color.white)
                            .navigationBarDarkIcon(true)
                            .init();
                }
            }

            titleVisible = true;
        } else {
            if (titleVisible) {
                mTitleBar.setTitle("");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    ImmersionBar
                            .with((Activity) mContext)
                            .statusBarColorInt(ContextCompat.getColor(mContext, R.color.transparent))
                            .statusBarDarkFont(true, 0.0f)
                            .navigationBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.black : android.R.color.white)
                            .navigationBarDarkIcon(true)
                            .init();
                }
            }
            titleVisible = false;
        }

        // Logs the raw offset and threshold only in debug builds.
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "onOffsetChanged, offsetHeight = " + verticalOffset + "," + scrollThreshold);
        }
    }

    /**
     * Sends the logged-in user's own id to the "mine" page instead of the other-user page.
     */
    public static void openUserPage(Context context, long uid) {
        if (uid == AppContext.getInstance2().getUserId()) {
            openMineMainPage(context);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        openUserPageWithIntent(context, intent);
    }

    private static void openMineMainPage(Context context) {
        Intent intent = new Intent();
        // -1 is passed as uid together with fromHome=true for the own page.
        intent.putExtra("uid", -1L);
        intent.putExtra("fromHome", true);
        new RouteConfig.Builder<>()
                .setTitleBarEntity(new TitleBarEntity.Builder().build())
                .setArgs(intent)
                .setSpanSizeLookupCls(HeaderSpanSizeLookup.class)
                .setViewDelegateCls(MineMainView.class)
                .setLayoutManagerType(1)
                .setLayoutManagerSpanCount(3)
                .setLayoutManagerOrientation(1)
                .setUseListViewDividerLine(false)
                .addItemViewDelegateCls(AdministratorHeadItem.class)
                .addItemViewDelegateCls(MineModuleItem.class)
                .build()
                .routeTo(context);
    }

    /**
     * Routes with local-only tab data, since the categories come from OtherUserTabFactory and not
     * from the network.
     */
    public static void openUserPageWithIntent(Context context, Intent intent) {
        //如果是自己，则进我的主页
        if (intent != null && intent.getLongExtra("uid", 0) == AppContext.getInstance2().getUserId()) {
            openMineMainPage(context);
            return;
        }
        // A null intent skips the self check and this extra, and init then keeps uid at 0.
        if (intent != null) {
            intent.putExtra("fromHome", false);
        }

        List<ICommon.IBaseEntity> categories = OtherUserTabFactory.createTabCategories();

        // Sets up the tab strip: the factory class that builds each page, a divider, and a slide
        // bar 12 dp wide and 1 dp high with a 1 dp bottom margin.
        TabViewPagerProperty tabProperty = new TabViewPagerProperty();
        tabProperty.setFragmentFactory(OtherUserTabFactory.class);
        tabProperty.setShowDividerLine(true);
        tabProperty.setSlideBarWidth(ScreenUtils.dpToPx(12));
        tabProperty.setSlideBarHeight(ScreenUtils.dpToPx(1));
        tabProperty.setSlideBarBottomMargin(ScreenUtils.dpToPx(1));
        new RouteConfig
                .Builder<>()
                .setTitleBarEntity(new TitleBarEntity.Builder().setLeftIcon("drawable://2131231172").setRightIcon("drawable://2131231174").build())
                .setArgs(intent)
                .setItemViewLayoutId(R.layout.tab_user_modules)
                .setOnlyUseLocalData(true)
                .setItemDataList(categories)
                .setViewDelegateCls(OtherUserView.class)
                .setTabViewPagerProperty(tabProperty)
                .build()
                .routeTo(context);

    }

    /**
     * @param context     current context
     * @param routeConfig route config
     */
    @Override
    public void init(Context context, RouteConfig routeConfig) {
        // super.init runs first so that the route config and context are set up before the args
        // are read.
        super.init(context, routeConfig);
        Intent intent = routeConfig.getArgs();
        if (intent != null) {
            uid = intent.getLongExtra("uid", 0);
        }
        user = new User();
        // Narrowed to int for the placeholder User; the full user object replaces it after
        // loadUser succeeds.
        user.setUid((int) uid);

        userMainPresenter = new UserProfileView();
        // For example, at density 3 with a 72 px status bar this gives 132 + 72 = 204 px; before
        // KitKat the status bar is not counted.
        toolbarHeight = ScreenUtils.dpToPx(44) + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight((Activity) getContext()) : 0);
    }

    /**
     * create layout for fragment
     */
    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        // Kept for the title-bar and ImmersionBar calls, which cast it to Activity.
        mContext = context;
        return View.inflate(context, R.layout.view_other_user, null);
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig routeConfig, View rootView, Bundle savedInstanceState) {
        super.onInitView(owner, routeConfig, rootView, savedInstanceState);
        // Starts with an empty collapsing title until bindUser sets the nickname.
        mCollapsingToolbarLayout.setTitle("");

        // The header presenter binds to the root view with the uid before the user data arrives.
        userMainPresenter.bind(mContext, rootView, uid, false);

        mAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        mBgImageView.setImageResource(R.drawable.bg_user_header_view_1);
        mBgImageView.setVisibility(View.VISIBLE);

        // The user request starts here; its success path later loads the first tab page, and the
        // EventBus subscription is dropped in onDestroy.
        loadUser(uid);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadData() {
        // The adapter must exist and be set as the indicator listener before super.loadData fills
        // the tabs.
        tabAdapter = new TabPagerAdapter(mFragmentManager);
        tabHelper.setIndicatorListener(tabAdapter);
        super.loadData();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        // A transparent, line-free title bar lets the header background show through while the
        // header is expanded.
        titleBar.setBackgroundResource(R.color.transparent);
        titleBar.hideBottomLine();
        mTitleBar.setRightImage(R.drawable.icon_top_more);
        mTitleBar.setRightImageView1OnClickListener(v -> onShareClick(v));
    }

    private void onShareClick(View view) {
        userMainPresenter.share();
    }

    @Override
    public void onResume() {
        // Null checks cover lifecycle calls made before views are bound or after they are cleared.
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    @Override
    public void onPause() {
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    /**
     * on fragment destroy
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the header presenter after the superclass teardown, then stops receiving follow
        // events.
        userMainPresenter.release();
        EventBus.getDefault().unregister(this);
    }

    private void bindUser(User user) {
        this.user = user;
        userMainPresenter.bindUser(user);
        mCollapsingToolbarLayout.setTitle(user.getNickname());
        // Posted so the header view has been laid out and its measured height is real when the
        // threshold is computed.
        mCollapsingToolbarLayout.post(() -> computeScrollThreshold());
    }

    private void computeScrollThreshold() {
        // For example, a 700 px header minus a 204 px toolbar gives a threshold of 496 px.
        scrollThreshold = (int) ((mUserHeadView.getMeasuredHeight() - toolbarHeight) * 1.0f);
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "getMeasuredHeight, height = " + mUserHeadView.getMeasuredHeight() + "," + toolbarHeight);
        }
    }

    private void loadUser(long id) {
        ((GetRequest) HttpClient.get(ApiEndpoints.getBaseUrl() + "api/user/search/" + id).tag(getContext())).execute(new JsonCallback<LzyResponse<User>>() {
            @Override
            public void onSuccess(LzyResponse<User> lzyResponse, Call call, Response response) {
                user = lzyResponse.getData();
                bindUser(user);

                //the height of header view + indicator
                headerHeight = mUserHeadView.getHeight() + ((View) indicator).getHeight();

                loadFirstPage();
            }

            @Override
            public void onError(LzyResponse<User> lzyResponse, Call call, Response response, Exception e) {
                // On failure only a toast is shown; no page load is started from here.
                ToastUtils.showToast(ApiRequests.getResponseDesc(lzyResponse));
            }
        });

        // Runs right after the request is queued, without waiting for the user response.
        userMainPresenter.bindMarriageStatus();
    }

    /**
     * Writes each count into the category whose id matches, then notifies the indicator so
     * getViewForTab redraws the numbers.
     */
    private void bindStatisCounts(UserStatisModel statisModel) {
        int size = tabHelper.getCategories().size();
        for (int i = 0; i < size; i++) {
            TabCommonCategory category = (TabCommonCategory) tabHelper.getCategory(i);
            int id = (int) category.getId();
            switch (id) {
                case OtherUserTabFactory.TAB_ANSWER:
                    category.setNum(statisModel.getAnswerCount());
                    break;

                case OtherUserTabFactory.TAB_ARTICLE:
                    category.setNum(statisModel.getOnlineArticleCount());
                    break;

                case OtherUserTabFactory.TAB_FOLLOW:
                    category.setNum(statisModel.getFollowTopicCount());
                    break;

                case OtherUserTabFactory.TAB_SUBSCRIBE:
                    category.setNum(statisModel.getSubscribeEbookCount());
                    break;

                case OtherUserTabFactory.TAB_COLLECTION:
                    category.setNum(statisModel.getCollectArticleCount());
                    break;

                default:
            }
        }

        // Requires loadData to have created tabAdapter.
        tabAdapter.getIndicatorAdapter().notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread; only events marked as coming from the user-detail screen
     * update the follower count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserEvent(FollowUserEvent event) {
        if (!event.isUserDetailHandle()) {
            return;
        }

        if (userMainPresenter != null) {
            userMainPresenter.updateFollowCount(event.isFollow());
        }
    }

    @Override
    protected void onDataLoaded(CommonListModel listModel) {
        super.onDataLoaded(listModel);
        // After each list load, the five counts are requested by name; on error they are left
        // unchanged.
        ApiRequests.getUserStatis(this, uid, new String[]{"answerCount", "onlineArticleCount", "followTopicCount", "subscribeEbookCount", "collectArticleCount"}, new JsonCallback<LzyResponse<UserStatisModel>>() {
            @Override
            public void onSuccess(LzyResponse<UserStatisModel> lzyResponse, Call call, Response response) {
                bindStatisCounts(lzyResponse.getData());
            }

            @Override
            public void onError(LzyResponse<UserStatisModel> lzyResponse, Call call, Response response, Exception e) {

            }
        });
    }

    /**
     * Built once; later changes to headerHeight or uid do not reach this cached object.
     */
    protected CreateUserFragmentData getFragmentData() {
        if (data == null) {
            data = new CreateUserFragmentData();
            ((CreateUserFragmentData) data).setHeadHeight(headerHeight);
            ((CreateUserFragmentData) data).setUid(uid);
        }
        return (CreateUserFragmentData) data;
    }

    /**
     * Feeds the tab indicator and pager from tabHelper's fragments and categories.
     */
    public class TabPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {
        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabHelper.getFragments().size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            if (convertView == null) {
                // Inflated with the application context when no recycled view is passed in.
                convertView = LayoutInflater.from(AppContext.getInstance2().getApplication()).inflate(tabHelper.getTabLayoutRes(), container, false);
            }

            int size = tabHelper.getFragments().size();
            // Divides the screen evenly among tabs, e.g. 1080 px / 5 tabs = 216 px each; the size
            // check avoids dividing by zero.
            if (size > 0) {
                if (convertView.getLayoutParams() != null) {
                    convertView.getLayoutParams().width = ScreenUtils.getScreenWidth() / size;
                }
            }

            TabCommonCategory category = (TabCommonCategory) tabHelper.getCategory(position);
            // The category is tagged on both the tab and its name view so click handling can
            // retrieve it.
            convertView.setTag(category);

            TextView numTv = (TextView) convertView.findViewById(R.id.num_tv);
            numTv.setText(String.valueOf(category.getNum()));

            TextView tv = (TextView) convertView.findViewById(R.id.name_tv);
            tv.setText(category.getName());
            tv.setTag(category);

            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged
            // instead of keeping the old ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return (Fragment) tabHelper.getFragments().get(position);
        }
    }

}
