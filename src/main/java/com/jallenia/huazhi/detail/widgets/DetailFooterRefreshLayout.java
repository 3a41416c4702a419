/*
 * Pull-up footer for the article detail screen, driven by the smart refresh layout through its
 * RefreshFooter callbacks. initLayout inflates a centred text-and-arrow row, adds a progress view
 * from SwipeRefreshHelper, binds the row's views and loads the default texts. onStateChanged then
 * switches between the row and the progress view according to the refresh state. setNoMoreData
 * puts the end-of-list message in the row and makes onStateChanged skip that switch. A registered
 * OnStateChangeListener hears every state change except those that arrive while the no-more-data
 * flag is set.
 */
package com.jallenia.huazhi.detail.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.jallenia.business.widgets.SwipeRefreshHelper;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.BackgroundDrawable;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import com.jallenia.huazhi.R;

/**
 * 文章详情加载更多
 */
public class DetailFooterRefreshLayout extends InternalAbstract implements RefreshFooter {

    @BindView(R.id.titleTextView)
    protected TextView mTitleText;
    @BindView(R.id.arrowImageView)
    protected ImageView mArrowImageView;
    @BindView(R.id.arrowWrapperView)
    protected View mArrowWrapperView;

    /**
     * Kept from onInitialized and used only there, to request the background draw.
     */
    protected RefreshKernel refreshKernel;
    /**
     * Protected and not assigned in this class, so it holds the int default 0 unless a subclass
     * sets it before onInitialized runs.
     */
    protected int accentColor;
    /**
     * onFinish returns this value unchanged, and nothing in this class alters it.
     */
    protected int finishDelay = 500;  //完成刷新延迟
    /**
     * initLayout fills these three texts from string resources and the setters replace them, but a
     * new value only appears at the next state change or the next setNoMoreData toggle.
     */
    private String pullingText = null;
    private String releaseText = null;
    private String noMoreText = null;
    /**
     * Mirrors the last value passed to setNoMoreData; while it is true, onStateChanged keeps the
     * row visible with the end message and hides the progress view.
     */
    private boolean noMoreData = false;

    private View contentView;
    private OnStateChangeListener stateChangeListener;
    /**
     * Supplies the progress view added in initLayout; setProgressVisible is always toggled
     * opposite to contentView.
     */
    private SwipeRefreshHelper animHelper = new com.jallenia.business.widgets.SwipeRefreshHelper();

    public DetailFooterRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailFooterRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mSpinnerStyle = SpinnerStyle.FixedBehind;
        // initLayout runs after the FixedBehind assignment and sets mSpinnerStyle again, so
        // Translate is the style in effect once construction ends.
        initLayout();
    }

    private void initLayout() {
        this.mSpinnerStyle = SpinnerStyle.Translate;

        contentView = View.inflate(getContext(), R.layout.view_article_detail_refresh_footer, null);
        // RelativeLayout params are used because InternalAbstract lays its children out as a
        // RelativeLayout, and the row was inflated without a parent.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(contentLayoutParams);
        addView(contentView);

        // Must follow addView, because binding searches this view's children for the three ids and
        // throws if any is missing.
        ButterKnife.bind(this);
        pullingText = AppInfoUtils.getText(R.string.refresh_footer_pulling);
        releaseText = AppInfoUtils.getText(R.string.refresh_footer_release);
        noMoreText = AppInfoUtils.getText(R.string.no_more_article);

        // The same start and end colour gives a flat oval behind the arrow.
        BackgroundDrawable backgroundDrawable = new BackgroundDrawable.Builder()
                .setStartColorRes(R.color.bg_arrow)
                .setEndColorRes(R.color.bg_arrow)
                .setShape(GradientDrawable.OVAL)
                .build();
        backgroundDrawable.applyPressedBackground(mArrowWrapperView);

        View detailAnimView = animHelper.createView(getContext(), this);
        animHelper.setProgressVisible(View.GONE);
        // The cast requires createView to return a view that already carries
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams animViewLayoutParams = (RelativeLayout.LayoutParams)detailAnimView.getLayoutParams();
        animViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // One 20 dp value sets the progress view's top margin and the row's bottom margin; the
        // row's margin still applies because contentView holds this same params object.
        animViewLayoutParams.topMargin = contentLayoutParams.bottomMargin = ScreenUtils.dpToPx(20f);
        addView(detailAnimView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        this.refreshKernel = kernel;
        this.refreshKernel.requestDrawBackgroundFor(this, accentColor);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The success flag is ignored, so both outcomes get the same delay.
        return finishDelay;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views, yet true is returned in every case. Clearing the
        // flag restores the pulling text and the arrow, but not the arrow's rotation, which the
        // next PullUpToLoad resets to 0.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            ImageView arrowView = this.mArrowImageView;
            if (noMoreData) {
                mTitleText.setText(noMoreText);
                arrowView.setVisibility(View.GONE);
                mArrowWrapperView.setVisibility(View.GONE);
            } else {
                mTitleText.setText(pullingText);
                arrowView.setVisibility(View.VISIBLE);
                mArrowWrapperView.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    public void setRefreshFooterPulling(String pullingText) {
        this.pullingText = pullingText;
    }

    public void setRefreshFooterRelease(String releaseText) {
        this.releaseText = releaseText;
    }

    /**
     * If noMoreData is already true, the shown title keeps the old message until the flag is
     * cleared and set again.
     */
    public void setRefreshFooterNothing(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (noMoreData) {
            contentView.setVisibility(View.VISIBLE);
            animHelper.setProgressVisible(View.INVISIBLE);
            // with no more data the listener is not notified
            return;
        } else {
            ImageView arrowView = this.mArrowImageView;
            if (LogUtils.isDebug()){
                LogUtils.debug("footer", "state = " + newState);
            }
            // The row and the progress view are kept mutually exclusive. States not listed here,
            // such as None, change no views but still reach the listener.
            switch (newState) {
                case PullUpToLoad:
                    mTitleText.setText(pullingText);
                    mArrowWrapperView.setVisibility(View.VISIBLE);
                    // Pulling animates the arrow back to 0 degrees; ReleaseToLoad turns it to 180,
                    // each starting from the current angle.
                    arrowView.animate().rotation(0f);
                    contentView.setVisibility(View.VISIBLE);
                    animHelper.setProgressVisible(View.INVISIBLE);
                    break;
                case Loading:
                case Refreshing:
                case RefreshReleased:
                    contentView.setVisibility(View.INVISIBLE);
                    animHelper.setProgressVisible(View.VISIBLE);
                    break;
                case ReleaseToLoad:
                    mTitleText.setText(releaseText);
                    arrowView.animate().rotation(180f);
                    mArrowWrapperView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    animHelper.setProgressVisible(View.INVISIBLE);
                    break;
            }
        }

        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(oldState, newState);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    /**
     * Called after the footer has already updated its own views for the new state.
     */
    public interface OnStateChangeListener {
        void onStateChange(RefreshState oldState, RefreshState newState);
    }
}
