/*
 * A background worker that copies the editor's originality flag, title, content and image list
 * from an EditorData into a new ArticleDraft and writes it with ArticleDraftTable.update. The
 * editor data is set only by the three-argument constructor, so doWork depends on the worker being
 * built that way.
 */
package com.jallenia.huazhi.editor.works;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.db.schema.ArticleDraftTable;

import com.jallenia.huazhi.editor.models.EditorData;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;

public class SaveDraftWork extends Worker {
    /**
     * Stays null when the two-argument constructor is used.
     */
    private EditorData editorData;

    public SaveDraftWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public SaveDraftWork(@NonNull Context context, @NonNull WorkerParameters workerParams, EditorData editorData) {
        this(context, workerParams);
        this.editorData = editorData;
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Each run builds a fresh draft object. The data comes only from the fields copied below.
        ArticleDraft draft = new ArticleDraft();
        draft.setIsOriginal(editorData.getIsOriginal());
        draft.title = editorData.getTitle();
        draft.content = editorData.getContent();
        draft.setImages(editorData.getImagesJsonStr(true));
        ArticleDraftTable.update(draft);
        // The result is success whatever the update did.
        return ListenableWorker.Result.success();
    }
}
