package com.jallenia.emoji.emotionkbd;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import app.emoticon.EmoticonAdapter;
import app.emoticon.callback.BuilderAware;
import app.emoticon.callback.EmoticonViewCallback;
import app.emoticon.model.Emoticon;
import app.emoticon.model.EmoticonSet;

/**
 * Pages of emoticon grids, the pages of all sets one after the other. A set's grid has
 * getType() rows and getColumns() columns; when the set is enabled for it (isEnabled) the last
 * cell of each page is a delete key (an emoticon of event type 1). Taps go to the
 * EmoticonViewCallback given with setIViewListener, page changes to the OnIndicatorListener
 * (dots of the current set) and to EmoticonViewCallback.onPageChanged with the set index.
 */
public class EmotionsPageView extends ViewPager implements BuilderAware {

    private static final String DELETE_ICON_URI = "drawable://chat_expression_del";

    /**
     * One entry per page: the set it belongs to, its index in that set and its emoticons.
     */
    private final List<Page> pages = new ArrayList<>();
    /**
     * First page index of each set.
     */
    private final List<Integer> setStarts = new ArrayList<>();
    private final PagesAdapter pagesAdapter = new PagesAdapter();
    private EmoticonViewCallback iViewListener;
    private OnIndicatorListener onIndicatorListener;
    private int currentPage;

    public EmotionsPageView(Context context) {
        this(context, null);
    }

    public EmotionsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(currentPage, position);
                currentPage = position;
            }
        });
    }

    @Override
    public void setBuilder(EmotionKeyboard builder) {
        pages.clear();
        setStarts.clear();
        ArrayList<EmoticonSet> sets = builder.getEmoticonSets();
        for (int s = 0; s < sets.size(); s++) {
            EmoticonSet set = sets.get(s);
            setStarts.add(pages.size());
            ArrayList<Emoticon> emoticons = set.getEmoticons();
            int cells = Math.max(1, set.getType() * set.getColumns());
            int perPage = set.isEnabled() ? Math.max(1, cells - 1) : cells;
            int count = Math.max(1, (emoticons.size() + perPage - 1) / perPage);
            for (int p = 0; p < count; p++) {
                List<Emoticon> items = new ArrayList<>(emoticons.subList(Math.min(p * perPage, emoticons.size()),
                        Math.min((p + 1) * perPage, emoticons.size())));
                if (set.isEnabled()) {
                    items.add(new Emoticon(1, DELETE_ICON_URI, ""));
                }
                pages.add(new Page(set, s, p, count, items));
            }
        }
        currentPage = 0;
        setAdapter(pagesAdapter);
        pagesAdapter.notifyDataSetChanged();
        if (onIndicatorListener != null && !pages.isEmpty()) {
            onIndicatorListener.onInitFinished(pages.get(0).pageCount);
        }
    }

    public void setIViewListener(EmoticonViewCallback listener) {
        this.iViewListener = listener;
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        this.onIndicatorListener = listener;
    }

    /**
     * Shows the first page of the set at the given (toolbar) index.
     */
    public void setPageSelect(int setIndex) {
        if (setIndex < 0 || setIndex >= setStarts.size()) {
            return;
        }
        setCurrentItem(setStarts.get(setIndex), false);
    }

    /**
     * Back to the first page of the first set.
     */
    public void reset() {
        if (!pages.isEmpty()) {
            setCurrentItem(0, false);
        }
    }

    private void onPageChanged(int oldPosition, int newPosition) {
        if (newPosition < 0 || newPosition >= pages.size()) {
            return;
        }
        Page newPage = pages.get(newPosition);
        Page oldPage = oldPosition >= 0 && oldPosition < pages.size() ? pages.get(oldPosition) : null;
        if (onIndicatorListener != null) {
            if (oldPage != null && oldPage.setIndex == newPage.setIndex) {
                onIndicatorListener.onPageMoved(oldPage.indexInSet, newPage.indexInSet);
            } else {
                onIndicatorListener.onPageCountChanged(newPage.pageCount);
                onIndicatorListener.onPageSelected(newPage.indexInSet);
            }
        }
        if (iViewListener != null) {
            iViewListener.onPageChanged(newPage.setIndex);
        }
    }

    private static class Page {
        final EmoticonSet set;
        final int setIndex;
        final int indexInSet;
        final int pageCount;
        final List<Emoticon> emoticons;

        Page(EmoticonSet set, int setIndex, int indexInSet, int pageCount, List<Emoticon> emoticons) {
            this.set = set;
            this.setIndex = setIndex;
            this.indexInSet = indexInSet;
            this.pageCount = pageCount;
            this.emoticons = emoticons;
        }
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Page page = pages.get(position);
            GridView gridView = new GridView(getContext());
            int columns = Math.max(1, page.set.getColumns());
            int rows = Math.max(1, page.set.getType());
            gridView.setNumColumns(columns);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setSelector(android.R.color.transparent);
            // The pager has its size before it creates pages, so each page splits it into
            // equal cells; the picture takes two thirds of the cell, at most its width.
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int cellWidth = width / columns;
            int cellHeight = height > 0 ? height / rows : cellWidth;
            int imageSide = Math.min(cellHeight * 2 / 3, cellWidth * 2 / 3);
            EmoticonAdapter adapter = new EmoticonAdapter(getContext(), page.emoticons);
            adapter.setItemSize(cellHeight, cellHeight - imageSide);
            adapter.setListener(iViewListener);
            gridView.setAdapter(adapter);
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            GridView gridView = (GridView) object;
            container.removeView(gridView);
            ((EmoticonAdapter) gridView.getAdapter()).recycleBitmaps();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    public interface OnIndicatorListener {
        /**
         * The pages are built; count is the page count of the first set.
         */
        void onInitFinished(int count);

        /**
         * The pager moved into another set, which has count pages.
         */
        void onPageCountChanged(int count);

        /**
         * Index of the shown page inside its set, after a change of set.
         */
        void onPageSelected(int index);

        /**
         * The pager moved from one page to another of the same set (indexes inside the set).
         */
        void onPageMoved(int from, int to);
    }
}
