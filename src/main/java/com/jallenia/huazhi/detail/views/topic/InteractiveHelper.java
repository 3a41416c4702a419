/*
 * Moves a detail page's user header and bottom operator bar between their in-content wrappers and
 * their pinned wrappers as the page scrolls. Three inputs drive it: the AppBarLayout offset
 * listener, the NestedScrollView scroll listener, and refresh header or footer offsets passed to
 * onOffsetChanged. Each turns a change in offset or scroll position into a signed distance; past
 * the touch slop it pins or unpins the header and swaps the bar or the init view into the pinned
 * slot, and at the bottom of the content the bar can return to the content area. handleEdgeScroll
 * detaches the offset listener when the page cannot scroll and attaches it again otherwise. init
 * must run before setScrollView, which reads the context for the slop, and initAnimators before
 * any bar move.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.DetailItemCallback;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LogUtils;

public class InteractiveHelper {
    private DetailItemCallback callback;
    /**
     * Stays null unless assigned; while it is null, updateScrollState never marks the page as
     * scrolled.
     */
    BaseViewDelegate fragment;
    private Context context;
    private TopicInfoModel topicInfo;
    /**
     * Starts true, so the first qualifying upward move shows the pinned header; only
     * showPinHeaderView and hidePinHeaderView flip it.
     */
    private boolean pinHeaderHidden = true;// 标记上方布局 是否 已隐藏
    /**
     * Previous scrollY seen by handleScroll; the new value minus this one gives disY, and
     * refreshPinHeader compares it with its threshold.
     */
    private float lastScrollY = 0;
    private long lastEventTime;
    /**
     * True while the app bar has collapsed less than mHeadView's height.
     */
    boolean headerVisible = true;
    /**
     * Every animator here uses one of these zero durations, so each jumps straight to its end
     * value.
     */
    private static final long DURATION_ZERO = 0L;
    private static final long DURATION_ZERO_ALT = 0L;
    /**
     * Largest content height seen so far, never lowered; isScrolledToBottom measures against it
     * rather than the current height.
     */
    private int maxChildHeight;
    /**
     * Last AppBarLayout offset, 0 when fully expanded and negative as it collapses.
     */
    int verticalOffset;
    /**
     * Set only by handleScrollDelta, true when its disY equals Integer.MAX_VALUE; reset clears it.
     */
    boolean isTopPinned;
    boolean isDestroyed;
    private int scrollY;
    /**
     * Previous app bar offset, used to compute the offset delta; reset sets it back to 0.
     */
    private float lastOffset;
    /**
     * Passed to callback.setSelectedState once the app bar has collapsed the full head view
     * height.
     */
    private String tag;


    @BindView(R.id.appBarLayout)
    @Nullable
    protected AppBarLayout mAppBarLayout;

    @BindView(R.id.contentView)
    @Nullable
    protected View mContentView;

    @BindView(R.id.bottomOperatorView)
    protected View mBottomOperatorView;

    @BindView(R.id.bottomOperatorWrapperView)
    protected FrameLayout mBottomOperatorWrapperView;

    @BindView(R.id.pinBottomOperatorWrapperView)
    protected FrameLayout mPinBottomOperatorWrapperView;

    @BindView(R.id.innerBottomView)
    protected View mInnerBottomView;
    @BindView(R.id.userHeaderView)
    protected View mUserHeaderView;//用户head布局

    @BindView(R.id.userHeaderWrapperView)
    protected FrameLayout mUserHeaderWrapperView;

    @BindView(R.id.pinUserHeaderWrapperView)
    protected FrameLayout mPinUserHeaderWrapperView;

    @BindView(R.id.nextAnswerView)
    protected View mNextAnswerLayout;

    @BindView(R.id.pageLineView)
    protected View mPageLineView;

    @BindView(R.id.headView)
    @Nullable
    protected View mHeadView;

    @BindView(R.id.pinView)
    @Nullable
    protected RelativeLayout mPinView;

    /**
     * Shown in the pinned bar slot in place of the bar when the bar is not pinned.
     */
    @BindView(R.id.initView)
    @Nullable
    protected View mPinInitBottomView;

    /**
     * Null until setScrollView; handleEdgeScroll reads it without a check, so onOffsetChanged
     * guards the call.
     */
    private NestedScrollView scrollView;
    /**
     * Window Y of the bar recorded by setTagAndLocate.
     */
    private int bottomOperatorLocationY = 0;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator pinShowAnimator;
    private ObjectAnimator pinHideAnimator;
    private ObjectAnimator pinFadeInAnimator;
    /**
     * Appears only in debug log lines.
     */
    int index;
    /**
     * Touch slop in pixels; it stays 0 when the topic has no answers, so any nonzero distance then
     * counts as past the slop.
     */
    private int viewSlop;

    /**
     * True while the content is at its bottom; while it is true the app bar listener skips its pin
     * updates and keeps lastOffset as it was.
     */
    private boolean inNestedScrollBottom = false;
    private int pendingOffset = 0;

    // Cached lambda listeners (must keep references to unregister)
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset);
    private NestedScrollView.OnScrollChangeListener scrollChangeListener = (view, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);

    /**
     * Records the offset, reports selection and pins or unpins by the offset delta. With a 300px
     * head view, offset -120 clears the selection and -300 selects tag.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        this.verticalOffset = verticalOffset;
        if (mHeadView != null && scrollView != null) {
            if (LogUtils.isDebug())
                LogUtils.debug("test", "test22 = OnOffsetChangedListener index = " + index + " verticalOffset  = " + verticalOffset + " mIsScrolled = " + isScrolled() + " " + mHeadView.getHeight() + " mIsInNestedScrollBottom = " + inNestedScrollBottom);
            if (scrollView.getScrollY() == 0) {
                // Reaching the top of the scroll view clears the bottom flag, so app bar deltas
                // are handled again.
                inNestedScrollBottom = false;
            }
            if (Math.abs(verticalOffset) < mHeadView.getHeight()) {
                if (callback != null) {
                    if (Math.abs(verticalOffset) < mHeadView.getHeight()) {
                        callback.setSelectedState("", false);
                    } else {
                        callback.setSelectedState(tag, true);
                    }
                }
                headerVisible = true;
            } else {
                headerVisible = false;
                if (callback != null) {
                    callback.setSelectedState(tag, true);
                }
            }
            // Receives the positive collapse distance, so any collapse can latch the scrolled
            // flag.
            updateScrollState(Math.abs(verticalOffset));
            if (!inNestedScrollBottom) {
                float verticalOffsetTemp = verticalOffset;
                // Offsets grow more negative as the bar collapses, so isUp means the bar is
                // expanding. For example, lastOffset -50 to -10 gives disY 40; with slop 24 that
                // is an up move, and the pinned header shows only if the collapse is at least the
                // head view height.
                float disY = verticalOffsetTemp - lastOffset;
                if (Math.abs(disY) > viewSlop) {
                    boolean isUp = disY > 0;
                    if (LogUtils.isDebug()) LogUtils.debug("test", "test2 = disY = " + disY + " mViewSlop = " + viewSlop);
                    updatePinHeader(isUp, Math.abs(verticalOffset) >= mHeadView.getHeight());
                } else {
                    // Movements within the slop go to handleEdgeScroll as header pulls (isUp
                    // false), which detaches or attaches this listener.
                    handleEdgeScroll(disY, false);
                }
                lastOffset = verticalOffsetTemp;
            }
        }
    }

    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        handleScroll(view, scrollY);
    }

    public InteractiveHelper() {
    }

    /**
     * Whether pulls of the page's refresh header (the top edge) are handled as edge scrolls.
     */
    private boolean topScrollable = true;
    /**
     * Whether pulls of the page's refresh footer (the bottom edge) are handled as edge scrolls.
     */
    private boolean bottomScrollable = true;

    void setTopScrollable(boolean scrollable) {
        this.topScrollable = scrollable;
    }

    void setBottomScrollable(boolean scrollable) {
        this.bottomScrollable = scrollable;
    }

    /**
     * Offset of the page's refresh header (isUp false) or footer (isUp true) while it is pulled;
     * handled as an edge scroll unless that edge is switched off or no scroll view is set yet.
     */
    void onOffsetChanged(int offset, boolean isUp) {
        if (scrollView == null || !(isUp ? bottomScrollable : topScrollable)) {
            return;
        }
        handleEdgeScroll(offset, isUp);
    }

    /**
     * Must run before setScrollView, which reads the context; the header pin methods also cast
     * this context to Activity.
     */
    public void init(Context context, DetailItemCallback callback, final TopicInfoModel topicInfo) {
        this.context = context;
        this.callback = callback;
        this.topicInfo = topicInfo;
    }

    void handleEdgeScroll(float disY, boolean isUp) {
        // 检查是否在边界
        boolean isEdge = scrollView.getScrollY() == 0 && isScrolledToBottom(scrollView);
        if (LogUtils.isDebug()) LogUtils.debug("test", "test22 isEdge = " + isEdge + " disY = " + disY + " isUp = " + isUp);
        if (isEdge) {
            // 边界情况：当bottom到头时，bottomOperatorView需要移回内容，否则固定吸顶
            unregisterOffsetListener();
            if (disY == 0) {
                if (isUp) {
                    showPinBottomOperator(false);
                } else {
                    hidePinBottomOperator(false);
                }

            } else if (isUp) {
                // 向上滚动，bottomOperatorView回到内容区
                restoreBottomOperatorToContent(scrollView, disY);
            }
        } else {
            registerOffsetListener();
        }
    }


    /**
     * Keeps the tag for selection callbacks and records the bar's window Y, which is only
     * meaningful once the bar has been laid out.
     */
    void setTagAndLocate(String tag) {
        this.tag = tag;
        int[] mBottomOperatorViewLocation = new int[2];
        mBottomOperatorView.getLocationInWindow(mBottomOperatorViewLocation);
        bottomOperatorLocationY = mBottomOperatorViewLocation[1];
        if (LogUtils.isDebug()) {
            LogUtils.debug("test", "mBottomOperatorViewLocationY1 = " + bottomOperatorLocationY);
            mBottomOperatorView.getLocationOnScreen(mBottomOperatorViewLocation);
            LogUtils.debug("test", "mBottomOperatorViewLocationY2 " + mBottomOperatorViewLocation[1]);
        }
    }

    void registerOffsetListener() {
        // Removing first means repeated calls leave a single registration of the cached listener.
        unregisterOffsetListener();
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    void unregisterOffsetListener() {
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
    }

    private void updateScrollState(int verticalOffset) {
        // Latches scrolled to true on the first positive distance while the fragment is visible;
        // after that only setScrolled or reset can clear it.
        if (!isScrolled() && this.fragment != null && this.fragment.isVisibleToUser()) {
            setScrolled(verticalOffset > 0);
        }
    }

    public boolean isScrolled() {
        return scrolled;
    }

    /**
     * Must run before any bar move that passes through an animated path: showAnimator and
     * hideAnimator are started elsewhere without null checks. Both fade the bar from alpha 0 to 1.
     */
    void initAnimators() {
        showAnimator = ObjectAnimator.ofFloat(mBottomOperatorView, "alpha", 0.f, 1.f);
        hideAnimator = ObjectAnimator.ofFloat(mBottomOperatorView, "alpha", 0.f, 1.f);
        showAnimator.setDuration(DURATION_ZERO);
        hideAnimator.setDuration(DURATION_ZERO);
    }

    void showPinBottomOperatorAnimated() {
        showPinBottomOperator(true);
    }

    void hidePinBottomOperatorAnimated() {
        hidePinBottomOperator(true);
    }

    private boolean hasAnswers() {
        // A missing topicInfo counts as having answers; only a known count of zero or less returns
        // false.
        return topicInfo == null || topicInfo.getAnswerCount() > 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    void setScrollView(NestedScrollView nestedScrollView) {
        this.scrollView = nestedScrollView;
        if (hasAnswers()) {
            // The slop is read only when answers exist; otherwise viewSlop keeps its earlier
            // value, 0 by default.
            viewSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

    }


    void showPinBottomOperator(boolean animated) {
        // A missing or empty pinned wrapper, or a topic with no answers, leaves everything as is;
        // an empty wrapper is filled only by handleScroll.
        if (mPinBottomOperatorWrapperView == null || mPinBottomOperatorWrapperView.getChildCount() == 0 || !hasAnswers())
            return;
        // Swaps only when the bar is not already pinned; clearing both wrappers first detaches the
        // bar, since a View can have just one parent.
        if (mPinBottomOperatorWrapperView.getChildAt(0) != mBottomOperatorView) {
            mPinBottomOperatorWrapperView.removeAllViews();
            mBottomOperatorWrapperView.removeAllViews();
            mPinBottomOperatorWrapperView.addView(mBottomOperatorView);
            if (animated) {
                showAnimator.start();
            } else {
                mBottomOperatorView.setAlpha(1.f);
                mBottomOperatorView.setVisibility(View.VISIBLE);
            }
        }
    }

    void restoreBottomOperator() {
        // Already in the content wrapper means nothing to do; clearing the pinned wrapper first
        // detaches the bar so addView accepts it.
        if (mBottomOperatorWrapperView.getChildCount() > 0 && mBottomOperatorWrapperView.getChildAt(0) == mBottomOperatorView)
            return;
        mPinBottomOperatorWrapperView.removeAllViews();
        mBottomOperatorWrapperView.addView(mBottomOperatorView);
    }

    /**
     * 移除吸底的 bottomOperatorView，换成 initView
     */
    void hidePinBottomOperator(boolean animated) {
        // A missing or empty pinned wrapper means nothing is pinned, so there is nothing to swap.
        if (mPinBottomOperatorWrapperView == null || mPinBottomOperatorWrapperView.getChildCount() == 0) return;
        // 检查 mPinBottomOperatorWrapperView 中是否已有 initView
        if (mPinBottomOperatorWrapperView.getChildAt(0) != mPinInitBottomView) {
            // Removing the pinned child detaches the bar for later reuse; the non-animated path
            // still restores its alpha and visibility so it appears right when moved back.
            mPinBottomOperatorWrapperView.removeAllViews();
            mPinBottomOperatorWrapperView.addView(mPinInitBottomView);
            if (animated) {
                hideAnimator.start();
            } else {
                mBottomOperatorView.setAlpha(1.f);
                mBottomOperatorView.setVisibility(View.VISIBLE);
            }
        }
    }


    void attachScrollListener() {
        if (scrollView == null) return;
        scrollView.setOnScrollChangeListener(scrollChangeListener);
    }

    void detachScrollListener() {
        if (scrollView == null) return;
        // The cast selects NestedScrollView's overload for the null argument, removing the single
        // listener that attachScrollListener set.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
    }

    private void handleScroll(NestedScrollView nestedScrollView, int scrollY) {
        // Subtracting 10dp means the first 10dp of scrolling never latch the scrolled flag.
        updateScrollState(scrollY - ScreenUtils.dpToPx(10f));
        this.scrollY = scrollY;
        boolean bottom = isScrolledToBottom(nestedScrollView);
        float disY = scrollY - lastScrollY;

        int userHeaderHeight = mUserHeaderView.getHeight(); // 上方布局本身的高度

        // Header branches in order: unpin within the header's own height, show the header at the
        // very top, otherwise move by direction past the slop. For example, lastScrollY 400 to
        // scrollY 360 with slop 24 gives disY -40, an up move: the pinned header shows unless
        // content is at its bottom, and the init view takes the pinned bar slot.
        if (scrollY <= userHeaderHeight && !pinHeaderHidden) {
            hidePinHeaderView();
        } else if (scrollY == 0) {
            // Posted, so the header becomes visible after the current scroll callback returns.
            mUserHeaderView.post(this::showUserHeader);
        } else if (Math.abs(disY) > viewSlop) {
            boolean isUp = disY < 0;
            if (LogUtils.isDebug()) LogUtils.debug("test", "test2 = disY = " + disY + " mViewSlop = " + viewSlop);
            updatePinHeader(isUp, !bottom);
        }

        lastScrollY = scrollY;
        int height = 0;
        if (mPinView != null) {
            height = mPinView.getHeight();
        }
        View onlyChild = nestedScrollView.getChildAt(0);
        if (LogUtils.isDebug())
            LogUtils.debug("test", "test22 = handleScrollListener index = " + index + " scrollY = " + scrollY + " mIsScrolled = " + isScrolled() + " onlyChild = " + onlyChild.getHeight() + "  user mHeight = " + mUserHeaderView.getHeight() + " isBottom = " + bottom + " " + (ScreenUtils.getScreenLongSide() - ScreenUtils.getStatusBarHeight((Activity) context) - height) + " b1 = " + mBottomOperatorView.getBottom() + " b2 = " + mInnerBottomView.getBottom() + " " + mInnerBottomView.getHeight() + " count = " + mBottomOperatorWrapperView.getChildCount() + " visible = " + (mPinInitBottomView != null && mPinInitBottomView.getVisibility() == View.VISIBLE));
        // At the bottom, handleScrollDelta decides the bar's slot; elsewhere only an empty pinned
        // wrapper gets the bar, taken out of the content wrapper and made fully visible.
        if (bottom) {
            inNestedScrollBottom = true;
            handleScrollDelta(nestedScrollView, disY);
        } else {
            inNestedScrollBottom = false;
            if (mPinBottomOperatorWrapperView.getChildCount() == 0 || (scrollY == 0 && mPinBottomOperatorWrapperView.getChildAt(0) != mPinInitBottomView)) {
                if (mPinBottomOperatorWrapperView.getChildCount() == 0) {
                    mBottomOperatorWrapperView.removeAllViews();
                    mPinBottomOperatorWrapperView.addView(mBottomOperatorView);
                    mBottomOperatorView.setAlpha(1.f);
                    mBottomOperatorView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (LogUtils.isDebug())
            LogUtils.debug("test", "test22 = handleScrollListener index = " + index + " scrollY = " + scrollY + " child count = " + mBottomOperatorWrapperView.getChildCount() + " " + mPinBottomOperatorWrapperView.getChildCount() + " " + (mPinBottomOperatorWrapperView.getVisibility() == View.VISIBLE) + " pintView visible = " + (mPinInitBottomView != null && mPinInitBottomView.getVisibility() == View.VISIBLE) + " alpha = " + mPinInitBottomView.getAlpha() + " " + mPinBottomOperatorWrapperView.getAlpha());
    }

    private void showUserHeader() {
        mUserHeaderView.setVisibility(View.VISIBLE);
    }

    private void updatePinHeader(boolean isUp, boolean showOrHidePin) {
        // The pinned header shows on an up move only if hidden and showOrHidePin allows it, and
        // hides on a down move only if shown. The bar moves the other way: an up move pins the
        // init view, a down move pins the bar.
        if (isUp) {
            if (pinHeaderHidden && showOrHidePin) {
                showPinHeaderView();// 隐藏时 上滑才显示
            }
        } else {
            if (!pinHeaderHidden) {
                hidePinHeaderView();// 显示时 下滑才隐藏
            }
        }
        if (isUp) {
            hidePinBottomOperator(false);
        } else {
            showPinBottomOperator(false);
        }
    }


    /**
     * Chooses the bar's slot at the bottom of the content, in order: an empty content wrapper with
     * the view scrolled sends the bar back to content. An empty pinned wrapper also fails the
     * init-view check, since getChildAt returns null, so at scrollY 0 it receives the init view. A
     * disY of -Integer.MAX_VALUE falls through to a plain restore.
     */
    void handleScrollDelta(NestedScrollView nestedScrollView, float disY) {
        if (nestedScrollView == null) {
            return;
        }
        inNestedScrollBottom = true;
        if (mBottomOperatorWrapperView.getChildCount() == 0 && nestedScrollView.getScrollY() > 0) {
            restoreBottomOperatorToContent(nestedScrollView, disY);
        } else if (mPinBottomOperatorWrapperView.getChildAt(0) != mPinInitBottomView && nestedScrollView.getScrollY() == 0) {
            if (disY == Integer.MAX_VALUE) {
                isTopPinned = true;
            } else {
                isTopPinned = false;
            }
            mPinBottomOperatorWrapperView.removeAllViews();
            mBottomOperatorWrapperView.removeAllViews();
            mPinBottomOperatorWrapperView.addView(mPinInitBottomView);
            hideAnimator.start();
        } else if (disY == -Integer.MAX_VALUE) {
            restoreBottomOperator();
        }
    }

    void restoreBottomOperatorToContent(NestedScrollView nestedScrollView, float disY) {
        if (nestedScrollView == null) {
            return;
        }
        // 移回内容区
        if (mBottomOperatorWrapperView.getChildCount() > 0 && mBottomOperatorWrapperView.getChildAt(0) == mBottomOperatorView)
            return;
        mPinBottomOperatorWrapperView.removeAllViews();
        mBottomOperatorWrapperView.removeAllViews();
        mBottomOperatorWrapperView.addView(mBottomOperatorView);
        showAnimator.start();
        // With a footer, the next-answer view and page line are hidden; without one, an INVISIBLE
        // next-answer view shows again. The page line then follows canLoadMore, overriding the
        // earlier choice.
        if (callback != null && callback.hasFooter()) {
            if (mNextAnswerLayout.getVisibility() != View.GONE) {
                mNextAnswerLayout.setVisibility(View.GONE);
                mPageLineView.setVisibility(View.GONE);
            }
        } else if (mNextAnswerLayout.getVisibility() == View.INVISIBLE) {
            mNextAnswerLayout.setVisibility(View.VISIBLE);
            mPageLineView.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            if (callback.canLoadMore()) {
                mPageLineView.setVisibility(View.VISIBLE);
            } else {
                mPageLineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bottom is reached when maxChildHeight minus 16dp is at most the view height plus scrollY,
     * plus the next-answer height when a callback reports no footer. For example, content 2000,
     * view 1200, next answer 100, 16dp as 48px: at scrollY 660, bottom is 1960 and 1952 <= 1960,
     * so true.
     */
    private boolean isScrolledToBottom(NestedScrollView scrollView) {
        // 获取滚动视图的滚动位置
        int scrollY = scrollView.getScrollY();

        // 获取子视图（即滚动视图的内容）的高度
        View onlyChild = scrollView.getChildAt(0);
        if (onlyChild.getHeight() > maxChildHeight) {
            maxChildHeight = onlyChild.getHeight();
        }
        int mHeight = maxChildHeight;
        int bottom = scrollView.getHeight() + scrollY;

        // 获取底部区域的高度
        if (callback != null && !callback.hasFooter()) {
            bottom += mNextAnswerLayout.getHeight();
        }

        if (LogUtils.isDebug())
            LogUtils.debug("test", new StringBuilder().append("test2 = mIsScrolled = ").append("BottomAlready")
                    .append(" mHeight = ").append(onlyChild.getHeight())
                    .append(" ").append(mHeight)
                    .append(" ").append(bottom)
                    .append(" ").append(scrollY)
                    .append(" ").append(scrollView.getHeight())
                    .append(" ").append(mNextAnswerLayout.getHeight())
                    .append(" ").append(mPinUserHeaderWrapperView.getHeight())
                    .append(" ").append(onlyChild.getHeight() <= (scrollY + scrollView.getHeight()
                            + mNextAnswerLayout.getHeight()))
                            .append( " ").append(ScreenUtils.dpToPx(50f))
                    .toString());


        if (mHeight - ScreenUtils.dpToPx(16f) <= bottom) {
            return true;
        }

        return false;
    }


    /**
     * Moves the user header from the content wrapper into the pinned wrapper, doing nothing after
     * destroy. Clearing the content wrapper detaches the header, so it is added when the pinned
     * wrapper is empty. The translation animator is built once and keeps the header height from
     * its first use.
     */
    private void showPinHeaderView() {
        if (isDestroyed) return;
        if (mUserHeaderWrapperView.getChildCount() > 0) {
            mUserHeaderWrapperView.removeAllViews();
        }
        if (mPinUserHeaderWrapperView.getChildCount() == 0 & mUserHeaderView.getParent() == null) {
            mPinUserHeaderWrapperView.addView(mUserHeaderView);
        }
        mUserHeaderView.setAlpha(1.f);
        int targetHeight = ((Activity) context).getWindow().getDecorView().getHeight() - ScreenUtils.getStatusBarHeight((Activity) context);
        if (LogUtils.isDebug())
            Log.d("TAG", "------------showPinHeaderView----------- " + targetHeight + " " + mUserHeaderView.getHeight());
        // 显示上方布局：从 -上方布局高度 平移回 0
        if (pinShowAnimator == null) {
            pinShowAnimator = ObjectAnimator.ofFloat(mUserHeaderView, "translationY", -mUserHeaderView.getHeight(), 0);
            pinShowAnimator.setDuration(DURATION_ZERO);
        }
        pinShowAnimator.start();

        pinHeaderHidden = false;

    }

    /**
     * Removes the header from the pinned wrapper and runs the fade; at its end the header returns
     * to an empty content wrapper and fades back in. pinHeaderHidden turns true at once, before
     * the animation ends, and the listener is attached only when the animator is first built.
     */
    private void hidePinHeaderView() {
        if (isDestroyed) return;
        int targetHeight = ((Activity) context).getWindow().getDecorView().getHeight() - ScreenUtils.getStatusBarHeight((Activity) context);
        if (mPinUserHeaderWrapperView.getChildCount() > 0) {
            mPinUserHeaderWrapperView.removeAllViews();
        }
        if (LogUtils.isDebug())
            Log.d("TAG", "------------hidePinHeaderView----------- " + targetHeight + " " + (targetHeight - mUserHeaderView.getHeight()));
        if (pinHideAnimator == null) {
            pinHideAnimator = ObjectAnimator.ofFloat(mUserHeaderView, "alpha", 1.f, 0.f);
            pinHideAnimator.setDuration(DURATION_ZERO_ALT);
            pinHideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (mUserHeaderWrapperView.getChildCount() == 0 && mUserHeaderView.getParent() == null) {
                        mUserHeaderWrapperView.addView(mUserHeaderView);
                        if (pinFadeInAnimator == null) {
                            pinFadeInAnimator = ObjectAnimator.ofFloat(mUserHeaderView, "alpha", 0.f, 1.f);
                            pinFadeInAnimator.setDuration(DURATION_ZERO);
                        }
                        pinFadeInAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        pinHideAnimator.start();
        pinHeaderHidden = true;

    }


    //刷新固定头部 size
    public void refreshPinHeader() {
        // Without a head view the offset threshold is 0, so only the scroll check applies.
        int offsetThreshold = mHeadView != null ? mHeadView.getHeight() : 0;
        int scrollThreshold = mUserHeaderView.getHeight() + ScreenUtils.dpToPx(20f);
        if (mPinView != null) {
            scrollThreshold += mPinView.getHeight();
        }
        // Toggles the pinned header only once the app bar has collapsed past the head view and
        // lastScrollY reaches header height + 20dp + pin view height. For example, with header
        // 150, 20dp as 60 and pin 100, the threshold is 310, so lastScrollY 300 leaves it
        // unchanged.
        if (Math.abs(verticalOffset) >= offsetThreshold && !(lastScrollY < scrollThreshold)) {
            if (pinHeaderHidden) {
                showPinHeaderView();
            } else {
                hidePinHeaderView();
            }
        }
    }


    /**
     * Latched true by updateScrollState; cleared by setScrolled(false) or reset.
     */
    private boolean scrolled;


    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
        if (LogUtils.isDebug())
            LogUtils.debug("test", "test22 = mIsScrolled = " + this.scrolled + " " + "Index = " + this.index);
    }

    /**
     * Clears per-page scroll flags and sets lastOffset to 0, so the next app bar delta is measured
     * from 0; lastScrollY, pin state and view placement stay as they are.
     */
    public void reset() {
        setScrolled(false);
        isTopPinned = false;
        inNestedScrollBottom = false;
        lastOffset = 0;
        if (LogUtils.isDebug())
            LogUtils.debug("test", "test22 = reset mIsScrolled = " + scrolled + " " + "Index = " + index);
    }
}
