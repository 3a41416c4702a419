/*
 * Bridges a saved article draft and the web editor page. loadDraft fills the shared editor model
 * from the draft and pushes it to the page as JSON. saveDraft copies the model back into the draft
 * and writes it to the draft table in the background. At save time it reads the model last stored
 * through setModel, either here or by the base class when the page answers a GET_DATA request.
 * Picture lists are converted field by field between PicUrl and EditorPicUrlEntity in both
 * directions.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.text.TextUtils;

import com.zallarix.huazhi.modules.publish.model.EditDraftModel;
import com.google.gson.reflect.TypeToken;
import com.jallenia.arch.entities.EditorPicUrlEntity;
import com.jallenia.arch.entities.PicUrl;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;

import app.db.schema.ArticleDraftTable;
import app.rx.LoggingSubscriber;
import app.context.UserSession;

import io.reactivex.Flowable;

import java.util.List;

import app.util.RxSchedulers;

public class ArticleEditJsEvent extends BaseEditJsEvent {
    private ArticleDraft draft;

    public ArticleEditJsEvent(int id, String url, EditorCallback callback, ArticleDraft draft) {
        super(id, url, callback);
        this.draft = draft;
    }

    @Override
    public void loadDraft() {
        if (getModel() == null) {
            setModel(new EditDraftModel());
        }
        // A zero aid marks a draft that was never saved, so the page receives an empty model.
        if (draft.getAid() != 0) {
            getModel().setTitle(draft.title);
            getModel().setHtml(draft.content);

            try {
                // Pictures are parsed from the stored images JSON only when the in-memory list is
                // empty. Any failure in this block still leaves the title and HTML that were
                // already set.
                if (draft.picUrls.isEmpty()) {
                    List<PicUrl> imageList = getGson()
                            .fromJson(draft.getImages(), (new TypeToken<List<PicUrl>>() {
                            }).getType());
                    if (imageList != null) {
                        draft.picUrls.addAll(imageList);
                    }
                }
                for (PicUrl picUrl : draft.picUrls) {
                    EditorPicUrlEntity entity = new EditorPicUrlEntity();
                    entity.url = picUrl.getUrl();
                    entity.format = picUrl.getImgType();
                    entity.size = picUrl.getFileSize();
                    entity.width = picUrl.getWidth();
                    entity.height = picUrl.getHeight();
                    getModel().getImgs().add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getModel().setType(0);
        sendSetData(getGson().toJson(getModel()));
    }

    @Override
    public void dispatchData(int type, EditDraftModel model) {
        switch (type) {
            case typeStatus:
                // Unlike the base check, a title alone counts here. Title "A" with empty content
                // and no images gives true here but false in the base class.
                boolean hasContent = (model != null && (!(TextUtils.isEmpty(model.getTitle()) && TextUtils.isEmpty(model.getContent())
                        && (model.getImgs() == null || model.getImgs().isEmpty()))));
                ((EditorCallback) view).setHasContent(hasContent);
                break;
            case typeContent:
                ((EditorCallback) view).showDraft(model);
                break;
        }
    }

    /**
     * No stored data is touched; the view is only told that the draft is finished.
     */
    @Override
    public void clearDraft() {
        if (view != null) {
            ((EditorCallback) view).onDraftSaved();
        }
    }


    @Override
    public void saveDraft() {
        if (draft.getAid() == 0) {
            // The cast keeps only the low 32 bits of the millisecond clock as the new id.
            draft.setAid((int) System.currentTimeMillis());
            draft.setUid(UserSession.getInstance().getUserId());
        }
        draft.title = getModel().getTitle();
        draft.content = getModel().getHtml();
        draft.picUrls.clear();
        if (getModel().getImgs() != null) {
            for (EditorPicUrlEntity entity : getModel().getImgs()) {
                PicUrl picUrl = new PicUrl();
                picUrl.setUrl(entity.url);
                picUrl.setImgType(entity.format);
                picUrl.setFileSize(entity.size);
                picUrl.setWidth(entity.width);
                picUrl.setHeight(entity.height);
                draft.picUrls.add(picUrl);
            }
        }
        // If serialising fails, the images column is set to an empty string.
        try {
            draft.setImages(getGson().toJson(draft.picUrls));
        } catch (Exception e) {
            draft.setImages("");
        }

        // The table write runs on the io scheduler. The view is told the draft is saved right
        // away, before that write finishes.
        Flowable.just(draft).subscribeOn(RxSchedulers.io())
                .map((draft) -> saveArticle(draft))
                .subscribe(new LoggingSubscriber());
        if (view != null) {
            ((EditorCallback) view).onDraftSaved();
        }
    }

    /**
     * Returns true only so that the map step emits a value.
     */
    private static Boolean saveArticle(ArticleDraft draft) throws Exception {
        ArticleDraftTable.update(draft);
        return true;
    }
}
