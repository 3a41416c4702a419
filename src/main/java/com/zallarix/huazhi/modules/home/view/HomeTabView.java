/*
 * Shows one home tab's list and reports its loading state to other components over the default
 * EventBus. The tab number read in init identifies both the refresh requests this tab obeys and
 * the state events it posts. A start event (true) is posted before each refresh or load-more. A
 * finish event (false) is posted after each data change reaches the base list. A refresh request
 * for this tab scrolls to the top and starts an automatic refresh.
 */
package com.zallarix.huazhi.modules.home.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zallarix.huazhi.modules.home.event.HomeMainListViewRefreshEvent;
import com.zallarix.huazhi.modules.home.event.TabRefreshStateEvent;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.models.business.CommonListModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabView extends CommonListFragment {


    private int pageIndex = 0;

    @Override
    protected void handleOnChanged(Object newValue) {
        onDataLoaded((CommonListModel) newValue);
    }

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        super.init(context, routeConfig);
        // If the extra is missing, the tab number falls back to 0, so this tab then answers
        // refresh requests for tab 0.
        pageIndex = routeConfig.getArgs().getIntExtra("pageIndex", 0);
    }

    @Override
    protected void onInitView(LifecycleOwner owner, RouteConfig intent,
                              View root, Bundle savedInstanceState) {
        super.onInitView(owner, intent, root, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 当前页时滚动到顶部并刷新列表
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(HomeMainListViewRefreshEvent event) {
        // Requests for other tabs are ignored, so only the matching tab scrolls and reloads.
        if (pageIndex == event.pageIndex) {
            getRefreshRecyclerView().getListView().scrollToPosition(0);
            getRefreshRecyclerView().autoRefresh();
        }
    }

    protected void onDataLoaded(CommonListModel<ICommon.IBaseEntity> data) {
        // The base list is updated first, so listeners of the finish event see the list already
        // filled.
        super.handleOnChanged(data);
        // 数据加载完毕
        EventBus.getDefault().post(new TabRefreshStateEvent(pageIndex, false));

    }


    @Override
    protected void refreshData() {
        // 开始刷新
        EventBus.getDefault().post(new TabRefreshStateEvent(pageIndex, true));
        super.refreshData();
    }

    @Override
    protected void loadMore() {
        // 开始加载
        EventBus.getDefault().post(new TabRefreshStateEvent(pageIndex, true));
        super.loadMore();
    }
}
