/*
 * Lists the pager calls that callers rely on: adapter, current page, page listeners, child access,
 * background, visibility and enabled state. Any ViewPager-like view that implements it can be
 * driven through this type.
 */
package com.jallenia.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public interface IViewPager {

    int MODE_NONE = 0;
    int MODE_SINGLE = 1;

    void setCurrentItem(int position);

    void setAdapter(PagerAdapter adapter);

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    int getCurrentItem();

    void removeAllViews();

    int getChildCount();

    View getChildAt(int index);

    void setBackgroundColor(int color);

    void setVisibility(int visibility);

    void setEnabled(boolean enabled);

}
