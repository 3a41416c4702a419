/*
 * Reports height changes of a LinearLayout, such as those caused by a soft keyboard. onSizeChanged
 * fixes the first nonzero height as the base. Each onMeasure records the height the parent offers,
 * and onLayout compares the first and last recorded heights with the base to choose a callback,
 * then clears the record. Unlike a layout that pins its measured height, this one measures with
 * the parent's real spec, so it actually shrinks and grows.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 这里处理了键盘变化时的界面响应
 */
public class ResizeLayout3 extends LinearLayout {

    private OnResizeListener resizeListener;

    private int baseSize = 0;

    /**
     * Heights offered since the last layout, in order of the measure passes; emptied on every
     * onLayout.
     */
    private ArrayList<Integer> measuredSizes = new ArrayList<Integer>();

    public ResizeLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (baseSize == 0) {
            baseSize = h;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = getExactSize(heightMeasureSpec);
        measuredSizes.add(measureHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        if (measuredSizes.size() >= 2) {
            int first = measuredSizes.get(0);
            int last = measuredSizes.get(measuredSizes.size() - 1);

            // Positive when the last offered height is below the base; for example, base 1800 and
            // last 1100 give 700.
            int change = baseSize - last;

            if (first == baseSize) {
                if (resizeListener != null) {
                    resizeListener.onFirstResize(change);
                }
            } else if (last == baseSize) {
                if (resizeListener != null) {
                    resizeListener.onLastResize(change);
                }
            } else {
                if (resizeListener != null) {
                    resizeListener.onMiddleResize(change);
                }
            }

            measuredSizes.clear();

        } else {
            measuredSizes.clear();
        }
    }

    // 只取AT_MOST和EXACTLY模式下的高度，其它模式下的高度记为0
    private int getExactSize(int measureRequestSpace) {
        int size = MeasureSpec.getSize(measureRequestSpace);
        int mode = MeasureSpec.getMode(measureRequestSpace);

        int result = 0;
        if (mode == MeasureSpec.AT_MOST) {
            result = size;
        } else if (mode == 0) {

        } else if (mode == MeasureSpec.EXACTLY) {
            result = size;
        }
        return result;
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.resizeListener = listener;
    }

    public interface OnResizeListener {
        public void onFirstResize(int change);

        public void onLastResize(int change);

        public void onMiddleResize(int change);
    }

}
