/*
 * A recycler adapter whose row types come from delegate classes listed in the route config. The
 * constructor instantiates each delegate, initialises it against the shared data list, and makes
 * sure there is an empty-row delegate. It keeps its own list of delegates so release can free
 * them. Clicks reach the base handler only when the config allows it.
 */
package com.jallenia.business.views;

import android.content.Context;
import android.view.ViewGroup;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.emptyview.EmptyItemDelegate;
import com.jallenia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import adapter.BaseRecyclerAdapter2;
import adapter.ItemViewDelegate;
import recycler.ViewHolder;

public class CommonListAdapter extends BaseRecyclerAdapter2<ICommon.IBaseEntity> {
  private RouteConfig<ICommon.IBaseEntity> routeConfig;
  /**
   * Every delegate added through addItemViewDelegate is recorded here; release clears the list and
   * sets it to null, so getDelegates returns null afterwards.
   */
  private List<ItemViewDelegate<ICommon.IBaseEntity>> itemDelegates = new ArrayList<>();

  public CommonListAdapter(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig, List<ICommon.IBaseEntity> list) {
    super(context, list);
    this.routeConfig = routeConfig;
    List<Class> itemDelegateClasses = routeConfig.getItemViewDelegateCls();
    boolean hasEmptyDelegate = false;
    for (int i = 0, n = itemDelegateClasses.size(); i < n; i++) {
      try {
        // Each class needs a public no-argument constructor; a class that fails to build, cast or
        // initialise is skipped and only logged in debug builds.
        BaseRecyclerHolder itemViewDelegate = (BaseRecyclerHolder) itemDelegateClasses.get(i).newInstance();
        itemViewDelegate.init(context, routeConfig, mDatas, this);
        addItemViewDelegate(itemViewDelegate);
        if (itemViewDelegate instanceof EmptyItemDelegate) {
          hasEmptyDelegate = true;
        }
      } catch (Exception e) {
        if (LogUtils.isDebug()) {
          LogUtils.log("common-list", e);
        }
      }
    }
    // An empty delegate is appended when none of the configured classes supplied one, e.g. a
    // config listing only the item delegate ends up with two delegates.
    if (!hasEmptyDelegate) {
      EmptyItemDelegate emptyDelegate = new EmptyItemDelegate(context);
      emptyDelegate.init(context, routeConfig, mDatas, this);
      addItemViewDelegate(emptyDelegate);
    }
  }

  @Override
  public BaseRecyclerAdapter2 addItemViewDelegate(ItemViewDelegate<ICommon.IBaseEntity> itemViewDelegate) {
    itemDelegates.add(itemViewDelegate);
    return super.addItemViewDelegate(itemViewDelegate);
  }

  @Override
  protected void onItemClick(ViewGroup parent, ViewHolder viewHolder, int position) {
    // With default clicks turned off, taps on rows are dropped here and never reach the base
    // handler.
    if (!routeConfig.isUseDefaultClickListener()) {
      return;
    }
    super.onItemClick(parent, viewHolder, position);
  }

  public void release() {
    // Assumes each recorded delegate is a BaseRecyclerHolder.
    for (int i = 0; i < itemDelegates.size(); i++) {
      ((BaseRecyclerHolder) itemDelegates.get(i)).release();
    }
    itemDelegates.clear();
    itemDelegates = null;
    this.mOnItemClickListener = null;
  }

  public List<ItemViewDelegate<ICommon.IBaseEntity>> getDelegates() {
    return itemDelegates;
  }
}
