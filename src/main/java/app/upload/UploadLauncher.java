/*
 * Static entry point that starts upload tasks on one shared executor. If the network is down and a
 * callback is given, it reports failure right away on the caller's thread with code 0 and submits
 * no task.
 */
package app.upload;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.UploadImageItem;
import com.jallenia.models.FeedItemData;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.AppInfoUtils;

import com.jallenia.huazhi.R;
import threadpool.ThreadPools;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 上传图片的文件
 */
public class UploadLauncher {
    /**
     * Created lazily, and created again if it has been shut down. The core size is 1 and the
     * maximum 5, with FIFO queueing.
     */
    private static ExecutorService executor;

    /**
     * 多张图片上传， 这里只处理FeedItemData
     * @param images 待上传的图片，pic.getImagePath 使用本地地址
     */
    public static void uploadImages(final FeedItemData target, final List<UploadImageItem> images, UploadCallback<FeedItemData> callback) {
        // With no callback, the offline check is skipped and the task is submitted anyway.
        if (!NetworkUtils.isNetworkAvailable() && callback != null) {
            callback.onFailure(0, target, AppInfoUtils.getString(R.string.net_error_tips));
            return;
        }

        ensureExecutor();

        executor.submit(new CircleUploadTask(target, images, callback));
    }

    private static void ensureExecutor() {
        // A shut-down executor cannot accept tasks, so a fresh one replaces it.
        if (executor == null || executor.isShutdown()) {
            executor = ThreadPools.createExecutor(1, 5, QueueProcessingType.FIFO, "nextStep-task-");
        }
    }

    /**
     * 只是处理过的PicUrl这个类，上传成功的文件后什么都不用处理，因为已经把url填上了
     */
    public static void uploadPicUrls(List<PicUrl> target, List<UploadImageItem> images, UploadCallback<List<PicUrl>> callback) {
        if (!NetworkUtils.isNetworkAvailable() && callback != null) {
            callback.onFailure(0, target, AppInfoUtils.getString(R.string.net_error_tips));
            return;
        }

        ensureExecutor();

        // Each call submits a separate task. Tasks for different targets may run at the same time
        // once the pool grows past one thread.
        executor.submit(new PicUrlUploadTask(target, images, callback));

    }
}
