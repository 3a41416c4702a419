/*
 * Horizontal linear layout that, when its rearFirst flag is set in XML, gives the trailing
 * children priority. After the normal measure it walks the children from last to first and places
 * each against the right padding edge. Only the first child is measured again, to fit whatever
 * width is left. The layout's own measured width becomes the children's widths plus margins,
 * capped at the available width.
 */
package com.zallarix.widget;


import com.jallenia.huazhi.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RearFirstLinearLayout extends LinearLayout {

    private boolean rearFirst = false;

    public RearFirstLinearLayout(Context context) {
        this(context, null);
    }

    public RearFirstLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RearFirstLinearLayout);
            // Reads the first attribute of the RearFirstLinearLayout styleable, defaulting to
            // false.
            rearFirst = a.getBoolean(0, false);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Vertical layouts, or layouts without the flag, keep the plain LinearLayout measurement.
        if (isHorizontal() && rearFirst){
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = getMeasuredHeight();
            int childCount = getChildCount();
            childLeft = childRight = 0;
            childTop = childBottom = 0;
            int newRight = width;
            int totalLength = 0;
            // measure children from the last one backwards, the first child gets the remaining width
            for (int i = childCount -1; i >= 0; i--){
                View child = getChildAt(i);
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) child.getLayoutParams();
                int leftMargin = 0;
                int rightMargin = 0;
                if (lp != null){
                    leftMargin = lp.leftMargin;
                    rightMargin = lp.rightMargin;
                }
                if (i == 0){
                    // A height spec of 0 is UNSPECIFIED with size 0, so the first child chooses
                    // its own height.
                    child.measure(View.MeasureSpec.makeMeasureSpec(newRight, View.MeasureSpec.AT_MOST), 0);
                }
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                totalLength += childWidth + leftMargin + rightMargin;
                childRight = computeChildRight(i, childCount, width);
                childLeft = childRight - childWidth;
                childBottom = childTop + childHeight;
                // Example: width 300, right padding 10, children 1 and 2 measured 50 and 40 wide
                // with no margins: child 2 spans 250 to 290 and child 1 spans 200 to 250, so child
                // 0 is measured with at most 200.
                newRight = childLeft - leftMargin;
            }
            // totalLength holds the measured widths plus horizontal margins, but not the padding.
            if (totalLength <= width){
                setMeasuredDimension(totalLength, measuredHeight);
            } else {
                setMeasuredDimension(width, measuredHeight);
            }
        }

    }

    private boolean isHorizontal(){
        return this.getOrientation() == HORIZONTAL;
    }

    int childLeft;
    int childRight;
    int childTop;
    int childBottom;

    /**
     * Recursive: the right edge of child i is the right padding edge minus the measured widths of
     * every child after it, with no margins subtracted; the recursion depth equals the number of
     * children after i.
     */
    public int computeChildRight(int i, int childCount, int right){
        int result;
        if (i < childCount - 1){
            result = computeChildRight(i + 1, childCount,  right) - getChildAt(i + 1).getMeasuredWidth();
        } else {
            result = right - getPaddingRight();
        }
        return result;
    }
}
