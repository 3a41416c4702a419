/*
 * Restyles the IndicatorView base widget by overriding its hooks for colours, size and drawable,
 * resolving each from app resources.
 */
package com.zallarix.ccplayer.servicemodules.community.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zallarix.widget.autoscrollviewpager.IndicatorView;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class SwitchTitleIndicator extends IndicatorView {

    public SwitchTitleIndicator(Context context) {
        super(context);
    }

    public SwitchTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTitleIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Colours are looked up through ContextCompat on every call rather than cached, so they follow
     * the view's current context resources.
     */
    @Override
    protected int getNormalColor() {
        return ContextCompat.getColor(getContext(), R.color.gray_color2);
    }

    @Override
    protected int getSelectedColor() {
        return ContextCompat.getColor(getContext(), R.color.follow_green);
    }

    /**
     * Both dimensions are given in dp and converted to pixels by ScreenUtils.dpToPx, giving a 15
     * by 2 dp bar.
     */
    @Override
    protected int getIndicatorWidth() {
        return ScreenUtils.dpToPx(15.0F);
    }

    @Override
    protected int getIndicatorHeight() {
        return ScreenUtils.dpToPx(2.0F);
    }

    @Override
    protected int getIndicatorRes() {
        return R.drawable.selector_switch_title_indicator;
    }
}
