/*
 * Pins a copy of the current group's header over the top of an expandable list. The adapter set on
 * the list must also implement HeaderAdapter. Both onScroll and onLayout turn the first visible
 * flat position into a group and child and pass them to updateHeader. updateHeader asks the
 * adapter for a state, lets it fill the header, and lays the header out either at the top or
 * shifted up. dispatchDraw then draws the header over the rows while headerShown is set, and taps
 * on the header area or on group rows expand or collapse groups and report the new state through
 * setGroupClickedState.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

/**
 * Full opacity; the PUSHED_UP case scales this down as the header slides off the top.
 */
private static final int MAX_ALPHA = 255;

/**
 * The adapter given to setAdapter must implement this interface too, because setAdapter casts it
 * to this type.
 */
public interface HeaderAdapter {
    int STATE_NONE = 0;// 标记 Header 不可用
    int STATE_PINNED = 1;// 标记 Header 固定于顶部
    int STATE_PUSHED_UP = 2;// 标记 Header 被挤压

    void configureHeader(View header, int groupPosition, int childPosition, int alpha);

    /**
     * The click handlers compare its value against the state constants: 1 (STATE_PINNED) leads to
     * collapsing the group and 0 (STATE_NONE) to expanding it.
     */
    int getGroupType(int groupPosition);

    int getHeaderState(int groupPosition, int childPosition);


	/**
	 * @param groupPosition
	 * @param state 1代表展开，0代表关闭
	 */
	void setGroupClickedState(int groupPosition, int state);
}

/**
 * -1 matches none of the three states, so the first onLayout with both an adapter and a header
 * always lays the header out.
 */
private int headerState = -1;
private HeaderAdapter adapter;
/**
 * Set only by updateHeader; dispatchDraw draws the header and onTouchEvent intercepts taps only
 * while it is true.
 */
private boolean headerShown;
private View headerView;
/**
 * Measured size from onMeasure, also used as the tap area for the header, anchored at the list's
 * top-left corner.
 */
private int headerWidth;
private int headerHeight;
private float downX;
private float downY;

public PinnedHeaderExpandableListView(Context context, AttributeSet attrs,
                                      int defStyle) {
    super(context, attrs, defStyle);
    initListeners();
}

public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initListeners();
}

public PinnedHeaderExpandableListView(Context context) {
    super(context);
    initListeners();
}

/**
 * Passing null clears headerShown so nothing is drawn; a non-null view gets its size on the
 * measure pass that requestLayout triggers.
 */
public void setHeaderView(View headerView) {
    this.headerView = headerView;

    if (this.headerView != null) {
        this.headerView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setFadingEdgeLength(0);
    } else {
        headerShown = false;
    }

    requestLayout();
}

private void initListeners() {
    setOnScrollListener(this);
    setOnGroupClickListener(this);
}

/**
 * Acts on the group that owns the first visible row, which is the group the pinned header shows;
 * any group type other than 1 is expanded, and setSelectedGroup then scrolls that group to the
 * top.
 */
private void toggleGroup() {
    int groupPosition = ExpandableListView.getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    if (adapter.getGroupType(groupPosition) == HeaderAdapter.STATE_PINNED) {
        collapseGroup(groupPosition);
		adapter.setGroupClickedState(groupPosition, 0);
    } else {
        expandGroup(groupPosition);
		adapter.setGroupClickedState(groupPosition, 1);
    }

    setSelectedGroup(groupPosition);
}

@Override
public boolean onTouchEvent(MotionEvent event) {
    if (headerShown) {
        switch (event.getAction()) {
            // A press that starts inside the header rectangle is consumed so the rows underneath
            // do not start their own press.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                if (downX <= headerWidth && downY <= headerHeight) {
                    return true;
                }

                break;
            case MotionEvent.ACTION_UP:
                float curX = event.getX();
                float curY = event.getY();
                float offsetX = Math.abs(curX - downX);
                float offsetY = Math.abs(curY - downY);
                // A release inside the header counts as a tap only if the finger moved no more
                // than the header's size, e.g. header 720x96, down at (100,50), up at (130,60):
                // offsets 30 and 10, so the group toggles.
                if (curX <= headerWidth && curY <= headerHeight
                        && offsetX <= headerWidth && offsetY <= headerHeight) {
                    if (headerView != null) {
                        toggleGroup();
                    }

                    return true;
                }

                break;
            default:
                break;
        }
    }

    return super.onTouchEvent(event);
}

