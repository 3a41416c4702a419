/*
 * Draws a row of dot views that follows the current page of a ViewPager. setNum grows or shrinks
 * the row and reselects the dot for the pager's current item, and setViewPager registers a
 * listener that selects a dot on each page change. Page positions map to dots modulo itemCount, so
 * a pager with more pages than dots cycles through them. Subclasses change dot size, colors and
 * drawable through the protected getters, which are read each time a dot is created.
 */
package com.zallarix.widget.autoscrollviewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.widget.tint.TintImageView;

public class IndicatorView extends LinearLayout {
    private ViewPager viewPager;
    private ViewPager secondaryViewPager;
    private Bitmap selectedBitmap;
    private Bitmap normalBitmap;
    private Context context;
    protected int selectedIndex;
    /**
     * Starts at 1 and setNum never lets it drop below 1, so the modulo used for page mapping never
     * divides by zero.
     */
    private int itemCount = 1;

    public IndicatorView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setNum(int itemCount) {
        // Zero or negative counts become 1, e.g. setNum(0) leaves a single dot.
        this.itemCount = itemCount <= 0 ? 1 : itemCount;
        refreshIndicators();
    }

    protected int getIndicatorWidth() {
        return ScreenUtils.dpToPx(8.0F);
    }

    protected int getIndicatorHeight() {
        return ScreenUtils.dpToPx(8.0F);
    }

    private void refreshIndicators() {
        // A positive gap means dots to add and a negative one means dots to remove; e.g. asking
        // for 5 with 3 present gives a gap of 2 and two new dots.
        int gap = itemCount - getChildCount();
        for (int i = 0; i < gap; i++) {
            ImageView indicatorView = new TintImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getIndicatorWidth(), getIndicatorHeight());
            params.setMargins(ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(2.0F), ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(2.0F));
            indicatorView.setLayoutParams(params);
            applyIndicatorStyle(indicatorView);
            addView(indicatorView);
        }
        // Surplus dots are taken from the front; they are all alike, and selection is rebuilt
        // below anyway.
        if (gap < 0) {
            while (gap < 0) {
                removeView(getChildAt(0));
                gap++;
            }
        }

        if (viewPager != null) {
            // A child that is not an ImageView makes the cast in clearSelection throw; the
            // exception is only logged, and the current item is still selected afterwards.
            try {
                clearSelection();
            } catch (Exception e) {
                if (LogUtils.isEnabled()) {
                    LogUtils.logException("HomeActivity", e);
                }
            }
            // E.g. 3 dots with the pager on item 7 selects dot 1.
            selectIndicator(viewPager.getCurrentItem() % itemCount);
        }
        requestLayout();
    }

    private void applyIndicatorStyle(ImageView indicatorView) {
        int normalColor = getNormalColor();
        int selectedColor = getSelectedColor();

        int normalBGRadius = itemCount;
        int normalBLineWidth = itemCount;
        ColorUtils.tintImage(context, indicatorView, getIndicatorRes(), normalColor, normalBGRadius, normalBLineWidth, selectedColor);

    }

    protected int getNormalColor() {
        return ContextCompat.getColor(getContext(), R.color.pure_white);
    }

    protected int getSelectedColor() {
        return AppConfigManager.getInstance().getThemeColor();
    }

    protected int getIndicatorRes() {
        return R.drawable.indicator_drawable_selector;
    }

    private void clearSelection() throws Exception {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView view = (ImageView) getChildAt(i);
            view.setSelected(false);
        }
    }

    /**
     * Unselects the previously recorded dot first. getChildAt returns null outside the row, so an
     * out-of-range index only records selectedIndex without highlighting anything.
     */
    protected void selectIndicator(int index) {
        ImageView view = (ImageView) getChildAt(selectedIndex);
        if (view != null) {
            view.setSelected(false);
        }
        selectedIndex = index;
        view = (ImageView) getChildAt(selectedIndex);
        if (view != null) {
            view.setSelected(true);
        }
    }

    /**
     * The current item is not applied here; dots change on the next page selection or setNum call.
     * Each call adds one more listener to the given pager.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position % itemCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void init() {

    }

}
