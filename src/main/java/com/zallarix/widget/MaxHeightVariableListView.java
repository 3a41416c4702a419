/*
 * Caps a ListView's height at a value set from code by turning the incoming height spec into an
 * at-most limit.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MaxHeightVariableListView extends ListView {
	

	private int listViewHeight;
	
	
	
	public int getListViewHeight() {
		return listViewHeight;
	}

	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
	}

	public MaxHeightVariableListView(Context context) {
		super(context);
	}


	public MaxHeightVariableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaxHeightVariableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The field defaults to 0, so the list is capped at 0 pixels until a height is set, and a
		// negative value keeps the parent's spec. The setter requests no layout, so a new value
		// takes effect on the next measure pass.
		if (listViewHeight > -1) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight,
					MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
