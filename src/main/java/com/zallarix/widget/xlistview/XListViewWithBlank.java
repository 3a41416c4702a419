package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * XListView whose list (a LoadMoreWidthBlank) keeps a blank area of settable height above its
 * rows, for pages whose tab header overlays the list.
 */
public class XListViewWithBlank extends XListView {

    public XListViewWithBlank(Context context) {
        super(context);
    }

    public XListViewWithBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initSearchView() {
        listView = new LoadMoreWidthBlank(getContext());
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBlankHeight(int height) {
        ((LoadMoreWidthBlank) listView).setBlankHeight(height);
    }
}
