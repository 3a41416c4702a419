/*
 * Search bar whose content layout places a tabbed result pager 44dp below the bar, with a 36dp tab
 * strip. It replaces the base rule for when a text change discards shown results, and setSearchKey
 * fills the field for a search started elsewhere and closes the preview.
 */
package com.zallarix.huazhi.modules.search.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.jallenia.business.widgets.PagerSlidingTabStripViewPager;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import app.util.ViewSizeUtils;

public class SearchPagerView extends BaseSearchView {

   private PagerSlidingTabStripViewPager tabViewPager;

    public PagerSlidingTabStripViewPager getSearchResultPager() {
        return tabViewPager;
    }

    public SearchPagerView(Context context,boolean disableFocus) {
        super(context,disableFocus);
    }

    public SearchPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {
        // Inflated with this view as parent for layout params but not attached; the base init adds
        // it.
        return LayoutInflater.from(getContext()).inflate(R.layout.view_search_pager,this,false);
    }

    @Override
    protected void initView() {
        tabViewPager = findViewById(R.id.tabViewPager);
        ViewSizeUtils.setViewHeight((ScrollIndicatorView)tabViewPager.getPagerSlidingTabStrip(), ScreenUtils.dpToPx(36.0F));
        tabViewPager.setDividerLineVisible(View.VISIBLE);
        //设置tabViewPager顶部间距
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)tabViewPager.getLayoutParams();
        lp.topMargin = ScreenUtils.dpToPx(44.0F);
    }

    public int getCurrentItem() {
        return tabViewPager.getCurrentItem();
    }

    @Override
    public void onSearchTextChanged(Editable s) {
        if (emptyView != null) {
            if (!autoSearch && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(GONE);
            }
            emptyView.setVisibility(GONE);
        }
        // No reset happens only when the text is non-empty, there are no adapter rows and no empty
        // view is showing; any other case clears. Example: text a with no adapter keeps needReset
        // false, while erasing to empty text makes it true.
        boolean needReset = !(s.toString().length() != 0 && (adapter == null || adapter.getCount() == 0)
                && (emptyView == null || emptyView.getVisibility() != View.VISIBLE));
        if (needReset && onSearchListener != null) {
            searchKey = "";
            resetSearchKey();
            onSearchListener.onSearchCleared();
        }

        if (autoSearch) {
            doSearch();
        }else {
            if (s.length() == 0) {
                searchKey = "";
                resetSearchKey();
                updateKeyLayout(GONE, "");
            }else {
                updateKeyLayout(VISIBLE,s.toString());
            }
        }
    }

    public void setSearchKey(String key) {
        searchKey = key;
        searchEditText.setText(key);
        if (searchEditText.getText() != null) {
            searchEditText.setSelection(searchEditText.getText().toString().length());
        }
        // Set after setText, since the text watcher may have just shown the preview for the new
        // text; keyRl must exist in this layout because keyLayout is used unchecked here.
        keyLayout.setVisibility(View.GONE);
    }

    public interface SearchKeyChangeListener {
        void onSearchKeyChanged(String keyword);
    }
}
