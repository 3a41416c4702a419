/*
 * Routes messages to callbacks by position on a Handler's thread. addCallback returns the index
 * that a sender passes as what. handleMessage looks up the callback at that index and passes it
 * arg1, arg2 and obj. The no-argument constructor binds to the main looper and the other
 * constructor binds to the given looper, so callbacks run on that thread. The same handler also
 * carries posted Runnables.
 */
package com.zallarix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.jallenia.utils.LogUtils;

import java.util.ArrayList;

/**
 * 带回调的消息分发器
 *
 */
public class MessageDispatcher {

    Handler handler;
    /**
     * Indices are positions in this list, so removing only the last entry keeps every earlier
     * index valid.
     */
    ArrayList<ResultCallback> callbacks;

    public MessageDispatcher() {
        callbacks = new ArrayList<>();

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A what with no registered callback is dropped silently, including an index freed
                // by removeLastCallback. A null entry is also skipped.
                if (msg.what >= callbacks.size()) {
                    return;
                }
                ResultCallback resultCallback = callbacks.get(msg.what);
                if (resultCallback != null) {
                    resultCallback.onResult(msg.arg1, msg.arg2, msg.obj);
                }
            }
        };
    }

    public MessageDispatcher(Looper looper) {
        callbacks = new ArrayList<>();

        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what >= callbacks.size()) {
                    return;
                }
                ResultCallback resultCallback = callbacks.get(msg.what);
                if (resultCallback != null) {
                    resultCallback.onResult(msg.arg1, msg.arg2, msg.obj);
                }
            }
        };
    }

    public int addCallback(ResultCallback cb) {
        callbacks.add(cb);
        // The returned index is the what value that reaches this callback.
        return callbacks.size() - 1;
    }

    public void removeLastCallback() {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug("HomeActivity", "CCPlayerHandler unregisterCallBack list size = " + callbacks.size());
        }

        if (callbacks != null && callbacks.size() > 0) {
            callbacks.remove(callbacks.size() - 1);
        }
    }

    public void sendMessage(int what, int nArg1, int nArg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, nArg1, nArg2, obj));
    }

    public void sendEmptyMessage() {
        // Always targets the callback at index 0, with zero args and a null obj.
        handler.sendMessage(handler.obtainMessage(0, 0, 0, null));
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public void removeAllCallbacks() {
        // Clears pending messages and posted runnables on this handler; the registered callbacks
        // stay in the list.
        handler.removeCallbacksAndMessages(null);
    }

    public void postAtTime(Runnable r, Object token, long delayMillis){
        // Turns the relative delay into an uptime deadline and attaches token to the posted
        // runnable.
        handler.postAtTime(r, token, SystemClock.uptimeMillis()+delayMillis);
    }
}
