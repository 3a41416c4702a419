/*
 * Marks an entity as header data; by default it is bound to the RecyclerView header view.
 */
package com.jallenia.arch.entities;

import com.jallenia.arch.ICommon;

public interface BaseHeaderModel extends ICommon.IBaseEntity {
    /**
     * 是否绑定指定的RecycleView.headerView
     *
     * @return true：绑定到recycleView.headView上
     */
    default boolean isBindToRecyclerViewHeader() {
        return true;
    }
}