@Override
public void setAdapter(ExpandableListAdapter adapter) {
    super.setAdapter(adapter);
    // Throws ClassCastException if the adapter does not implement HeaderAdapter.
    this.adapter = (HeaderAdapter) adapter;
}

@Override
public boolean onGroupClick(ExpandableListView parent, View v,
                            int groupPosition, long id) {

    // Groups of type 2 change nothing, and returning true in every case keeps the list from
    // running its own expand or collapse, so only these branches act.
    if (adapter.getGroupType(groupPosition) == HeaderAdapter.STATE_NONE) {
        adapter.setGroupClickedState(groupPosition, 1);
		parent.expandGroup(groupPosition);
    } else if (adapter.getGroupType(groupPosition) == HeaderAdapter.STATE_PINNED) {
        adapter.setGroupClickedState(groupPosition, 0);
		parent.collapseGroup(groupPosition);
    }

    return true;
}

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (headerView != null) {
        // The header is not a child of the list, so it is measured here by hand with the list's
        // own specs to learn its size.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }
}

@Override
protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    long pos = getExpandableListPosition(getFirstVisiblePosition());
    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
    int childPos = ExpandableListView.getPackedPositionChild(pos);

    if (adapter != null) {
        int state = adapter.getHeaderState(groupPos, childPos);
        // The header is re-laid out here only when the state changes; updateHeader handles moves
        // within a state.
        if (headerView != null && state != headerState) {
            headerState = state;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    updateHeader(groupPos, childPos);
}

public void updateHeader(int groupPosition, int childPosition) {
    // Returns early without a header, an adapter or any groups, leaving headerShown as it was.
    if (headerView == null || adapter == null || ((ExpandableListAdapter) adapter).getGroupCount() == 0) {
        return;
    }

    int state = adapter.getHeaderState(groupPosition, childPosition);
    switch (state) {
        case HeaderAdapter.STATE_NONE:
            headerShown = false;
            break;
        case HeaderAdapter.STATE_PINNED:
            adapter.configureHeader(headerView, groupPosition, childPosition, MAX_ALPHA);
            if (headerView.getTop() != 0) {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }

            headerShown = true;
            break;
        case HeaderAdapter.STATE_PUSHED_UP:
            // Example: header height 100, first row bottom 40: y = 40 - 100 = -60 and alpha = 255
            // * 40 / 100 = 102, so the header spans -60 to 40 at about 40% opacity; once the
            // bottom reaches 100 or more, y is 0 and alpha is 255.
            View firstView = getChildAt(0);
            int bottom = firstView.getBottom();
            // This local holds the height from the last layout and shadows the field; the layout
            // call below uses the measured field instead.
            int headerHeight = headerView.getHeight();
            int y;
            int alpha;
            if (bottom < headerHeight) {
                y = (bottom - headerHeight);
                alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
            } else {
                y = 0;
                alpha = MAX_ALPHA;
            }

            adapter.configureHeader(headerView, groupPosition, childPosition, alpha);
            if (headerView.getTop() != y) {
                headerView.layout(0, y, headerWidth, this.headerHeight + y);
            }

            headerShown = true;
            break;
    }
}

@Override
protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (headerShown) {
        // Drawn after the rows so the header sits on top of them.
        drawChild(canvas, headerView, getDrawingTime());
    }
}

@Override
public void onScroll(AbsListView view, int firstVisibleItem,
                     int visibleItemCount, int totalItemCount) {
    // firstVisibleItem is a flat index; the packed position splits it into group and child, with
    // child -1 when the row is a group row.
    long pos = getExpandableListPosition(firstVisibleItem);
    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
    int childPos = ExpandableListView.getPackedPositionChild(pos);

    updateHeader(groupPos, childPos);
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {

}
}
