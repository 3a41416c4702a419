/*
 * Configures Android WebViews for the app's pages and routes their page events to a single
 * listener. The static helpers build request headers, apply settings and the user agent, and tear
 * a WebView down. A WebViewHelper instance wraps one ScrollWebView. setWebListener installs a
 * bridge-aware client and a chrome client, and both forward their callbacks to the listener. The
 * helper and both clients share the imagesBlocked flag, which lets a page load its text first;
 * network images are allowed once the first page finishes. Call applySettings before the first
 * load so the blocking takes effect.
 */
package com.jallenia.business.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.model.HttpHeaders;
import com.jallenia.business.widgets.ScrollWebView;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import app.core.AppContext;
import app.net.HttpRequestUtils;
import storage.StorageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * WebView 相关的帮助类
 */

public class WebViewHelper {
    private final static String TAG = "e";
    private ScrollWebView webView;
    /**
     * Starts true so the first page renders without network images. The first onPageFinished
     * clears it, so a later applySettings no longer blocks images.
     */
    private boolean imagesBlocked = true;
    private ProgressBar progressBar;

    /**
     * May be null; every callback checks it before forwarding.
     */
    private WebViewListener listener;

    public WebViewHelper(ScrollWebView webView, ProgressBar progressBar) {
        this.webView = webView;
        this.progressBar = progressBar;
    }

    public WebViewHelper(ScrollWebView webView) {
        this(webView, null);
    }

    public static final String HOST_PATTERN = "(appone|apptwo|apptest|portal|service)[\\.](alpha|beta)[\\.]example|\\d{1,3}(\\.\\d{1,3}){3}";

    public static Map<String, String> buildHeaders() {
        return buildHeaders("");
    }

    /**
     * Builds the common request headers. The uid and token are added only when the URL's host
     * matches HOST_PATTERN or no URL is given, and only for a logged-in user (id above zero).
     */
    public static Map<String, String> buildHeaders(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("version", AppContext.getInstance().getAppVersion());
        map.put("appId", "" + AppContext.getApiVersion());
        map.put("platform", "" + "Android");
        map.put("User-Agent", HttpHeaders.getUserAgent());
        map.put("device", HttpRequestUtils.encodeUrl("android"));
        map.put("machine", Build.BRAND);
        map.put("versionCode", "" + AppInfoUtils.getVersionCode());
        map.put("appId", "" + AppContext.getApiVersion());
        map.put("platform", "" + "Android");
        // An empty URL has no host, so isAppHost returns false for it; the isEmpty check is what
        // lets the no-argument overload still carry the credentials.
        if (isAppHost(url) || TextUtils.isEmpty(url)) {
            if (AppContext.getInstance().getUserId() > 0) {
                map.put("uid", "" + AppContext.getInstance().getUserId());
                map.put("token", "" + AppContext.getInstance().getToken2());
            }
        }
        // deviceId is omitted rather than sent empty.
        if (!TextUtils.isEmpty(AppContext.getInstance().getProcessName()))
            map.put("deviceId", AppContext.getInstance().getProcessName());
        return map;
    }

