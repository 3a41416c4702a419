/*
 * Whenever any tab index is selected, builds the same two-entry category list (the recommend tab
 * with id 1 at position 0, then the wait-reply tab with id 2 at position 1). It hands that list
 * straight to the callback given at construction, so the result arrives before onIndexSelected
 * returns.
 */
package com.zallarix.huazhi.modules.home.view;

import com.jallenia.arch.CommonCategory;
import com.jallenia.arch.ITabViewPagerHelper.ICategory;
import com.jallenia.business.widgets.Callbacks.OnIndexSelectedListener;
import com.jallenia.business.widgets.Callbacks.RequestCallback;
import com.jallenia.models.business.CommonListModel;

import java.util.ArrayList;
import java.util.List;

public class RecommendTabLoader implements OnIndexSelectedListener {

    /**
     * Must be non-null; it is used without a check on every selection.
     */
    private RequestCallback<CommonListModel<ICategory>> callback;

    public static final int TAB_RECOMMEND = 1;
    public static final int TAB_WAIT_REPLY = 2;

    public RecommendTabLoader(RequestCallback<CommonListModel<ICategory>> callback) {
        this.callback = callback;
    }


    @Override
    public void onIndexSelected(int index) {
        List<ICategory> list = new ArrayList<>();
        CommonCategory recommendCategory = new CommonCategory(TAB_RECOMMEND, "推荐");
        recommendCategory.setIndex(0);
        CommonCategory waitReplyCategory = new CommonCategory(TAB_WAIT_REPLY, "待回答");
        waitReplyCategory.setIndex(1);
        list.add(recommendCategory);
        list.add(waitReplyCategory);

        CommonListModel<ICategory> listModel = new CommonListModel();
        listModel.setData(list);
        // Wraps the list in a model and reports it through onSuccess; the meaning of the false
        // flag lies with RequestCallback.
        callback.onSuccess(listModel, false);

    }
}
