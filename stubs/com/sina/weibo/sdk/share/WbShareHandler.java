/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareHandler), which no Maven registry serves.
 * A plain stand-in, not the share service: a share ends in failure, as when the Weibo client is not
 * installed. The failure goes to the sharing activity when it is a WbShareCallback, and to the
 * callback of doResultIntent.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    /** Result extras of a share, as a Weibo client hands them back in an intent. */
    private static final String EXTRA_RESULT_CODE = "_weibo_resp_errcode";
    private static final int RESULT_OK = 0;
    private static final int RESULT_CANCEL = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private boolean pendingFailure;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** There is no Weibo client to register with: false. */
    public boolean registerApp() {
        return false;
    }

    /** Color of the progress bar of the web share page; there is no such page in this stand-in. */
    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        pendingFailure = true;
        if (activity instanceof WbShareCallback) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (pendingFailure) {
                        pendingFailure = false;
                        ((WbShareCallback) activity).onWbShareFail();
                    }
                }
            });
        }
    }

    /** Reports a share result carried by the intent, or the failure of a share still unreported. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null) {
            return;
        }
        if (intent != null && intent.hasExtra(EXTRA_RESULT_CODE)) {
            pendingFailure = false;
            int code = intent.getIntExtra(EXTRA_RESULT_CODE, -1);
            if (code == RESULT_OK) {
                callback.onWbShareSuccess();
            } else if (code == RESULT_CANCEL) {
                callback.onWbShareCancel();
            } else {
                callback.onWbShareFail();
            }
        } else if (pendingFailure) {
            pendingFailure = false;
            callback.onWbShareFail();
        }
    }
}
