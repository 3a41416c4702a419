/*
 * Uploads images for a list of PicUrl, writing each remote URL into the PicUrl at the same index.
 * When all are done it posts success with empty message and JSON.
 */
package app.upload;

import android.support.v4.util.ArrayMap;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.UploadImageItem;

import java.util.List;

public class PicUrlUploadTask extends BaseImageUploadTask<List<PicUrl>> {


    public PicUrlUploadTask(List<PicUrl> target, List<UploadImageItem> images, UploadCallback callback) {
        super(target, images, callback);
    }



    @Override
    protected void updateItem(int index, List<PicUrl> target, UploadImageItem itemInfo) {
        target.get(index).setUrl(itemInfo.getImagePath());
    }

    @Override
    protected void onAllUploaded(List<PicUrl> target, List<UploadImageItem> itemList) {
        // 上传完成
        postSuccess("", "", "");
    }

    @Override
    protected ArrayMap<String, String> createParams() {
        return buildBaseParams();
    }



}
