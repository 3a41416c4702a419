package com.zallarix.ccplayer.servicemodules.community.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.widget.BaseProfileTabLayout;
import com.jallenia.business.webview.WebActivity;

import java.util.List;

/**
 * Tab bar, built on BaseProfileTabLayout, that shows a list of discovery items and opens the
 * selected item's URL in a WebActivity. setTabItems sets the inherited showDividers and tabItems
 * fields and then asks the base class to rebuild its tabs.
 */
public class CommonTabLayout extends BaseProfileTabLayout {
    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both values are assigned before populateTabs runs, so the rebuild sees the new list and
     * divider setting.
     */
    public void setTabItems(List<AppDynamicConfig.DiscoveryItem> tabItems, boolean noneSelect) {
        // The noneSelect argument is stored as the base class's showDividers flag.
        this.showDividers = noneSelect;
        this.tabItems = tabItems;
        populateTabs();
    }

    @Override
    protected void onTabSelected(AppDynamicConfig.DiscoveryItem item) {
        // Uses the context field inherited from the base class; each selection starts a new web
        // page for the item's URL.
        WebActivity.startUrl(context, item.getUrl());
    }
}
