// Stand-in for com.lzy.okserver.download.DownloadService of OkServer 1.x (com.lzy.net:okserver, not served by any registry).
package com.lzy.okserver.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holder of the download manager.
 */
public class DownloadService extends Service {

    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
