/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeHandler), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Handles a call the page made with WebViewJavascriptBridge.callHandler(name, data, callback);
 * function sends the answer back to the page's callback.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
