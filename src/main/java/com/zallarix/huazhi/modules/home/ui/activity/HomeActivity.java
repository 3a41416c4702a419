/*
 * Hosts the main screen: a non-swipeable ViewPager of HomeTabAdapter fragments, driven by a
 * FixedIndicatorView. bindData subscribes to EventBus events and builds the tabs. It then posts
 * startup work that fetches the user, binds the push device when logged in, and opens any
 * notification link. Tab clicks go through selectTab, which swaps the first tab's icon between a
 * refresh icon and its normal icon using per-tab flags set by TabRefreshStateEvent. A repeat tap
 * while refresh is enabled posts HomeMainListViewRefreshEvent. It also styles the status bar per
 * tab, restores the selected tab after recreation, and exits only on two back presses within one
 * second.
 */
package com.zallarix.huazhi.modules.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;
import cn.jzvd.JZVideoPlayer;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.huazhi.modules.home.event.HomeMainListViewRefreshEvent;
import com.zallarix.huazhi.modules.home.event.HomePageEvent;
import com.zallarix.huazhi.modules.home.event.TabRefreshStateEvent;
import com.zallarix.huazhi.modules.setting.FileDownloadHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.BaseFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.widgets.NoScrollViewPager;
import com.jallenia.huazhi.R;
import com.jallenia.push.notification.NotificationExtModel;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ToastUtils;
import com.jallenia.login.model.ValueBox;

