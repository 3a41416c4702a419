/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.WbSdk), which no Maven registry serves. A plain
 * stand-in: it only keeps the app's AuthInfo.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
