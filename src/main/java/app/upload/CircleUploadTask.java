/*
 * Uploads the images for a FeedItemData. Each remote URL is written into the target's image at the
 * same index, so the image list and target.images must line up by position.
 */
package app.upload;

import android.support.v4.util.ArrayMap;

import com.jallenia.arch.entities.UploadImageItem;
import com.jallenia.models.FeedItemData;

import java.util.List;

class CircleUploadTask extends BaseImageUploadTask<FeedItemData> {
    CircleUploadTask(FeedItemData target, List<UploadImageItem> images, UploadCallback<FeedItemData> callback) {
        super(target, images, callback);
    }

    @Override
    protected void updateItem(int index, FeedItemData target, UploadImageItem itemInfo) {
        target.images.get(index).setUrl(itemInfo.getImagePath());
    }

    @Override
    protected void onAllUploaded(FeedItemData target, List<UploadImageItem> itemList) {

    }

    @Override
    protected ArrayMap<String, String> createParams() {
        return buildBaseParams();
    }
}
