/*
 * Drives the editor for answering a topic. It loads a cached answer draft for the topic id from
 * the route arguments and lays it out with the topic title at the head. Saving stores the full
 * EditorData in AppCache and a text summary as a CommentDraft. On load, the cache is read inside
 * Flowable.fromCallable; the subscriber builds the base layout, swaps in cached items when there
 * are any, gives focus to the body text at index 2 and publishes the data. The saveAction flag on
 * EditorData marks whether the latest value came from a save or a load.
 */
package com.jallenia.huazhi.editor.viewmodels;

import android.text.TextUtils;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.models.EditorData;
import com.jallenia.models.comment.CommentDraft;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.topic.TopicInfoModel;

import app.core.AppContext;
import app.db.schema.CommentDraftTable;
import app.rx.LoggingSubscriber;
import app.util.ResourceUtils;
import app.util.RxSchedulers;

import com.zallarix.util.cache.AppCache;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class ReplyAnswerEditorViewModel extends BaseEditorViewModel<EditorData> {

    private TopicInfoModel topicInfo;
    private int topicId;
    private String topicTitle;

    @Override
    public EditorData getEditorData() {
        if (editorData == null) {
            editorData = new EditorData();
        }
        return editorData;
    }

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<ICommon.IBaseEntity> routeConfig, int viewType) {
        if (routeConfig.getArgs() != null) {
            // Kept in fields because the load callback, saving and buildCommentDraft all read them
            // later; a missing topicId becomes 0.
            topicId = routeConfig.getArgs().getIntExtra("topicId", 0);
            topicTitle = routeConfig.getArgs().getStringExtra("title");
            // Once the list has items, a later onLoad only refreshes the topic fields and leaves
            // the content and live data as they are.
            if (!getEditorData().getDataList().isEmpty()) return;

            Flowable.fromCallable(this::loadCachedItems)
                    .compose(RxSchedulers.flowableTransformer())
                    .subscribe(new LoggingSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            handleResult((List<ICommon.IBaseEntity>) o);
                        }

                        public void handleResult(List<ICommon.IBaseEntity> baseEntityList) {
                            // The base onLoad runs here, inside the callback, so the default
                            // layout is built and published first and is then replaced by cached
                            // items if any exist. With no cache, the default layout is kept.
                            ReplyAnswerEditorViewModel.super.onLoad(viewDelegate, routeConfig, viewType);
                            EditorData editorData = getEditorData();
                            List<ICommon.IBaseEntity> dataList = editorData.getDataList();
                            if (!baseEntityList.isEmpty()) {
                                dataList.clear();
                                dataList.addAll(baseEntityList);
                            }
                            EditorTextModel headEditorTextModel = (EditorTextModel) dataList.get(0);
                            headEditorTextModel.setText(topicTitle);
                            headEditorTextModel.setFocus(false);
                            // The title stays editable only when no topic title was passed.
                            headEditorTextModel.setEditable(TextUtils.isEmpty(headEditorTextModel.getText()));
                            EditorTextModel editTextModel;
                            for (int i = 0, size = dataList.size(); i < size; i++) {
                                ICommon.IBaseEntity baseEntity = dataList.get(i);
                                if (baseEntity instanceof EditorTextModel) {
                                    editTextModel = (EditorTextModel) baseEntity;
                                    editTextModel.setDeleteFocus(false);
                                    editTextModel.setFocus(false);
                                    int length = editTextModel.getText().length();
                                    editTextModel.setCursorIndex(length);
                                }
                            }
                            // Index 2 is taken as the body text. It gets focus and the answer hint
                            // after the loop has cleared focus on every text item.
                            editTextModel = (EditorTextModel) dataList.get(2);
                            editTextModel.setFocus(true);
                            editTextModel.setDeleteFocus(true);
                            editTextModel.setEditable(true);
                            editTextModel.setCursorIndex(editTextModel.getText().length());
                            editTextModel.setHint(ResourceUtils.getString(R.string.write_your_answer));
                            getEditorData().setSaveAction(false);
                            getLiveData().setValue(editorData);
                        }
                    });
        } else {
            super.onLoad(viewDelegate, routeConfig, viewType);
        }
    }

    /**
     * A missing cache gives an empty list, which the callback treats as keeping the default
     * layout.
     */
    private List<ICommon.IBaseEntity> loadCachedItems() throws Exception {
        EditorData data = AppCache.getCircleAnswerDraft(String.valueOf(topicId));
        if (data == null) {
            return new ArrayList<>();
        }
        return data.getDataList();
    }


    @Override
    public void release() {
    }


    /**
     * saveAction is set to true before posting so observers can tell this update from a load,
     * which sets it to false.
     */
    @Override
    public void saveDraft() {
        Flowable.fromCallable(this::saveAllDrafts)
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean ok) {
                        getEditorData().setSaveAction(true);
                        getLiveData().postValue(getEditorData());
                    }
                });
    }

    /**
     * Caches the whole EditorData under the topic id, then writes the summary draft. An exception
     * from either step goes to the subscriber's error path instead of onNext.
     */
    private Boolean saveAllDrafts() throws Exception {
        AppCache.saveCircleAnswerDraft(getTopicIdString(), getEditorData());
        CommentDraftTable.update(buildCommentDraft());
        return true;
    }

    public String getTopicIdString() {
        return String.valueOf(topicId);
    }
    public long getTopicId() {
        return topicId;
    }

    /**
     * Updates the stored draft for the topic when one exists, otherwise creates a new one. The
     * content is one flat string built from index 2 on: text items add their text, and each video
     * or image adds a bracketed marker. For example, [title, line, text "A", image, text "B"]
     * gives "A", the image marker, then "B".
     */
    private CommentDraft buildCommentDraft() {
        EditorData editorData = getEditorData();
        CommentDraft commentDraft = CommentDraftTable.findByTopicId(topicId);
        StringBuilder sb = new StringBuilder();
        if (commentDraft == null) {
            commentDraft = new CommentDraft();
        }
        commentDraft.setUid(AppContext.getCurrentUser().getUserId());
        commentDraft.setTitle(topicTitle);
        commentDraft.setTopicId(topicId);
        List<ICommon.IBaseEntity> baseEntities = editorData.getDataList();
        for (int i = 2; i < baseEntities.size(); i++) {
            ICommon.IBaseEntity baseEntity = baseEntities.get(i);
            if (baseEntity instanceof EditorTextModel) {
                EditorTextModel editorTextModel = (EditorTextModel) baseEntity;
                if (TextUtils.equals(editorTextModel.getItemViewType(), "text")) {
                    sb.append(editorTextModel.getText());
                }
            } else if (baseEntity instanceof EditorItemModel) {
                EditorItemModel editorItemModel = (EditorItemModel) baseEntity;
                if (TextUtils.equals(editorItemModel.getItemViewType(), "video")) {
                    sb.append("[视频]");
                } else if (TextUtils.equals(editorItemModel.getItemViewType(), "image")) {
                    sb.append("[图片]");
                }
            }
        }
        commentDraft.setContent(sb.toString());
        // The latest-time stamp is refreshed on every save.
        commentDraft.setLatestTime(System.currentTimeMillis());
        editorData.setCommentDraft(commentDraft);
        return commentDraft;
    }

}
