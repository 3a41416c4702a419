/*
 * Uploads media by building a multipart body from a local path with buildMultipartBody, calling
 * the matching ApiService endpoint and copying the reply into the PicUrl. The PicUrl passed in is
 * changed in place and emitted, so a caller holding it sees the remote URL once the stream emits.
 * Errors pass through applyErrorHandling.
 */
package app.api;

import android.text.TextUtils;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.PicUrlResponse;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Uploads pictures and videos (multipart part "file"). Every call emits the PicUrl it was given,
 * now holding the remote url.
 */
public class MediaRepository extends ApiRepository {

    public MediaRepository(ApiService service) {
        super(service);
    }

    /**
     * Uploads the image file at path.
     */
    public Flowable<PicUrl> uploadImage(String path) {
        PicUrl picUrl = new PicUrl();
        picUrl.setLocalImagePath(path);
        return uploadImage(picUrl);
    }

    public Flowable<PicUrl> upload(String path) {
        return uploadImage(path);
    }

    /**
     * Runs the request when the Flowable is subscribed; the reply's size is copied only when both
     * dimensions are positive.
     */
    public Flowable<PicUrl> uploadImage(final PicUrl picUrl) {
        return getService()
                .uploadImage(buildMultipartBody(null, picUrl.getLocalImagePath()))
                .map(response -> applyImage(picUrl, response))
                .compose(applyErrorHandling());
    }

    public Flowable<PicUrl> uploadVideo(final PicUrl picUrl) {
        return getService()
                .uploadVideo(buildMultipartBody(null, picUrl.getVideoFilePath()))
                .map(response -> applyVideo(picUrl, response))
                .compose(applyErrorHandling());
    }

    /**
     * Uploads the images at these local paths one after another, in list order.
     */
    public Flowable<PicUrl> uploadImages(List<String> paths) {
        // concatMap subscribes to one upload at a time, so results come in list order; an error
        // from one upload ends the stream and later paths are not uploaded.
        return Flowable.fromIterable(paths)
                .concatMap(path -> uploadImage(path));
    }

    private static PicUrl applyImage(PicUrl picUrl, PicUrlResponse response) {
        picUrl.setUrl(response.getUrl());
        // A reply with width 800 and height 0 leaves the earlier width and height unchanged.
        if (response.getWidth() > 0 && response.getHeight() > 0) {
            picUrl.setWidth(response.getWidth());
            picUrl.setHeight(response.getHeight());
        }
        return picUrl;
    }

    private static PicUrl applyVideo(PicUrl picUrl, PicUrlResponse response) {
        // An empty or null URL leaves any earlier video URL in place.
        if (!TextUtils.isEmpty(response.getUrl())) {
            picUrl.setVideoUrl(response.getUrl());
        }
        return picUrl;
    }
}
