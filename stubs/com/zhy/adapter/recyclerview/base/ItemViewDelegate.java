/*
 * Stand-in for hongyang's baseAdapter-recyclerview (com.zhy.adapter.recyclerview.base.ItemViewDelegate),
 * which no Maven registry serves. Written from the app's callers.
 */
package com.zhy.adapter.recyclerview.base;

/**
 * One view type of a MultiItemTypeAdapter: its layout, which items it shows, and how it binds them.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
