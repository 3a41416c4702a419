/*
 * Event that HomeActivity posts on the EventBus, carrying the index of the tab whose list should
 * reload.
 */
package com.zallarix.huazhi.modules.home.event;

import java.io.Serializable;

/**
 * describe:首頁ListView的刷新事件
 */

public class HomeMainListViewRefreshEvent implements Serializable{
    private static final long serialVersionUID = 3727164838796719622L;
    public int pageIndex;

    public HomeMainListViewRefreshEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
