/*
 * Stand-in for ViewPagerIndicator 1.1.x (LuckyJayce, com.shizhefei.view.indicator.Indicator), which no
 * Maven registry serves. Written from the app's callers; only the members they use.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A row of tabs built from an IndicatorAdapter, with one selected tab and an optional scroll bar
 * under it.
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    IndicatorAdapter getIndicatorAdapter();

    /** Called when the user taps a tab and the selection changes (not for setCurrentItem). */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    /** Called first on every tap; returning true keeps the tap from selecting the tab. */
    void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener);

    void setOnTransitionListener(OnTransitionListener listener);

    void setScrollBar(ScrollBar scrollBar);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** Follows a pager scroll: moves the bar and the transitions between position and position + 1. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnIndicatorItemClickListener {
        boolean onItemClick(View clickItemView, int position);
    }

    /**
     * Told, for the tabs concerned, how selected each one is: 1 for the selected tab, 0 for the
     * others, and values between while the pager scrolls.
     */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    interface DataSetObserver {
        void onChange();
    }

    abstract class IndicatorAdapter {
        private final Set<DataSetObserver> observers = new LinkedHashSet<>(2);

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        /** Rebuilds the tab views of every indicator showing this adapter. */
        public void notifyDataSetChanged() {
            for (DataSetObserver observer : observers.toArray(new DataSetObserver[0])) {
                observer.onChange();
            }
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }
    }
}
