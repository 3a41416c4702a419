/*
 * Shows the detail screen for one weekly activity: a collapsing header with cover, title, place,
 * time and price, then a two-page pager whose first page lists ticket notes, rich-text details,
 * appraisals and an optional ad, and whose second page lists related answers from the server.
 * onInitView reads the activity model or id from the route, wires the app bar, tab indicator,
 * pager and click handlers, then asks the view model to load. Loaded data arrives in
 * handleOnChanged, which refreshes the header and rebuilds the first page's entity list. The
 * section tabs and the list scroll keep each other in sync through selectedTab, tabSwitching and
 * the section start indices that buildEntities records.
 */
package com.jallenia.weekactivity.views;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okcallback.SimpleResponse;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.FragmentsControl;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.business.widgets.NoScrollViewPager;
import com.jallenia.dialog.DialogController;
import com.jallenia.login.model.StatusHolder;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.editor.TextItemModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.weekactivity.TicketSourceModel;
import com.jallenia.models.weekactivity.WeekActivityModel;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TextUtil;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.weekactivity.models.AdsModel;
import com.jallenia.weekactivity.models.BuyTickDescModel;
import com.jallenia.weekactivity.models.DetailModel;
import com.jallenia.weekactivity.models.EntityFactory;
import com.jallenia.weekactivity.models.SeeAllAppraiseModel;
import com.jallenia.weekactivity.models.WeekActivityDetailAllModel;
import com.jallenia.weekactivity.models.WeekActivityDetailModel;
import com.jallenia.weekactivity.viewmodels.WeekActivityDetailViewModel;

import recycler.BaseRecyclerAdapter;

import app.api2.ApiRequests;

import app.core.AppContext;

import editor.delegate.ImageItemViewDelegate;
import editor.delegate.TextItemViewDelegate;

import recycler.ViewHolder;

import image.ImageLoader;

import app.weekactivity.items.AdsItemProvider;
import app.weekactivity.items.CategoryDelegate;
import app.weekactivity.items.DetailDelegate;
import app.weekactivity.items.SeeAllAppraiseDelegate;
import app.weekactivity.items.ServiceInfoItemProvider;
import app.weekactivity.items.WeekActivityAppraiseDelegate;

import permission.PermissionCallback;

import ui.recommend.AnswerRecommendDelegate;
import ui.recommend.VideoRecommendDelegate;

import com.jallenia.huazhi.R;

import app.constants.RouteUrls;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Works as the view delegate for WeekActivityDetailViewModel and also as the tab-page listener for
 * its FragmentsControl, so the pager pages come from createFragment below. It also receives list
 * scroll callbacks that drive the section indicator.
 */
