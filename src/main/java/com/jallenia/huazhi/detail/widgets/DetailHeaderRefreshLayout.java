/*
 * Pull-down header for the article detail screen, driven by the smart refresh layout's
 * RefreshHeader callbacks. initLayout builds a centred text-and-arrow row and a SwipeRefreshHelper
 * progress view, spaced 20 dp apart. onStateChanged swaps between them according to the refresh
 * state. When setNoMoreData has stored a non-empty message, every state change instead shows that
 * message with the arrow hidden. The same message also decides the delay that onFinish returns.
 */
package com.jallenia.huazhi.detail.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.jallenia.business.widgets.SwipeRefreshHelper;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;

import com.jallenia.huazhi.R;

/**
 * 文章详情刷新头更多文章
 */
public class DetailHeaderRefreshLayout extends InternalAbstract implements RefreshHeader {

    @BindView(R.id.titleTextView)
    protected TextView mTitleTextView;
    @BindView(R.id.arrowImageView)
    protected ImageView mArrowImageView;

    protected RefreshKernel refreshKernel;
    private View contentView;
    protected int accentColor;
    /**
     * setNoMoreData sets this to 0 while a message is present and back to 500 once it is cleared.
     */
    protected int finishDelay = 500;  //完成刷新延迟
    private String pullingText = null;
    private String releaseText = null;
    /**
     * Starts null, which onStateChanged treats as empty, so the header begins in normal pull mode.
     */
    private String noMoreText;
    private SwipeRefreshHelper animHelper = new SwipeRefreshHelper();


    public DetailHeaderRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DetailHeaderRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    private void initLayout() {
        this.mSpinnerStyle = SpinnerStyle.Translate;
        contentView = View.inflate(getContext(), R.layout.view_article_detail_refresh_header, null);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentView.setLayoutParams(contentLayoutParams);
        addView(contentView);
        // Must come after addView so that the bound ids are found among this view's children.
        ButterKnife.bind(this);

        View detailAnimView = animHelper.createView(getContext(), this);
        // Progress starts GONE, so only the row shows before the first state change.
        animHelper.setProgressVisible(View.GONE);
        RelativeLayout.LayoutParams animViewLayoutParams = (RelativeLayout.LayoutParams)detailAnimView.getLayoutParams();
        animViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The row's bottom margin still takes effect after addView because contentView holds this
        // same params object.
        animViewLayoutParams.topMargin = contentLayoutParams.bottomMargin = ScreenUtils.dpToPx(20f);
        addView(detailAnimView);

        // noMoreText gets no default here, unlike the prompt texts.
        pullingText = AppInfoUtils.getText(R.string.refresh_header_pulling);
        releaseText = AppInfoUtils.getText(R.string.refresh_header_release);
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
        // success is ignored; with a no-more message set this returns 0, so no extra delay is
        // requested.
        return finishDelay;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        ImageView arrowView = this.mArrowImageView;
        // A non-empty message overrides the whole state switch. States outside the three cases
        // leave the views unchanged.
        if(TextUtils.isEmpty(noMoreText)) {

            switch (newState) {
                case Refreshing:
                case Loading:
                    // Only PullDownToRefresh makes the arrow visible again. ReleaseToRefresh swaps
                    // the image but not the visibility, so after a refresh the arrow stays hidden
                    // until the next pull-down.
                    arrowView.setVisibility(GONE);
                    contentView.setVisibility(View.INVISIBLE);
                    animHelper.setProgressVisible(View.VISIBLE);
                    break;
                case ReleaseToRefresh:
                    // The up icon pairs with the release text and the down icon with the pulling
                    // text.
                    arrowView.setImageResource(R.drawable.icon_arrow_up);
                    mTitleTextView.setText(releaseText);
                    contentView.setVisibility(View.VISIBLE);
                    animHelper.setProgressVisible(View.INVISIBLE);
                    break;
                case PullDownToRefresh:
                    arrowView.setVisibility(VISIBLE);
                    arrowView.setImageResource(R.drawable.icon_arrow_down);
                    mTitleTextView.setText(pullingText);
                    contentView.setVisibility(View.VISIBLE);
                    animHelper.setProgressVisible(View.INVISIBLE);
                    break;
            }
        } else {
            arrowView.setVisibility(GONE);
            mTitleTextView.setText(noMoreText);
            contentView.setVisibility(View.VISIBLE);
            animHelper.setProgressVisible(View.INVISIBLE);
        }
    }

    /**
     * null and an empty string both count as no message. For example, passing a message gives
     * finishDelay 0 and that text at the next state change; passing null restores 500 and the
     * normal prompts. The views themselves do not change until onStateChanged runs.
     */
    public void setNoMoreData(String noMoreText) {
        this.noMoreText = noMoreText;
        if(TextUtils.isEmpty(this.noMoreText)) {
            finishDelay = 500;
        } else {
            finishDelay = 0;
        }
    }

    /**
     * These texts appear only at the next matching state change; the shown title is not updated
     * here.
     */
    public void setRefreshHeaderPulling(String pullingText) {
        this.pullingText = pullingText;
    }

    public void setRefreshHeaderRelease(String releaseText) {
        this.releaseText = releaseText;
    }

}
