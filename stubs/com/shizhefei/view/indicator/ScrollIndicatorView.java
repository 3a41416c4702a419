/*
 * Stand-in for ViewPagerIndicator 1.1.x (com.shizhefei.view.indicator.ScrollIndicatorView), which no Maven
 * registry serves. Written from the app's callers: a horizontally scrolling row of tabs that keeps the
 * selected tab in sight; with split-auto on, tabs that fit share the width equally.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

    private final FixedIndicatorView fixedIndicatorView;
    private boolean splitAuto = true;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        fixedIndicatorView = new FixedIndicatorView(context);
        fixedIndicatorView.setSplitEqually(false);
        addView(fixedIndicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        fixedIndicatorView.setOnSelectionMovedListener(new FixedIndicatorView.OnSelectionMovedListener() {
            @Override
            public void onSelectionMoved(int position, float offset, boolean anim) {
                scrollToTab(position, offset, anim);
            }
        });
    }

    /**
     * With split auto on, tabs that together are narrower than this view are stretched to share its
     * width equally; otherwise every tab keeps its own width and the row scrolls.
     */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (splitAuto) {
            // Measure the tabs at their own widths first, then split if they fit.
            fixedIndicatorView.setSplitEqually(false);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int natural = 0;
            for (int i = 0; i < fixedIndicatorView.getChildCount(); i++) {
                View tab = fixedIndicatorView.getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) tab.getLayoutParams();
                natural += tab.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            if (fixedIndicatorView.getChildCount() > 0 && natural <= available) {
                fixedIndicatorView.setSplitEqually(true);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            fixedIndicatorView.setSplitEqually(false);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void scrollToTab(int position, float offset, boolean anim) {
        View tab = fixedIndicatorView.getChildAt(position);
        if (tab == null || getWidth() == 0) {
            return;
        }
        View next = fixedIndicatorView.getChildAt(position + 1);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (next != null && offset > 0) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * offset;
        }
        int target = (int) (center - getWidth() / 2f);
        if (anim) {
            smoothScrollTo(target, 0);
        } else {
            scrollTo(target, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            scrollToTab(fixedIndicatorView.getCurrentItem(), 0, false);
        }
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        fixedIndicatorView.setAdapter(adapter);
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return fixedIndicatorView.getIndicatorAdapter();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        fixedIndicatorView.setOnItemSelectListener(listener);
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        fixedIndicatorView.setOnIndicatorItemClickListener(listener);
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        fixedIndicatorView.setOnTransitionListener(listener);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        fixedIndicatorView.setScrollBar(scrollBar);
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        fixedIndicatorView.setCurrentItem(item, anim);
    }

    @Override
    public int getCurrentItem() {
        return fixedIndicatorView.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        fixedIndicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
