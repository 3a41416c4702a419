/*
 * Narrows the indicator dots for banners by overriding the base class's size and color hooks. Each
 * dot is 4 dp square instead of 8 dp. Unselected dots use the banner normal color resource, and
 * the selected dot uses the theme color resource instead of the configured theme color.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class BannerIndicator extends IndicatorView {

    public BannerIndicator(Context context) {
        super(context);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getIndicatorWidth() {
        return ScreenUtils.dpToPx(4.0F);
    }

    @Override
    protected int getIndicatorHeight() {
        return ScreenUtils.dpToPx(4.0F);
    }

    @Override
    protected int getNormalColor() {
        return ContextCompat.getColor(getContext(), R.color.banner_indicator_normal_color);
    }

    @Override
    protected int getSelectedColor() {
        return ContextCompat.getColor(getContext(), R.color.theme_color);
    }
}
