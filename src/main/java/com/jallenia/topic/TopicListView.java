/*
 * List fragment for one discussion tab that reports its item count. Each data change goes to the
 * base list handling first. For main-type loads it is then posted as a TopicListDataCountEvent,
 * tagged with the tab title from the route's "tabTitle" extra.
 */
package com.jallenia.topic;

import android.content.Context;
import android.text.TextUtils;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.models.business.CommonListModel;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 讨论话题列表
 */

public class TopicListView extends CommonListFragment {

    private String tabTitle;

    @Override
    protected void handleOnChanged(Object models) {
        CommonListModel<ICommon.IBaseEntity> model = (CommonListModel<ICommon.IBaseEntity>) models;
        handleCountChanged(model);
    }

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        super.init(context, routeConfig);
        tabTitle = routeConfig.getArgs() != null ? routeConfig.getArgs().getStringExtra("tabTitle") : "";
    }


    /**
     * 处理统计数
     */
    protected void handleCountChanged(CommonListModel<ICommon.IBaseEntity> model) {
        super.handleOnChanged(model);
        // Without a tab title the count is not reported; this happens when the route has no args
        // or no such extra. The base handling above still runs either way.
        if (TextUtils.isEmpty(tabTitle)) {
            return;
        }
        if (model != null && ICommon.ViewTypeConfig.isMainType(model.getLoadType())) {
            EventBus.getDefault().post(new TopicListDataCountEvent(tabTitle, model.getCount()));
        }
    }


}
