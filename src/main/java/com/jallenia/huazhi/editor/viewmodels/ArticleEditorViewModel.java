/*
 * Drives the article editor. It either starts an empty document through the base class or rebuilds
 * one from an ArticleDraft passed in the route arguments, and it writes drafts back through
 * ArticleDraftTable. When a draft is loaded, the pictures and content are parsed inside
 * Flowable.fromCallable. The subscriber then replaces the shared item list, resets focus and
 * cursors, and publishes the EditorData. Saving runs createDraft and the table update the same way
 * and then posts the same EditorData. getEditorData creates a single EditorData lazily, and every
 * path reads it through that method.
 */
package com.jallenia.huazhi.editor.viewmodels;

import android.text.TextUtils;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.models.EditorData;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.editor.TextItemModel;

import app.core.AppContext;
import app.db.schema.ArticleDraftTable;
import app.rx.LoggingSubscriber;
import app.util.ResourceUtils;
import app.util.RxSchedulers;

import io.reactivex.Flowable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleEditorViewModel extends BaseEditorViewModel<EditorData> {

    /**
     * Created on the first call and reused afterwards, so the base onLoad and this class work on
     * one instance.
     */
    @Override
    public EditorData getEditorData() {
        if (editorData == null) {
            editorData = new EditorData();
        }
        return editorData;
    }

    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<ICommon.IBaseEntity> routeConfig, int viewType) {
        // Both missing route arguments and arguments without a "draft" extra fall back to the base
        // class's empty layout.
        if (routeConfig.getArgs() != null) {
            Serializable serializable = routeConfig.getArgs().getSerializableExtra("draft");
            if (serializable == null) {
                super.onLoad(viewDelegate, routeConfig, viewType);
                return;
            }
            final ArticleDraft articleDraft = (ArticleDraft) serializable;
            final EditorData editorData = getEditorData();
            // The draft's aid becomes the EditorData id, so createDraft reuses it instead of
            // taking the current time.
            editorData.setId(articleDraft.getAid());
            // Cleared here; only createDraft sets it again.
            editorData.setArticleDraft(null);
            editorData.setIsOriginal(articleDraft.getIsOriginal());
            Flowable.fromCallable(() -> buildEditorList(editorData, articleDraft, routeConfig))
                    .compose(RxSchedulers.flowableTransformer())
                    .subscribe(new LoggingSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            handleResult((List<ICommon.IBaseEntity>) o);
                        }

                        public void handleResult(List<ICommon.IBaseEntity> baseEntities) {
                            // Refills the list in place rather than calling setData, so the list
                            // object held by EditorData stays the same.
                            List<ICommon.IBaseEntity> data = editorData.getData();
                            data.clear();
                            data.addAll(baseEntities);
                            EditorTextModel editTextModel;
                            // Each text item loses focus, gets its cursor set from its current
                            // text length, and takes the text of its first converted segment when
                            // convert returns any. This runs before the title is handled, so the
                            // title settings below take effect last.
                            for (int i = 0, size = baseEntities.size(); i < size; i++) {
                                ICommon.IBaseEntity baseEntity = baseEntities.get(i);
                                if (baseEntity instanceof EditorTextModel) {
                                    editTextModel = (EditorTextModel) baseEntity;
                                    editTextModel.setDeleteFocus(false);
                                    editTextModel.setFocus(false);
                                    int length = editTextModel.getText().length();
                                    editTextModel.setCursorIndex(length);
                                    List<TextItemModel> textItemModels = editTextModel.convert(editTextModel.getTextList());
                                    if (textItemModels != null && textItemModels.size() > 0) {
                                        editTextModel.setText(textItemModels.get(0).getText());
                                    }
                                }
                            }
                            // Index 0 is the title added by addHeaderItems in buildEditorList. It
                            // gets focus, becomes editable, and receives the article title hint
                            // and the draft's title.
                            editTextModel = (EditorTextModel) baseEntities.get(0);
                            editTextModel.setFocus(true);
                            editTextModel.setDeleteFocus(true);
                            editTextModel.setEditable(true);
                            editTextModel.setCursorIndex(editTextModel.getText().length());
                            editTextModel.setHint(ResourceUtils.getString(R.string.hint_article_editor_title));
                            editTextModel.setText(articleDraft.title);
                            getLiveData().setValue(editorData);
                        }
                    });
        } else {
            super.onLoad(viewDelegate, routeConfig, viewType);
        }
    }

    /**
     * Loads the draft's picture JSON into EditorData, adds the title and divider, then appends the
     * parsed content. If the last item is not text, an empty text item is appended so the list
     * always ends in text. For example, [title, divider, image] becomes [title, divider, image,
     * text]; with empty content the divider is last, so an empty body text item is added.
     */
    private List buildEditorList(EditorData editorData, ArticleDraft articleDraft, RouteConfig<ICommon.IBaseEntity> routeConfig) throws Exception {
        editorData.createPicUrlList(articleDraft.getImages());
        List<ICommon.IBaseEntity> baseEntities = new ArrayList<>();
        addHeaderItems(baseEntities, articleDraft.title, routeConfig);
        editorData.createContent(baseEntities, articleDraft.content);
        if (baseEntities.size() > 0 && !TextUtils.equals(baseEntities.get(baseEntities.size() - 1).getItemViewType(), "text")) {
            EditorTextModel editorTextModel = new EditorTextModel();
            editorTextModel.setItemViewType("text");
            baseEntities.add(editorTextModel);
        }
        return baseEntities;
    }

    @Override
    public void release() {

    }

    /**
     * Posts the EditorData, not the draft, once the draft is stored. postValue can be called from
     * any thread.
     */
    @Override
    public void saveDraft() {
        Flowable.fromCallable(this::createAndSaveDraft)
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        handleDraft((ArticleDraft) o);
                    }

                    public void handleDraft(ArticleDraft articleDraft) {
                        getLiveData().postValue(getEditorData());
                    }
                });
    }

    /**
     * Always builds with forDraft true before handing the draft to the table update.
     */
    private ArticleDraft createAndSaveDraft() throws Exception {
        ArticleDraft articleDraft = createDraft(true);
        ArticleDraftTable.update(articleDraft);
        return articleDraft;
    }

    /**
     * forDraft is passed through for both content and images. The id comes from the
     * current time on the first save only; later saves reuse it.
     */
    public ArticleDraft createDraft(boolean forDraft) {
        EditorData editorData = getEditorData();
        if (editorData.getId() == 0) {
            editorData.setId(System.currentTimeMillis());
        }
        ArticleDraft articleDraft = new ArticleDraft();
        articleDraft.setUid(AppContext.getCurrentUser().getUserId());
        articleDraft.setAid((int) editorData.getId());
        articleDraft.setIsOriginal(editorData.getIsOriginal());
        articleDraft.title = editorData.getTitle();
        articleDraft.content = editorData.getContent(forDraft);
        // createPicUrls rebuilds the shared picture list and its entries are copied into the
        // draft. getImagesJsonStr below rebuilds the same list again before serializing it.
        articleDraft.picUrls.addAll(editorData.createPicUrls());
        articleDraft.setImages(editorData.getImagesJsonStr(forDraft));
        // Kept on EditorData, so getArticleDraft returns the most recently built draft.
        editorData.setArticleDraft(articleDraft);
        return articleDraft;
    }
}
