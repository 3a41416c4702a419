/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.CallBackFunction), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
