/*
 * An XListView whose initSearchView installs a SearchLoadMoreListView as its inner list and adds
 * it as a child view.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

public class SearchListView extends XListView {
    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initSearchView() {
        listView = new SearchLoadMoreListView(getContext());
        addView(listView);
    }
}
