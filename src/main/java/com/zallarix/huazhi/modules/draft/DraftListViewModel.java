/*
 * Loads the user's article drafts through the app's scheduler transformer and publishes them to
 * the view model's live data. onLoad passes the route config to loadDrafts, whose subscriber
 * refills the shared drafts list on each emission and adds the route's empty entry when no drafts
 * remain.
 */
package com.zallarix.huazhi.modules.draft;

import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.RouteConfig;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;

import app.db.schema.ArticleDraftTable;

import app.rx.LoggingSubscriber;
import app.util.RxSchedulers;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class DraftListViewModel extends BaseViewModel<List<ICommon.IBaseEntity>> {

    /**
     * The same list instance is returned by getDrafts and handed to setValue, so reloads change
     * its contents in place.
     */
    private List<ICommon.IBaseEntity> drafts = new ArrayList<>();

    public List<ICommon.IBaseEntity> getDrafts() {
        return drafts;
    }

    @Override
    public void onLoad(BaseViewDelegate handle, RouteConfig<ICommon.IBaseEntity> entity, int type) {
        loadDrafts(entity);
    }

    private void loadDrafts(final RouteConfig<ICommon.IBaseEntity> entity) {

        Flowable
                .fromCallable(ArticleDraftTable::listByUser)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LoggingSubscriber<List<ArticleDraft>>() {
                    @Override
                    public void onNext(List<ArticleDraft> articleDrafts) {
                        super.onNext(articleDrafts);
                        if (articleDrafts.size() > 0) {
                            // Each draft builds its picture URL list from its own images before
                            // being published.
                            for (ArticleDraft draft : articleDrafts) {
                                draft.createPicUrlList(draft.getImages());
                            }
                            // Clearing before addAll makes a reload replace earlier results rather
                            // than append to them.
                            drafts.clear();
                            drafts.addAll(articleDrafts);
                        } else {
                            drafts.clear();
                        }

                        // Show the route's placeholder entry when there are no drafts
                        ICommon.IBaseEntity empty = entity.getEmptyData();
                        // With three drafts loaded, the placeholder is skipped; it is added only
                        // to an empty list.
                        if (empty != null && drafts.isEmpty()) {
                            drafts.add(empty);
                        }

                        liveData.setValue(drafts);
                    }
                });

    }
}
