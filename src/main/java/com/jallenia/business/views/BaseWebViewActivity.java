package com.jallenia.business.views;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.business.webview.WebBridge;
import com.jallenia.business.webview.WebViewHelper;
import com.jallenia.business.widgets.ScrollWebView;
import com.jallenia.huazhi.R;

import java.util.Map;

/**
 * Title-bar activity around a ScrollWebView. The layout set by the subclass holds the views with
 * the ids titleBar, webView, and optionally progressBar (shown while a page loads) and emptyView
 * (shown when loading fails; a tap reloads). The WebView is set up through WebViewHelper, whose
 * callbacks arrive here; when the page side of the JS bridge is ready, registerBridge and then
 * onBridgeReady get it.
 */
public abstract class BaseWebViewActivity extends BaseTitleBarActivity implements WebViewHelper.WebViewListener {

    protected ScrollWebView webView;
    protected View emptyView;
    protected ProgressBar progressBar;
    protected WebViewHelper webViewHelper;
    protected WebBridge bridge;
    /**
     * When true the WebView's timers (JavaScript, layout) stop while the activity is paused.
     */
    private boolean timersEnabled = true;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        super.findViews();
        webView = findViewById(R.id.webView);
        emptyView = findViewById(R.id.emptyView);
        progressBar = findViewById(R.id.progressBar);
        if (webView != null) {
            webViewHelper = new WebViewHelper(webView, progressBar);
            webViewHelper.applySettings();
            webViewHelper.setWebListener(this);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        if (emptyView != null) {
            emptyView.setOnClickListener(v -> reloadPage());
        }
    }

    /**
     * Loads the url with the app's request headers (version, platform, and uid/token for the
     * app's own hosts).
     */
    public void loadPage(String url) {
        if (webView == null) {
            return;
        }
        Map<String, String> headers = WebViewHelper.buildHeaders(url);
        webView.loadUrl(url, headers);
    }

    /**
     * Loads the page again after a failure.
     */
    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * A page starts loading, so the empty (error) view goes away.
     */
    public void onEmptyShown() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The page failed to load; the page content is hidden behind the empty (error) view.
     */
    public void onEmptyHidden() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * How the page lays out its content; 0, the default, is the plain title bar over the page.
     */
    public int getLayoutMode() {
        return 0;
    }

    public void setTimersEnabled(boolean enabled) {
        this.timersEnabled = enabled;
    }

    /**
     * The share callbacks of this page: the activity itself when it implements ShareConstants.
     */
    public ShareConstants getShareConstants() {
        return this instanceof ShareConstants ? (ShareConstants) this : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            if (timersEnabled) {
                webView.resumeTimers();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            if (timersEnabled) {
                webView.pauseTimers();
            }
        }
    }

    @Override
    protected void onDestroy() {
        WebViewHelper.destroyWebView(this, webView);
        webView = null;
        bridge = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && customView != null) {
            onHideCustomView(customViewCallback);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ---- bridge ----------------------------------------------------------------------------

    @Override
    public void setState(WebBridge bridge) {
        this.bridge = bridge;
        registerBridge(bridge);
    }

    public void registerBridge(WebBridge bridge) {
        onBridgeReady(bridge);
    }

    public void onBridgeReady(WebBridge bridge) {
    }

    @Override
    public void onJsMessage(Object payload, CallBackFunction callBackFunction) {
    }

    // ---- page events -------------------------------------------------------------------------

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
        onEmptyShown();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onPageLoaded(view, url);
    }

    /**
     * The page has finished loading.
     */
    public void onPageLoaded(WebView view, String url) {
    }

    /**
     * Return true to take the url away from the WebView.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        onEmptyHidden();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        applyTitle(title);
    }

    /**
     * Full-screen content of the page (a video): laid over the whole window until the page or
     * the back key ends it.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView(WebChromeClient.CustomViewCallback callback) {
        if (customView == null) {
            return;
        }
        ((ViewGroup) getWindow().getDecorView()).removeView(customView);
        customView = null;
        customViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }
}
