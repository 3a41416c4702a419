/*
 * Editor presenter for answering a topic, which keeps its draft in the app cache rather than in a
 * table. loadDraft reads the cached JSON in the background, drops it when it belongs to another
 * topic, stamps the current topic's id and title, and sends the result to the page. saveDraft
 * writes the shared model back to the cache, and clearDraft writes an empty string there. Data
 * coming back from the page has the topic's id and title forced onto it before the base dispatch.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.text.TextUtils;

import com.zallarix.huazhi.modules.publish.model.EditDraftModel;
import com.zallarix.util.cache.AppCache;
import com.jallenia.models.topic.TopicInfoModel;

import app.rx.LoggingSubscriber;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import app.util.RxSchedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class TopicEditJsEvent extends BaseEditJsEvent {
    private TopicInfoModel topic;

    public TopicEditJsEvent(int id, String url, EditorCallback callback, TopicInfoModel topic) {
        super(id, url, callback);
        this.topic = topic;
    }

    @Override
    public void loadDraft() {
        // loadCache runs on the io scheduler and its JSON is delivered on the main thread; the
        // subscriber requests all items up front.
        Flowable.create(emitter -> loadCache(emitter), BackpressureStrategy.BUFFER)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onSubscribe(Subscription subscription) {
                        subscription.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object cacheJson) {
                        onCacheLoaded((String) cacheJson);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onCacheLoaded(String cacheJson) {
                        TopicEditJsEvent.this.sendSetData(cacheJson);

                        // hasContent is true when the model is missing or both title and content
                        // are empty, so publishing is enabled only when a title or content exists.
                        boolean hasContent = (getModel() == null || (TextUtils.isEmpty(getModel().getTitle()) && TextUtils.isEmpty(getModel().getContent())));
                        ((EditorCallback) view).setPublishable(!hasContent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read applies the same publishable check to whatever model
                        // exists.
                        boolean hasContent = (getModel() == null || (TextUtils.isEmpty(getModel().getTitle()) && TextUtils.isEmpty(getModel().getContent())));
                        ((EditorCallback) view).setPublishable(!hasContent);
                    }
                });
    }

    private void loadCache(FlowableEmitter e) throws Exception {
        // The cache is read only when no model exists yet; later calls resend the current model.
        if (getModel() == null) {
            String cacheJson = AppCache.getCircleAnswerDraftId();
            if (!TextUtils.isEmpty(cacheJson)) {
                setModel(getGson().<EditDraftModel>fromJson(cacheJson, EditDraftModel.class));
            }
            if (getModel() == null) {
                setModel(new EditDraftModel());
            } else {
                // A cached draft for another topic is discarded: cached topic 5 with current topic
                // 7 gives a fresh model.
                if (getModel().getTopicId() != topic.getId()) {
                    setModel(new EditDraftModel());
                }
            }
            if (topic != null) {
                getModel().setTopicId(topic.getId());
                getModel().setTitle(topic.getTitle());
            }
        }

        // Emits exactly one JSON string and then completes.
        e.onNext(getGson().toJson(getModel()));
        e.onComplete();
    }

    @Override
    public void dispatchData(int type, EditDraftModel model) {
        if (topic != null && model != null) {
            model.setTopicId(topic.getId());
            model.setTitle(topic.getTitle());
        }
        super.dispatchData(type, model);
    }

    @Override
    public void clearDraft() {
        // The empty string overwrites the cached draft off the main thread, and the view is
        // notified without waiting.
        Flowable.just("").subscribeOn(RxSchedulers.io()).map((cacheJson) -> clearCache(cacheJson)).subscribe(new LoggingSubscriber());
        if (view != null) {
            ((EditorCallback) view).onDraftSaved();
        }
    }

    private static Boolean clearCache(String cacheJson) throws Exception {
        AppCache.saveCircleAnswerDraftId(cacheJson);
        return true;
    }

    @Override
    public void saveDraft() {
        Flowable.just("").subscribeOn(RxSchedulers.io()).map((cacheJson) -> saveCache(cacheJson)).subscribe(new LoggingSubscriber());
        if (view != null) {
            ((EditorCallback) view).onDraftSaved();
        }
    }

    private Boolean saveCache(String cacheJson) throws Exception {
        // Saves the model last set by loadCache or by a GET_DATA reply; page edits made since then
        // are not included. With no model, an empty string is saved. The value passed in is
        // ignored.
        AppCache.saveCircleAnswerDraftId((getModel() != null) ? getGson().toJson(getModel()) : "");
        return true;
    }
}
