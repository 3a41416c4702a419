/*
 * Event that tells HomeActivity which tab index the refresh icon follows and, when isChange is
 * set, whether that tab may refresh.
 */
package com.zallarix.huazhi.modules.home.event;

import java.io.Serializable;

/**
 *  刷新状态事件
 */
public class TabRefreshStateEvent implements Serializable {
    private static final long serialVersionUID = -7087771491897770406L;

    public int index;
    public boolean isChange;
    public boolean isEnableRefresh;

    /**
     * Leaves isChange false, so the stored flag is kept and the icon shows the non-refresh look.
     */
    public TabRefreshStateEvent(int index) {
        this.index = index;
        isChange = false;
    }

    public TabRefreshStateEvent(int index, boolean isEnableRefresh) {
        this.index = index;
        isChange = true;
        this.isEnableRefresh = isEnableRefresh;

    }


}
