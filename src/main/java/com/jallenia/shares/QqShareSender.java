/*
 * Sends a ShareMsg to QQ through the Tencent SDK, which is created on construction and released in
 * onPrepare. share checks that QQ is installed, then either sends the message's own image
 * reference at once or, when there is no usable icon, writes the app icon to the cache and sends
 * that file from a background task. Each share installs a new listener, and onActivityResult
 * passes the QQ result to it. The listener shows a toast and records the share on success.
 */
package com.jallenia.shares;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jallenia.analytics.AnalyticsManager;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import storage.StorageUtils;
import api.AppConfig;
import com.jallenia.huazhi.R;
import app.core.AppContext;

import java.io.File;

public class QqShareSender implements ShareHandler {

    private Context context;
    private Tencent tencent;
    private QqShareListener listener;

    public QqShareSender(Context context) {
        this.context = context;
        initTencent();
    }

    private static boolean isQqInstalled(Context context) {
        boolean installed;
        try {
            // Throws NameNotFoundException when the QQ package is absent, and that is the only way
            // this check returns false.
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 8192);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
            if (LogUtils.isDebug()) {
                LogUtils.log("HomeActivity", e);
            }
        }
        return installed;
    }

    @Override
    public boolean share(ShareMsg shareMsg) {
        if (!isQqInstalled(context)) {
            ToastUtils.showToast("请先安装QQ客户端再进行分享");
            return false;
        }

        // onActivityResult forwards to whichever listener was set last, so its onComplete records
        // this message.
        listener = new QqShareListener(shareMsg);
        if (TextUtils.isEmpty(shareMsg.getIcon()) || shareMsg.getIcon().startsWith("drawable://")) {
            AppContext.getInstance().runOnMainThread(() -> prepareAndShare(shareMsg));
        } else {
            sendBundle(shareMsg.getShareContentType() == 0 ? "imageUrl" : "imageLocalUrl", shareMsg.getIcon(), shareMsg);
        }
        // true only means QQ is installed and a request was started. ShareMenu does not record QQ
        // shares itself; QqShareListener.onComplete does.
        return true;
    }

    private void prepareAndShare(ShareMsg shareMsg) {
        File file = new File(StorageUtils.getCachePath() + "icon.png");
        if (!file.exists()) {
            BitmapUtils.saveBitmap(BitmapFactory.decodeResource(AppContext.getInstance().getResources2(), R.drawable.icon),
                    StorageUtils.getCachePath(),
                    "icon.png"
            );
        }
        TaskManager.post(() -> shareFile(file, shareMsg));
    }

    private void shareFile(File file, ShareMsg shareMsg) {
        sendBundle("imageLocalUrl", file.getAbsolutePath(), shareMsg);
    }

    private void initTencent() {
        tencent = Tencent.createInstance(AppConfig.getQqAppId(), context);

    }

    @Override
    public void onPrepare() {
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
        // Leaves the sender with no context or SDK instance, so it cannot share again.
        // ShareMenu.release drops its reference, so the next QQ share builds a new sender.
        listener = null;
        context = null;
    }

    private void sendBundle(String imgKey, String imgUrl, ShareMsg shareMsg) {
        Bundle bundle = new Bundle();
        // Content type 1 sends only the image key, with no title, summary or link. Every other
        // type sends a titled link card.
        if (shareMsg.getShareContentType() == 1) {
            bundle.putInt("req_type", 5);
        } else {
            bundle.putInt("req_type", 1);
            bundle.putString("title", shareMsg.getTitle());
            bundle.putString("summary", shareMsg.getContent());
            bundle.putString("targetUrl", shareMsg.getUrl());
        }
        bundle.putString(imgKey, imgUrl);
        bundle.putString("appName", AppInfoUtils.getString(R.string.app_name));
        // The cast requires the context given to the constructor to be an Activity.
        tencent.shareToQQ((Activity) context, bundle, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes of the QQ / QZone share activities
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }


    /**
     * Holds the message only so that a completed share can be recorded. Errors and cancels just
     * show a toast.
     */
    private static class QqShareListener implements IUiListener {

        private ShareMsg shareMsg;

        public QqShareListener(ShareMsg shareMsg) {
            this.shareMsg = shareMsg;
        }

        @Override
        public void onComplete(Object o) {
            ToastUtils.showToast("分享成功");
            if (shareMsg != null) {
                AnalyticsManager.recordShare(shareMsg);
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showToast("分享失败 " + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            ToastUtils.showToast("分享取消");
        }
    }
}
