/*
 * Starts the JPush client with the application context from AppContext and reports the given
 * release channel to it.
 */
package com.jallenia.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.jallenia.utils.LogUtils;

import app.core.AppContext;

/**
 * Starts JPush for the app, reporting the release channel.
 */
public class PushInitializer {

    private PushInitializer() {
    }

    public static void init(String channel) {
        Context context = AppContext.getInstance().getApplication();
        // Push library debug output is on only while LogUtils lets debug-priority lines through.
        JPushInterface.setDebugMode(LogUtils.isDebugEnabled());
        JPushInterface.init(context);
        JPushInterface.setChannel(context, channel);
    }
}
