package com.zallarix.lib.pullToRefresh.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView inside a pull-to-refresh container. The owner starts its reload from the refresh
 * listener and calls onRefreshComplete once the page has loaded.
 */
public class PullToRefreshWebView extends SwipeRefreshLayout {

    public PullToRefreshWebView(Context context) {
        this(context, null);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new WebView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Ends the refresh, hiding the spinner.
     */
    public void onRefreshComplete() {
        setRefreshing(false);
    }
}
