/*
 * Base for RecyclerView item delegates that click handling can build on. It holds a context, a
 * route config, the item list and the adapter, set through a constructor or init. release drops
 * all four and unregisters from EventBus, and getItemCount reads the stored list.
 */
package com.jallenia.arch;

import adapter.ItemViewDelegate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Title: BaseRecyclerHolder
 * <p>
 * Description: holder基类
 * </p>
 *
 */
public abstract class BaseRecyclerHolder implements View.OnClickListener, ItemViewDelegate<ICommon.IBaseEntity> {

    /**
     * All four references are nullable. They are null after the no-argument constructor until init
     * runs, and null again after release.
     */
    @Nullable
    protected RecyclerView.Adapter adapter;
    @Nullable
    protected Context context;
    @Nullable
    protected List<ICommon.IBaseEntity> dataList;
    @Nullable
    protected RouteConfig<ICommon.IBaseEntity> config;

    public BaseRecyclerHolder() {
    }

    public BaseRecyclerHolder(@Nullable Context context) {
        init(context, null, null, null);
    }

    public BaseRecyclerHolder(@Nullable Context context, @Nullable List<ICommon.IBaseEntity> list) {
        init(context, null, list, null);
    }

    public BaseRecyclerHolder(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> config, @Nullable List<ICommon.IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        init(context, config, dataList, adapter);
    }


    /**
     * Overwrites all four fields, nulls included. The list and adapter are stored as given, not
     * copied.
     */
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> config, @Nullable List<ICommon.IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        this.context = context;
        this.config = config;
        this.dataList = dataList;
        this.adapter = adapter;
    }

    /**
     * 释放，子类调用此方法
     */
    public void release() {
        // Only the reference is dropped; the list passed in is not cleared, so other holders of it
        // are unaffected.
        if (dataList != null) {
            dataList = null;
        }
        context = null;
        config = null;
        adapter = null;
        // A subclass may have registered with EventBus; unregistering only when registered makes
        // release valid for those that did not.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected int getItemCount() {
        // Reads the stored list, so changes made through the caller's list show up here; there is
        // no list before init and after release, which gives 0.
        return (dataList == null ? 0 : dataList.size());
    }

    @Override
    public void onClick(View v) {


    }


    @Nullable
    public Context getContext() {
        return context;
    }
}
