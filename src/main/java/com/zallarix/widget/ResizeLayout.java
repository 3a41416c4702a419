/*
 * Detects height changes of this RelativeLayout, such as those a soft keyboard causes. The first
 * nonzero height from onSizeChanged becomes the base. Each onMeasure records the height the parent
 * offers, but once the base is known it measures at the base height. onLayout then reads that
 * batch of heights, chooses one of three listener callbacks by where the base appears in it, and
 * clears it. As a result the layout keeps its original height while still reporting how far the
 * offered height moved.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 这里处理了键盘变化时的界面响应
 */
public class ResizeLayout extends RelativeLayout{

	private OnResizeListener resizeListener;

	/**
	 * Stays 0 until a size change arrives with a nonzero height; while it is 0, onMeasure passes
	 * the parent's height spec through unchanged.
	 */
	private int baseSize = 0;

	private ArrayList<Integer> measuredSizes = new ArrayList<Integer>();

	public ResizeLayout(Context context, AttributeSet attrs) {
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

		if (baseSize != 0) {
			int mode = MeasureSpec.getMode(heightMeasureSpec);
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(baseSize, mode));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		if (measuredSizes.size() >= 2) {
			int first = measuredSizes.get(0);
			int last = measuredSizes.get(measuredSizes.size() - 1);

			// Example: base 1800 and recorded heights [1800, 1000] give a change of 800 through
			// onFirstResize; [1000, 1800] give 0 through onLastResize.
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
			// Fewer than two measures since the last layout report nothing, but the batch still
			// restarts.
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
