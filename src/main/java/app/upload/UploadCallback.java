/*
 * Result contract delivered through the upload task's Handler.
 */
package app.upload;

import com.jallenia.arch.entities.UploadImageItem;

import java.util.List;

public interface UploadCallback<T> {
    void onSuccess(T target, List<UploadImageItem> images, String msg, String json);
    void onFailure(int code, T target, String error);
}
