/*
 * Shows each group's children in an ExpandableListView as a grid. setAdapter wraps the caller's
 * adapter in GridAdapterWrapper, which reports one list child per row of numColumns items and
 * builds each row as a horizontal LinearLayout filled with the delegate's cell views. The setters
 * store requested values and call requestLayout. onMeasure then passes the content width to
 * layoutColumns, which works out numColumns, columnWidth and horizontalSpacing from the requested
 * values and the stretch mode. getChildView reads those resolved fields, plus rowPadding and
 * verticalSpacing, when it sizes and pads rows and cells, so a change shows only in rows bound
 * after the next measure pass.
 */
package com.zallarix.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.jallenia.huazhi.R;

/**
 * 以网格形式展示子项的ExpandableListView，每一行子项由一个LinearLayout承载。
 */
public class ExpandableGridView extends ExpandableListView {
    /**
     * Left and right padding of each row container. It is applied only when a container first gets
     * layout params, so a later change does not reach rows that are being recycled.
     */
    private int rowPadding;
    /**
     * Resolved by layoutColumns. Cells get it as their LinearLayout width, with weight 1.
     */
    private int columnWidth;
    /**
     * Resolved column count, which the adapter wrapper uses. setNumColumns copies the requested
     * value in directly, and layoutColumns replaces AUTO_FIT with a count computed from the width.
     */
    private int numColumns = -1;
    private int horizontalSpacing = 0;
    /**
     * Requested and resolved values are kept apart. The setter writes only this field;
     * horizontalSpacing changes only when layoutColumns runs.
     */
    private int requestedHorizontalSpacing;
    /**
     * Has no separate requested value. Half of it becomes the top padding and half the bottom
     * padding of each newly set up row container.
     */
    private int verticalSpacing = 0;
    private int stretchMode = STRETCH_COLUMN_WIDTH;
    private int requestedColumnWidth;
    private int requestedNumColumns;
    /**
     * Stretch modes decide where layoutColumns puts the width left over after the requested
     * columns and gaps.
     */
    public static final int STRETCH_NONE = 0;
    public static final int STRETCH_SPACING = 1;
    public static final int STRETCH_COLUMN_WIDTH = 2;
    public static final int STRETCH_SPACING_UNIFORM = 3;
    /**
     * As a requested column count, it means the count is derived from the width and the requested
     * column width.
     */
    public static final int AUTO_FIT = -1;

    public ExpandableGridView(Context context) {
        this(context, null);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Styled attributes are read by index: 1 gives horizontal spacing, 4 vertical spacing and 3
     * the stretch mode, where a negative value keeps the default. Index 0 gives the column width,
     * applied only if positive, and index 2 the column count, defaulting to 1. The array is
     * recycled afterwards.
     */
    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableGridView, defStyle, 0);

