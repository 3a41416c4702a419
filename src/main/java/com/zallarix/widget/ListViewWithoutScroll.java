/*
 * Vertical LinearLayout that builds a view for every adapter row at once and adds it as a child,
 * with thin lines between rows and optional grouping into blocks. refresh() rebuilds all children
 * whenever the adapter is set, setBlocks is called, or the adapter reports a change through
 * DataSetChangeObserver. Without blockEnds, rows go straight into this layout and each built view
 * is cached by position for reuse. With blockEnds, rows are split into consecutive blocks, each
 * its own vertical LinearLayout. Each row gets id position + 20 and each block id index + 10,
 * which findItemView, findBlockView and click dispatch rely on. Most setters only store a value
 * that takes effect at the next refresh.
 */
package com.zallarix.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以分组的静态listView，无需再写header和footer了
 *
 */

public class ListViewWithoutScroll extends LinearLayout {
    private Adapter adapter = null;
    private DataSetObserver dataSetObserver;
    private AdapterView.OnItemClickListener onItemClickListener = null;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * Height of the thin lines between rows, from addDividerLine.
     */
    private int dividerLineHeight = ScreenUtils.dpToPx(0.5f);//分割线高度
    /**
     * Height of the full-width dividers from addDivider: header, footer and the gap between
     * blocks.
     */
    private int blockDividerHeight = dividerHeight;//分割区大小
    /**
     * Row counts per block, not end indices: {2, 3} puts rows 0-1 in block 0 and rows 2-4 in block
     * 1.
     */
    private Integer[] blockEnds; //每个分割区的item数量（不包括分割区）
    private boolean blockFlag;//分割区是否需要占用一个位置
    private boolean selectorEnabled = true; // 是否开启点击效果
    private boolean dividerMarginLeftEnabled = true;// 设置分割线是否需要margin
    /**
     * The left default comes from blankDividerHeight, which is 0dp.
     */
    private int dividerMarginLeft = blankDividerHeight, dividerMarginRight = 0;// 设置分割线的margin值

    private int blockMarginTop; // 分割区上边距
    private int blockBackgroundRes; // 分割区背景
    private int dividerBackgroundRes; // 分割线背景
    private boolean footerDividersEnabled; //结尾添加分隔线
    private boolean shortFooterDividersEnabled; //结尾短分割线
    private boolean headerDividersEnabled; //头部添加分隔线
    private boolean shortHeaderDividersEnabled; //头部短分割线
    private static int blankDividerHeight =
            ScreenUtils.dpToPx(0f);//默认留白
    /**
     * Row views indexed by adapter position, passed back to getView as the convertView on later
     * rebuilds.
     */
    private List<View> cachedViews = new ArrayList<>();
    private static final int dividerHeight =
            ScreenUtils.dpToPx(0.5f);//默认分割区大小
    private boolean compoundEnabled = true;
    private static final int blockIdOffset = 10, itemIdOffset = 20;//view的id偏移量

    public ListViewWithoutScroll(Context context) {
        super(context);
        init();
    }

