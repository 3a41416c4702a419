/*
 * Provides a list footer made of an inflated hint text between two lines, plus a progress circle
 * from SwipeRefreshHelper centered horizontally. Callers switch it between a loading look (circle
 * only), a normal look (hint and circle hidden) and a no-more look (hint and lines showing
 * noMoreText). hideFooter collapses the footer to zero height while more data remains. After
 * disable(), only the no-more and hide paths stop changing the view; the other state methods still
 * act. Bottom margin and showFooter read the layout params as LinearLayout params.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import com.jallenia.huazhi.R;

public class XListFooterView extends RelativeLayout {
    private static final String TAG = "XListFooterView";
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int FOOTER_HEIGHT = ScreenUtils.dpToPx(40);


    /**
     * Created here, but its view is built and added in initView.
     */
    protected SwipeRefreshHelper circleView = new SwipeRefreshHelper();
    protected TextView hintView;
    protected View leftLineView;
    protected View rightLineView;
    /**
     * Shown by setBottomChildViewVisibility when there is no more data; setNoMoreText affects only
     * later calls.
     */
    private String noMoreText = "已经到底了";
    /**
     * Once disable() sets it, nothing clears it; only hideFooter and setBottomChildViewVisibility
     * check it.
     */
    private boolean disabled = false;

    private Context context;

    public XListFooterView(Context context) {
        super(context);
        initView(context);
    }

    public XListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public void setState(int state) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "setState state = " + state);
        }
        // Everything is hidden first, and then the circle is shown for the loading and no-more
        // states; STATE_NORMAL leaves both hidden. INVISIBLE keeps the space, so the footer height
        // doesn't change.
        circleView.setProgressVisible(View.INVISIBLE);
        setChildVisibility(View.INVISIBLE);
        if (state == STATE_NO_MORE || state == STATE_LOADING) {
            circleView.setProgressVisible(View.VISIBLE);
        }
    }

    private void setChildVisibility(int visibility) {
        hintView.setVisibility(visibility);
        leftLineView.setVisibility(visibility);
        rightLineView.setVisibility(visibility);
    }

    public int getBottomMargin() {
        // Throws ClassCastException unless the current params are LinearLayout params.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        return lp.bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        // Negative margins are ignored and the old margin stays in place.
        if (bottomMargin < 0)
            return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.bottomMargin = bottomMargin;
        setLayoutParams(lp);
    }

    public void showNormal() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "normal ");
        }
        // The two lines keep whatever visibility they had.
        hintView.setVisibility(View.GONE);
        circleView.setProgressVisible(View.GONE);
    }

    public void showLoading() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "loading ");
        }
        // GONE removes the hint and lines from layout, so only the circle takes space.
        setChildVisibility(View.GONE);
        circleView.setProgressVisible(View.VISIBLE);
    }

    public void hideFooter(boolean hasMore) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "hide ");
        }
        if (disabled) {
            return;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // The height is chosen from the hint's visibility after setBottomChildViewVisibility
        // changes it, so it reflects the new state.
        setBottomChildViewVisibility(hasMore);
        if (hintView.getVisibility() == View.GONE) {
            // Example: hasMore true hides the hint, so the height becomes 0; hasMore false shows
            // the no-more text and the footer wraps it.
            params.height = 0;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(params);
        // The circle is hidden in both cases.
        circleView.setProgressVisible(View.GONE);
    }


    public void setLoadMoreLlHeight(int height) {
    }

    public void setRefreshing(boolean isRefreshing) {
    }

    public void onReset() {

    }


    public void onPause() {

    }

    public void onDestroy() {

    }


    public void showFooter() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "show ");
        }
        // Unlike hideFooter, this casts to LinearLayout params and does not check disabled.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    private void initView(Context context) {
        this.context = context;
        // With a root given, inflate attaches the layout to this view and returns this view. So
        // footer is this view, and the LinearLayout params are set on the footer itself.
        View footer = LayoutInflater.from(this.context).inflate(R.layout.view_x_list_footer, this);
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // createView must return a view that carries RelativeLayout params, because they are cast
        // and edited before addView keeps them.
        View circleView = this.circleView.createView(getContext(), this);


        LayoutParams ps = (LayoutParams) circleView.getLayoutParams();
        // Top and bottom margins both use common_margin, and the cast drops fractional pixels.
        ps.topMargin = ps.bottomMargin = (int) context.getResources().getDimension(R.dimen.common_margin);
        ps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(circleView);


        hintView = (TextView) footer.findViewById(R.id.footerViewHintTv);

        leftLineView = footer.findViewById(R.id.footerViewLeftLineView);
        rightLineView = footer.findViewById(R.id.FooterViewRightLineView);

    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setHintText(String hint) {
        hintView.setText(hint);
    }

    public void setNormalText(String normal) {
        hintView.setText(normal);
    }

    public void setReadyText(String ready) {
        hintView.setText(ready);
    }

    public void setLoadingText(String loading) {
        hintView.setText(loading);
    }

    public void setCircleImageViewBgColor(int color) {
        circleView.setBackgroundValue(color);

    }

    public void setDividerLineVisibility(int visibility) {
    }

    /**
     * 设置底部文字和底部线条
     *
     * @param hasMore 是否还有更多数据
     */
    public void setBottomChildViewVisibility(boolean hasMore) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "setBottomChildViewVisibility hasMore = " + hasMore);
        }

        if (disabled) {
            return;
        }
        // No more data shows the text and lines with noMoreText. More data removes them and clears
        // the text, and hideFooter uses that to choose a zero height.
        if (!hasMore) {
            setChildVisibility(View.VISIBLE);
            hintView.setText(noMoreText);
        } else {
            setChildVisibility(View.GONE);
            hintView.setText("");
        }
    }

    public void setBottomChildViewVisible(int color, int tipTvSize) {

    }

    public void setTipsTv(SpannableString builder) {
        hintView.setText(builder);
    }

    public void setTipsTv(String tips) {
        hintView.setText(tips);
    }

    public void setTextColor(int color) {
        hintView.setTextColor(color);
    }

    /**
     * 设置底部文字大小
     *
     * @param unit ,单位：sp
     */
    public void setTextSize(int unit) {
        hintView.setTextSize(unit);
    }


    /**
     * 禁用底部加载视图
     */
    public void disable() {
        // Hides the hint, lines and circle; later showLoading or setState calls can still make the
        // circle visible.
        hintView.setText("");
        hintView.setVisibility(View.GONE);
        setChildVisibility(View.GONE);
        circleView.setProgressVisible(View.GONE);
        disabled = true;
    }

    public void hideCircleView() {
        // SmartFooterView calls this after each change to its no-more-data state.
        circleView.setProgressVisible(View.GONE);
    }

}
