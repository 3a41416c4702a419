/*
 * Builds the pages behind the search tabs. The list overload finds an existing fragment whose
 * category type matches. The keyword overload builds a new page through RouteConfig.Builder,
 * choosing the search API, the item data class, the item view delegates and the empty-state text
 * from the category type. Every page built here uses SearchResultFragment as its view delegate.
 */
package com.zallarix.huazhi.modules.search.ui.view;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zallarix.huazhi.modules.home.view.HomeRecommendBookItem;
import com.zallarix.huazhi.modules.home.view.TopicWaitReplyItemPresenter;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.models.user.User;

import follower.list.FollowerItemBinder;
import ui.recommend.AnswerRecommendDelegate;

import java.util.HashMap;
import java.util.List;

public class SearchTabProvider implements ICommon.PageAdapterFactory<String>{
    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, List<Fragment> fragmentList) {
        // Each fragment is cast to TabPage, so a list holding any other Fragment type throws
        // ClassCastException. TextUtils.equals also treats two null types as equal.
        for (Fragment fragment : fragmentList) {
            ITabViewPagerHelper.TabPage tabPage = (ITabViewPagerHelper.TabPage) fragment;
            if (TextUtils.equals(tabPage.getCategory().getCategoryType(), category.getCategoryType())) {
                return tabPage;
            }
        }
        // Reached when the list is empty or no fragment's category type matches.
        return null;
    }

    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, String keyword) {
        HashMap<String, String> params = new HashMap<>(2);
        // A new EmptyModel is made on each call, and each branch sets its description before
        // build() so the page shows branch-specific empty text.
        EmptyModel empty = new EmptyModel();
        // Any category type other than "answer" or "article" shows the user search
        switch (category.getCategoryType()) {
            // Answer results read HomeRecommendModel items and register two delegates, so the list
            // can show both answer recommendations and topics waiting for a reply.
            case "answer": {
                empty.setDesc("没有找到该问答");
                return new RouteConfig.Builder<>().setApi("api/search/community").setParams(params)
                        .setViewDelegateCls(SearchResultFragment.class)
                        .setItemDataCls(HomeRecommendModel.class)
                        .addItemViewDelegateCls(AnswerRecommendDelegate.class).addItemViewDelegateCls(TopicWaitReplyItemPresenter.class).setEmptyData(empty).build().createFragment(category);
            }
            // Article results share HomeRecommendModel as the data class but render through one
            // book-style delegate.
            case "article": {
                empty.setDesc("没有找到该文章");
                return new RouteConfig.Builder<>().setApi("api/search/article").setParams(params)
                        .setItemDataCls(HomeRecommendModel.class)
                        .setViewDelegateCls(SearchResultFragment.class)
                        .addItemViewDelegateCls(HomeRecommendBookItem.class).setEmptyData(empty).build().createFragment(category);
            }
        }
        // User results switch the item data class to User and render each row with
        // FollowerItemBinder.
        empty.setDesc("没有找到该用户");
        return new RouteConfig.Builder<>().setApi("api/search/user").setParams(params)
                .setItemDataCls(User.class)
                .setViewDelegateCls(SearchResultFragment.class)
                .addItemViewDelegateCls(FollowerItemBinder.class).setEmptyData(empty).build().createFragment(category);
    }

}
