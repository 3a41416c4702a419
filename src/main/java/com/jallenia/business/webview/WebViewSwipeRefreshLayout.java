/*
 * A frame layout that builds its own ScrollWebView inside an inner full-size FrameLayout and hands
 * it to a WebViewHelper, which handles settings, the progress bar and the listener. Both
 * constructors run initView, so the web view and helper exist before any setter is called. The
 * progress bar and listener are kept here and also passed on to the helper.
 */
package com.jallenia.business.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.core.AppContext;
import com.jallenia.business.widgets.ScrollWebView;

/**
 * 包裹 ScrollWebView 的容器
 */
public class WebViewSwipeRefreshLayout extends FrameLayout {
    private FrameLayout contentContainer;
    private ScrollWebView webView;
    private ProgressBar progressBar;
    private WebViewHelper webViewManager;
    private WebViewHelper.WebViewListener webViewListener;


    public WebViewSwipeRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public WebViewSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public void setProgressBar(ProgressBar pb) {
        // The old bar is hidden before the swap, so only the new one shows progress; the helper is
        // told about the new bar as well.
        ProgressBar old = progressBar;
        if (old != null) {
            old.setVisibility(View.GONE);
        }
        webViewManager.setProgressBar(pb);
        progressBar = pb;
    }

    public void setProgressBarVisible(int visible) {
        final ProgressBar old = progressBar;
        if (old != null) {
            old.setVisibility(visible);
        }
    }

    protected void initView() {
        ensureContentContainer();

        // The web view is built with the application context, not the layout's own context.
        webView = new ScrollWebView(AppContext.getInstance().getApplication());

        contentContainer.addView(webView);
        // progressBar is still null during construction, so the helper starts without a bar until
        // setProgressBar is called.
        webViewManager = new WebViewHelper(webView, progressBar);
        webViewManager.applySettings();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    private void ensureContentContainer() {
        // Creates the inner container only once; a second call reuses it.
        if (contentContainer == null) {
            contentContainer = new FrameLayout(getContext());
            contentContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(contentContainer);
        }
    }

    public ScrollWebView getWebView() {
        return webView;
    }

    public void setOnWebView(WebViewHelper.WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
        // The listener is kept here and also passed to the helper.
        webViewManager.setWebListener(webViewListener);
    }
}
