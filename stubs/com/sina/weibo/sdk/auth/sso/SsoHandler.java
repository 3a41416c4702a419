/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.sso.SsoHandler), which no Maven registry
 * serves. A plain stand-in, not the sign-in service: authorize() ends in the listener's onFailure, as
 * when the Weibo client is not installed.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new WbConnectErrorMessage("not_installed", "微博客户端未安装"));
            }
        });
    }

    /** No authorisation activity is ever started, so there is no result to handle. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
