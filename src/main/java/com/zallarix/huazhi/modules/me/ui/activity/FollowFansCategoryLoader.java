/*
 * Builds a fixed two-tab category list, follow then fans, whenever an index is selected, and hands
 * it to the callback given at construction as a successful result. The selected index is ignored,
 * so each call produces the same list: follow at position 0 with type 1, fans at position 1 with
 * type 2.
 */
package com.zallarix.huazhi.modules.me.ui.activity;

import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.huazhi.R;
import com.jallenia.models.business.CommonListModel;

import app.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注、粉丝类别
 **/
public class FollowFansCategoryLoader implements Callbacks.OnIndexSelectedListener {

    /**
     * Type ids that tell the two tabs apart; they are separate from the tab positions set through
     * setIndex.
     */
    public static final int FOLLOW_TYPE = 1;
    public static final int FANS_TYPE = 2;
    private Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> callback;

    public FollowFansCategoryLoader(Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> callback) {
        this.callback = callback;
    }

    @Override
    public void onIndexSelected(int index) {
        List<ITabViewPagerHelper.ICategory> categories = new ArrayList<>();

        CommonCategory followCategory = new CommonCategory(FOLLOW_TYPE, ResourceUtils.getString(R.string.follow));
        followCategory.setIndex(0);
        CommonCategory fansCategory = new CommonCategory(FANS_TYPE, ResourceUtils.getString(R.string.fans));
        fansCategory.setIndex(1);
        categories.add(followCategory);
        categories.add(fansCategory);

        CommonListModel<ITabViewPagerHelper.ICategory> listModel = new CommonListModel<>();
        listModel.setData(categories);

        // A new list model is built and delivered on every selection; nothing is cached between
        // calls.
        callback.onSuccess(listModel, false);
    }
}