import app.api2.ApiRequests;
import hometab.HomeTabAdapter;
import transform.ScaleTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class HomeActivity extends BaseActivity
        implements ICommon.Refreshable {
    public static final String TAG = "HomeActivity";

    @BindView(R.id.viewPager)
    protected NoScrollViewPager mViewPager;
    @BindView(R.id.fixIndicatorView)
    protected FixedIndicatorView mFixedIndicatorView;
    @BindView(R.id.animateIv)
    protected ImageView mAnimateIv;

    private IndicatorViewPager indicatorViewPager;

    private HomeTabAdapter tabAdapter;
    /**
     * Tab last chosen through selectTab, a ValueBox event or restored state. It is compared with
     * clicks to detect a repeat tap on the first tab.
     */
    private int currentIndex = 0;
    /**
     * Index into refreshEnabled set by the latest TabRefreshStateEvent. It must be 0 or 1 because
     * the array has two slots.
     */
    private int refreshTabIndex = 0;
    /**
     * Per-tab flags saying whether a repeat tap on the first tab should trigger a refresh.
     */
    private boolean[] refreshEnabled = new boolean[]{false, false};
    /**
     * Normal first-tab icon: the drawable at tabIcons[0][1] when selected and tabIcons[0][0]
     * otherwise, filled in initTabs.
     */
    StateListDrawable tabIconDrawable = new StateListDrawable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Subscribes this activity's @Subscribe handlers to the default EventBus.
        EventBus.getDefault().register(this);
        initTabs();
        FileDownloadHelper.checkUpdate(this);
        // Posted to the view's message queue so the startup tasks run after bindData returns, when
        // tabAdapter already exists, which openNotificationLink needs.
        mViewPager.post(this::runStartupTasks);
    }

    /*
    界面启动完毕之后的业务流程:1、获取用户信息，2、绑定设备到消息推送平台，3、执行点击通知栏时的业务逻辑
     */
    private void runStartupTasks() {

        ApiRequests.fetchCurrentUser(HomeActivity.this);

        // Push binding is only done for a logged-in user, using this device's JPush registration
        // id.
        if (LoginGuard.isLoggedIn()) {
            ApiRequests.bindPushDevice(HomeActivity.this, JPushInterface.getRegistrationID(this));
        }

        openNotificationLink(getIntent());
    }

    /**
     * 初始化Tab切换器，并创建对应的Fragment
     */
    protected void initTabs() {
        // With swiping off, pages change only through the indicator or code. The limit of 3 keeps
        // up to three pages on each side alive.
        mViewPager.setNoScroll(true);
        mViewPager.setOffscreenPageLimit(3);

        mFixedIndicatorView.setOnTransitionListener(new ScaleTransformer(
                Color.parseColor("#ff0768"), Color.parseColor("#535353")
        ));

        tabAdapter = new HomeTabAdapter(this, getSupportFragmentManager());

        indicatorViewPager = new IndicatorViewPager(mFixedIndicatorView, mViewPager);
        indicatorViewPager.setAdapter(tabAdapter);

        // 页面切换时同步指示器并通知对应Tab
        indicatorViewPager.setOnIndicatorPageChangeListener(this::onTabTransition);
        mFixedIndicatorView.setOnIndicatorItemClickListener(this::onTabItemClick);

        // The selected state must be added before the empty state set, because StateListDrawable
        // uses the first match and the empty set matches any state.
        tabIconDrawable.addState(new int[]{android.R.attr.state_selected},
                ContextCompat.getDrawable(this, tabAdapter.tabIcons[0][1]));
        tabIconDrawable.addState(new int[]{},
                ContextCompat.getDrawable(this, tabAdapter.tabIcons[0][0]));

    }

    /**
     * Runs on indicator page change. It re-applies the page without animation and lets a non-first
     * tab reset itself through notifyTabSelected.
     */
    private void onTabTransition(int position, int selectedPosition) {
        indicatorViewPager.setCurrentItem(selectedPosition, false);
        notifyTabSelected(tabAdapter, selectedPosition);
    }

    private boolean onTabItemClick(View v, int position) {
        selectTab(position);
        return false;
    }


    /**
     * Switches tabs: handles a repeat tap on the first tab, moves the pager, updates the first
     * tab's icon and restyles the status bar. Example: with currentIndex 0, position 0 and
     * refreshEnabled[refreshTabIndex] true, a refresh is posted. Position 2 instead resets the
     * first icon to unselected.
     */
    private void selectTab(int position) {
        int preIndex = currentIndex;

        // 再次点击第一个Tab时，若是可刷新状态，刷新之
        if (position == currentIndex && preIndex == 0) {
            // preIndex still equals currentIndex here, so this runs only when position and
            // currentIndex are both 0.
            sendRefreshIfNeeded();
        }

        // Assigned after the repeat-tap check, which needs the old value.
        currentIndex = position;

        mViewPager.setCurrentItem(currentIndex, false);

        if (currentIndex != 0) {
            //非第一个Tab时恢复第一个Tab的图标
            resetFirstTabIcon();
        } else {
            //更新第一个Tab的刷新状态
            updateRefreshIcon(refreshEnabled[refreshTabIndex]);
        }

        updateStatusBar(position);
    }

    /**
     * 根据Tab位置更新状态栏样式:暗色 or 亮色
     */
    void updateStatusBar(int position) {

        // The whole styling step sits in a try block. A fragment that is not a BaseFragment, or a
        // position outside the list, is only logged, and only in debug builds.
        try {
            // Styling is skipped on KitKat (API 19) and older.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                return;
            }

            // 列表为空时直接返回
            if (tabAdapter.getFragments().isEmpty()) {
                return;
            }

            BaseFragment currFragment = (BaseFragment) tabAdapter.getFragments().get(position);

            // Tab 2 gets a fully transparent status bar with dark text. Other tabs get the
            // configured navigation background colour and pass 0.2f instead of 0f to
            // statusBarDarkFont. The navigation bar is black below API 23 and white otherwise,
            // with dark icons.
            if (position == 2) {
                ImmersionBar.with(currFragment)
                        .statusBarDarkFont(true, 0f)
                        .statusBarAlpha(0f)
                        .navigationBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.black : android.R.color.white)
                        .navigationBarDarkIcon(true)
                        .init();
            } else {
                //更新状态栏
                ImmersionBar.with(currFragment)
                        .statusBarColorInt(AppConfigManager.getInstance().getNavigationBgColor())
                        .statusBarDarkFont(true, 0.2f)
                        .navigationBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.black : android.R.color.white)
                        .navigationBarDarkIcon(true)
                        .init();
            }

        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.logError("HomeTabViewHelper", e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValueBox(ValueBox valueBox) {
        // A ValueBox with value 1 returns to the first tab. currentIndex is reset too, so the next
        // selectTab treats tab 0 as current.
        if (valueBox.getValue() == 1) {
            currentIndex = 0;
            indicatorViewPager.setCurrentItem(currentIndex, false);
        }
    }


    /**
     * 监听跳转到指定界面的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageEvent(HomePageEvent event) {
        //获取指定的首页index
        int index = TextUtils.equals(event.page, HomePageEvent.PREFERENCE) ? 1 : 0;
        // Example: page "preference" gives index 1. A null page or any other string gives 0,
        // because TextUtils.equals accepts null.
        indicatorViewPager.setCurrentItem(index, false);
    }

    /**
     * 监听Tab刷新状态是否可刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabRefreshState(TabRefreshStateEvent event) {
        // Only the two-argument constructor sets isChange, so only it writes the flag. The
        // one-argument form just repoints refreshTabIndex and shows the non-refresh icon, because
        // isEnableRefresh is false.
        if (event.isChange) {
            //保存对应Tab的刷新状态
            refreshEnabled[event.index] = event.isEnableRefresh;
        }
        refreshTabIndex = event.index;
        //更新刷新标识
        updateRefreshIcon(event.isEnableRefresh);
    }


    /**
     * 更新Tab刷新图标是否可刷新
     */
    private void updateRefreshIcon(boolean isEnableRefresh) {
        // Checks the pager's current item rather than currentIndex.
        if (indicatorViewPager.getCurrentItem() != 0) {
            //只在第一个Tab选中时更新其图标
            return;
        }
        // Expects the indicator's first child to contain an ImageView with id iconIv.
        ImageView iconIv = (ImageView) mFixedIndicatorView.getChildAt(0).findViewById(R.id.iconIv);
        if (isEnableRefresh) {
            iconIv.setImageResource(R.drawable.icon_tab_refresh_);
        } else {
            // The non-refresh state shows the normal icon in its selected look, since tab 0 is the
            // visible tab.
            iconIv.setImageDrawable(tabIconDrawable);
            iconIv.setSelected(true);
        }
    }


    /**
     * 将第一个Tab的图标恢复为未选中状态
     */
    private void resetFirstTabIcon() {
        // Uses the same state drawable as updateRefreshIcon, but unselected so it shows
        // tabIcons[0][0].
        ImageView iconIv = (ImageView) mFixedIndicatorView.getChildAt(0).findViewById(R.id.iconIv);
        iconIv.setImageDrawable(tabIconDrawable);
        iconIv.setSelected(false);
    }


    /**
     * 再次点击第一个Tab时，若是可刷新状态，刷新之
     */
    private void sendRefreshIfNeeded() {
        // 如当前页可刷新
        if (refreshEnabled[refreshTabIndex]) {
            // The flag is cleared before posting, so further taps do nothing until a
            // TabRefreshStateEvent enables refresh again.
            refreshEnabled[refreshTabIndex] = false;

            // 更新刷新按钮状态
            updateRefreshIcon(false);

            // 通知刷新
            EventBus.getDefault().post(new HomeMainListViewRefreshEvent(refreshTabIndex));
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replaces the support library's saved fragment state with null so old fragments are not
        // restored on recreation.
        outState.putParcelable("android:support:fragments", null);
        // Read back by onRestoreHook.
        outState.putInt("index", indicatorViewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreHook(Bundle savedInstanceState) {
        super.onRestoreHook(savedInstanceState);
        // getInt returns 0 when the key is absent, so a missing index falls back to the first tab.
        currentIndex = savedInstanceState.getInt("index");
        indicatorViewPager.setCurrentItem(currentIndex, false);

        // Posted so the status bar is styled after this restore step returns on the main thread.
        mViewPager.post(this::updateCurrentStatusBar);
    }

    private void updateCurrentStatusBar() {
        updateStatusBar(currentIndex);
    }

    /**
     * Returns when index is past the adapter count or the created fragment list. Tab 0 is skipped.
     * Any other tab's fragment must implement ITabViewPagerHelper.TabPage and gets
     * switchTabForced(-1, null, false, true).
     */
    private void notifyTabSelected(HomeTabAdapter tabAdapter, int index) {
        if (tabAdapter.getCount() <= index) {
            return;
        }
        if (tabAdapter.getFragments().size() <= index) {
            return;
        }
        if (index != 0) {
            ITabViewPagerHelper.TabPage tabPage = ((ITabViewPagerHelper.TabPage) tabAdapter.getFragments().get(index));
            if (tabPage != null) {
                tabPage.switchTabForced(-1, null, false, true);
            }
        }
    }

    @Override
    public void refresh(View clickView) {
        // Forwards to the fragment of the visible page. That fragment must implement
        // ICommon.Refreshable or the cast throws.
        ICommon.Refreshable refreshable = (ICommon.Refreshable) tabAdapter.getFragments().get(mViewPager.getCurrentItem());
        if (refreshable != null) {
            refreshable.refresh(clickView);
        }
    }

    /**
     * Time of the last press that showed the exit toast; 0 means no press yet.
     */
    private long lastBackPressTime = 0;

    /**
     * 再次点击返回键才生效(1秒内)
     */
    @Override
    public void onBackPressed() {
        /**
         * 视频播放器处理了返回键时，不退出页面
         */
        if (JZVideoPlayer.backPress()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: presses at t and t+800 ms exit. A second press at t+1500 ms only shows the
        // toast again and restarts the window.
        if (currentTime - lastBackPressTime <= 1000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.showToast("再按一下退出");
        }
    }

    @Override
    public void applyForwardTransition() {
    }

    @Override
    public void applyBackTransition() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        //释放播放器
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running instance get the same notification-link handling as
        // startup.
        openNotificationLink(intent);
    }


    /**
     * 打开推送的超链接,主要针对页面启动时、程序在后台并且点击了通知之后打开首页的处理
     *
     * @param intent 用于获取推送的数据
     */
    private void openNotificationLink(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        //获取推送的数据
        NotificationExtModel model = (NotificationExtModel) bundle.getSerializable("cn.jpush.android.EXTRA");
        // The payload is a NotificationExtModel stored as Serializable under the JPush extra key.
        // Any other type would fail the cast.
        if (model == null) {
            return;
        }

        //判断数据是否符合条件
        if (model.getLink() == null) {
            return;
        }

        //切换到最后一个Tab
        if (mViewPager.getCurrentItem() != tabAdapter.getCount() - 1) {
            // Goes through selectTab so the icon and status bar follow before the link is routed.
            selectTab(tabAdapter.getCount() - 1);
        }
        //根据数据打开指定的界面
        RouteConfig routerConfig = new RouteConfig.Builder<>()
                .setLink(model.getLink())
                .build();
        routerConfig.linkTo(this);
    }
}
