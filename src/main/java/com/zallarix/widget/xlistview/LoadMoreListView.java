/*
 * Adds a pull-down refresh header and a pull-up load-more footer to a ListView. Move events in
 * onTouchEvent resize the header's visible height or the footer's bottom margin, scaled down by
 * OFFSET_RATIO. On release, onTouchUp decides whether to fire refreshListener. One Scroller then
 * animates the header or the footer back, chosen by scrollTarget and applied frame by frame in
 * computeScroll. The refreshing and loadingMore flags block duplicate triggers until stopRefresh
 * or stopLoadMore clears them. Listener callbacks receive the enclosing XListView, looked up one
 * or two parents above this view.
 */
package com.zallarix.widget.xlistview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import app.context.AppContext;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.TitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Header state used while the pulled height is at or below refreshHeight.
     */
    protected static final int STATE_NONE = 0;

    /**
     * Equal to STATE_NONE, and both are 0. The footer also uses the literal state 2 for loading.
     */
    private static final int STATE_NORMAL = 0;

    /**
     * Value 1, the header state once the pull passes refreshHeight. The footer uses the literal 1
     * for its own ready state.
     */
    private static final int STATE_READY = STATE_NORMAL + 1;

    /**
     * Footer bottom margin that must be exceeded on release to start load-more. Below it the
     * footer is hidden; at or above it the margin is animated back.
     */
    protected static final int PULL_LOAD_THRESHOLD = 80;

    /**
     * Finger travel is divided by this before it is applied, so a 90 px drag grows the header or
     * footer by 50 px.
     */
    protected static final float OFFSET_RATIO = 1.8f;

    /**
     * Duration in milliseconds for both Scroller animations and the header's rotate-back
     * animation.
     */
    private static final int SCROLL_DURATION = 400;

    /**
     * External listener only. This view registers itself as the real OnScrollListener and forwards
     * every callback to it.
     */
    private OnScrollListener scrollListener;

    protected XListView.RefreshListener refreshListener;

    protected XHeaderView headerView;

    /**
     * Inner part of the header. Its visibility is toggled by the enable setters, and its measured
     * height becomes refreshHeight after the first layout.
     */
    View headerInnerView;

    /**
     * Holds footerView plus any views passed to addToFooterContainer. It is added to the list as a
     * single footer.
     */
    public LinearLayout footerContainer;

    public XListFooterView footerView;

    /**
     * Last count reported by onScroll, including header and footer rows. The last-row checks
     * compare getLastVisiblePosition against this minus one.
     */
    protected int totalItemCount;

    protected Scroller scroller;

    /**
     * Raw screen Y of the previous touch event. -1 means no baseline, so the next event becomes
     * the baseline with a zero delta.
     */
    protected float lastTouchY = -1;

    /**
     * 0 makes computeScroll drive the header height; any other value makes it drive the footer
     * bottom margin.
     */
    private int scrollTarget;

    protected int headerHeight;

    /**
     * Header height minus the common_margin dimension. setRefreshTime uses it as refreshHeight
     * when no time is given.
     */
    protected int headerHideHeight;

    /**
     * headerHeight is still 0 when this initializer runs, so this starts at 0. The layout
     * listener, setRefreshTime or autoRefresh replace it later.
     */
    protected int refreshHeight = headerHeight;

    private boolean footerAdded = false;

    /**
     * enable or disable refresh functionality.
     */
    protected boolean pullRefreshEnable = true;

    /**
     * indicate whether refreshing.
     */
    protected boolean refreshing = false;

    /**
     * enable or disable onLoadMore functionality.
     */
    protected boolean pullLoadEnable = true;

    /**
     * indicates will we do something on the event of showing the last item of
     * list view.
     */
    private boolean autoLoadEnable = false;

    /**
     * indicate whether performing onLoadMore.
     */
    protected boolean loadingMore = false;

    /**
     * whether keep the header view on pull down refreshing.
     */
    private boolean keepHeaderOnReset = true;

    /**
     * Only observes intercepted events; its result does not affect interception.
     */
    private InterceptListener interceptListener;

    /**
     * Consulted on ACTION_DOWN; returning true makes this list claim the whole gesture.
     */
    private ActionDownListener actionDownListener;

    /**
     * 当pullRefreshEnable为false时，是否需要隐藏头部
     */
    protected boolean refreshHeaderHidden = false;

    /**
     * Set when a refresh is handed to the listener or shown by showRefreshHeader. stopRefresh
     * delays the collapse if this was within the last second.
     */
    private long lastRefreshTime;

    /**
     * Animates the header from its current visible height to 0, or to refreshHeight while
     * refreshing. It does nothing if the header is already hidden, or if it is refreshing and not
     * taller than refreshHeight. Example: visible 150, refreshHeight 100 and refreshing gives a
     * scroll of -50 that ends at 100.
     */
    private class ResetHeaderRunnable implements Runnable {

        @Override
        public void run() {
            int scrollFromY = headerView.getVisibleHeight();
            if (LogUtils.isDebug()) {
                LogUtils.debug("XListView", "resetHeaderHeight : " + scrollFromY + "  " + refreshHeight);
            }
            if (scrollFromY == 0) {
                return;
            }
            // Without keepHeaderOnReset the refreshing flag is dropped here, so the header
            // collapses fully to 0 instead of staying at refreshHeight.
            if (!keepHeaderOnReset) {
                refreshing = false;
            }

            if (refreshing && scrollFromY <= refreshHeight) {
                return;
            }

            int scrollToY = 0;
            if (refreshing)
                scrollToY = refreshHeight;
            // Points computeScroll at the header before the animation starts.
            scrollTarget = 0;
            scroller.startScroll(0, scrollFromY, 0, scrollToY - scrollFromY, SCROLL_DURATION);
            LogUtils.debug("XListView", "resetHeaderHeight--------------");
            // Triggers computeScroll, which steps the Scroller on each frame.
            invalidate();
            headerView.onStartRefresh();
            headerView.animateRotationBack(refreshHeight, SCROLL_DURATION);
        }
    }

    private ResetHeaderRunnable resetHeaderRunnable = new ResetHeaderRunnable();

    /**
     * Posting this goes through two queues: first this view's queue, then doResetHeader, which
     * posts resetHeaderRunnable to the header view.
     */
    private Runnable refreshRunnable = this::doResetHeader;

    /**
     * Used when a release happens away from both ends. True hides the footer; false calls
     * footerView.onRelease instead.
     */
    public boolean needHide = true;

    /**
     * When true, the footer is shown and load-more may start even if totalItemCount is zero or
     * less.
     */
    protected boolean noPageCountLimit = true;

    public LoadMoreListView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor, before any subclass field initializers. The order matters: the
     * scroller and header must exist before heights are read, and footerView must exist before
     * setDividerLineVisibility forwards to it. The list registers itself with
     * super.setOnScrollListener, because the public override only stores an external listener.
     * headerHeight is read before any layout pass.
     */
    protected void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        // init header view
        headerView = createHeaderView(context);

        headerInnerView = headerView.getHeaderView();
        //头部背景色
        headerInnerView.setBackgroundResource(R.color.bg_color);
        addHeaderView(headerView);
        headerHeight = headerView.getAllHeight();
        headerHideHeight = headerHeight - (int) AppContext.getInstance2().getAppResources().getDimension(R.dimen.common_margin);
        footerContainer = new LinearLayout(context);
        footerView = new XListFooterView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        footerContainer.addView(footerView, lp);
        //尾部背景色
        footerContainer.setBackgroundResource(R.color.bg_color);
        resetFooterState();
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null) {
            // Reads the real inner header height once after the first layout, falls back to
            // headerHeight if that is 0, then unregisters itself.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onGlobalLayout() {
                    refreshHeight = headerInnerView.getHeight();
                    if (refreshHeight == 0)
                        refreshHeight = headerHeight;
                    if (LogUtils.isDebug()) {
                        LogUtils.debug("XListView", "addOnGlobalLayoutListener : " + refreshHeight);
                    }
                    ViewTreeObserver obs = getViewTreeObserver();
                    if (obs != null) {
                        obs.removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }


        setDivider(ContextCompat.getDrawable(getContext(), R.drawable.divider_line));
        setDividerHeight(ScreenUtils.dpToPx(0.5f));
        // Forwards to footerView, so this call must come after footerView is created above.
        setDividerLineVisibility(GONE);
        setFooterDividersEnabled(false);
        setHeaderDividersEnabled(false);
        initSelector();
    }

    /**
     * Hook called from initView during construction. An override runs before its own class's
     * fields are initialized.
     */
    protected XHeaderView createHeaderView(Context context) {
        return new XHeaderView(context);
    }

    protected void initSelector() {
        setSelector(R.drawable.session_item_press_bg);
    }

    /**
     * The footer must be added before super.setAdapter so the list wraps the adapter with it.
     * footerAdded keeps it to a single addition across adapter changes.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerContainer);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // INVISIBLE, not GONE, so the header keeps its space.
        headerInnerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable, boolean keepHeaderOnReset) {
        this.pullRefreshEnable = pullRefreshEnable;
        this.keepHeaderOnReset = keepHeaderOnReset;
        // Here visibility follows keepHeaderOnReset, not the enable flag.
        headerInnerView.setVisibility(keepHeaderOnReset ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置是否显示下拉刷新头部，但是不能下拉刷新
     */
    public void setPullRefreshEnableAndShowHeader(boolean show) {
        // Setting refreshHeaderHidden stops onTouchEvent from tracking header pulls. It also makes
        // resetRefreshState hide the inner header when a refresh ends.
        refreshHeaderHidden = true;
        pullRefreshEnable = false;
        headerInnerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * enable or disable auto onLoadMore functionality. if set TRUE, you may
     * need call stopLoadMore() manual.
     */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    private void doResetHeader() {
        postResetHeader();
    }

    public void scheduleResetHeader() {
        post(refreshRunnable);
    }

    /**
     * stop onLoadMore.
     */
    public void stopLoadMore() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "stopLoadMore : " + refreshHeight);
        }
        if (loadingMore) {
            loadingMore = false;
            footerView.hideFooter(pullLoadEnable);
            footerView.setState(0);
        }
    }

    /**
     * set refresh height by whether a refresh time is given.
     */
    public void setRefreshTime(String time) {
        // A null or empty time selects the shorter headerHideHeight; any other text selects the
        // full headerHeight.
        if (TextUtils.isEmpty(time)) {
            refreshHeight = headerHideHeight;
        } else {
            refreshHeight = headerHeight;
        }
    }

    /**
     * set refresh listener.
     */
    public void setOnRefreshListener(XListView.RefreshListener l) {
        refreshListener = l;
    }

    public void setTouchListener(XListView.TouchListener listener) {
        touchListener = listener;
    }

    /**
     * refresh without showing the header.
     */
    public void startAutoRefresh() {
        // Calls autoRefresh(false), which notifies autoRefreshListener and refreshListener without
        // opening the header.
        autoRefresh(false);
    }

    /**
     * With true, the header is opened to refreshHeight and marked refreshing. The ready or none
     * state set first is then overwritten by STATE_REFRESHING. Both paths call onRefresh without
     * checking pullRefreshEnable and without updating lastRefreshTime, and the argument may be
     * null if no XListView parent is found.
     */
    public void autoRefresh(boolean autoRefresh) {
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "autoRefresh : " + refreshHeight + " " + pullRefreshEnable + " " + refreshListener);
        }
        if (!autoRefresh) {
            if (autoRefreshListener != null) {
                autoRefreshListener.onAutofresh();
            }
        } else {
            if (refreshHeight == 0)
                refreshHeight = headerHeight;
            headerView.setVisibleHeight(refreshHeight);
            if (pullRefreshEnable && !refreshing) {
                // 显示或隐藏刷新头布局
                if (headerView.getVisibleHeight() > refreshHeight) {
                    headerView.setState(STATE_READY);
                } else {
                    headerView.setState(STATE_NONE);
                }
            }
            refreshing = true;
            headerView.setState(XHeaderView.STATE_REFRESHING);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(getXListView());
        }
    }

    /**
     * call it to onLoadMore.
     */
    public void loadMore() {
        startLoadMore();
    }

    /**
     * set the call back listener,
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    protected void notifyScrollCallback() {
        if (scrollListener instanceof XListView.ScrollCallback) {
            final XListView.ScrollCallback cb = (XListView.ScrollCallback) scrollListener;
            cb.onScrolling(this);
        }
    }

    /**
     * delta is negative when the finger moves up, and the int cast truncates it (2.7 becomes 2).
     * Example: visible 80 plus 20 gives 100; with refreshHeight 100 that is not greater, so the
     * state is STATE_NONE. The state and arrow are left alone while a refresh is running.
     */
    protected void updateHeaderHeight(float delta) {
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
        if (pullRefreshEnable && !refreshing) {
            // 显示或隐藏刷新头布局
            if (headerView.getVisibleHeight() > refreshHeight) {
                headerView.setState(STATE_READY);
            } else {
                headerView.setState(STATE_NONE);
            }
            // 设置刷新箭头方向
            headerView.updateRotation(delta, refreshHeight);
        }
        // Keeps the list pinned to the first row while the header changes height.
        setSelection(0); // scroll to top each time
    }

    /**
     * enable or disable loading more functionality.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "setPullLoadEnable()");
        }
        if (!pullLoadEnable) {
            footerView.setBottomMargin(0);
            footerView.hideFooter(pullLoadEnable);
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.setPadding(0, 0, 0, 0);
            footerView.setOnClickListener(v -> onFooterClick(v));
        }
    }

    private void onFooterClick(View v) {
        startLoadMore();
    }

    /**
     * Posted to the header view so the reset runs after the current touch or layout work.
     */
    protected void postResetHeader() {
        headerView.post(resetHeaderRunnable);
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "stopRefresh : " + refreshHeight);
        }
        // 如果上一次刷新距离现在很久,不加以延迟
        long d = System.currentTimeMillis() - lastRefreshTime > 1000 ? 0 : 1000;
        postDelayed(() -> resetRefreshState(), d);
    }

    /**
     * Clearing refreshing before the posted reset makes ResetHeaderRunnable collapse the header to
     * 0 rather than to refreshHeight.
     */
    private void resetRefreshState() {
        if (refreshing) {
            refreshing = false;
            post(refreshRunnable);
            if (refreshHeaderHidden) {
                headerInnerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Example: margin 60 plus delta 30 gives 90, which is over 80, so the footer enters ready
     * state 1. The state is frozen while loading, but the margin still changes.
     */
    protected void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "updateFooterHeight() delta = " + delta + " height = " + height);
        }
        if (pullLoadEnable && !loadingMore) {
            if (height > PULL_LOAD_THRESHOLD) {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(height);
    }

    /**
     * Animates the bottom margin back to 0, with scrollTarget 1 routing computeScroll to the
     * footer.
     */
    protected void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "XListView resetFooterHeight : bottomMargin = " + footerView.getBottomMargin());
        }
        if (bottomMargin > 0) {
            scrollTarget = 1;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * The loadingMore guard stops repeated triggers. The flag stays set even if triggerLoadMore
     * finds no listener, until stopLoadMore or setPullLoadEnable(true) clears it.
     */
    public void startLoadMore() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "startLoadMore mEnablePullLoad " + pullLoadEnable);
        }
        if (pullLoadEnable && !loadingMore) {
            loadingMore = true;
            footerView.setState(2);
            triggerLoadMore();
        }
    }

    private XListView.TouchListener touchListener;

    /**
     * touchListener sees every event before normal dispatch; its result is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null != touchListener) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnActionDownTouchEventListener(ActionDownListener listener) {
        actionDownListener = listener;
    }

    public void setBottomChildViewVisibility(boolean visibility) {
        footerView.setBottomChildViewVisibility(visibility);
    }

    public void setOnInterceptListener(InterceptListener listener) {
        interceptListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptListener != null) {
            interceptListener.onInterceptTouch(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (actionDownListener != null && actionDownListener.shouldInterceptDown()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Always ends with ListView's own handling, so normal scrolling continues alongside the pull
     * tracking.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If an event other than DOWN arrives with no baseline, its own Y becomes the baseline and
        // the delta is zero.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "onTouchEvent action = " + ev.getAction());
        }
        // Secondary-pointer events do not end the pull. Tracking restarts from the next event.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastTouchY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (LogUtils.isDebug()) {
                    LogUtils.debug("XListView", "onTouch ACTION_MOVE " + getLastVisiblePosition() + " " + totalItemCount);
                }
                // Positive when the finger moves down.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // The header branch takes precedence when the top row is visible and the header is
                // already open or the finger moves down, including in lists short enough to show
                // both ends.
                if (getFirstVisiblePosition() == 0 && !refreshHeaderHidden
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // With pull refresh off, the event goes straight to ListView without resizing
                    // the header or notifying the scroll callback.
                    if (!pullRefreshEnable) {
                        return super.onTouchEvent(ev);
                    }
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    notifyScrollCallback();
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0) && pullLoadEnable) {
                    // last item, already pulled up or want to pull up.
                    if (totalItemCount <= 0 && !noPageCountLimit) {
                        footerView.onReset();
                    } else {
                        footerView.showFooter();
                    }
                    // Negated so that an upward drag grows the bottom margin.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            // UP, CANCEL and any other unlisted action end the pull.
            default:
                onTouchUp();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Resolves a release by which end is visible. At the top, a refresh starts if the header is
     * taller than refreshHeight, and the header reset is always posted. At the bottom, load-more
     * starts only for a margin over 80. A margin of exactly 80 neither loads nor hides; it
     * animates back through resetFooterHeight.
     */
    public void onTouchUp() {
        lastTouchY = -1; // reset
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "XListView reset : getFirstVisiblePosition() = " + getFirstVisiblePosition()
                    + " getLastVisiblePosition() = " + getLastVisiblePosition() + " mTotalItemCount - 1 = " + (totalItemCount - 1)
                    + " isNeedHide = " + needHide);
        }
        if (getFirstVisiblePosition() == 0) {
            // invoke refresh
            if (pullRefreshEnable && headerView.getVisibleHeight() > refreshHeight && !refreshHeaderHidden) {
                refreshing = true;
                headerView.setState(XHeaderView.STATE_REFRESHING);
                triggerRefresh();
            } else {
                footerView.hideFooter(pullLoadEnable);
            }
            postResetHeader();
        } else if (getLastVisiblePosition() == totalItemCount - 1) {
            if (LogUtils.isDebug()) {
                LogUtils.debug("XListView", "XListView footer view bottom margin : " + footerView.getBottomMargin());
            }
            if (((totalItemCount > 0) || noPageCountLimit) && pullLoadEnable && (footerView.getBottomMargin() > PULL_LOAD_THRESHOLD)) {
                startLoadMore();
            }
            if (footerView.getBottomMargin() < PULL_LOAD_THRESHOLD) {
                resetFooterState();
            } else {
                resetFooterHeight();
            }
        } else {
            if (needHide) {
                footerView.hideFooter(pullLoadEnable);
            } else {
                footerView.onRelease();
            }
        }
    }

    /**
     * Each frame writes the Scroller's current Y to the header height or footer margin, then
     * requests another frame until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 0) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollCallback();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // Auto load-more fires when scrolling settles with the last row visible. getCount includes
        // the header and footer rows.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (autoLoadEnable) {
                if (getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for the last-row checks in the touch handlers.
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * lastRefreshTime is updated only when a listener is actually called.
     */
    protected void triggerRefresh() {
        if (LogUtils.isDebug()) {
            LogUtils.debug("XListView", "refresh : " + refreshHeight + " " + pullRefreshEnable + " " + refreshListener);
        }
        if (!pullRefreshEnable) {
            return;
        }
        if (refreshListener != null) {
            lastRefreshTime = System.currentTimeMillis();
            refreshListener.onRefresh(getXListView());
        }
    }

    /**
     * Checks the parent, then the grandparent; returns null when neither is an XListView.
     */
    private XListView getXListView() {
        ViewParent parent = getParent();
        if (parent instanceof XListView) {
            return (XListView) parent;
        } else {
            parent = parent.getParent();
            if (parent instanceof XListView) {
                return (XListView) parent;
            }
            return null;
        }
    }

    /**
     * Returns before showing the footer when load-more is disabled or no listener is set.
     */
    protected void triggerLoadMore() {
        if (!pullLoadEnable) {
            return;
        }
        if (refreshListener != null) {
            footerView.showFooter();
            refreshListener.onLoadMore(getXListView());
        }
    }

    /**
     * Any mode other than the three named ones, including null, disables both pull directions.
     */
    public void setMode(ICommon.Mode mode) {
        if (mode == ICommon.Mode.PULL_FROM_START) {
            setPullRefreshEnable(true);
            setPullLoadEnable(false);
            footerView.onReset();
        } else if (mode == ICommon.Mode.PULL_FROM_END) {
            setPullRefreshEnable(false);
            setPullLoadEnable(true);
        } else if (mode == ICommon.Mode.BOTH) {
            setPullLoadEnable(true);
            setPullRefreshEnable(true);
        } else {
            setPullLoadEnable(false);
            setPullRefreshEnable(false);
        }
    }

    /**
     * An empty view that has no parent is inserted into the layout two levels up, or three if that
     * level is an XListView. In a LinearLayout it goes after a TitleBar found at index 0 or 1 (1
     * when stay_view exists), otherwise at index 0. In any other container it gets RelativeLayout
     * params centered in the parent, and placed below titleBar when one exists.
     */
    @Override
    public void setEmptyView(View emptyView) {
        if (emptyView!=null&&emptyView.getParent()==null) {
            int position = 0;
            ViewParent parent = getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent.getParent();
                if (viewGroup instanceof XListView) {
                    viewGroup = (ViewGroup) viewGroup.getParent();
                }
                if (viewGroup != null) {
                    if (viewGroup instanceof LinearLayout) {
                        position = viewGroup.findViewById(R.id.stay_view) == null ? 0 : 1;
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.gravity = Gravity.CENTER;
                        if (viewGroup.getChildAt(position) instanceof TitleBar) {
                            viewGroup.addView(emptyView, position + 1, lp);
                        } else {
                            viewGroup.addView(emptyView, 0, lp);
                        }
                    } else {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                        if (viewGroup.findViewById(R.id.titleBar)!=null) {
                            lp.addRule(RelativeLayout.BELOW, R.id.titleBar);
                            viewGroup.addView(emptyView, lp);
                        } else {
                            viewGroup.addView(emptyView, lp);
                        }
                    }
                }
            }
        }

        super.setEmptyView(emptyView);
    }

    public void setHintText(String text) {
        headerView.setHintText(text);
    }

    public void setFooterNormalText(String text) {
        footerView.setNormalText(text);
    }

    public void setNoMoreText(String text) {
        footerView.setNoMoreText(text);
    }

    public void setFooterReadyText(String text) {
        footerView.setReadyText(text);
    }

    public void setFooterLoadingText(String text) {
        footerView.setLoadingText(text);
    }

    public void setProgressBarVisible(Boolean visible) {
        headerView.setProgressBarVisible(visible);
    }

    /**
     * Lets subclasses reach ListView's touch handling while skipping this class's pull logic.
     */
    protected boolean onTouchEventSuper(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * 显示底部加载
     */
    public void showFooterLoading() {
        footerContainer.setMinimumHeight(XListFooterView.FOOTER_HEIGHT);
        footerView.showFooter();
    }

    public void addToFooterContainer(View footer) {
        footerContainer.addView(footer);
    }

    public void setNoPageCountLimit(boolean noLimit) {
        noPageCountLimit = noLimit;
    }

    /**
     * A StackOverflowError while drawing a child is logged and swallowed, and false is returned
     * for that child.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean bool = false;
        try {
            bool = super.drawChild(canvas, child, drawingTime);
        } catch (StackOverflowError e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.error("LoadMoreListView", "context= " + getContext() + ", trace= " + e.getMessage());
            }
        }
        return bool;
    }

    /**
     * 显示刷新头部，但是不刷新
     */
    public void showRefreshHeader() {
        lastRefreshTime = System.currentTimeMillis();
        headerView.setVisibleHeight(refreshHeight);
        if (pullRefreshEnable && !refreshing) {
            if (headerView.getVisibleHeight() > refreshHeight) {
                headerView.setState(STATE_READY);
            } else {
                headerView.setState(STATE_NONE);
            }
        }
        refreshing = true;
        headerView.setState(XHeaderView.STATE_REFRESHING);
    }

    /**
     * Tells the framework that alpha changes need no offscreen layer for overlap.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void setDividerLineVisibility(int visibility) {
        footerView.setDividerLineVisibility(visibility);
    }

    public void resetFooterState() {
        footerView.hideFooter(pullLoadEnable);
    }

    /**
     * 显示底部最小的状态
     */
    public void showFooterMinimal() {
        footerContainer.setMinimumHeight(0);
        footerView.onStop();
    }

    /**
     * 设置底部为刷新状态
     */
    public void setRefreshing(boolean refresh) {
        footerView.setRefreshing(refresh);
    }

    public void setCircleImageViewBgColor(int color) {
        footerView.setCircleImageViewBgColor(color);
    }

    public XListFooterView getFooterView() {
        return footerView;
    }

    public interface ActionDownListener {

        boolean shouldInterceptDown();


    }
    public interface InterceptListener {

        void onInterceptTouch(MotionEvent ev);


    }

    public void setFooterChildVisible(int index,int visibility){
        footerView.setBottomChildViewVisible(index, visibility);
    }

    public boolean getPullLoad() {
        return pullLoadEnable;
    }

    public void setOnAutoRefresh(AutoRefreshListener listener) {
        autoRefreshListener = listener;
    }

    private AutoRefreshListener autoRefreshListener;

    public interface AutoRefreshListener {

        // 自动刷新
        void onAutofresh();

    }

    public int getHeaderViewVisibleHeight() {
        return headerView.getVisibleHeight();
    }

    public void setHeaderBg(int resId) {
        headerInnerView.setBackgroundResource(resId);
        headerView.setBackgroundResource(resId);
    }
    /**
     * Removes the footer container from the list. footerAdded stays true, so a later setAdapter
     * does not re-add it.
     */
    public void hideFooterView(){
        footerContainer.setVisibility(GONE);
        footerView.setVisibility(GONE);
        footerView.setNoMore();
        removeFooterView(footerContainer);
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
