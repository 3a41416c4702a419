/*
 * Creates tab pages for the user's own articles screen. The list variant hands out pages in order
 * from a prepared fragment list. The type variant builds a list page that queries the own-list API
 * with the category type.
 */
package com.zallarix.huazhi.modules.article.ui.view;

import android.support.v4.app.Fragment;

import com.zallarix.huazhi.modules.me.ui.view.ArticleEntityDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.models.article.Article;

import java.util.HashMap;
import java.util.List;

/**
 * 创作界面按tab分类
 */
public class OwnArticleTabHelper implements ICommon.PageAdapterFactory<String> {

    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, List<Fragment> fragmentList) {
        // Removes and returns the head, so each call uses up one fragment; a call on an empty list
        // makes remove throw, and each element must be a TabPage.
        return (ITabViewPagerHelper.TabPage) fragmentList.remove(0);
    }

    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, String categoryType) {
        HashMap<String, String> params = new HashMap<>(6);
        // The category's type is sent, not the categoryType argument, and createFragment gets no
        // category.
        params.put("type", category.getCategoryType());
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setDesc("暂无文章");
        return new RouteConfig.Builder<>()
                .setApi("api/article/ownlist")
                .setParams(params)
                .setEmptyData(emptyModel)
                .setItemDataCls(Article.class)
                .setViewDelegateCls(CommonListFragment.class)
                .addItemViewDelegateCls(ArticleEntityDelegate.class)
                .build().createFragment();
    }
}
