/*
 * A tab strip and ViewPager variant that swaps in its own layout and sets up the inherited
 * indicator with no scroll bar. The tab text color moves between two colors as pages change. The
 * base class supplies pagerSlidingTabStrip, viewPager and indicatorViewPager, and calls getLayout
 * and initIndicatorViewPager.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import com.jallenia.huazhi.R;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedPagerSlidingTabStripViewPager extends PagerSlidingTabStripViewPager {
    public FixedPagerSlidingTabStripViewPager(Context context) {
        super(context);
    }

    public FixedPagerSlidingTabStripViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        // Replaces the base layout; it must still provide the views the base class looks up.
        return R.layout.view_fixed_tab_strip_view_pager;
    }

    /**
     * 绑定指示器和 ViewPager,不显示滚动条并设置标签颜色
     */
    @Override
    public void initIndicatorViewPager() {
        Indicator scrollIndicatorView = pagerSlidingTabStrip;
        scrollIndicatorView.setScrollBar(null);
        int normalColor = ContextCompat.getColor(getContext(), R.color.cl_47);
        int selectColor = ContextCompat.getColor(getContext(), R.color.cl_c1);
        // The transition listener blends tab text between the normal and selected colors as the
        // user swipes.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(normalColor, selectColor));
        // This binding replaces any indicatorViewPager the base class had set.
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
    }
}
