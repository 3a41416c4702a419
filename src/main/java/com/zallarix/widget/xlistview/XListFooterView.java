/*
 * List footer that shows either a loading view built by RefreshHeaderHelper or a hint text between
 * two line views. setState, showLoading, resetToNormal and the hide and no-more methods switch
 * between them. Height is set through the footer's own layout params, which initView makes
 * LinearLayout params and the size methods cast back to. setNoMore sets a finished flag that no
 * method here clears. After it, hideFooter and setBottomChildViewVisibility return at once, while
 * the other methods still change visibility.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.widget.RefreshHeaderHelper;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LogUtils;

/**
 * XListView的底部View，一般在底部显示{@link #showLoading()}、{@link #setNoMore()}、{@link #resetToNormal()},{@link #hideFooter(boolean)}四种状态
 */
public class XListFooterView extends RelativeLayout {
    private static final String TAG = "XListFooterView";

    /**
     * Default text that setBottomChildViewVisibility(false) puts in the hint; setNoMoreText
     * replaces it for later calls.
     */
    private String noMoreText = "已经到底了~";
    protected TextView hintText;
    protected View leftLine;
    protected View rightLine;

    public final static int FOOTER_HEIGHT = ScreenUtils.dpToPx(40.0F);
    private Context context;

    /**
     * These values differ from XFooterView's: here 0 means loading and 1 means normal.
     */
    public final static int STATE_LOADING = 0;
    public final static int STATE_NORMAL = 1;
    public final static int STATE_NO_MORE = 2;
    protected RefreshHeaderHelper refreshHeaderHelper = new RefreshHeaderHelper();

    //如果有终态了，那么设置finished为true
    private boolean finished = false;

    public XListFooterView(Context context) {
        super(context);
        initView(context);
    }

    public XListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setRefreshing(boolean isRefreshing) {
    }

    public void setState(int state) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "setState state = " + state);
        }
        // Everything goes invisible first but keeps its space. Only NO_MORE and NORMAL then show
        // the loading view, so STATE_LOADING and unknown values leave the footer blank.
        refreshHeaderHelper.updateVisibility(INVISIBLE);
        setChildrenVisibility(INVISIBLE);
        switch (state) {
            case STATE_NO_MORE:
            case STATE_NORMAL:
                refreshHeaderHelper.updateVisibility(VISIBLE);
                break;
            default:
        }
    }

    private void setChildrenVisibility(int visibility) {
        hintText.setVisibility(visibility);
        leftLine.setVisibility(visibility);
        rightLine.setVisibility(visibility);
    }

    public void setBottomMargin(int height) {
        if (height < 0)
            return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.bottomMargin = height;
        setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        return lp.bottomMargin;
    }

    public void resetToNormal() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "normal ");
        }
        // Leaves the two lines as they were.
        hintText.setVisibility(GONE);
        refreshHeaderHelper.updateVisibility(GONE);
    }

    public void showLoading() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "loading ");
        }
        setChildrenVisibility(GONE);
        refreshHeaderHelper.updateVisibility(VISIBLE);
    }

    /**
     * Once finished is set this returns at once. Otherwise, hasMore true hides the hint and lines
     * and collapses the footer to 0, while hasMore false shows the no-more text and lines at
     * wrap-content height. The loading view is gone either way.
     */
    public void hideFooter(boolean hasMore) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "hide ");
        }
        if (finished) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        // Height depends on the hint's visibility after setBottomChildViewVisibility
        // changes it. A GONE hint collapses the footer to 0.
        setBottomChildViewVisibility(hasMore);
        if (hintText.getVisibility() == GONE) {
            params.height = 0;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(params);
        refreshHeaderHelper.updateVisibility(GONE);
    }

    public void showFooter() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "show ");
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the children and returns the footer itself. The
        // next line therefore sets the footer's own params to the LinearLayout type that later
        // casts expect.
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.view_x_list_footer, this);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        View header = refreshHeaderHelper.createView(getContext(), this);
        // The cast relies on createView having given the view RelativeLayout params. Top and
        // bottom margins both come from the common margin dimension.
        LayoutParams layoutParams = (LayoutParams) header.getLayoutParams();
        layoutParams.topMargin = layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.common_margin);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(header);
        hintText = (TextView) contentView.findViewById(R.id.footerViewHintTv);
        leftLine = contentView.findViewById(R.id.footerViewLeftLineView);
        rightLine = contentView.findViewById(R.id.FooterViewRightLineView);
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    /**
     * Unlike XFooterView, these text setters write straight to the visible hint instead of storing
     * text for a later state.
     */
    public void setNormalText(String normalText) {
        hintText.setText(normalText);
    }

    public void setReadyText(String readyText) {
        hintText.setText(readyText);
    }

    public void setLoadingText(String loadingText) {
        hintText.setText(loadingText);
    }

    public void setBottomChildViewVisible(int circleImageViewVisible, int textVisible) {
    }

    public void setDividerLineVisibility(int visibility) {
    }

    public void setLoadMoreLlHeight(int height) {
    }

    public void setCircleImageViewBgColor(int bgColor) {
        refreshHeaderHelper.setHeaderOffset(bgColor);
    }

    public void setBottomChildViewVisibility(boolean hasMore) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "setBottomChildViewVisibility hasMore = " + hasMore);
        }
        if (finished) {
            return;
        }
        // false shows the lines and the no-more text; true hides them and empties the text.
        // Neither case touches the footer height, which hideFooter sets.
        if (!hasMore) {
            setChildrenVisibility(VISIBLE);
            hintText.setText(noMoreText);
        } else {
            setChildrenVisibility(GONE);
            hintText.setText("");
        }
    }

    public void setTipsTv(SpannableString str) {
        hintText.setText(str);
    }

    public void setTipsTv(String text) {
        hintText.setText(text);
    }

    public void setTextColor(int color) {
        hintText.setTextColor(color);
    }

    public void setTextSize(int size) {
        hintText.setTextSize(size);
    }

    public void setNoMore() {
        // Clears and hides the text, lines and loading view at once. Because finished is set last,
        // hideFooter can no longer change the height afterwards, so the height stays as last set.
        hintText.setText("");
        hintText.setVisibility(View.GONE);
        setChildrenVisibility(GONE);
        refreshHeaderHelper.updateVisibility(View.GONE);
        finished = true;
    }

    public void onReset() {
    }

    public void onStop() {
    }

    public void onRelease() {
    }
}
