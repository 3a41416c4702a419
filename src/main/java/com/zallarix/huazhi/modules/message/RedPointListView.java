package com.zallarix.huazhi.modules.message;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.view.View;

import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.push.RedPointCache;

/**
 * The message center: the list of message categories, each with its count of new messages, which
 * is fetched when the page opens.
 */
public class RedPointListView extends CommonListFragment {

    @Override
    protected void onInitView(LifecycleOwner lifecycleOwner, RouteConfig routeConfig, View fragmentView, Bundle savedInstanceState) {
        super.onInitView(lifecycleOwner, routeConfig, fragmentView, savedInstanceState);
        RedPointCache.refresh(this, MsgLinkHandler::postCounts);
    }
}
