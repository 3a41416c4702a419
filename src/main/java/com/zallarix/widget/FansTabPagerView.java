/*
 * A tab strip with a view pager that fills in its base class's hooks. It supplies its own layout
 * and paints the tab strip with the configured navigation background color. It also links the
 * strip to the pager through an IndicatorViewPager, with a theme-colored underline and tab text
 * colors that change with the selection.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.business.widgets.PagerSlidingTabStripViewPager;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FansTabPagerView extends PagerSlidingTabStripViewPager {

    public FansTabPagerView(Context context) {
        super(context);
    }

    public FansTabPagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks the view up in the layout from getLayout, and likewise for the image view below.
     */
    public View getBackView() {
        return findViewById(R.id.backView);
    }

    public ImageView getBackIv() {
        return (ImageView) findViewById(R.id.backImageView);
    }

    @Override
    public void initIndicatorViewPager() {
        // The underline is 2dp thick and as wide as the tab minus 40dp.
        pagerSlidingTabStrip.setScrollBar(new ColorBar(getContext(), AppConfigManager.getInstance().getThemeColor(), ScreenUtils.dpToPx(2.0F)) {
            @Override
            public int getWidth(int size) {
                return size - ScreenUtils.dpToPx(40.0F);
            }
        });
        // Tab text moves between the theme color and R.color.cl_33 as tabs change.
        pagerSlidingTabStrip.setOnTransitionListener(new OnTransitionTextListener().setColor(AppConfigManager.getInstance().getThemeColor(), ContextCompat.getColor(getContext(), R.color.cl_33)));
        // Built after the scroll bar and transition listener are set on the strip, linking it to
        // the pager.
        indicatorViewPager = new IndicatorViewPager(pagerSlidingTabStrip, viewPager);
    }

    @Override
    protected void setDefaultBackground() {
        findViewById(R.id.tabStripView).setBackgroundColor(AppConfigManager.getInstance().getNavigationBgColor());
    }

    @Override
    protected int getLayout() {
        return R.layout.view_fans_tab_viewpager;
    }
}