public class WeekActivityDetailView extends BaseViewDelegate<WeekActivityDetailViewModel, WeekActivityDetailAllModel>
        implements ITabViewPagerHelper.TabPageListener, BaseListFragment.ScrollListener {
    @BindView(2131427367)
    protected AppBarLayout mAppBarLayout;
    @BindView(2131427429)
    protected FrameLayout mCommentLayout;
    @BindView(2131427701)
    protected FrameLayout mShareLayout;
    @BindView(2131427451)
    protected TextView mDescTextView;
    @BindView(2131427441)
    protected ImageView mCoverImageView;
    @BindView(2131427422)
    protected View mHeadView;
    @BindView(2131427450)
    protected ImageView mDescImageView;
    @BindView(2131427732)
    protected TextView mStateTextView;
    @BindView(2131427594)
    protected TextView mLocationTextView;
    @BindView(2131427644)
    protected TextView mPriceTextView;
    @BindView(2131427645)
    protected TextView mPriceTextView2;
    @BindView(2131427628)
    protected ScrollIndicatorView mScrollIndicatorView;
    @BindView(2131427810)
    protected NoScrollViewPager mViewPager;
    @BindView(2131427426)
    protected ImageView mCollectImageView;
    @BindView(2131427427)
    protected FrameLayout mCollectLayout;
    @BindView(2131427700)
    protected ImageView mShareImageView;
    @BindView(2131427428)
    protected ImageView mCommentImageView;
    @BindView(2131427774)
    protected TextView mTitleTextView;
    @BindView(2131427522)
    protected TextView mGoToByTicketTextView;
    @BindView(2131427708)
    protected TextView mShowMapTextView;

    /**
     * Height in pixels of the title bar area, 44dp plus the status bar height from KitKat up.
     * onAppBarOffsetChanged uses it to decide when the header counts as collapsed.
     */
    private int headerThreshold;
    /**
     * Builds and caches the pager's fragments, with this class passed in as the listener that
     * creates each page.
     */
    private FragmentsControl fragmentFactory = new FragmentsControl(this, 1);
    /**
     * Adapter positions on page 0 where the info, detail and appraisal sections begin.
     * buildEntities sets the detail and appraisal starts, and appraiseTabStart stays 0 when there
     * are no appraisals. onTabSelected and onScrolled both read these values.
     */
    private int infoTabStart = 0, detailTabStart = 0, appraiseTabStart = 0;

    /**
     * Shared entity list for the first pager page; setupTabs refills it in place, and
     * createFragment hands this same list to the list fragment.
     */
    private List<ICommon.IBaseEntity> entities = new ArrayList<>();
    /**
     * Remembers the last collapsed state so the status bar and title are restyled only when the
     * state flips, not on every offset callback.
     */
    private boolean headerCollapsed;
    private ShareMenu shareDialog;
    private long activityId;
    /**
     * Null until a model is passed in the route or data loads; onDataLoaded replaces it with the
     * loaded detail model.
     */
    private @Nullable
    WeekActivityModel activityModel;

    /**
     * True while a tab tap is driving a programmatic scroll. onScrolled then leaves the indicator
     * alone, so intermediate positions do not bounce the selection.
     */
    private boolean tabSwitching = false;
    /**
     * Last section tab (0 to 2) chosen on page 0, restored when the user pages back from the
     * answers page.
     */
    private int selectedTab;
    /**
     * Kept in a field so onPause can remove the same listener instance that onInitView and
     * onResume add.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = this::onAppBarOffsetChanged;

    @Override
    protected void handleOnChanged(WeekActivityDetailAllModel t) {
        // Each emitted value goes through onDataLoaded, which also calls the base handler.
        onDataLoaded(((WeekActivityDetailAllModel) t));
    }

    /**
     * Toggles between an expanded look, with a transparent status bar and empty title, and a
     * collapsed look, with a white status bar and the activity title. The header counts as
     * collapsed once the scroll offset is within headerThreshold plus 5px of the header's full
     * height. For example, with a 600px header and a 150px threshold the switch happens at an
     * absolute offset of 445.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int absOffset = Math.abs(offset);
        // The offset from AppBarLayout is zero or negative while collapsing, so its absolute value
        // is compared.
        if (absOffset >= mHeadView.getHeight() - headerThreshold - 5) {
            // The styling only runs on the first collapsed callback. Status bar styling is skipped
            // at KitKat and below, but headerCollapsed is still updated.
            if (!headerCollapsed && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (activityModel != null) {
                    mTitleBar.setTitle(activityModel.getTitle());
                }
                ImmersionBar.with(((Activity) mContext))
                        .statusBarColorInt(ContextCompat.getColor(mContext, android.R.color.white))
                        .statusBarDarkFont(true, 0.2f)
                        .navigationBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.black : android.R.color.white)
                        .navigationBarDarkIcon(true)
                        .init();
            }
            headerCollapsed = true;
        } else {
            // Resets the title and status bar only when coming back from the collapsed state.
            if (headerCollapsed) {
                mTitleBar.setTitle("");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    ImmersionBar.with(((Activity) mContext))
                            .statusBarColorInt(ContextCompat.getColor(mContext, android.R.color.transparent))
                            .statusBarDarkFont(true, 0.0f)
                            .navigationBarColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? R.color.black : android.R.color.white)
                            .navigationBarDarkIcon(true)
                            .init();
                }
            }
            headerCollapsed = false;
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(getClassSimpleName(), "onOffsetChanged, offsetHeight = " + offset + "," + mHeadView.getHeight());
        }
    }


    /**
     * Opens the screen from a routed link, passing only the numeric id. The id text is parsed as a
     * double and cut to a long, so "123" gives 123. A missing or empty id gives 0.
     */
    public static void openFromRoute(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        // onInitView takes the id from the "id" extra when no model is passed.
        String id = routeConfig.getParams() == null ? null : routeConfig.getParams().get("id");
        Intent args = new Intent();
        // Double.parseDouble throws NumberFormatException for text that is not a number.
        args.putExtra("id", TextUtils.isEmpty(id) ? 0L : (long) Double.parseDouble(id));
        RouteConfig.Builder<ICommon.IBaseEntity> builder = new RouteConfig.Builder<>();
        builder.setTitleBarEntity(new TitleBarEntity.Builder().setShowLeftView(true).build())
                .setLink(routeConfig.getLink()).setApi("api/activitys/:id").setArgs(args)
                .setViewDelegateCls(WeekActivityDetailView.class)
                .build().routeTo(context);
    }

    /**
     * Opens the screen with an already loaded model, so the header can be filled before the
     * network load finishes. The id goes in the "activityId" route param, which onInitView renames
     * to "id", the key that matches the ":id" placeholder in the api path.
     */
    public static void startWithModel(Context context, WeekActivityModel model) {
        Intent intent = new Intent();
        intent.putExtra("activity", model);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("activityId", String.valueOf(model.getId()));
        RouteConfig.Builder<ICommon.IBaseEntity> builder = new RouteConfig.Builder<>();
        builder.setTitleBarEntity(new TitleBarEntity.Builder().setShowLeftView(true).build())
                .setApi("api/activitys/:id")
                .setArgs(intent).setParams(params)
                .setViewDelegateCls(WeekActivityDetailView.class)
                .build().routeTo(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onInitView.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Takes the activity from the route arguments, sets up the status bar and all listeners, fills
     * the header from any passed model, starts the load, and registers for login events. The view
     * model load comes after the setup calls, so the data callbacks find the tabs, pager and
     * listeners already in place.
     */
    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig routeConfig, View container, Bundle savedInstanceState) {
        // 标题栏
        headerThreshold = ScreenUtils.dpToPx(44)
                + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? ScreenUtils.getStatusBarHeight((Activity) getContext()) : 0);
        Intent arguments = routeConfig.getArgs();
        if (arguments != null) {
            activityModel = (WeekActivityModel) arguments.getSerializableExtra("activity");
            // Without a passed model, only the "id" extra is used, and it stays 0 when absent.
            if (activityModel == null) {
                activityId = arguments.getLongExtra("id", 0L);
            } else {
                // When a model was passed, the id comes from the route params instead, and those
                // params are changed in place: the "activityId" entry is moved under "id". For
                // example, {activityId: "42"} becomes {id: "42"} and activityId becomes 42.
                HashMap<String, String> routeParams = routeConfig.getParams();
                if (routeParams != null) {
                    if (routeParams.containsKey("activityId")) {
                        String value = routeParams.get("activityId");
                        routeParams.remove("activityId");
                        routeParams.put("id", value);
                    }
                    String idStr = routeParams.get("id");
                    if (idStr != null && !"".equals(idStr)) {
                        // Parsed through Double and then cut to a long, so "42.0" also yields 42.
                        activityId = (long) Double.valueOf(idStr).doubleValue();
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            ImmersionBar.with(((Activity) mContext))
                    .statusBarColorInt(ContextCompat.getColor(mContext, android.R.color.transparent))
                    .statusBarDarkFont(true, 0.0f)
                    .navigationBarColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? android.R.color.white : R.color.black)
                    .navigationBarDarkIcon(true)
                    .init();
        }
        // 布局
        mAppBarLayout.addOnOffsetChangedListener(offsetListener);
        // 内容
        initTabs();
        initPageListener();
        bindClickListeners();
        // Shows the passed model at once, if there is one; with no model this does nothing until
        // data arrives.
        updateHeader();
        ((WeekActivityDetailViewModel) getViewModel()).onLoad(this, routeConfig, 0);
        EventBus.getDefault().register(this);
    }

    /**
     * The collected flag is an int in which 1 means collected; any other value shows the
     * uncollected icon.
     */
    private void updateCollectIcon() {
        if (activityModel != null) {
            int icon = activityModel.getHasCollect() == 1
                    ? R.drawable.bottom_collected : R.drawable.bottom_collect;
            mCollectImageView.setImageResource(icon);
        }
    }

    /**
     * All five click targets call back into this delegate, and handleOnClick dispatches on the
     * view id.
     */
    private void bindClickListeners() {
        ViewBackgroundUtils.setPressBackground(
                mGoToByTicketTextView,
                R.color.week_start_gradient,
                R.color.cl_enable,
                ScreenUtils.dpToPx(22)
        );
        updateCollectIcon();
        mShowMapTextView.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mGoToByTicketTextView.setOnClickListener(this);
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        if (v.getId() == R.id.collectLayout) {
            toggleCollect();
        } else if (v.getId() == R.id.commentLayout) {
            openAppraise();
        } else if (v.getId() == R.id.shareLayout) {
            share();
        } else if (v.getId() == R.id.goToByTicketTextView) {
            showTicketSources();
        } else if (v.getId() == R.id.showMapTextView) {
            // The map button needs a known location. The permission callback relies on this check,
            // because it reads the location without testing for null.
            if (activityModel == null || activityModel.getLocation() == null) {
                return;
            }
            ((BaseActivity) mContext).requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                    R.string.rationale_msg_of_location, mapPermissionCallback);
        }
    }

    /**
     * Calls the base handler first, then swaps in the loaded detail model, so the header, collect
     * icon and later entity building all use the fresh data.
     */
    protected void onDataLoaded(WeekActivityDetailAllModel data) {
        super.handleOnChanged(data);
        activityModel = data.getActivityInfo();
        updateHeader();
        updateCollectIcon();
        // The entity list is built in a task posted to the main thread, and setupTabs is applied
        // in a second UI-thread post after that.
        AppContext.getInstance().runOnMainThread(() -> loadEntitiesAsync(data));
    }

    private void loadEntitiesAsync(WeekActivityDetailAllModel data) {
        // buildEntities also resets the section start fields as it runs, before the tabs are
        // rebuilt.
        List<ICommon.IBaseEntity> entities = buildEntities(data);
        ((Activity) mContext).runOnUiThread(() -> applyEntities(entities));
    }

    private void applyEntities(List<ICommon.IBaseEntity> entities) {
        setupTabs(entities);
    }

    /**
     * Requires a model and a logged-in user. The collect button is disabled until the request
     * finishes, so repeated taps cannot send overlapping toggle requests.
     */
    private void toggleCollect() {
        if (activityModel == null) {
            return;
        }
        if (LoginGuard.requireLogin(getContext())) {
            return;
        }
        mCollectLayout.setClickable(false);
        // Sends the current collected state, so the server side can invert it.
        ApiRequests.toggleCollection(getContext(), activityModel.isCollected(),
                activityModel.getResourceType(), activityModel.getId(), new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse data, Call call, Response response) {
                        if (activityModel != null) {
                            // On success the local flag is flipped between 1 and 0 and the icon is
                            // updated to match. An event carrying the activity id and the new flag
                            // value is then posted for other screens.
                            activityModel.setHasCollect(activityModel.isCollected() ? 0 : 1);
                            mCollectImageView.setImageResource(activityModel.isCollected()
                                    ? R.drawable.bottom_collected
                                    : R.drawable.bottom_collect);
                            EventBus.getDefault().post(EntityFactory.create(activityId,
                                    activityModel.getHasCollect()));
                        }
                        mCollectLayout.setClickable(true);
                    }

                    @Override
                    public void onError(SimpleResponse data, Call call, Response response, Exception exception) {
                        // Re-enables the button and shows the server's description of the failure;
                        // the local state is not changed.
                        mCollectLayout.setClickable(true);
                        ToastUtils.showToast(ApiRequests.getResponseDesc(data));
                    }
                });
    }

    private void openAppraise() {
        // activityId stays 0 when no id could be read, so without an id there is nothing to
        // appraise.
        if (activityId == 0) {
            return;
        }
        if (LoginGuard.requireLogin(getContext())) {
            return;
        }
        Intent args = new Intent();
        // The publisher screen receives the activity id under the "rid" key.
        args.putExtra("rid", activityId);
        new RouteConfig.Builder<>()
                .setTitleBarEntity(new TitleBarEntity.Builder().
                        setTitle(AppInfoUtils.getText(R.string.activity_appraise)).build())
                .setArgs(args)
                .setViewDelegateCls(WeekActivityAppraisePublisherView.class).build().routeTo(mContext);
    }

    /**
     * Shares the latest loaded data from the view model's live data, and does nothing until a
     * share model exists. Any earlier menu is released before a new one is created.
     */
    private void share() {
        final WeekActivityDetailAllModel data
                = (WeekActivityDetailAllModel) ((WeekActivityDetailViewModel) getViewModel()).getLiveData().getValue();
        if (data == null || data.getShareModel() == null) {
            return;
        }
        if (LoginGuard.requireLogin(getContext())) {
            return;
        }
        if (shareDialog != null) {
            shareDialog.release();
        }
        shareDialog = new ShareMenu((DialogController) mContext, null, false,
                type -> withShareType(data, type),
                "分享该活动至");
        shareDialog.show();
    }

    /**
     * Sets the chosen share type on the data's own ShareMsg object and returns that same object.
     * The stored share model therefore keeps the last chosen type.
     */
    private static ShareMsg withShareType(WeekActivityDetailAllModel data, String type) {
        ShareMsg shares = data.getShareModel();
        shares.setShareType(type);
        return shares;
    }

    private void showTicketSources() {
        // Ticket sources exist only on the detail subtype, so a model passed through the route
        // that is not a detail model shows nothing.
        if (activityModel == null || !(activityModel instanceof WeekActivityDetailModel)) {
            return;
        }
        if (LoginGuard.requireLogin(getContext())) {
            return;
        }
        WeekActivityDetailModel detailModel = (WeekActivityDetailModel) activityModel;
        List<TicketSourceModel> ticketSources = detailModel.getTicketSources();
        if (ticketSources == null || ticketSources.isEmpty()) {
            return;
        }
        // Builds the bottom sheet from scratch on every tap: a list with one row per ticket
        // source, each with a buy button.
        View view = View.inflate(mContext, R.layout.view_week_activity_tick_source_list, null);
        view.findViewById(R.id.closeImageView).setOnClickListener(this::onTicketListCloseClick);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setAdapter(new BaseRecyclerAdapter<TicketSourceModel>(mContext,
                R.layout.item_view_week_activity_tick_source, detailModel.getTicketSources()) {

            @Override
            protected void convert(ViewHolder holder, final TicketSourceModel model, int position) {
                holder.setText(R.id.titleTextView, model.getAgent());
                ViewBackgroundUtils.setPressBackground(holder.getView(R.id.buyTickTextView),
                        R.color.week_start_gradient,
                        R.color.cl_enable,
                        ScreenUtils.dpToPx(15)
                );
                // Buying closes every open dialog, then opens the source's url in the in-app web
                // view.
                holder.setOnClickListener(R.id.buyTickTextView, v -> onBuyTicket(model, v));
            }

            private void onBuyTicket(TicketSourceModel model, View v) {
                ((DialogController) mContext).dismissAllDialogs();
                WebActivity.startUrl(mContext, model.getUrl());
            }
        });
        // Of the eight corner radii, the first four are set to 12dp and the last four to 0.
        int radius = ScreenUtils.dpToPx(12);
        ViewBackgroundUtils.setGradientBackground(view,
                R.color.pure_white, new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        ((DialogController) mContext).showViewDialogAt(view, Gravity.BOTTOM);
    }

    private void onTicketListCloseClick(View v) {
        ((DialogController) mContext).dismissAllDialogs();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        // Keeps the title bar transparent so the cover image shows through it until
        // onAppBarOffsetChanged restyles the bars.
        titleBar.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Builds the indicator tabs from a string array resource, and does nothing if that array is
     * missing. onTabSelected treats the first three tabs as sections of page 0 and tab 3 as page
     * 1, the related answers page.
     */
    private void initTabs() {
        String[] categories = AppInfoUtils.getStringArray(R.array.activity_categories);
        if (categories == null) {
            return;
        }
        Indicator indicatorView = mScrollIndicatorView;
        indicatorView.setAdapter(new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return categories.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(mContext, R.layout.item_view_week_activity_tab_bar, null);
                TextView textView = (TextView) view.findViewById(R.id.tabBarTextView);
                textView.setText(categories[position]);
                return view;
            }
        });
        // The underline is 1dp and fixed at 62dp wide under every tab, whatever the tab's text
        // length.
        indicatorView.setScrollBar(new ColorBar(getContext(),
                ContextCompat.getColor(getContext(), R.color.confirm_select),
                ScreenUtils.dpToPx(1)) {
            @Override
            public int getWidth(int position) {
                return ScreenUtils.dpToPx(62);
            }
        });
        final int selectColor = AppInfoUtils.getColor(R.color.cl_enable);
        int unSelectColor = ContextCompat.getColor(getContext(), R.color.cl_66);
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
        mScrollIndicatorView.setOnItemSelectListener(this::onTabSelected);
    }

    /**
     * Handles tab taps. Tabs 0 to 2 show page 0 and scroll its list to the section start, while
     * tab 3 shows page 1. tabSwitching is set first, so scroll callbacks from the programmatic
     * scroll do not move the indicator back.
     */
    private void onTabSelected(View view, int position, int prePosition) {
        // Only section tabs are stored, so returning to page 0 restores the last section, not the
        // answers tab.
        if (position < 3) {
            selectedTab = position;
        }
        tabSwitching = true;
        if (position < 3) {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
            }
        } else {
            if (mViewPager.getCurrentItem() != 1) {
                mViewPager.setCurrentItem(1);
            }
        }
        if (position < 3) {
            // The page-0 fragment may not exist yet, for example before any data has loaded; then
            // no scroll happens.
            DelegateFragment f = (DelegateFragment) fragmentFactory.getFragment(0);
            if (f != null) {
                CommonListFragment currentFragment = (CommonListFragment) (BaseViewDelegate) f.getViewDelegate();
                int scrollToIndex;
                if (position == 0) {
                    scrollToIndex = infoTabStart;
                } else if (position == 1) {
                    scrollToIndex = detailTabStart;
                } else {
                    scrollToIndex = appraiseTabStart;
                }
                if (scrollToIndex >= 0) {
                    currentFragment.scrollToPosition(scrollToIndex);
                    // Clears tabSwitching 600ms after the scroll is requested, which gives a
                    // smooth scroll time to settle before onScrolled may update the indicator
                    // again.
                    mViewPager.postDelayed(this::unlockTabSwitch, 600);
                }
            }
        }
    }


    private void unlockTabSwitch() {
        tabSwitching = false;
    }

    /**
     * Keeps the indicator in step when the user swipes between pages. Page 0 restores the last
     * section tab, and page 1 selects tab 3.
     */
    private void initPageListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0 && mScrollIndicatorView.getCurrentItem() != selectedTab) {
                    mScrollIndicatorView.setCurrentItem(selectedTab, true);
                } else if (position > 0 && mScrollIndicatorView.getCurrentItem() != 3) {
                    mScrollIndicatorView.setCurrentItem(3, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refills the shared entities list and creates a new pager adapter with two pages: category id
     * 0 for the activity sections and id 1 for related answers.
     */
    private void setupTabs(final List<ICommon.IBaseEntity> data) {
        entities.clear();
        entities.addAll(data);
        final List categories = new ArrayList<>(2);
        CommonCategory seeMore = new CommonCategory();
        seeMore.setId(0);
        categories.add(seeMore);
        seeMore = new CommonCategory();
        seeMore.setName("相关回答");
        seeMore.setId(1);
        categories.add(seeMore);
        // The category ids set here are what createFragment branches on.
        fragmentFactory.setCategories(categories);
        mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return ((Fragment) fragmentFactory.getFragment(position));
            }

            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and recreate its pages whenever the adapter
                // changes, so a reload never shows stale fragments.
                return POSITION_NONE;
            }
        });

    }

    /**
     * Fills the header from activityModel and does nothing while it is null.
     */
    private void updateHeader() {
        if (activityModel == null) {
            return;
        }
        final PicUrl picUrl = activityModel.getCoverPicUrl();
        final int imageSize = ScreenUtils.dpToPx(320);
        // The loader gets the cover's url for a 320dp square as a placeholder, and loads the image
        // at the same size.
        String placeHolderUrl = picUrl.getUrlBySize(imageSize, PicUrl.PicType.DYNAMIC);
        ImageLoader.load(mCoverImageView, picUrl, placeHolderUrl,
                R.drawable.lose_img, imageSize, imageSize);
        mTitleTextView.setText(activityModel.getTitle());
        mDescTextView.setText(activityModel.getDesc());
        mLocationTextView.setText(activityModel.getLocationRegion());
        mStateTextView.setText(activityModel.getActivityTime());
        mPriceTextView.setText(activityModel.getPriceText());
        // The second price view appears only when the price is above zero.
        mPriceTextView2.setVisibility(activityModel.getPrice() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        return View.inflate(context, R.layout.view_week_activity_detail, container);
    }


    @Override
    public void onResume() {
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    public void onPause() {
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    public void onPageSelected(ITabViewPagerHelper.ICategory category, ITabViewPagerHelper.TabPage fragment, boolean newSelected, int position) {

    }

    /**
     * Moves the indicator to the section that holds the first visible row. It does nothing while a
     * tab tap is scrolling, for layout managers other than LinearLayoutManager, or for positions
     * outside the entity list. With detailTabStart 2 and appraiseTabStart 4, row 3 selects tab 1
     * and row 5 selects tab 2.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy, List<ICommon.IBaseEntity> entities) {
        if (tabSwitching) {
            return;
        }
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        final LinearLayoutManager llm = (LinearLayoutManager) lm;
        final int firstItemPosition = llm.findFirstVisibleItemPosition();
        List<ICommon.IBaseEntity> dataList = entities;
        if (firstItemPosition >= dataList.size()) {
            return;
        }
        boolean isVisibleInfo = firstItemPosition >= infoTabStart && firstItemPosition < detailTabStart;
        // appraiseTabStart 0 means there is no appraisal section, so the detail section runs to
        // the end of the list.
        boolean isVisibleDetail = firstItemPosition >= detailTabStart && (appraiseTabStart == 0 || firstItemPosition < appraiseTabStart);
        boolean isVisibleAppraise = appraiseTabStart > 0 && firstItemPosition >= appraiseTabStart;
        if (isVisibleInfo && mScrollIndicatorView.getCurrentItem() != 0) {
            // selectedTab is updated together with the indicator, so paging back from the answers
            // page restores this section.
            selectedTab = 0;
            mScrollIndicatorView.setCurrentItem(0, true);
        } else if (isVisibleDetail && mScrollIndicatorView.getCurrentItem() != 1) {
            selectedTab = 1;
            mScrollIndicatorView.setCurrentItem(1, true);
        } else if (isVisibleAppraise && mScrollIndicatorView.getCurrentItem() != 2) {
            selectedTab = 2;
            mScrollIndicatorView.setCurrentItem(2, true);
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(getClassSimpleName(), "onScrolled firstItemPosition = " + firstItemPosition + " lastItemPosition = " + llm.findLastVisibleItemPosition());
        }
    }

    /**
     * Returning null means the pages are never taken from a cache, so each page is created through
     * createFragment.
     */
    @Override
    public ITabViewPagerHelper.TabPage getFragmentFromCache(ITabViewPagerHelper.ICategory category, List<Fragment> fragmentsHolder) {
        return null;
    }

    /**
     * Creates the list fragment for a pager category. Id 0 shows the locally built entities with
     * their item delegates, and any other id loads related topics for this activity from
     * "api/activity/topics".
     */
    @Override
    public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {
        if (category.getId() == 0) {
            return new RouteConfig.Builder<ICommon.IBaseEntity>()
                    .addItemViewDelegateCls(CategoryDelegate.class)
                    .addItemViewDelegateCls(ServiceInfoItemProvider.class)
                    .addItemViewDelegateCls(WeekActivityAppraiseDelegate.class)
                    .addItemViewDelegateCls(SeeAllAppraiseDelegate.class)
                    .addItemViewDelegateCls(AdsItemProvider.class)
                    .addItemViewDelegateCls(TextItemViewDelegate.class)
                    .addItemViewDelegateCls(ImageItemViewDelegate.class)
                    .addItemViewDelegateCls(DetailDelegate.class)
                    .setViewDelegateCls(CommonListFragment.class)
                    .setMode(ICommon.Mode.DISABLED.getIntValue())
                    .setItemDataList(entities)
                    .setOnlyUseLocalData(entities.isEmpty())
                    .build().createFragment(category);
        } else {
            // 相关回答
            CommonCategory commonCategory = new CommonCategory();
            commonCategory.setName(category.getName());
            commonCategory.setCategoryType("category");
            HashMap<String, String> params = new HashMap<>(2);
            // Uses activityId as it stands when the page is built; it is 0 if no id was found in
            // the route.
            params.put("activityId", String.valueOf(activityId));
            return new RouteConfig.Builder<ICommon.IBaseEntity>().setApi("api/activity/topics")
                    .setParams(params)
                    .setItemDataCls(HomeRecommendModel.class)
                    .addItemViewDelegateCls(AnswerRecommendDelegate.class)
                    .addItemViewDelegateCls(VideoRecommendDelegate.class)
                    .addItemViewDelegateCls(CategoryDelegate.class)
                    .setFooterData(commonCategory)
                    .setViewDelegateCls(CommonListFragment.class)
                    .build().createFragment(category);
        }
    }

    /**
     * Flattens the detail data into list rows in display order: the ticket-notes header and info,
     * an optional details header and content, optional appraisals with a see-all row, and an
     * optional group QR ad. It records where each section begins; for example, with content and
     * three appraisals the rows run: 0 notes header, 1 notes info, 2 details header, 3 details, 4
     * appraisal header, 5 to 7 appraisals, 8 see-all, 9 ad.
     */
    public List<ICommon.IBaseEntity> buildEntities(WeekActivityDetailAllModel data) {
        List<ICommon.IBaseEntity> entities = new ArrayList<>();
        // Reset so that a reload with no appraisals leaves onScrolled and onTabSelected without an
        // appraisal section.
        appraiseTabStart = 0;
        // Assumes the loaded data carries activity info, because its ticket fields are read
        // without a null check.
        WeekActivityDetailModel activityInfo = data.getActivityInfo();
        // 购票说明
        CommonCategory ticketDesc = new CommonCategory();
        ticketDesc.setName("购票说明");
        ticketDesc.setId(0);
        ticketDesc.setCategoryType("category");
        entities.add(ticketDesc);
        BuyTickDescModel tipModel = new BuyTickDescModel();
        tipModel.setItemViewType("service_info");
        tipModel.setServiceInfoModelList(activityInfo.getTicketTags());
        tipModel.setTicketTips(activityInfo.getTicketTips());
        entities.add(tipModel);
        // 活动详情
        List<EditorItemModel> content = activityInfo.getContent();
        if (content != null && !content.isEmpty()) {
            ticketDesc = new CommonCategory();
            ticketDesc.setName("活动详情");
            ticketDesc.setId(1);
            ticketDesc.setCategoryType("category");
            entities.add(ticketDesc);
            // The section starts at its header row, not at the content row after it.
            detailTabStart = entities.size() - 1;
            DetailModel detailModel = new DetailModel();
            detailModel.setItemViewType("detail_list");
            detailModel.setContentList(activityInfo.getContent());
            List<PicUrl> picUrlList = new ArrayList<>();
            detailModel.setPicUrlList(picUrlList);
            // Collects every image in the content, in order, into the detail model's picture list.
            for (int i = 0; i < content.size(); i++) {
                EditorItemModel detail = content.get(i);
                if (TextUtils.equals(detail.getItemViewType(), "image")) {
                    picUrlList.add(detail.getPicUrl());
                }
            }
            entities.add(detailModel);
            // Works out how many content items to show at first, before the list renders.
            computeInitialSize(detailModel);
        }
        // 活动评价
        if (data.getAppraiseList() != null && !data.getAppraiseList().isEmpty()) {
            ticketDesc = new CommonCategory();
            ticketDesc.setName(AppInfoUtils.getText(R.string.activity_appraise));
            ticketDesc.setId(2);
            ticketDesc.setCategoryType("category");
            entities.add(ticketDesc);
            appraiseTabStart = entities.size() - 1;
            entities.addAll(data.getAppraiseList());
            SeeAllAppraiseModel allAppraiseModel = new SeeAllAppraiseModel();
            allAppraiseModel.setId(activityId);
            allAppraiseModel.setItemViewType("see_all_appraise");
            entities.add(allAppraiseModel);
        }
        // 广告图
        if (!TextUtils.isEmpty(activityInfo.getGroupQR())) {
            AdsModel adsModel = new AdsModel();
            adsModel.setItemViewType("ads");
            adsModel.setPicUrl(PicUrl.newPicUrl(activityInfo.getGroupQR()));
            adsModel.setNmae("微信咨询广告");
            entities.add(adsModel);
        }
        return entities;
    }

    /**
     * 计算活动详情内容初始大小
     */
    private void computeInitialSize(DetailModel detailModel) {
        // Decides how many content items to show at first by adding up estimated heights until
        // they reach 400dp. Text height is 23dp per line of the text laid out at 16dp size over
        // the screen's short side minus 32dp; images add their stored height. If the total never
        // reaches 400dp, every item is shown.
        List<EditorItemModel> contentList = detailModel.getContentList();
        detailModel.setInitSize(contentList.size());
        int totalHeight = 0;
        for (int i = 0; i < contentList.size(); i++) {
            EditorItemModel itemModel = contentList.get(i);
            if (itemModel.getItemViewType().equals("text")) {
                List<TextItemModel> textItemModels = itemModel.convert(itemModel.getTextList());
                for (int j = 0; j < textItemModels.size(); j++) {
                    TextItemModel textItemModel = textItemModels.get(j);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(ScreenUtils.dpToPxFloat(16));
                    StaticLayout staticLayout = TextUtil.buildStaticLayout(
                            textPaint,
                            ScreenUtils.dpToPx(7),
                            1,
                            textItemModel.getText(),
                            ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(32)
                    );
                    totalHeight += staticLayout.getLineCount() * ScreenUtils.dpToPx(23);
                }
            } else if (itemModel.getItemViewType().equals("image")) {
                totalHeight += itemModel.getImageSize().getHeight();
            }
            // The check runs after adding item i, so the item that crosses the limit is left out.
            // For example, three text items of 6 lines each add 138dp apiece and cross 400dp at i
            // = 2, so the initial size becomes 2.
            if (totalHeight >= ScreenUtils.dpToPx(400)) {
                detailModel.setInitSize(i);
                break;
            }
        }
        // The detail starts out showing exactly the initial number of items.
        detailModel.setCurrentSize(detailModel.getInitSize());
    }

    /**
     * Opens the routed map screen with the activity's location once the location permission is
     * granted. Nothing happens if no class is registered for "/app/map", or if the permission is
     * denied.
     */
    private PermissionCallback mapPermissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            Class mapCls = RouteUrls.findRouteClass("/app/map");
            if (mapCls == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("location", activityModel.getLocation());
            new RouteConfig.Builder<ICommon.IBaseEntity>()
                    .setArgs(intent).setViewDelegateCls(mapCls)
                    .build().routeTo(mContext);
        }

        @Override
        public void onDenied() {

        }
    };

    /**
     * Reloads the detail with the current route on the main thread whenever a non-null login
     * status event arrives, so login-dependent fields such as the collected flag are fetched
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(StatusHolder statusHolder) {
        if (statusHolder == null) {
            return;
        }
        ((WeekActivityDetailViewModel) getViewModel()).onLoad(this, mRouteConfig, 0);
    }


    @Override
    protected boolean needViewModel() {
        return true;
    }

}
