/*
 * Builds the two tabs of the draft screen and hands them to the request callback each time an
 * index is selected. Comment drafts come first and article drafts second. Each tab's id and index
 * are the TYPE constants, which also label the category in DraftListState.
 */
package com.zallarix.huazhi.modules.draft;

import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.models.business.CommonListModel;

import java.util.ArrayList;
import java.util.List;

public class DraftCategoryProvider implements Callbacks.OnIndexSelectedListener {
    /**
     * Used as the tab id, the tab index and the DraftListState state value for comment drafts;
     * TYPE_ARTICLE plays the same role for article drafts.
     */
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_ARTICLE = 1;
    private Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> callback;

    public DraftCategoryProvider(Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> callback) {
        this.callback = callback;
    }

    @Override
    public void onIndexSelected(int index) {
        // The selected index is not read, so every call delivers the same two-item list.
        List<ITabViewPagerHelper.ICategory> items = new ArrayList<>();
        CommonCategory commentCategory = new CommonCategory(TYPE_COMMENT, "回应草稿");
        commentCategory.setIndex(TYPE_COMMENT);
        CommonCategory articleCategory = new CommonCategory(TYPE_ARTICLE, "文章草稿");
        articleCategory.setIndex(TYPE_ARTICLE);
        items.add(commentCategory);
        items.add(articleCategory);
        CommonListModel<ITabViewPagerHelper.ICategory> categoryModel = new CommonListModel<>();
        categoryModel.setData(items);
        callback.onSuccess(categoryModel, false);
    }
}
