/*
 * Extends the JS-bridge WebView with scroll reporting: each scroll change goes to an optional
 * listener as a delta, and a second listener fires when a downward scroll brings the viewport
 * within 5 pixels of the content's scaled bottom. After destroy() a flag makes later header-taking
 * loadUrl calls return at once, and the static BrowserFrame callback field found by reflection at
 * class load is cleared. Some failures are logged instead of thrown: any error from loading a URL,
 * and over-scroll mode errors whose stack trace shows no WebView provider is present.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.jallenia.business.webview.WebViewHelper;
import com.jallenia.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class ScrollWebView extends BridgeWebView {

    private int touchAction;
    private ScrollCallBackListener scrollCallBack;
    private boolean destroyed = false;
    private float scale = 1f;

    /**
     * Stays null when the reflective lookup below fails, and destroy() then skips the reset.
     */
    private static Field configCallbackField = null;

    static {
        // Any exception is swallowed, so class loading still succeeds on platforms without this
        // hidden class or field.
        try {
            Class clazz = Class.forName("android.webkit.BrowserFrame");
            configCallbackField = clazz.getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    public ScrollWebView(Context context) {
        super(context);
        init();
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        WebViewHelper.applyLayerType(this);
    }

    public void setOnScrollCallBack(ScrollCallBackListener onScrollCallBackListener) {
        scrollCallBack = onScrollCallBackListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallBack != null) {
            // Deltas are new minus old: scrolling from t=100 to t=160 reports dy=60.
            scrollCallBack.onScrolled(l - oldl, t - oldt);
        }
        float webViewContentHeight = getContentHeight() * getScale();// webview的高度
        float webViewCurrentHeight = (getHeight() + getScrollY());// 当前webview的高度
        // Distance left below the viewport. Example: content height 1000 at scale 2 gives 2000;
        // view height 800 plus scrollY 1196 gives 1996; the 4 px left is under 5, so a downward
        // scroll here fires the bottom listener.
        float conditionHeight = webViewContentHeight - webViewCurrentHeight;
        float gap = t - oldt;
        // gap > 0 limits this to downward scrolls, so scrolling up near the end doesn't fire it;
        // each further downward step inside the 5 px band fires it again.
        if (gap > 0 && conditionHeight < 5) {
            if (scrollToBottomListener != null) {
                scrollToBottomListener.onScrollToBottom();
            }
        }
    }


    public interface ScrollCallBackListener {
        void onScrolled(int dx, int dy);
    }

    private ScrollToBottomListener scrollToBottomListener;

    public void setOnScrollToBottomListener(ScrollToBottomListener scrollToBottomListener) {
        this.scrollToBottomListener = scrollToBottomListener;
    }


    public interface ScrollToBottomListener {
        void onScrollToBottom();
    }


    @Override
    public void destroy() {
        // The flag is set before super.destroy(), so any loadUrl reached during teardown is
        // ignored.
        destroyed = true;
        super.destroy();
        try {
            if (configCallbackField != null) {
                // The field is static, so the target object is null; writing null drops the
                // reference it held.
                configCallbackField.set(null, null);
            }
        } catch (Exception e) {
            // A failure here is rethrown unchecked, unlike the silent failure during class load.
            throw new RuntimeException(e);
        }
    }


    /**
     * 已销毁时不再加载
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (destroyed) {
            return;
        }
        // Any Throwable from the platform is logged only when error logging is on, and otherwise
        // dropped.
        try {
            super.loadUrl(url, additionalHttpHeaders);
        } catch (Throwable e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(ScrollWebView.class.getSimpleName(), e);
            }
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }


    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            String stack = Log.getStackTraceString(e);
            // Matching is by substring of the whole stack trace, so a cause anywhere in the chain
            // counts. These three texts mark a WebView package that is missing or can't be loaded.
            if (stack.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || stack.contains("java.lang.RuntimeException: Cannot load WebView")
                    || stack.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                if (LogUtils.isErrorEnabled()) {
                    LogUtils.logError("webview", e);
                }
            } else {
                // Any other failure reaches the caller unchanged.
                throw e;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the latest action is kept, and it stays ACTION_MOVE until the next event arrives.
        touchAction = event.getAction();
        return super.onTouchEvent(event);
    }

    /**
     * True only if the last event seen was a move. An up, cancel or secondary-pointer event makes
     * it false.
     */
    public boolean isTouchMoving() {
        return touchAction == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha without an offscreen buffer.
        return false;
    }

}