    /**
     * Compiles the pattern on every call and requires the whole host to match, not just part of
     * it.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && Pattern.compile(HOST_PATTERN).matcher(host).matches();
    }

    /**
     * Uses hardware layers from KitKat on and software layers below it. A null view is logged and
     * ignored.
     */
    public static void applyLayerType(WebView webView) {
        if (null == webView) {
            if (LogUtils.isLoggable()) {
                LogUtils.log(TAG, "WebView is null");
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Applies the shared settings to a WebView. imagesBlocked sets only the network-image block,
     * so local and cached images still load.
     */
    public static void configureWebView(WebView webView, boolean imagesBlocked) {
        applyLayerType(webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Below KitKat, automatic image loading starts off; onPageFinished turns it on after the
        // first page.
        webSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        // The cache mode is chosen once, from connectivity at configuration time: normal loading
        // when online, and cache first when offline.
        webSettings.setCacheMode(NetworkUtils.isNetworkAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings
                .LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(StorageUtils.getWebCacheDir());
        webSettings.setBlockNetworkImage(imagesBlocked);
        // 设置是否支持脚本（JS）脚本，可以用evaluateJavascript执行js脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//这里是js中有window.open()函数的时候，需要设置这个
        // 设置不支持缩放
        webSettings.setSupportZoom(false);
        // 设置使用内置缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Must run after the other settings so it wraps the WebView's own default user agent
        // string.
        applyUserAgent(webSettings);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents follows the app's debug flag.
            WebView.setWebContentsDebuggingEnabled(LogUtils.isDebug());
        }
    }

    /**
     * The new user agent is an app prefix with the version, then the system string, then the HTTP
     * client's agent. This lets the server identify in-app requests.
     */
    private static void applyUserAgent(WebSettings webSettings) {
        StringBuilder sb = new StringBuilder();
        sb.append("FlowerBranch/").append(AppContext.getInstance().getAppVersion()).append("(Android;");
        sb.append(webSettings.getUserAgentString());
        sb.append(" ").append(HttpRequestUtils.buildUserAgent());
        String ua = sb.toString();
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "ua = " + ua);
        }
        webSettings.setUserAgentString(ua);
    }

    /**
     * Does nothing unless the activity, its window and the WebView are all present. Any throwable
     * is logged and swallowed, so teardown never crashes the caller.
     */
    public static void destroyWebView(Activity activity, WebView webView) {
        if (null == activity || null == webView || activity.getWindow() == null) return;
        try {
            ((ViewGroup) activity.getWindow().getDecorView()).removeAllViews();
            // The view is detached from its parent before destroy() is called; the platform
            // expects a WebView to leave the view tree before it is destroyed.
            if (webView.getParent() != null)
                ((ViewGroup) webView.getParent()).removeView(webView);

            webView.getSettings().setBuiltInZoomControls(true);
            webView.destroyDrawingCache();
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.setTag(null);
            // Clearing listeners and clients drops the WebView's references to outside objects.
            webView.setOnClickListener(null);
            webView.setOnTouchListener(null);
            webView.setOnLongClickListener(null);
            webView.setOnDragListener(null);
            webView.setOnFocusChangeListener(null);
            webView.setOnKeyListener(null);
            webView.setOnHoverListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.setOnScrollChangeListener(null);
            }
            webView.setOnSystemUiVisibilityChangeListener(null);
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
        } catch (Throwable e) {
            LogUtils.debugObject(TAG, e);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Configures the wrapped view with the current image-blocking flag.
     */
    public void applySettings() {
        configureWebView(webView, imagesBlocked);
    }

    public ScrollWebView getWebView() {
        return webView;
    }

    /**
     * The listener is stored before the clients are created because the MyWebViewClient
     * constructor calls listener.setState straight away. Each call replaces both clients.
     */
    public void setWebListener(WebViewListener listener) {
        this.listener = listener;
        webView.setWebViewClient(new MyWebViewClient(webView));
        webView.setWebChromeClient(new ChromeClient());
    }

    /**
     * Receives the forwarded WebView and bridge events. setState hands over the WebBridge so the
     * host can register JavaScript handlers and call into the page.
     */
    public interface WebViewListener {
        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        void onReceivedTitle(WebView view, String title);

        void onJsMessage(Object payload, CallBackFunction callBackFunction);

        void setState(WebBridge bridge);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

        void onHideCustomView(WebChromeClient.CustomViewCallback mCustomViewCallback);
    }

    public void setProgress(int newProgress) {

    }

    /**
     * Adds the JS bridge to the page-loading client and exposes it as a WebBridge through the
     * wrapped ScrollWebView.
     */
    public class MyWebViewClient extends BridgeWebViewClient implements WebBridge {

        private ScrollWebView webView;

        public MyWebViewClient(ScrollWebView view) {
            super(view);
            webView = view;
            // A listener set before this client exists gets the bridge right away; setWebListener
            // relies on this.
            if (listener != null) {
                listener.setState(this);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "WebViewSwipyRefreshLayout MyWebViewClient onPageFinished");
            }
            // Covers the case where configureWebView left automatic image loading off (below
            // KitKat).
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            // Lifts the image block only once, when the first page finishes, and clears the shared
            // flag so the block is not applied again.
            if (imagesBlocked) {
                imagesBlocked = false;
                view.getSettings().setBlockNetworkImage(imagesBlocked);
            }
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "WebViewSwipyRefreshLayout shouldOverrideUrlLoading url = " + url);
            }
            // The listener gets the first say. If it returns true, the URL is consumed and the
            // bridge client's default handling is skipped.
            if (listener != null && listener.shouldOverrideUrl(view, url))
                return true;

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            if (listener != null) {
                listener.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Passes the new zoom scale to the ScrollWebView.
            if (webView != null) {
                webView.setScale(newScale);
            }
            if (LogUtils.isDebug()) {
                LogUtils.debug(MyWebViewClient.class.getSimpleName(), "onScaleChanged oldScale = " + oldScale + " newScale = " + newScale);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (LogUtils.isDebug()) {
                LogUtils.debug(WebViewHelper.class.getSimpleName(), "url = " + url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void registerHandler(String s, BridgeHandler handler) {
            // Handlers registered here are called by the page through the bridge under name s.
            webView.registerHandler(s, handler);
        }

        @Override
        public void sendMessage(String eventName) {
            // Sends an event with empty data and no response callback.
            webView.callHandler(eventName, "", null);
        }

        @Override
        public void callHandler(String eventName, String value) {
            webView.callHandler(eventName, value, null);
        }

        @Override
        public void callHandlerWithCallback(String eventName, String value, CallBackFunction callBackFunction) {
            webView.callHandler(eventName, value, callBackFunction);
        }

        @Override
        public void init() {
        }
    }

    public class ChromeClient extends WebChromeClient {
        /**
         * The platform's onHideCustomView has no callback argument, so the one from
         * onShowCustomView is kept for it.
         */
        private CustomViewCallback customViewCallback;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "WebViewSwipyRefreshLayout shouldOverrideUrlLoading newProgress = " + newProgress);
            }
            // Hides the progress bar once loading reaches 100.
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Stored before forwarding so that a later hide can hand the same callback to the
            // listener.
            customViewCallback = callback;
            if (listener != null)
                listener.onShowCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if (listener != null) {
                listener.onHideCustomView(customViewCallback);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms at once, so the page's alert() returns without waiting. Returning true
            // stops the WebView from showing its own dialog, and the listener receives a result
            // that is already confirmed.
            result.confirm();
            if (listener != null) {
                listener.onJsAlert(view, url, message, result);
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }
    }

}
