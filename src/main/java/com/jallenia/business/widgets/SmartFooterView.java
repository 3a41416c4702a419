/*
 * Adapts XListFooterView to the refresh layout's footer callbacks. Starting the footer animation
 * shows the loading circle, and finishing returns the footer to its normal look with no extra
 * delay. The no-more-data switch toggles the end-of-list text and lines, and reacts only when the
 * value changes.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartFooterView<T extends SmartFooterView> extends InternalAbstract implements RefreshFooter {

    private XListFooterView footerView;

    public SmartFooterView(Context context) {
        this(context, null);
    }

    public SmartFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        footerView = new XListFooterView(context);
        addView(footerView);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight) {
        footerView.showLoading();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        footerView.showNormal();
        // Zero lets the layout finish at once, with no wait after the footer resets.
        return 0;
    }

    /**
     * Keeps the last value so setNoMoreData acts only when it changes.
     */
    protected boolean noMoreData = false;

    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colors are passed on only when the footer sits fixed behind the content; other styles
        // ignore them.
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {
            super.setPrimaryColors(colors);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            // No more data shows the end text and lines, and more data hides them. The circle is
            // hidden in both cases.
            footerView.setBottomChildViewVisibility(!noMoreData);
            footerView.hideCircleView();
        }
        // True tells the layout that the footer handled the no-more-data state.
        return true;
    }
}
