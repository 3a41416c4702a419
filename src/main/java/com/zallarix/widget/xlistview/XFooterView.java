/*
 * Bottom load-more footer for a list. One inflated content view holds a progress indicator, a hint
 * text and a divider, and setState switches which of them show and which hint string appears. The
 * hint strings come from string resources, and the setters can replace them before the next state
 * change. hide, show and the bottom-margin methods drive the content view's height and visibility;
 * they all cast its layout params to the LinearLayout params set in initView. The footer starts
 * hidden.
 */
package com.zallarix.widget.xlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.util.AppUtils;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LogUtils;

public class XFooterView extends LinearLayout {

    /**
     * STATE_RELEASE and STATE_LOADING_ALT reuse the values 1 and 2 of STATE_READY and
     * STATE_LOADING, so setState treats each pair alike.
     */
    public final static int STATE_RELEASE = 1;

    public final static int STATE_LOADING_ALT = 2;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;

    public final static int STATE_LOADING = 2;

    public final static int STATE_NO_MORE = 3;

    protected LinearLayout loadMoreLayout;
    protected TextView hintTextView;
    protected View progressBar;
    protected View dividerView;


    protected View contentView;
    protected int state = STATE_NORMAL;

    private String normalText;
    private String readyText;
    private String loadingText;
    protected String noMoreText;

    /**
     * Forty density-independent pixels, converted to pixels once when the class loads;
     * setLoadMoreLlHeight() uses this as the minimum height.
     */
    public final static int FOOTER_HEIGHT = ScreenUtils.dpToPx(40.0F);
    protected int mode;

    public XFooterView(Context context, int mode) {
        super(context);
        this.mode = mode;
        // This is set before initView, which does not assign it, so the no-more text is ready
        // before any setState call.
        noMoreText = AppUtils.getStringRes(R.string.pull_to_refresh_from_bottom_no_more_label);
        initView(context);
    }

    public XFooterView(Context context, AttributeSet attrs, int mode) {
        super(context, attrs);
        this.mode = mode;
        noMoreText = AppUtils.getStringRes(R.string.pull_to_refresh_from_bottom_no_more_label);
        initView(context);
    }

    public void reset() {
    }

    public void setCircleImageViewBgColor(int bgColor) {
    }

    public void setBottomChildViewVisible(int circleImageViewVisible, int textVisible) {
    }

    @SuppressLint("InflateParams")
    protected void initView(Context context) {

        normalText = AppUtils.getStringRes(R.string.pull_to_refresh_from_bottom_pull_label);
        readyText = AppUtils.getStringRes(R.string.pull_to_refresh_from_bottom_release_label);
        loadingText = AppUtils.getStringRes(R.string.pull_to_refresh_from_bottom_refreshing_label);

        // The view is inflated without a parent, so it has no layout params of its own. The next
        // line supplies the LinearLayout params that hide, show and the margin methods cast to.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.x_footer_view, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(contentView);

        dividerView = contentView.findViewById(R.id.divider_view);
        progressBar = contentView.findViewById(R.id.footerViewProgressBar);
        loadMoreLayout = (LinearLayout) contentView
                .findViewById(R.id.loadMoreLl);
        hintTextView = (TextView) contentView
                .findViewById(R.id.footerViewHintTv);

        // Both views start hidden; the first setState call to a new state makes loadMoreLayout
        // visible.
        progressBar.setVisibility(GONE);
        loadMoreLayout.setVisibility(GONE);

        RotateAnimation mRotateDownAnim = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateDownAnim.setDuration(180);
        mRotateDownAnim.setFillAfter(true);
        RotateAnimation mRotateUpAnim = new RotateAnimation(180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateUpAnim.setDuration(180);
        mRotateUpAnim.setFillAfter(true);
        hide();
    }

    public void setState(int state) {

        // A repeated state is ignored, so text set through setHintText stays until the state
        // actually changes.
        if (state == this.state) {
            return;
        }

        // This is true for the values 1 and 2, so the progress indicator shows while ready and
        // while loading. It is gone for normal, no-more and any other value.
        if (state == STATE_LOADING_ALT || state == STATE_RELEASE)
            progressBar.setVisibility(VISIBLE);

        else
            progressBar.setVisibility(GONE);
        // Any state change reveals the layout. An unknown value keeps the old text but is still
        // stored as the current state.
        loadMoreLayout.setVisibility(VISIBLE);

        switch (state) {
            case STATE_NO_MORE:
                hintTextView.setText(noMoreText);
                break;
            case STATE_LOADING:
                hintTextView.setText(loadingText);
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    hintTextView.setText(readyText);
                }
                break;
            case STATE_NORMAL:
                hintTextView.setText(normalText);
                break;
        }
        this.state = state;
    }

    public void setBottomMargin(int height) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug("XListView", "XFooterView setBottomMargin()" + height);
        }

        // Negative heights are ignored and the last margin stays, so setting 30 and then -5 leaves
        // 30.
        if (height < 0)
            return;
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 隐藏FooterView
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();

        // show() sets WRAP_CONTENT, which is negative. After show(), only the GONE visibility
        // below hides the view, and the height stays as wrap content.
        if (lp.height > 0) {
            lp.height = 0;
            contentView.setLayoutParams(lp);
        }
        contentView.setVisibility(GONE);

        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug("XListView", "XFooterView hide() ");
        }
    }

    /**
     * Takes the footer away; by default the same as hide().
     */
    public void dismiss() {
        hide();
    }

    public void resetBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.bottomMargin = 0;
        contentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) contentView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
        contentView.setVisibility(VISIBLE);
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug("XListView", "XFooterView show() ");
        }
    }

    public void hideContent() {
        contentView.setVisibility(GONE);
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    /***
     * 设置文本值
     */
    public void setHintText(String text) {
        hintTextView.setText(text);
    }

    public void setNormalText(String normalText) {
        this.normalText = normalText;
    }

    public void setReadyText(String readyText) {
        this.readyText = readyText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    /**
     * 设置分割线的可见性visibility
     */
    public void setDividerLineVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * 设置分割线的margin
     */
    public void setDividerLineMargin(int left, int top, int right, int bottom) {
        try {
            // Any failure, such as the divider's params not being LinearLayout params, is logged
            // and swallowed.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
        } catch (Throwable e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError("HomeActivity", e);
            }
        }
    }

    /**
     * 设置loadMoreLL的高度
     */
    public void setLoadMoreLlHeight() {
        // This only grows the layout. On a screen where 40dp is 120 pixels, a height of 80 becomes
        // 120 and 150 is kept. Before the first layout pass getHeight() is 0, so the height is
        // always set then.
        int currentHeight = loadMoreLayout.getHeight();
        if (currentHeight >= FOOTER_HEIGHT) {
            return;
        }
        setLoadMoreLlHeight(FOOTER_HEIGHT);
    }

    /**
     * 设置loadMoreLL的高度
     */
    public void setLoadMoreLlHeight(int height) {
        try {
            // This expects loadMoreLayout to sit in a RelativeLayout. Other params throw
            // ClassCastException, which is caught and logged, leaving the height unchanged.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadMoreLayout.getLayoutParams();
            layoutParams.height = height;
            loadMoreLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError("XFooterView", e);
            }
        }
    }

    public void setRefreshing(boolean refreshing) {

    }
}
