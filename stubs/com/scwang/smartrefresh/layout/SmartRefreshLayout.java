/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no
 * Maven registry serves. Written from the app's callers: a layout holding a header, one content view
 * and a footer. Pulling the content down past the header height refreshes, pulling it up past the footer
 * height (or scrolling it to its end) loads more; the listeners are called and finishRefresh /
 * finishLoadMore close the header or footer again.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

/**
 * Pulls are detected only by intercepting raw touches in dispatchTouchEvent. The library also
 * implements Android's nested scrolling parent and child interfaces, so nested-scrolling content
 * can pass its leftover scroll to the layout; that does not happen in this stub.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** How far the header or footer can be dragged, as a multiple of its height. */
    private static final float MAX_DRAG_RATE = 2.5f;
    /**
     * Every spring-back and opening animation here runs for 250 ms with a DecelerateInterpolator.
     * The library's default rebound duration is 300 ms with a viscous-fluid curve, and it can be
     * changed from XML or code.
     */
    private static final int ANIMATION_DURATION = 250;
    /** Shortest time the refreshing or loading spinner stays visible before finishing. */
    private static final int MIN_SHOW_TIME = 300;

    protected RefreshState mState = RefreshState.None;

    protected RefreshInternal mRefreshHeader;
    protected RefreshInternal mRefreshFooter;
    protected View mRefreshContent;

    protected int mSpinner;
    protected int mHeaderHeight;
    protected int mFooterHeight;
    protected boolean mHeaderInitialized;
    protected boolean mFooterInitialized;

    protected boolean mEnableRefresh = true;
    protected boolean mEnableLoadMore = false;
    protected boolean mManualLoadMore = false;
    protected boolean mEnableAutoLoadMore = true;
    protected boolean mEnableFooterFollowWhenNoMoreData = false;
    protected boolean mFooterNoMoreData = false;

    protected int mHeaderBackgroundColor;
    protected int mFooterBackgroundColor;
    protected final Paint mPaint = new Paint();

    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;
    protected OnMultiPurposeListener mOnMultiPurposeListener;

    /**
     * The kernel given to the header and footer in onInitialized only returns this layout and
     * records background colors. The library's kernel also lets them move the spinner, set the
     * state and ask for remeasuring.
     */
    protected final RefreshKernel mKernel = new Kernel();

    private final int mTouchSlop;
    private float mTouchX;
    private float mTouchY;
    private int mTouchSpinner;
    private boolean mIsBeingDragged;
    private boolean mDragDown;
    private View mScrollableView;
    private ValueAnimator mAnimator;
    private long mLastOpenTime;
    private boolean mPendingFinishRefresh;
    private boolean mPendingFinishLoadMore;
    private boolean mPendingSuccess = true;
    private int mLastContentScroll = -1;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkAutoLoadMore();
        }
    };
    /** A RecyclerView content reports its scrolls itself, as they happen. */
    private final RecyclerView.OnScrollListener mListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            checkAutoLoadMore();
        }
    };
    private RecyclerView mWatchedList;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
    }

    // ------------------------------------------------------------------ children

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        classifyChildren();
    }

    /**
     * Sorts the children into header, footer and content: a RefreshHeader child is the header, a
     * RefreshFooter child the footer, and the first other child the content.
     */
    private void classifyChildren() {
        if (mRefreshContent != null && mRefreshContent.getParent() != this) {
            mRefreshContent = null;
            mScrollableView = null;
        }
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child == getInternalView(mRefreshHeader) || child == getInternalView(mRefreshFooter) || child == mRefreshContent) {
                continue;
            }
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshInternal) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshInternal) child;
                mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
            } else if (child instanceof RefreshInternal && mRefreshHeader == null) {
                mRefreshHeader = (RefreshInternal) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
    }

    private static View getInternalView(RefreshInternal internal) {
        return internal == null ? null : internal.getView();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        classifyChildren();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The content is drawn last so that headers and footers fixed behind it stay hidden
        // until the content slides away.
        int contentIndex = mRefreshContent == null ? -1 : indexOfChild(mRefreshContent);
        if (contentIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return contentIndex;
        }
        return i >= contentIndex ? i + 1 : i;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ------------------------------------------------------------------ measure and layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        classifyChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int contentHeight = 0;
        int contentWidth = 0;

        View header = getInternalView(mRefreshHeader);
        View footer = getInternalView(mRefreshFooter);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec;
            if (child == header || child == footer) {
                int limit = Math.max(0, height - verticalPadding);
                if (lp.height > 0) {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                } else {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(limit, limit > 0 ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED);
                }
            } else {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding + lp.topMargin + lp.bottomMargin, lp.height);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == mRefreshContent) {
                contentWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }

        setMeasuredDimension(resolveSize(Math.max(contentWidth + horizontalPadding, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight + verticalPadding, getSuggestedMinimumHeight()), heightMeasureSpec));

        if (header != null && header.getVisibility() != GONE) {
            int headerHeight = header.getMeasuredHeight();
            if (!mHeaderInitialized || headerHeight != mHeaderHeight) {
                mHeaderHeight = headerHeight;
                mHeaderInitialized = true;
                mRefreshHeader.onInitialized(mKernel, mHeaderHeight, getMaxDragHeight(mHeaderHeight));
            }
        }
        if (footer != null && footer.getVisibility() != GONE) {
            int footerHeight = footer.getMeasuredHeight();
            if (!mFooterInitialized || footerHeight != mFooterHeight) {
                mFooterHeight = footerHeight;
                mFooterInitialized = true;
                mRefreshFooter.onInitialized(mKernel, mFooterHeight, getMaxDragHeight(mFooterHeight));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View header = getInternalView(mRefreshHeader);
        View footer = getInternalView(mRefreshFooter);
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top;
            if (child == header) {
                top = mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind
                        ? getPaddingTop() : getPaddingTop() - child.getMeasuredHeight();
            } else if (child == footer) {
                top = mRefreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind
                        ? height - getPaddingBottom() - child.getMeasuredHeight() : height - getPaddingBottom();
            } else {
                top = getPaddingTop() + lp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        applySpinner();
    }

    private int getMaxDragHeight(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    // ------------------------------------------------------------------ drawing

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSpinner > 0 && mHeaderBackgroundColor != 0) {
            mPaint.setColor(mHeaderBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner, mPaint);
        } else if (mSpinner < 0 && mFooterBackgroundColor != 0) {
            mPaint.setColor(mFooterBackgroundColor);
            canvas.drawRect(0, getHeight() - getPaddingBottom() + mSpinner, getWidth(), getHeight() - getPaddingBottom(), mPaint);
        }
        super.dispatchDraw(canvas);
    }

    // ------------------------------------------------------------------ auto load more

    @Override
    protected void onAttachedToWindow() {
        // No header or footer is created here when none was set, so without one, pulling in that
        // direction does nothing. In that case the library adds a default header and footer of its
        // own when it is attached.
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        View scrollable = getScrollableView();
        if (scrollable instanceof RecyclerView) {
            mWatchedList = (RecyclerView) scrollable;
            mWatchedList.addOnScrollListener(mListScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if (mWatchedList != null) {
            mWatchedList.removeOnScrollListener(mListScrollListener);
            mWatchedList = null;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts loading when the content has just been scrolled forward to its end.
     */
    private void checkAutoLoadMore() {
        View scrollable = getScrollableView();
        if (scrollable == null) {
            return;
        }
        int position = getScrollPosition(scrollable);
        boolean movedForward = mLastContentScroll >= 0 && position > mLastContentScroll;
        mLastContentScroll = position;
        if (movedForward && mEnableAutoLoadMore && mEnableLoadMore && mRefreshFooter != null && !mFooterNoMoreData
                && mState == RefreshState.None && !mIsBeingDragged && !scrollable.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    private static int getScrollPosition(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).computeVerticalScrollOffset();
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            View first = list.getChildAt(0);
            return first == null ? 0 : list.getFirstVisiblePosition() * 10000 - first.getTop();
        }
        return view.getScrollY();
    }

    // ------------------------------------------------------------------ touch

    /**
     * The view whose scroll position decides whether a pull starts: the content itself, or the first
     * scrolling view inside it.
     */
    private View getScrollableView() {
        if (mScrollableView == null || !isDescendant(mScrollableView)) {
            mScrollableView = findScrollable(mRefreshContent);
            mLastContentScroll = -1;
        }
        return mScrollableView;
    }

    private boolean isDescendant(View view) {
        View v = view;
        while (v != null && v != this) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v == this;
    }

    private static View findScrollable(View content) {
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof AbsListView || view instanceof ScrollView || view instanceof NestedScrollingChild
                    || view instanceof WebView || view instanceof RecyclerView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    private boolean canPullDown() {
        if (mSpinner < 0) {
            return true;
        }
        if (!mEnableRefresh || mRefreshHeader == null) {
            return false;
        }
        if (mState != RefreshState.None && mState != RefreshState.Refreshing) {
            return false;
        }
        View scrollable = getScrollableView();
        return scrollable != null && !scrollable.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (mSpinner > 0) {
            return true;
        }
        if (!mEnableLoadMore || mRefreshFooter == null) {
            return false;
        }
        if (mState != RefreshState.None && mState != RefreshState.Loading) {
            return false;
        }
        View scrollable = getScrollableView();
        return scrollable != null && !scrollable.canScrollVertically(1);
    }

    /**
     * Only a drag moves the offset in this stub. The library by default also bounces the header or
     * footer briefly when a fling reaches the content's top or bottom (over-scroll bounce).
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshContent == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mIsBeingDragged = false;
                mScrollableView = null;
                if (mAnimator != null && mAnimator.isRunning()
                        && (mState == RefreshState.PullDownCanceled || mState == RefreshState.PullUpCanceled)) {
                    mAnimator.cancel();
                    mTouchSpinner = mSpinner;
                    mDragDown = mSpinner > 0;
                    mIsBeingDragged = mSpinner != 0;
                    if (mIsBeingDragged) {
                        setState(mSpinner > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
                    }
                }
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Only the first pointer's position is tracked, and ACTION_POINTER_DOWN or
                // ACTION_POINTER_UP goes straight to the children. Lifting the first of two
                // fingers can therefore make the offset jump; the library follows the focal point
                // of all pointers instead.
                float dx = ev.getX() - mTouchX;
                float dy = ev.getY() - mTouchY;
                if (!mIsBeingDragged) {
                    if (Math.abs(dy) >= mTouchSlop && Math.abs(dy) > Math.abs(dx)
                            && (mAnimator == null || !mAnimator.isRunning())
                            && ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp()))) {
                        mIsBeingDragged = true;
                        mTouchY = ev.getY();
                        mTouchSpinner = mSpinner;
                        mDragDown = mSpinner != 0 ? mSpinner > 0 : dy > 0;
                        if (mState == RefreshState.None) {
                            setState(dy > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
                        }
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                double raw = rawPull(mTouchSpinner, ev.getY() - mTouchY);
                if (raw < 0) {
                    // Pushed back past the start: hand the rest of the gesture to the content.
                    moveSpinner(0, true);
                    if (mState.isDragging) {
                        setState(RefreshState.None);
                    }
                    mIsBeingDragged = false;
                    mTouchX = ev.getX();
                    mTouchY = ev.getY();
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    return true;
                }
                moveSpinner(dampedSpinner(raw), true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The undamped pull distance in the direction of the current drag: the start offset with its
     * damping undone, plus the finger movement. Negative once the finger has gone back past the start.
     */
    private double rawPull(int startSpinner, float dy) {
        double max = getDragLimit();
        double start = Math.min(Math.abs(startSpinner), max - 1);
        return -max * Math.log(1 - start / max) + (mDragDown ? dy : -dy);
    }

    /**
     * Turns a raw pull distance into an offset, with resistance growing towards the drag limit.
     */
    private int dampedSpinner(double raw) {
        // The whole finger distance feeds this curve, which flattens towards 2.5 header or footer
        // heights. The library by default first halves the finger distance (drag rate 0.5) and
        // bases its resistance curve on the larger of half the screen height and the layout
        // height.
        double max = getDragLimit();
        int value = raw <= 0 ? 0 : (int) (max * (1 - Math.exp(-raw / max)));
        return mDragDown ? value : -value;
    }

    private double getDragLimit() {
        int height = mDragDown ? mHeaderHeight : mFooterHeight;
        return Math.max(2, getMaxDragHeight(height > 0 ? height : dp(60)));
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void onRelease() {
        switch (mState) {
            case ReleaseToRefresh:
                setState(RefreshState.RefreshReleased);
                mRefreshHeader.onReleased(this, mHeaderHeight, getMaxDragHeight(mHeaderHeight));
                if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                    mOnMultiPurposeListener.onHeaderReleased((RefreshHeader) mRefreshHeader, mHeaderHeight, getMaxDragHeight(mHeaderHeight));
                }
                animateSpinner(mHeaderHeight, new Runnable() {
                    @Override
                    public void run() {
                        notifyRefreshing();
                    }
                });
                break;
            case ReleaseToLoad:
                setState(RefreshState.LoadReleased);
                mRefreshFooter.onReleased(this, mFooterHeight, getMaxDragHeight(mFooterHeight));
                if (mOnMultiPurposeListener != null && mRefreshFooter instanceof RefreshFooter) {
                    mOnMultiPurposeListener.onFooterReleased((RefreshFooter) mRefreshFooter, mFooterHeight, getMaxDragHeight(mFooterHeight));
                }
                animateSpinner(-mFooterHeight, new Runnable() {
                    @Override
                    public void run() {
                        notifyLoading();
                    }
                });
                break;
            case Refreshing:
                if (mSpinner > mHeaderHeight) {
                    animateSpinner(mHeaderHeight, null);
                } else if (mSpinner < 0) {
                    animateSpinner(0, null);
                }
                break;
            case Loading:
                if (mSpinner < -mFooterHeight) {
                    animateSpinner(-mFooterHeight, null);
                } else if (mSpinner > 0) {
                    animateSpinner(0, null);
                }
                break;
            default:
                if (mSpinner == 0) {
                    setState(RefreshState.None);
                    break;
                }
                if (mFooterNoMoreData && mEnableFooterFollowWhenNoMoreData && mSpinner < 0 && mState.isFooter) {
                    // With no more data the footer stays in view under the content.
                    setState(RefreshState.None);
                    animateSpinner(-mFooterHeight, null);
                    break;
                }
                setState(mSpinner > 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                animateSpinner(0, new Runnable() {
                    @Override
                    public void run() {
                        setState(RefreshState.None);
                    }
                });
                break;
        }
    }

    // ------------------------------------------------------------------ spinner

    /**
     * Moves the content, header and footer to a pull offset (positive: header open, negative:
     * footer open) and reports the movement.
     */
    protected void moveSpinner(int spinner, boolean isDragging) {
        int old = mSpinner;
        mSpinner = spinner;
        applySpinner();
        if (isDragging && mState.isDragging) {
            if (spinner > 0) {
                setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (spinner < 0) {
                setState(!mFooterNoMoreData && -spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        if (mRefreshHeader != null && (spinner > 0 || old > 0)) {
            int offset = Math.max(spinner, 0);
            float percent = mHeaderHeight == 0 ? 0 : offset * 1f / mHeaderHeight;
            int maxDrag = getMaxDragHeight(mHeaderHeight);
            mRefreshHeader.onMoving(isDragging, percent, offset, mHeaderHeight, maxDrag);
            if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                mOnMultiPurposeListener.onHeaderMoving((RefreshHeader) mRefreshHeader, isDragging, percent, offset, mHeaderHeight, maxDrag);
            }
        }
        if (mRefreshFooter != null && (spinner < 0 || old < 0)) {
            int offset = Math.max(-spinner, 0);
            float percent = mFooterHeight == 0 ? 0 : offset * 1f / mFooterHeight;
            int maxDrag = getMaxDragHeight(mFooterHeight);
            mRefreshFooter.onMoving(isDragging, percent, offset, mFooterHeight, maxDrag);
            if (mOnMultiPurposeListener != null && mRefreshFooter instanceof RefreshFooter) {
                mOnMultiPurposeListener.onFooterMoving((RefreshFooter) mRefreshFooter, isDragging, percent, offset, mFooterHeight, maxDrag);
            }
        }
        invalidate();
    }

    private void applySpinner() {
        if (mRefreshContent != null) {
            mRefreshContent.setTranslationY(mSpinner);
        }
        View header = getInternalView(mRefreshHeader);
        if (header != null) {
            // Only Translate headers and footers follow the pull here. Any style other than
            // Translate or FixedBehind stays where onLayout put it, outside the visible area. The
            // library instead resizes a Scale header to the pull distance and shows a FixedFront
            // one above the content.
            boolean translate = mRefreshHeader.getSpinnerStyle() == SpinnerStyle.Translate;
            header.setTranslationY(translate ? Math.max(mSpinner, 0) : 0);
        }
        View footer = getInternalView(mRefreshFooter);
        if (footer != null) {
            boolean translate = mRefreshFooter.getSpinnerStyle() == SpinnerStyle.Translate;
            footer.setTranslationY(translate ? Math.min(mSpinner, 0) : 0);
        }
    }

    private void animateSpinner(int target, final Runnable endAction) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(mSpinner, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!canceled && endAction != null) {
                    endAction.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    // ------------------------------------------------------------------ states

    protected void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onStateChanged(this, old, state);
        }
    }

    private void notifyRefreshing() {
        mLastOpenTime = System.currentTimeMillis();
        setState(RefreshState.Refreshing);
        int maxDrag = getMaxDragHeight(mHeaderHeight);
        mRefreshHeader.onStartAnimator(this, mHeaderHeight, maxDrag);
        if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
            mOnMultiPurposeListener.onHeaderStartAnimator((RefreshHeader) mRefreshHeader, mHeaderHeight, maxDrag);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onRefresh(this);
        }
        if (mPendingFinishRefresh) {
            mPendingFinishRefresh = false;
            finishRefresh(0, mPendingSuccess, false);
        }
    }

    private void notifyLoading() {
        mLastOpenTime = System.currentTimeMillis();
        setState(RefreshState.Loading);
        int maxDrag = getMaxDragHeight(mFooterHeight);
        mRefreshFooter.onStartAnimator(this, mFooterHeight, maxDrag);
        if (mOnMultiPurposeListener != null && mRefreshFooter instanceof RefreshFooter) {
            mOnMultiPurposeListener.onFooterStartAnimator((RefreshFooter) mRefreshFooter, mFooterHeight, maxDrag);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (mOnMultiPurposeListener != null) {
            mOnMultiPurposeListener.onLoadMore(this);
        }
        if (mPendingFinishLoadMore) {
            mPendingFinishLoadMore = false;
            finishLoadMore(0, mPendingSuccess, false);
        }
    }

    /**
     * This is private here and is reached only by scrolling to the end. The library also exposes
     * autoLoadMore() for starting a load from code.
     */
    private void startLoadMore() {
        setState(RefreshState.LoadReleased);
        int maxDrag = getMaxDragHeight(mFooterHeight);
        mRefreshFooter.onReleased(this, mFooterHeight, maxDrag);
        if (mOnMultiPurposeListener != null && mRefreshFooter instanceof RefreshFooter) {
            mOnMultiPurposeListener.onFooterReleased((RefreshFooter) mRefreshFooter, mFooterHeight, maxDrag);
        }
        animateSpinner(-mFooterHeight, new Runnable() {
            @Override
            public void run() {
                notifyLoading();
            }
        });
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        View old = getInternalView(mRefreshHeader);
        if (old != null && old != header.getView()) {
            removeView(old);
        }
        mRefreshHeader = header;
        mHeaderInitialized = false;
        mHeaderBackgroundColor = 0;
        attachInternal(header.getView(), 0);
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        View old = getInternalView(mRefreshFooter);
        if (old != null && old != footer.getView()) {
            removeView(old);
        }
        mRefreshFooter = footer;
        mFooterInitialized = false;
        mFooterBackgroundColor = 0;
        mEnableLoadMore = mEnableLoadMore || !mManualLoadMore;
        attachInternal(footer.getView(), getChildCount());
        footer.setNoMoreData(mFooterNoMoreData);
        return this;
    }

    private void attachInternal(View view, int index) {
        if (view.getParent() == this) {
            requestLayout();
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LayoutParams lp = view.getLayoutParams();
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                lp != null && lp.height != LayoutParams.MATCH_PARENT ? lp.height : LayoutParams.WRAP_CONTENT);
        addView(view, Math.min(index, getChildCount()), params);
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        mEnableFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter instanceof RefreshFooter) {
            ((RefreshFooter) mRefreshFooter).setNoMoreData(noMoreData);
        }
        if (!noMoreData && mState == RefreshState.None && mSpinner < 0) {
            animateSpinner(0, null);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        mOnMultiPurposeListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(remainingShowTime(), true, false);
    }

    /** How long the spinner must still be shown to have been visible for MIN_SHOW_TIME. */
    private int remainingShowTime() {
        long shown = System.currentTimeMillis() - mLastOpenTime;
        return (int) Math.max(0, Math.min(MIN_SHOW_TIME, MIN_SHOW_TIME - shown));
    }

    protected SmartRefreshLayout finishRefresh(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.RefreshReleased) {
                    // Still opening: finish as soon as refreshing has started.
                    mPendingFinishRefresh = true;
                    mPendingSuccess = success;
                } else if (mState == RefreshState.Refreshing && mRefreshHeader != null) {
                    int wait = mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                    if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                        mOnMultiPurposeListener.onHeaderFinish((RefreshHeader) mRefreshHeader, success);
                    }
                    setState(RefreshState.RefreshFinish);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateSpinner(0, new Runnable() {
                                @Override
                                public void run() {
                                    if (mState == RefreshState.RefreshFinish) {
                                        setState(RefreshState.None);
                                    }
                                }
                            });
                        }
                    }, Math.max(0, wait));
                }
                if (noMoreData) {
                    setNoMoreData(true);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(remainingShowTime(), true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(remainingShowTime(), true, true);
    }

    protected SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.LoadReleased) {
                    mPendingFinishLoadMore = true;
                    mPendingSuccess = success;
                    if (noMoreData) {
                        setNoMoreData(true);
                    }
                    return;
                }
                if (mState == RefreshState.Loading && mRefreshFooter != null) {
                    int wait = mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                    if (mOnMultiPurposeListener != null && mRefreshFooter instanceof RefreshFooter) {
                        mOnMultiPurposeListener.onFooterFinish((RefreshFooter) mRefreshFooter, success);
                    }
                    if (noMoreData) {
                        setNoMoreData(true);
                    }
                    setState(RefreshState.LoadFinish);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeFooterAfterLoad();
                        }
                    }, Math.max(0, wait));
                } else if (noMoreData) {
                    setNoMoreData(true);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    /**
     * Closes the footer; when new items arrived below, the content is scrolled by the footer height
     * so they come into view where the footer was.
     */
    private void closeFooterAfterLoad() {
        if (mFooterNoMoreData && mEnableFooterFollowWhenNoMoreData) {
            setState(RefreshState.None);
            return;
        }
        View scrollable = getScrollableView();
        if (scrollable != null && mSpinner < 0 && scrollable.canScrollVertically(1)) {
            int offset = -mSpinner;
            moveSpinner(0, false);
            scrollable.scrollBy(0, offset);
            setState(RefreshState.None);
            return;
        }
        animateSpinner(0, new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.LoadFinish) {
                    setState(RefreshState.None);
                }
            }
        });
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh || mRefreshHeader == null) {
            return false;
        }
        setState(RefreshState.RefreshReleased);
        post(new Runnable() {
            private int tries;

            @Override
            public void run() {
                if (mState != RefreshState.RefreshReleased) {
                    return;
                }
                if (mHeaderHeight <= 0 && tries++ < 60) {
                    // Not measured yet: try again on a later frame.
                    postDelayed(this, 16);
                    return;
                }
                int maxDrag = getMaxDragHeight(mHeaderHeight);
                mRefreshHeader.onReleased(SmartRefreshLayout.this, mHeaderHeight, maxDrag);
                if (mOnMultiPurposeListener != null && mRefreshHeader instanceof RefreshHeader) {
                    mOnMultiPurposeListener.onHeaderReleased((RefreshHeader) mRefreshHeader, mHeaderHeight, maxDrag);
                }
                animateSpinner(mHeaderHeight, new Runnable() {
                    @Override
                    public void run() {
                        notifyRefreshing();
                    }
                });
            }
        });
        return true;
    }

    // ------------------------------------------------------------------ kernel

    private class Kernel implements RefreshKernel {
        @NonNull
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel requestDrawBackgroundFor(@NonNull RefreshInternal internal, int backgroundColor) {
            if (internal == mRefreshHeader) {
                mHeaderBackgroundColor = backgroundColor;
            } else if (internal == mRefreshFooter) {
                mFooterBackgroundColor = backgroundColor;
            }
            invalidate();
            return this;
        }
    }
}
