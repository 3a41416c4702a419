/*
 * Horizontal scroll view that lets content overscroll by up to 130 pixels. Drag movement is slowed
 * to 80%, except on a step that lands exactly on either end.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ReboundHScrollView extends HorizontalScrollView{

	private static final int MAX_OVER_SCROLL_Y = 130;
	private static final float DAMPING_FACTOR = 0.8f;

	public ReboundHScrollView(Context context) {
		super(context);
	}
	public ReboundHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ReboundHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		// 阻尼对边界不起作用
		if (scrollX + deltaX == 0 || scrollX - scrollRangeX + deltaX == 0) {
			// In both branches the caller's maxOverScrollX is replaced by MAX_OVER_SCROLL_Y, while
			// the vertical limit is passed through unchanged.
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, MAX_OVER_SCROLL_Y,
					maxOverScrollY, isTouchEvent);
		} else {
			// The cast truncates toward zero, e.g. deltaX 10 becomes 8 and deltaX 1 becomes 0.
			return super.overScrollBy((int) (deltaX * DAMPING_FACTOR), deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					MAX_OVER_SCROLL_Y, maxOverScrollY, isTouchEvent);
		}

	}

	
	
}
