// Stand-in for com.lzy.okserver.listener.DownloadListener of OkServer 1.x (com.lzy.net:okserver, customised fork; not served by any registry).
package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

/**
 * Events of one download task, all called on the main thread.
 */
public abstract class DownloadListener {

    /** The task began transferring (fork addition). */
    public void onStart(DownloadInfo downloadInfo) {
    }

    /** Some more bytes arrived; see {@link DownloadInfo#getProgress()}. */
    public void onProgress(DownloadInfo downloadInfo) {
    }

    /** The file is complete at {@link DownloadInfo#getTargetPath()}. */
    public abstract void onFinish(DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);
}
