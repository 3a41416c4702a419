/*
 * Contract for a detail item. Implementers must handle state changes and item clicks, plus two
 * bind hooks that receive a RefreshLayout together with a load-more listener or a refresh
 * listener. Every other method has a default.
 */
package com.jallenia.huazhi.detail.views;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface DetailItemCallback<T> {

    default int getLayoutId() {
        return 0;
    }

    default void setSpacing(int spacing) {
    }

    void onStateChanged(int newState, long mLastClickTime);

    default void setUpdateTime(long updateTime) {
    }

    void onItemClick(View contentView, int position);

    void onBindFirst(RefreshLayout refreshLayout, OnLoadMoreListener mFirstHolder);

    void onBindSecond(RefreshLayout refreshLayout, OnRefreshListener header);

    default void setData(T data) {
    }

    default void setSelectedState(String selectedId, boolean hasFastClick) {
    }

    default void setEnabledState(boolean hasFastClick) {
    }

    default T getItemByKey(String key) {
        return null;
    }

    default boolean isEmptyState() {
        return false;
    }

    default boolean isSelectable(int new_state) {
        return false;
    }

    /**
     * By default loading more, refreshing and visibility are allowed. Selection, empty state and
     * footer default to false, getItemByKey to null and getLayoutId to 0.
     */
    default boolean canLoadMore() {
        return true;
    }

    default boolean canRefresh() {
        return true;
    }

    default boolean isVisibleItem() {
        return true;
    }

    default boolean hasFooter() {
        return false;
    }
}
