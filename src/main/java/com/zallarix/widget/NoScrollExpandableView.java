/*
 * An expandable list that measures to the height of all its rows, so it does not scroll on its
 * own.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NoScrollExpandableView extends ExpandableListView {


    public NoScrollExpandableView(Context context) {
        super(context);
    }

    public NoScrollExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An at-most bound of 536870911, the largest MeasureSpec size, lets the list grow past the
        // height its parent offers.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
