/*
 * Loads the user's comment drafts via CommentDraftTable.listByUser inside a Flowable. The result
 * is written into one reused items list, which is then published to liveData. If the table returns
 * nothing and the route has empty data configured, that placeholder becomes the only item.
 */
package com.zallarix.huazhi.modules.draft;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.models.comment.CommentDraft;

import app.db.schema.CommentDraftTable;
import app.util.RxSchedulers;
import app.rx.LoggingSubscriber;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 草稿箱ViewModel层
 */
public class DraftCommentListViewModel extends BaseViewModel<List<ICommon.IBaseEntity>> {

    /**
     * The items list that is published to the live data
     */
    private List<ICommon.IBaseEntity> items = new ArrayList<>();

    /**
     * Returns the current list of items.
     *
     * @return list of items
     */
    public List<ICommon.IBaseEntity> getItems() {
        // Returns the very list that is published, not a copy.
        return items;
    }

    //请求草稿数据
    @Override
    public void onLoad(BaseViewDelegate routeView, RouteConfig<ICommon.IBaseEntity> routeConfig, int type) {
        // The delegate and load type are unused; each call reloads everything.
        loadDrafts(routeConfig);
    }

    /**
     * 加载数据
     */
    private void loadDrafts(RouteConfig<ICommon.IBaseEntity> routeConfig) {
        // The query runs when the Flowable is subscribed; threading comes from the shared
        // scheduler transformer.
        Flowable.fromCallable((Callable<List<CommentDraft>>) CommentDraftTable::listByUser)
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new LoggingSubscriber<List<CommentDraft>>() {
                    @Override
                    public void onNext(List<CommentDraft> commentDrafts) {
                        super.onNext(commentDrafts);
                        // Both branches clear the list first, so old drafts never stay behind
                        // after a reload.
                        if (commentDrafts.size() > 0) {
                            items.clear();
                            items.addAll(commentDrafts);
                        } else {
                            items.clear();
                        }

                        ICommon.IBaseEntity emptyData = routeConfig.getEmptyData();
                        // The placeholder is added only to an empty list. One or more drafts means
                        // no empty placeholder.
                        if (emptyData != null && items.isEmpty()) {
                            items.add(emptyData);
                        }

                        // Publishes the same list object again; observers get the updated contents
                        // through it.
                        liveData.setValue(items);
                    }
                });
    }
}
