/*
 * Builds collection list pages for tabs according to each category's type. The "article" type gets
 * a list from the article collection API with the current uid, drawn with book-style items. Any
 * other type falls back to the activity collection list, flagged as collected. Both pages are
 * CommonListFragment instances built through RouteConfig and bound to the category.
 */
package com.zallarix.huazhi.modules.article.ui.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.context.AppContext;
import app.weekactivity.items.WeekActivityItemProvider;

import com.zallarix.huazhi.modules.home.view.HomeRecommendBookItem;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.huazhi.R;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.utils.AppInfoUtils;

import java.util.HashMap;
import java.util.List;

public class CollectionTabHelper implements ICommon.PageAdapterFactory<String> {

    public static final String TYPE_ACTIVITY = "activity";

    public static final String TYPE_ARTICLE = "article";

    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, String pageAdapterEntity) {
        // Only an exact match with "article" picks the article list; null or any other type goes
        // to the activity branch below.
        if (TextUtils.equals(category.getCategoryType(), TYPE_ARTICLE)) {
            Intent intent = new Intent();
            intent.putExtra("page_to", "ARTICLE_COLLECTION_LIST");
            HashMap<String, String> params = new HashMap<>(1);
            // The current user's uid is sent as a string parameter.
            params.put("uid", String.valueOf(AppContext.getInstance2().getUid()));
            EmptyModel emptyModel = new EmptyModel();
            emptyModel.setDesc(AppInfoUtils.getText(R.string.empty_my_no_collect));
            return new RouteConfig.Builder<>()
                    .setArgs(intent)
                    .setParams(params)
                    .setApi("api/collection/article")
                    .setViewDelegateCls(CommonListFragment.class)
                    .setItemDataCls(HomeRecommendModel.class)
                    .addItemViewDelegateCls(HomeRecommendBookItem.class)
                    .setEmptyData(emptyModel).build()
                    .createFragment(category);
        }
        // Fallback for every non-article type; unlike the article branch it sends no request
        // parameters and carries an isCollected extra instead.
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setDesc("暂无活动");
        Intent intent = new Intent();
        intent.putExtra("isCollected", true);
        return new RouteConfig.Builder<>()
                .setApi("api/collection/activity")
                .setArgs(intent)
                .setEmptyData(emptyModel)
                .setItemDataCls(HomeRecommendModel.class)
                .setViewDelegateCls(CommonListFragment.class)
                .addItemViewDelegateCls(WeekActivityItemProvider.class).build().createFragment(category);
    }

    @Override
    public ITabViewPagerHelper.TabPage createAdapter(ITabViewPagerHelper.ICategory category, List<Fragment> fragmentList) {
        // The fragment-list variant returns null, so this factory only builds pages from the type
        // string.
        return null;
    }
}
