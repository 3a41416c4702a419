/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebViewClient), which no Maven registry serves.
 * Written from the app's callers: the WebViewClient a BridgeWebView needs so the page side of the
 * bridge is installed on every page; subclasses must call through to onPageStarted/onPageFinished.
 */
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onBridgePageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onBridgePageFinished();
    }
}
