/*
 * Builds a vertical profile strip: a horizontal row of equal-width tabs on top and a 10dp colored
 * bar under it, both created in code. Subclasses fill tabItems and call populateTabs, which
 * rebuilds the row and tabViews from it, with optional thin separators between tabs. A click on a
 * tab reaches onTabSelected, which subclasses override. showTabBadge and hideTabBadge find views
 * by walking tabItems and tabViews together in build order.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页，横向的，操作列表布局
 */

public class BaseProfileTabLayout extends LinearLayout{

    protected Context context;

    protected LinearLayout tabContainer;

    protected View divider;

    /**
     * Filled by subclasses; null entries are allowed and produce no tab.
     */
    protected List<AppDynamicConfig.DiscoveryItem> tabItems;

    /**
     * One view per non-null tab item, in the order of tabItems; replaced by each populateTabs call
     * with a non-empty list.
     */
    protected List<ProfileTabView> tabViews;

    @DrawableRes
    protected int itemBackgroundRes;

    /**
     * Never set in this class; subclasses turn it on to get separators.
     */
    protected boolean showDividers ;

    public BaseProfileTabLayout(Context context) {
        super(context);
        init(context);
    }

    public BaseProfileTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseProfileTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        tabContainer = new LinearLayout(this.context);
        LayoutParams tabContainerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        tabContainer.setLayoutParams(tabContainerParams);
        tabContainer.setOrientation(HORIZONTAL);
        this.addView(tabContainer);


        divider = new View(this.context);
        LayoutParams dividerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(10)
        );
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(ContextCompat.getColor(this.context,R.color.cl_eb));
        this.addView(divider);


    }

    /**
     * Argument order is top, left, bottom, right, unlike setTopLayoutPadding; the existing params
     * are changed in place and apply on the next layout.
     */
    public void setTopLayoutMargin(int top,int left,int bottom,int right){
        LayoutParams layoutParams = (LayoutParams)tabContainer.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        layoutParams.bottomMargin =bottom;
        layoutParams.rightMargin =right;

    }

    public void setTopLayoutPadding(int left,int top,int right,int bottom){
        tabContainer.setPadding(left,top,right,bottom);
    }
    /**
     * Replaces the divider color set in init.
     */
    public void setTopAndBottomBackground(int topBackground,int bottomBackground){
        tabContainer.setBackgroundResource(topBackground);
        divider.setBackgroundResource(bottomBackground);
    }

    /**
     * 根据tabItems重建标签
     */
    protected void populateTabs() {

        boolean hasItem = false;
        // With no items the row is emptied, but tabViews keeps its previous views.
        if (tabItems == null || tabItems.isEmpty()) {
            tabContainer.removeAllViews();
            return;
        }else{

            tabViews = new ArrayList<>();
            tabContainer.removeAllViews();
            for (int i = 0; i < tabItems.size(); i++) {
                // The first pass only sets hasItem, so a separator goes before every item except
                // the first, whether or not that item yields a tab.
                if (hasItem) {
                    addSeparator();
                }else{
                    hasItem = true;
                }
                addTab(tabItems.get(i));
            }
        }



    }

    // add a separator view
    private void addSeparator() {

        // no separator if no dividers at all.
        if (!showDividers) {
            return;
        }

        View separator = new View(context);

        // One dp wide with weight 0, so it keeps its width while the tabs share the rest.
        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(1), LayoutParams.MATCH_PARENT, 0);
        params.topMargin = ScreenUtils.dpToPx(26);
        params.bottomMargin = ScreenUtils.dpToPx(18);

        separator.setBackgroundColor(ContextCompat.getColor(context, R.color.cl_e6));

        separator.setLayoutParams(params);

        tabContainer.addView(separator);

    }

    /**
     * add tab View
     * @param customTabItem
     */
    private void addTab(final AppDynamicConfig.DiscoveryItem customTabItem) {

        if (customTabItem == null) {
            return;
        }

        ProfileTabView tabView = new ProfileTabView(context);

        // Width 0 with weight 1 splits the row equally: three tabs each get a third of the space
        // left after separators.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        tabView.setLayoutParams(params);

        tabView.setTabItem(customTabItem);
        tabView.setBackgroundResource(itemBackgroundRes);


        // The lambda captures the item so the click reports which tab was tapped.
        tabView.setOnClickListener(v -> onTabClick(customTabItem, v));

        tabContainer.addView(tabView);
        tabViews.add(tabView);

    }


    private void onTabClick(AppDynamicConfig.DiscoveryItem customTabItem, View tabView) {
        onTabSelected(customTabItem);
    }

    /**
     * Empty hook; subclasses react to tab clicks here.
     */
    protected void onTabSelected(AppDynamicConfig.DiscoveryItem customTabItem) {

    }

    public void setItemBackgroundResource(@DrawableRes int itemBackgroundResId) {
        this.itemBackgroundRes = itemBackgroundResId;
    }

    /**
     * GONE removes the bar's 10dp height from the layout as well as hiding it.
     */
    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    public void showTabBadge(String type) {
        if (tabItems == null) {
            return;
        }

        int count = tabItems.size();
        // Reads tabViews by the index among non-null tabItems, so populateTabs must have run on
        // the current tabItems. Every item whose type matches gets the badge.
        int viewIndex = 0;
        for (int i = 0; i < count; i++) {
            AppDynamicConfig.DiscoveryItem customTabItem = tabItems.get(i);
            if (customTabItem == null) {
                continue;
            }
            if (TextUtils.equals(type, customTabItem.getType())) {
                tabViews.get(viewIndex).showRedPoint();
            }
            viewIndex++;
        }
    }
    public void hideTabBadge(String type) {
        if (tabItems == null) {
            return;
        }

        int count = tabItems.size();
        // Same index walk as showTabBadge: the position among non-null items addresses tabViews.
        int viewIndex = 0;
        for (int i = 0; i < count; i++) {
            AppDynamicConfig.DiscoveryItem customTabItem = tabItems.get(i);
            if (customTabItem == null) {
                continue;
            }
            if (TextUtils.equals(type, customTabItem.getType())) {
                tabViews.get(viewIndex).hideRedPoint();
            }
            viewIndex++;
        }
    }

}
