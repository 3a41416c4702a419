/*
 * Stand-in for ViewPagerIndicator 1.1.x (com.shizhefei.view.indicator.FixedIndicatorView), which no Maven
 * registry serves. Written from the app's callers: a row of tabs from the adapter sharing the width
 * equally, the selected tab marked selected, and the scroll bar drawn under it.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FixedIndicatorView extends LinearLayout implements Indicator {

    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private OnIndicatorItemClickListener onIndicatorItemClickListener;
    private OnTransitionListener onTransitionListener;
    private ScrollBar scrollBar;

    private int selectedItem = 0;
    private int scrollPosition = 0;
    private float scrollOffset = 0;
    /** True: tabs share the width equally. False: each tab keeps its own width. */
    private boolean splitEqually = true;
    private OnSelectionMovedListener onSelectionMovedListener;
    /** The width each tab view asked for, kept for when tabs stop sharing the width equally. */
    private final Map<View, Integer> ownWidths = new WeakHashMap<>();

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChange() {
            rebuildTabs();
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = indexOfChild(v);
            if (position < 0) {
                return;
            }
            if (onIndicatorItemClickListener != null && onIndicatorItemClickListener.onItemClick(v, position)) {
                return;
            }
            int pre = selectedItem;
            setCurrentItem(position, true);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(v, position, pre);
            }
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    /**
     * Used by ScrollIndicatorView, whose tabs may keep their own widths. Changes the tabs' layout
     * params in place without requesting a layout, so it can be called while measuring.
     */
    void setSplitEqually(boolean splitEqually) {
        if (this.splitEqually != splitEqually) {
            this.splitEqually = splitEqually;
            for (int i = 0; i < getChildCount(); i++) {
                applySplit(getChildAt(i));
            }
        }
    }

    /** Used by ScrollIndicatorView to keep the selected tab in sight. */
    void setOnSelectionMovedListener(OnSelectionMovedListener listener) {
        this.onSelectionMovedListener = listener;
    }

    interface OnSelectionMovedListener {
        void onSelectionMoved(int position, float offset, boolean anim);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        rebuildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    /**
     * Asks the adapter for every tab view again, passing the old views back as convert views.
     */
    private void rebuildTabs() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.size() ? old.get(i) : null;
            View tab = adapter.getView(i, convertView, this);
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            applyTabLayoutParams(tab);
            tab.setOnClickListener(tabClickListener);
            addView(tab);
        }
        if (count == 0) {
            selectedItem = 0;
        } else if (selectedItem >= count) {
            selectedItem = count - 1;
        }
        scrollPosition = selectedItem;
        scrollOffset = 0;
        updateTabs();
    }

    private void applyTabLayoutParams(View tab) {
        ViewGroup.LayoutParams given = tab.getLayoutParams();
        LayoutParams lp;
        if (given instanceof MarginLayoutParams) {
            lp = new LayoutParams((MarginLayoutParams) given);
        } else if (given != null) {
            lp = new LayoutParams(given);
        } else {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        int ownWidth = lp.width;
        if (ownWidth == LayoutParams.MATCH_PARENT) {
            ownWidth = LayoutParams.WRAP_CONTENT;
        } else if (ownWidth == 0 && given instanceof LayoutParams && ((LayoutParams) given).weight > 0) {
            // A reused tab still carrying the equal split: keep the width it asked for before.
            Integer previous = ownWidths.get(tab);
            ownWidth = previous != null ? previous : LayoutParams.WRAP_CONTENT;
        }
        ownWidths.put(tab, ownWidth);
        lp.height = LayoutParams.MATCH_PARENT;
        tab.setLayoutParams(lp);
        applySplit(tab);
    }

    private void applySplit(View tab) {
        LayoutParams lp = (LayoutParams) tab.getLayoutParams();
        if (splitEqually) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            Integer ownWidth = ownWidths.get(tab);
            lp.width = ownWidth == null ? LayoutParams.WRAP_CONTENT : ownWidth;
            lp.weight = 0;
        }
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        this.onIndicatorItemClickListener = listener;
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        this.onTransitionListener = listener;
        updateTabs();
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = getChildCount();
        if (count == 0) {
            selectedItem = Math.max(item, 0);
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        selectedItem = item;
        scrollPosition = item;
        scrollOffset = 0;
        updateTabs();
        if (onSelectionMovedListener != null) {
            onSelectionMovedListener.onSelectionMoved(item, 0, anim);
        }
    }

    @Override
    public int getCurrentItem() {
        return selectedItem;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (onTransitionListener != null) {
            View current = getChildAt(position);
            if (current != null) {
                onTransitionListener.onTransition(current, position, 1 - positionOffset);
            }
            View next = getChildAt(position + 1);
            if (next != null) {
                onTransitionListener.onTransition(next, position + 1, positionOffset);
            }
        }
        if (onSelectionMovedListener != null) {
            onSelectionMovedListener.onSelectionMoved(position, positionOffset, false);
        }
        invalidate();
    }

    /**
     * Marks the selected tab, gives the transition listener each tab's final state, redraws the bar.
     */
    private void updateTabs() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View tab = getChildAt(i);
            boolean selected = i == selectedItem;
            tab.setSelected(selected);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, selected ? 1 : 0);
            }
        }
        invalidate();
    }

    /** Left edge and width of the bar's tab slot at the current scroll position. */
    float[] getBarSlot() {
        View current = getChildAt(scrollPosition);
        if (current == null) {
            return null;
        }
        float left = current.getLeft();
        float width = current.getWidth();
        View next = getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            left += (next.getLeft() - current.getLeft()) * scrollOffset;
            width += (next.getWidth() - current.getWidth()) * scrollOffset;
        }
        return new float[]{left, width, current.getHeight()};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null) {
            return;
        }
        float[] slot = getBarSlot();
        View bar = scrollBar.getSlideView();
        if (slot == null || bar == null) {
            return;
        }
        int barWidth = Math.max(0, scrollBar.getWidth((int) slot[1]));
        int barHeight = Math.max(0, scrollBar.getHeight((int) slot[2]));
        if (barWidth == 0 || barHeight == 0) {
            return;
        }
        if (bar.getWidth() != barWidth || bar.getHeight() != barHeight) {
            bar.measure(MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
            bar.layout(0, 0, barWidth, barHeight);
        }
        float x = slot[0] + (slot[1] - barWidth) / 2f;
        float y = scrollBar.getGravity() == ScrollBar.Gravity.TOP
                ? 0 : getHeight() - barHeight - scrollBar.getMarginBottom();
        int save = canvas.save();
        canvas.translate(x, y);
        bar.draw(canvas);
        canvas.restoreToCount(save);
    }
}
