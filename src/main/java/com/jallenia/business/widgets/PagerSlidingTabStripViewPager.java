/*
 * Compound view that inflates a vertical layout holding a tab indicator, a NoScrollViewPager, a
 * divider line and an optional wrapper around the indicator. init finds these views and styles the
 * indicator, then links indicator and pager through an IndicatorViewPager that callers use to set
 * adapters and pages. The layout setters change the wrapper's params, or the indicator's when
 * there is no wrapper.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;

import com.jallenia.huazhi.R;


public class PagerSlidingTabStripViewPager extends LinearLayout {

    /**
     * Null when the inflated layout has no wrapperIndicatorView; the visibility, height and
     * gravity methods check for this.
     */
    private View wrapperIndicatorView;
    protected Indicator pagerSlidingTabStrip;
    protected NoScrollViewPager viewPager;

    protected View dividerLine;

    protected IndicatorViewPager indicatorViewPager;

    public PagerSlidingTabStripViewPager(Context context) {
        super(context);
        init(context);
    }

    public PagerSlidingTabStripViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorViewPager getIndicatorViewPager() {
        return indicatorViewPager;
    }

    public Indicator getPagerSlidingTabStrip() {
        return pagerSlidingTabStrip;
    }

    public void setPagerSlidingTabStrip(Indicator pagerSlidingTabStrip) {
        this.pagerSlidingTabStrip = pagerSlidingTabStrip;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Skipped in the layout editor, leaving every field null. The view lookups must come before
     * the styling calls, which use pagerSlidingTabStrip. getLayout runs during the super
     * constructor, so an override cannot rely on subclass fields. Its layout must contain
     * pagerSlidingTabStrip, viewPager and dividerLine.
     */
    protected void init(Context context) {
        if (isInEditMode()) {
            return;
        }
        setOrientation(VERTICAL);
        View view = inflate(context, getLayout(), this);
        pagerSlidingTabStrip = (Indicator) view.findViewById(R.id.pagerSlidingTabStrip);
        viewPager = view.findViewById(R.id.viewPager);
        dividerLine = view.findViewById(R.id.dividerLine);
        // The divider starts hidden; setDividerLineVisible shows it.
        dividerLine.setVisibility(GONE);
        wrapperIndicatorView = view.findViewById(R.id.wrapperIndicatorView);

        setDefaultBackground();
        viewPager.setNoScroll(false);
        disableSplitAuto();
        initIndicatorViewPager();

        setLayerType(LAYER_TYPE_HARDWARE, null);

        if (pagerSlidingTabStrip instanceof ScrollIndicatorView) {
            ((ScrollIndicatorView) pagerSlidingTabStrip).setSplitAuto(false);
        }
    }

    protected void setDefaultBackground() {
        ((View) pagerSlidingTabStrip).setBackgroundResource(R.color.pure_white);
    }

    public void setIndicatorBackground(int resId) {
        ((View) pagerSlidingTabStrip).setBackgroundResource(resId);
    }

    /**
     * Only changes the existing params without calling setLayoutParams, so the new height applies
     * on the next layout pass.
     */
    public void setIndicatorHeight(int def) {
        View view = ((View) pagerSlidingTabStrip);
        view.getLayoutParams().height = def;
    }

    protected void disableSplitAuto() {
        if (pagerSlidingTabStrip instanceof ScrollIndicatorView) {
            ((ScrollIndicatorView) pagerSlidingTabStrip).setSplitAuto(false);
        }
    }

    protected int getLayout() {
        return R.layout.view_tab_strip_view_pager;
    }

    /**
     * The ScrollIndicatorView casts elsewhere in this class only work when the indicator is that
     * type. Calling this again creates a new IndicatorViewPager that replaces the field.
     */
    public void initIndicatorViewPager() {
        Indicator indicator = pagerSlidingTabStrip;
        // Scroll bar with a fixed width of 40dp regardless of tab width
        indicator.setScrollBar(new ColorBar(getContext(), ContextCompat.getColor(getContext(), R.color.confirm_select), ScreenUtils.dpToPx(1)) {
            @Override
            public int getWidth(int tabWidth) {
                // The bar is 1dp high and always 40dp wide, whatever the tab width.
                return ScreenUtils.dpToPx(40);
            }
        });

        int textSelectedColor = AppInfoUtils.getColor(R.color.cl_47);
        int color = ContextCompat.getColor(getContext(), R.color.cl_c1);

        // Tab text fades between cl_47 when selected and cl_c1 otherwise as the pager scrolls.
        indicator.setOnTransitionListener(new com.shizhefei.view.indicator.transition.OnTransitionTextListener().setColor(textSelectedColor, color));

        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        // Jumps without animation.
        indicatorViewPager.setCurrentItem(item, false);
    }

    public void hideWrapper() {
        if (wrapperIndicatorView != null) {
            wrapperIndicatorView.setVisibility(GONE);
        }
    }

    public boolean isWrapperVisible() {
        if (wrapperIndicatorView == null) {
            // Without a wrapper, the indicator's own visibility is reported.
            return ((View) pagerSlidingTabStrip).getVisibility() == VISIBLE;
        } else {
            return wrapperIndicatorView.getVisibility() == VISIBLE;
        }
    }

    /**
     * Changes the existing params in place; the margin applies on the next layout.
     */
    public void setViewPagerTopMargin(int value) {
        MarginLayoutParams lp = (MarginLayoutParams) viewPager.getLayoutParams();
        lp.topMargin = value;
    }

    public void setWrapperHeight(int height) {
        ViewGroup.LayoutParams lp;

        if (wrapperIndicatorView == null) {
            lp = ((View) pagerSlidingTabStrip).getLayoutParams();
        } else {
            lp = wrapperIndicatorView.getLayoutParams();
        }

        lp.height = height;
        if (wrapperIndicatorView == null) {
            ((View) pagerSlidingTabStrip).setLayoutParams(lp);
        } else {
            wrapperIndicatorView.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing without a wrapper. It also casts the indicator to ScrollIndicatorView, so it
     * needs that indicator type.
     */
    public void setIndicatorGravity(int value) {
        if (wrapperIndicatorView == null) {
            return;
        }

        // LayoutParams here is LinearLayout.LayoutParams, inherited by this class.
        if (wrapperIndicatorView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) wrapperIndicatorView.getLayoutParams();
            lp.gravity = value;
            wrapperIndicatorView.setLayoutParams(lp);
        }

        if (((ScrollIndicatorView) pagerSlidingTabStrip).getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((ScrollIndicatorView) pagerSlidingTabStrip).getLayoutParams();
            // Changed in place without setLayoutParams, so it applies on the next layout.
            lp.gravity = value;
        }
    }

    public void setDividerLineVisible(int value) {
        dividerLine.setVisibility(value);
    }

    public void setViewPagerVisibility(int visibility) {
        viewPager.setVisibility(visibility);
    }

    /**
     * Requires the indicator to be a ViewGroup with margin params; the change applies on the next
     * layout.
     */
    public void setHorizontalMargin(int margin) {
        MarginLayoutParams lp = (MarginLayoutParams) ((ViewGroup) pagerSlidingTabStrip).getLayoutParams();
        lp.rightMargin = margin;
        lp.leftMargin = margin;
    }

    /**
     * Casts to FrameLayout params, so the indicator's parent must be a FrameLayout.
     */
    public void setIndicatorWrapWidth() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) pagerSlidingTabStrip).getLayoutParams();
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }
}