    public ListViewWithoutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // The layout is drawn into an offscreen hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE,
                null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            dataSetObserver = new DataSetChangeObserver();
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
        refresh();
    }

    public void setCompoundAble(boolean compound) {
        this.compoundEnabled = compound;
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        // Every child is dropped first, so each call rebuilds the whole list; an empty adapter
        // leaves no header or footer either.
        removeAllViews();
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        if (headerDividersEnabled) {
            addDivider(null);
        }
        int position = 0;
        List<View> views = null;
        // Block mode collects the rows and places them after the loop, so the cache is bypassed.
        if (blockEnds != null) {
            views = new ArrayList<>();
        }
        for (int i = 0; i < count; i++) {
            View cachedView = null;
            if (views == null) {
                cachedView = getCachedView(i);
            }
            View itemView = adapter.getView(i, cachedView, this);
            // The cache stays index-aligned: view i is stored at slot i the first time it is
            // built. With compoundEnabled false, or in block mode, it is never filled.
            if (cachedView == null && views == null && compoundEnabled) {
                cachedViews.add(itemView);
            }
            // addItem derives the click position from this id, and findItemView looks rows up by
            // it.
            itemView.setId(i + itemIdOffset);
            if (views != null) {
                views.add(itemView);//加入分割区
            } else {
                addItem(this, itemView, count, i, 0);
            }
        }
        if (views != null && views.size() != 0) {
            // Example: 5 rows with {2, 0, 3} give block 0 = rows 0-1 and block 2 = rows 2-4. Index
            // 1 makes no block, so id 11 never exists. Rows past the sum of counts are never
            // added, and a sum larger than the row count makes subList throw
            // IndexOutOfBoundsException.
            for (int i = 0; i < blockEnds.length; i++) {
                int amount = blockEnds[i];
                if (amount > 0) {
                    int end = amount + position;
                    List<View> subList = views.subList(position, end);
                    addBlock(subList, i);
                    position = end;
                }
            }
        }
        if (footerDividersEnabled) {
            addDivider(null);
        }
    }

    private View getCachedView(int position) {
        int count = cachedViews.size();
        View view = null;
        // Positions not yet cached return null, so the adapter builds a new view.
        if (count > position) {
            view = cachedViews.get(position);
        }
        return view;
    }

    /*
         * 设置分割区大小
         */
    public void setBlockDividerHeight(int height) {
        this.blockDividerHeight = height;
    }

    private void addDivider(ViewGroup parent) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, blockDividerHeight);
        View v = new View(getContext());
        v.setBackgroundResource(dividerBackgroundRes);
        // A null parent means a top-level divider in this layout; otherwise it is appended inside
        // the given block.
        if (parent == null) {
            addView(v, layoutParams);
        } else {
            parent.addView(v, layoutParams);
        }
    }

    private void addBlock(List<View> views, int blockIndex) {
        if (views == null) {
            return;
        }
        LinearLayout blockLayout = new LinearLayout(getContext());
        // blockIndex is the index into blockEnds, so block ids can have gaps where a count was
        // zero.
        blockLayout.setId(blockIndex + blockIdOffset);
        blockLayout.setOrientation(LinearLayout.VERTICAL);
        int count = views.size();
        for (int i = 0; i < count; i++) {
            View item = views.get(i);
            addItem(blockLayout, item, count, i, blockIndex);
        }
        LayoutParams blockParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin applies only to blocks after index 0, which leaves the first block flush
        // with the top.
        if (blockMarginTop != 0 && blockIndex > 0) {
            blockParams.setMargins(0, blockMarginTop, 0, 0);
        }
        if (blockBackgroundRes != 0) {
            blockLayout.setBackgroundResource(blockBackgroundRes);
        }
        addView(blockLayout, blockParams);
        // Blocks without a background get a divider appended inside them, except the block for the
        // last blockEnds entry.
        if (blockBackgroundRes == 0 && blockIndex < (blockEnds.length - 1)) {
            addDivider(blockLayout);
        }
    }

    private void addItem(LinearLayout block, View item, int total, final int index, int blockIndex) {
        // Uses the adapter position from the id, because index counts only within the current
        // block.
        final int position = item.getId() - itemIdOffset;
        item.setOnClickListener(v -> dispatchItemClick(position, v));
        item.setOnLongClickListener(v -> dispatchItemLongClick(position, v));
        if (index == 0 && shortHeaderDividersEnabled) {
            addDividerLine(block);
        }
        block.addView(item);
        // Every row except the last in its group gets a line below it. The last row gets one only
        // in the block for the final blockEnds entry, or when short footer lines are on.
        if (index != total - 1) {
            addDividerLine(block);
        } else {
            if (index == total - 1 && blockEnds != null
                    && (blockEnds.length - 1) == blockIndex) {
                addDividerLine(block);
            } else if (index == total - 1 && shortFooterDividersEnabled) {
                addDividerLine(block);
            }
        }

        if (!selectorEnabled) {
            return;
        }
        // Replaces any background the adapter gave the row.
        item.setBackgroundResource(R.drawable.session_item_press_bg);
    }

    private void dispatchItemClick(final int position, View item) {
        // The parent argument is null because this layout is not an AdapterView.
        notifyItemClick(null, item, position, adapter.getItemId(position));
    }

    private boolean dispatchItemLongClick(final int position, View item) {
        if (this.onItemLongClickListener != null) {
            this.onItemLongClickListener.onItemLongClick(null, item, position,
                    adapter.getItemId(position));
            // The long click is consumed only when a listener handles it; otherwise it falls
            // through.
            return true;
        }
        return false;
    }

    public void setIsBackground(boolean flag) {
        this.background = flag;
    }

    public boolean background = true;

    public void setDividerMarginLeftAble(boolean mDividerMarginLeftEnabled) {
        this.dividerMarginLeftEnabled = mDividerMarginLeftEnabled;
    }

    /*
     * 设置分割线的Margin值
     */
    public void setDividerLineMarinLeft(int left) {
        this.dividerMarginLeft = left;
    }

    /*
    * 设置分割线的MarginRight值
    */
    public void setDividerLineMarinRight(int right) {
        this.dividerMarginRight = right;
    }

    private void addDividerLine(LinearLayout parent) {
        View v = new View(getContext());
        v.setBackgroundResource(dividerBackgroundRes);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerLineHeight);
        if (dividerMarginLeftEnabled) {
            // Without this margin the line spans the full width.
            layoutParams.setMargins(dividerMarginLeft, 0, dividerMarginRight, 0);
        }
        parent.addView(v, layoutParams);
    }

    /**
     * @param blockEnds 每个分割区的item数量（不包括分割区）
     * @param topIndent 分割区上边距
     * @param block 分割区背景
     * @param divider 分割线背景
     * @param blockFlag 分割区是否占用一个位置
     */
    public void setBlocks(Integer[] blockEnds, int topIndent, int block, int divider,
            boolean blockFlag) {
        this.blockEnds = blockEnds;
        this.blockMarginTop = topIndent;
        this.blockBackgroundRes = block;
        this.blockFlag = blockFlag;
        this.dividerBackgroundRes = divider;
        // Applies the new blocks at once, unlike setBlockSizes, which waits for the next refresh.
        refresh();
    }

    /**
     * @param blockEnds 每个分割区的item数量（不包括分割区）
     * @param topIndent 分割区上边距
     * @param block 分割区背景
     * @param divider 分割线背景
     */
    public void setBlocks(Integer[] blockEnds, int topIndent, int block, int divider) {
        this.setBlocks(blockEnds, topIndent, block, divider, false);
    }

    public void setBlockSizes(Integer[] blockEnds) {
        this.blockEnds = blockEnds;
    }

    /**
     * 设置分割线颜色--包括统一设置分割线颜色和分割区颜色
     *
     * @param divider
     */
    public void setDivider(int divider) {
        // Used both for row lines and for block and header/footer dividers.
        this.dividerBackgroundRes = divider;
    }

    public void setDividerLineHeight(int dividerLineHeight) {
        this.dividerLineHeight = dividerLineHeight;
    }


    public void setSelectorAble(boolean res) {
        this.selectorEnabled = res;
    }

    public void setFooterDividersEnabled(boolean footerDividersEnabled) {
        this.footerDividersEnabled = footerDividersEnabled;
    }

    public void setShortFooterDividersEnabled(boolean shortFooterDividersEnabled) {
        this.shortFooterDividersEnabled = shortFooterDividersEnabled;
    }

    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        this.headerDividersEnabled = headerDividersEnabled;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(
            AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    private void notifyItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.onItemClickListener != null) {
            this.onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public View findBlockView(int blockPosition) {
        return findViewById(blockPosition + blockIdOffset);
    }

    public View findItemView(int position) {
        return findViewById(position + itemIdOffset);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setShortHeaderDividersEnable(boolean shortHeaderDividersEnable) {
        this.shortHeaderDividersEnabled = shortHeaderDividersEnable;
    }

    class DataSetChangeObserver extends DataSetObserver {
        public DataSetChangeObserver() {
        }

        @Override
        public void onChanged() {
            // Both a change and an invalidation rebuild every row from the adapter.
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }

        public void reset() {

        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha to each child directly instead of through
        // an offscreen buffer.
        return false;
    }
}