        int hSpacing = a.getDimensionPixelOffset(1, 0);
        setHorizontalSpacing(hSpacing);
        int vSpacing = a.getDimensionPixelOffset(4, 0);
        setVerticalSpacing(vSpacing);
        int stretchMode = a.getInt(3, STRETCH_COLUMN_WIDTH);
        if (stretchMode >= 0) {
            setStretchMode(stretchMode);
        }
        int columnWidth = a.getDimensionPixelOffset(0, -1);
        if (columnWidth > 0) {
            setColumnWidth(columnWidth);
        }
        setNumColumns(a.getInt(2, 1));
        a.recycle();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The list sees only the wrapper. getInnerAdapter casts back to it, so it relies on an
        // adapter having been set here.
        ExpandableListAdapter wrapadapter = new GridAdapterWrapper(adapter);
        super.setAdapter(wrapadapter);
    }

    /**
     * getHorizontalSpacing keeps returning the old resolved value until the next measure pass.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (horizontalSpacing != this.requestedHorizontalSpacing) {
            this.requestedHorizontalSpacing = horizontalSpacing;
            requestLayout();
        }
    }

    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    public int getRequestedHorizontalSpacing() {
        return this.requestedHorizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (verticalSpacing != this.verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestLayout();
        }
    }

    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    public void setStretchMode(int stretchMode) {
        if (stretchMode != this.stretchMode) {
            this.stretchMode = stretchMode;
            requestLayout();
        }
    }

    public int getStretchMode() {
        return this.stretchMode;
    }

    /**
     * Stores only the requested width; getColumnWidth returns the resolved width from the last
     * layoutColumns.
     */
    public void setColumnWidth(int columnWidth) {
        if (columnWidth != this.requestedColumnWidth) {
            this.requestedColumnWidth = columnWidth;
            requestLayout();
        }
    }

    public int getColumnWidth() {
        return this.columnWidth;
    }

    public int getRequestedColumnWidth() {
        return this.requestedColumnWidth;
    }

    /**
     * Writing numColumns at once lets the wrapper use the new count before the next measure. With
     * AUTO_FIT (-1), the wrapper passes the delegate's child counts through until layoutColumns
     * resolves a real count.
     */
    public void setNumColumns(int numColumns) {
        if (numColumns != this.requestedNumColumns) {
            this.requestedNumColumns = numColumns;
            this.numColumns = this.requestedNumColumns;
            requestLayout();
        }
    }

    @ViewDebug.ExportedProperty
    public int getNumColumns() {
        return this.numColumns;
    }

    public ExpandableListAdapter getInnerAdapter() {
        return ((GridAdapterWrapper) getExpandableListAdapter()).delegate;
    }

    /**
     * Example: AUTO_FIT, width 500, requested column width 100, spacing 10 gives (500+10)/(100+10)
     * = 4 columns. Leftover is 500 - (4*100 + 3*10) = 70, so STRETCH_COLUMN_WIDTH makes columns
     * 100 + 70/4 = 117 wide. The boolean result is true when the requested columns overflow the
     * width.
     */
    private boolean layoutColumns(int widthSize) {
        int mRequestedHorizontalSpacing = this.requestedHorizontalSpacing;
        int mStretchMode = this.stretchMode;
        int mRequestedColumnWidth = this.requestedColumnWidth;
        int mRequestedNumColumns = this.requestedNumColumns;

        if (mRequestedNumColumns == AUTO_FIT) {
            if (mRequestedColumnWidth > 0) {
                this.numColumns = (widthSize + mRequestedHorizontalSpacing) / (mRequestedColumnWidth + mRequestedHorizontalSpacing);
            } else {
                // AUTO_FIT without a positive requested column width falls back to two columns.
                this.numColumns = 2;
            }
        } else {
            this.numColumns = mRequestedNumColumns;
        }
        // A count below 1, for example when the width is narrower than one column and its spacing,
        // becomes 1. This also keeps the divisions below from dividing by zero.
        if (this.numColumns <= 0) {
            this.numColumns = 1;
        }
        boolean needsRelayout = false;

        if (mStretchMode == STRETCH_NONE) {
            this.columnWidth = mRequestedColumnWidth;
            this.horizontalSpacing = mRequestedHorizontalSpacing;
            return needsRelayout;
        }
        // Negative when the requested columns and gaps do not fit. The stretch modes then shrink
        // the column width or the spacing by the same divisions.
        int spaceLeftOver = widthSize - ((this.numColumns * mRequestedColumnWidth) + ((this.numColumns - 1) * mRequestedHorizontalSpacing));

        if (spaceLeftOver < 0) {
            needsRelayout = true;
        }
        switch (mStretchMode) {
            case STRETCH_COLUMN_WIDTH:
                // Integer division drops the remainder: 70/4 adds 17 to each column and leaves 2
                // pixels unused.
                this.columnWidth = mRequestedColumnWidth + (spaceLeftOver / this.numColumns);
                this.horizontalSpacing = mRequestedHorizontalSpacing;
                break;
            // Example: leftover 70 with 4 columns adds 70/3 = 23 to each of the 3 gaps.
            case STRETCH_SPACING:
                this.columnWidth = mRequestedColumnWidth;
                if (this.numColumns > 1) {
                    this.horizontalSpacing = mRequestedHorizontalSpacing + (spaceLeftOver / (this.numColumns - 1));
                } else {
                    this.horizontalSpacing = mRequestedHorizontalSpacing + spaceLeftOver;
                }
                break;
            // Example: leftover 70 with 4 columns adds 70/5 = 14 to the spacing.
            case STRETCH_SPACING_UNIFORM:
                this.columnWidth = mRequestedColumnWidth;
                if (this.numColumns > 1) {
                    this.horizontalSpacing = mRequestedHorizontalSpacing + (spaceLeftOver / (this.numColumns + 1));
                } else {
                    this.horizontalSpacing = mRequestedHorizontalSpacing + spaceLeftOver;
                }
                break;
        }
        return needsRelayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first. The resolved column fields are then updated for the
        // content width, and the result of layoutColumns is not used.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // With no width limit, the width is one column (the one from the previous pass) plus
        // padding and the vertical scrollbar width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            int childWidth;
            if (this.columnWidth > 0) {
                childWidth = this.columnWidth + getPaddingLeft() + getPaddingRight();
            } else {
                childWidth = getPaddingLeft() + getPaddingRight();
            }
            childWidth += getVerticalScrollbarWidth();
            widthSize = childWidth;
        }
        layoutColumns(widthSize - getPaddingLeft() - getPaddingRight());
    }

    public void setRowPadding(int padding) {
        this.rowPadding = padding;
    }

    /**
     * Passes group data and callbacks through unchanged. It turns the delegate's children into
     * rows and supplies its own child ids.
     */
    private class GridAdapterWrapper implements ExpandableListAdapter {
        private final ExpandableListAdapter delegate;

        private GridAdapterWrapper(ExpandableListAdapter delegate) {
            super();
            this.delegate = delegate;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            this.delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            this.delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return this.delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEmpty() {
            return this.delegate.isEmpty();
        }

        @Override
        public int getGroupCount() {
            return this.delegate.getGroupCount();
        }

        /**
         * Each list child is one row, the ceiling of children / columns: 7 children in 3 columns
         * give 3 rows. Until AUTO_FIT is resolved the delegate's count passes through unchanged.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int numRows = 0;
            int childCount = this.delegate.getChildrenCount(groupPosition);
            if (numColumns > 0) {
                if (childCount > 0) {
                    numRows = childCount + numColumns - 1;
                    numRows /= numColumns;
                }
                childCount = numRows;
            }
            return childCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this.delegate.getGroup(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return this.delegate.getGroupId(groupPosition);
        }

        @Override
        public boolean hasStableIds() {
            // Every row reports child id 0, so ids are declared unstable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            return this.delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this.delegate.getChild(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // A row as a whole is never selectable.
            return false;
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // The cast holds for views returned earlier, because every child view this wrapper
            // returns is a LinearLayout made here.
            LinearLayout columnsContainer = (LinearLayout) (convertView == null ? new LinearLayout(getContext()) : convertView);

            // Params are null only on a fresh container, so this setup runs once per container.
            if (columnsContainer.getLayoutParams() == null) {
                columnsContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));
                columnsContainer.setPadding(rowPadding, verticalSpacing / 2, rowPadding, verticalSpacing / 2);
                columnsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // The delegate's real child count, not the row count, is what the cell indexes are
            // checked against.
            int childCount = delegate.getChildrenCount(groupPosition);

            // 子视图的tag为空表示是占位视图，不能交给外部adapter复用，需要移除后重新添加
            for (int i = numColumns * childPosition, p = 0; i < numColumns * (childPosition + 1); i++, p++) {
                // i is the delegate's child index and p the slot in this row. Row 2 with 3 columns
                // covers children 6 to 8 in slots 0 to 2.
                boolean add = false;
                View view;
                View reuseView = p < columnsContainer.getChildCount() ? columnsContainer.getChildAt(p) : null;
                if (i < childCount) {
                    if (reuseView != null && reuseView.getTag() == null) {
                        ((ViewGroup) reuseView.getParent()).removeView(reuseView);
                        reuseView = null;
                        add = true;
                    }

                    // The view already in slot p is handed over as convertView so the delegate can
                    // rebind it. isLastChild is true only for the delegate's final real child.
                    view = delegate.getChildView(groupPosition, i, i == childCount - 1, reuseView, parent);
                    // A non-null tag marks a real cell; placeholders carry a null tag. A tag the
                    // delegate set itself (a view holder) is kept, otherwise the data item is used.
                    if (view.getTag() == null) {
                        view.setTag(delegate.getChild(groupPosition, i));
                    }
                } else {
                    // Slots past the last real child get an empty View so the row keeps its column
                    // layout. With 7 children in 3 columns, row 2 holds child 6 and two empty
                    // views.
                    if (reuseView != null) {
                        ((ViewGroup) reuseView.getParent()).removeView(reuseView);
                        add = true;
                    }

                    view = new View(ExpandableGridView.this.getContext());
                    view.setTag(null);
                }

                // Only views without LinearLayout params get columnWidth and weight 1; views that
                // already have them keep their width.
                if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                    view.setLayoutParams(view.getLayoutParams() == null ? new LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT, 1) :
                            new LinearLayout.LayoutParams(columnWidth, view.getLayoutParams().height, 1));
                }
                // Half the spacing on each side puts a full spacing between neighbouring cells.
                view.setPadding(horizontalSpacing / 2, 0, horizontalSpacing / 2, 0);

                // Append at the end, or re-insert where a view was removed; a new view from the
                // delegate replaces the one at p; otherwise the view at p was passed to the
                // delegate as convertView and is only redrawn.
                if (p == columnsContainer.getChildCount() || add) {
                    columnsContainer.addView(view, p);
                } else if (view != reuseView) {
                    columnsContainer.removeViewAt(p);
                    columnsContainer.addView(view, p);
                } else {
                    view.invalidate();
                }
            }

            // The same container comes back as convertView, so its slots can be reused on the next
            // bind.
            return columnsContainer;
        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // The group id's low 31 bits move into the upper half. Child ids also set the top bit,
            // which combined group ids always leave clear.
            return ((groupId & 0x7FFFFFFF) << 32) | 0x8000000000000000L | childId;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return ((groupId & 0x7FFFFFFF) << 32);
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            this.delegate.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            this.delegate.onGroupExpanded(groupPosition);
        }

    }
}
