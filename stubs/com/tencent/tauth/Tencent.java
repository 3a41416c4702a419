/*
 * Stand-in for the QQ Connect open SDK (com.tencent.tauth.Tencent), which no Maven registry serves. A plain
 * stand-in, not the sign-in service: there is never a QQ session, and login, re-authorisation and sharing
 * end in the listener's onError, as when the QQ client is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String NOT_INSTALLED_MESSAGE = "QQ客户端未安装";

    private static Tencent instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public boolean isSessionValid() {
        return false;
    }

    /** Always fails with "QQ not installed"; returns the error code. */
    public int login(Activity activity, String scope, IUiListener listener) {
        reportNotInstalled(listener);
        return ERROR_QQ_NOT_INSTALLED;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        reportNotInstalled(listener);
        return ERROR_QQ_NOT_INSTALLED;
    }

    public void logout(Context context) {
    }

    /** Drops the shared instance; the next createInstance makes a new one. */
    public void releaseResource() {
        synchronized (Tencent.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled(listener);
    }

    /** No QQ request is ever started, so no activity result is QQ's: always false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void reportNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, NOT_INSTALLED_MESSAGE, null));
            }
        });
    }
}
