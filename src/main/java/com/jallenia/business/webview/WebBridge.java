/*
 * Declares the Java side of the page bridge: initializing it, sending raw messages, registering
 * named handlers, and calling page handlers with or without a reply callback.
 */
package com.jallenia.business.webview;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Bridge between Java and the page's JavaScript handlers.
 */
public interface WebBridge {
    void init();

    void sendMessage(String data);

    void registerHandler(String handlerName, BridgeHandler handler);

    void callHandler(String handlerName, String data);

    void callHandlerWithCallback(String handlerName, String data, CallBackFunction callback);
}
