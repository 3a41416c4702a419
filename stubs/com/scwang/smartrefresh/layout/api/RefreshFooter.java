/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshFooter), which no
 * Maven registry serves. Written from the app's callers.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /**
     * Shows or hides the "no more data" look. Returns true when the footer handles that look itself.
     */
    boolean setNoMoreData(boolean noMoreData);
}
