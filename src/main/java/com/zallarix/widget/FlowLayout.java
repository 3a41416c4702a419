/*
 * Lays children out left to right and starts a new row when the next child would pass the content
 * width. onMeasure measures each visible child, counts the wraps and stores in rowHeight the
 * tallest child height plus its vertical spacing found over all children. onLayout repeats the
 * same wrap test and moves each row down by that stored rowHeight, so it depends on a prior
 * measure pass. Every child must carry SpacingLayoutParams, because both passes cast to it.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.utils.LogUtils;

/**
 * 流式布局，着重聚焦基本布局功能的实现，展示细节上的处理，如自定义LayoutParams，处理MeasureSpec等
 */
public class FlowLayout extends ViewGroup {

    /**
     * Written by onMeasure and read by onLayout.
     */
    protected int rowHeight;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 重写此方法，提供自定义的LayoutParams配置
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new SpacingLayoutParams(1, 1);
    }

    // 重写此方法，只接受自定义的LayoutParams
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof SpacingLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Like the other generators, this ignores its input, so every generated param has 1-pixel
        // spacings and zero base size.
        return new SpacingLayoutParams(1, 1);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new SpacingLayoutParams(1, 1);
    }

    public static class SpacingLayoutParams extends LayoutParams {

        public final int horizontalSpacing;
        public final int verticalSpacing;

        public SpacingLayoutParams(int horizontalSpacing, int verticalSpacing) {
            // The base width and height are never read; children are always measured AT_MOST the
            // content width.
            super(0, 0);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // 我们无法处理 MeasureSpec.UNSPECIFIED ，这种情况下直接退出，使用默认的处理方法
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            LogUtils.warn("FlowLayout", "widthMeasureSpec's mode is UNSPECIFIED");
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Content size inside the padding, used as the wrap limit and the height cap.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int childCount = getChildCount();

        int maxSuggestedHeight = 0;
        int rowCount = 0;

        int x = getPaddingLeft();
        int y = getPaddingTop();

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 高度为 AT_MOST 时以剩余高度为上限测量子视图，否则不限制子视图的高度
        final int childHeightMeasureSpec;
        if (heightMode == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                final LayoutParams rawParams = child.getLayoutParams();
                final SpacingLayoutParams lp = (SpacingLayoutParams) rawParams;

                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                int childWidth = child.getMeasuredWidth();

                // A running maximum over all children, never reset per row, so every row advances
                // by the tallest child overall plus its vertical spacing.
                maxSuggestedHeight = Math.max(maxSuggestedHeight, child.getMeasuredHeight() + lp.verticalSpacing);

                // 换行处理
                if (x + childWidth > widthSize) {
                    x = getPaddingLeft();
                    rowCount++;
                }
                // x includes the spacing after each child. Example: width 300, padding 0, 120-wide
                // children with spacing 1: x goes 0, 121, 242, then 242+120 > 300 wraps and
                // rowCount becomes 1.
                x += childWidth + lp.horizontalSpacing; // 绘制横向padding
            }
        }

        rowHeight = maxSuggestedHeight;
        // Each wrap adds one row height. The last row is added when the height is computed below.
        y += rowCount * maxSuggestedHeight;

        int width, height;

        // Width is always the full spec size, whatever the children need.
        width = MeasureSpec.getSize(widthMeasureSpec); // 此处，在 EXACTLY 和 AT_MOST 模式下大小是一样的

        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // Example: top padding 0, 2 wraps, rowHeight 41 gives y = 82 and a height of 123.
            height = y + maxSuggestedHeight;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            final int measuredHeight = y + maxSuggestedHeight;
            if (measuredHeight < heightSize) {
                height = measuredHeight;
            } else {
                height = heightSize;
            }
        } else {
            // EXACTLY takes the given height even if the rows need more.
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        // The same wrap test as onMeasure, so rows break at the same children when the width
        // matches the measured one.
        int widthSize = r - l - getPaddingLeft() - getPaddingRight();

        int x = getPaddingLeft();
        int y = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            final LayoutParams rawParams = child.getLayoutParams();
            final SpacingLayoutParams lp = (SpacingLayoutParams) rawParams;

            if (x + childWidth > widthSize) {
                x = getPaddingLeft();
                // Rows step down by the single rowHeight from the last measure, whatever the
                // children's own heights.
                y += rowHeight;
            }

            // Children keep their measured size and are placed at the top of their row.
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + lp.horizontalSpacing;
        }
    }
}
