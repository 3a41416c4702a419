/*
 * Configures and owns a WebView for an editor page across the activity lifecycle. bindData calls
 * initWebView, which enables JavaScript, DOM storage and file access, sets the user agent, holds
 * back images until the page finishes, installs EditorWebViewClient and exposes JsBridge to the
 * page as jsInterface. When a page finishes, the client re-enables images and calls onPageLoaded,
 * which injects the options script. Navigation goes through shouldOverrideUrl and interceptUrl,
 * which subclasses can override. The webView field is never assigned in this class, so each method
 * checks it for null, and initWebView does nothing if it is still null when bindData runs.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallarix.ccplayer.servicemodules.html5.model.JEventResult;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshWebView;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.multiprocess.MultiProcessManager;
import com.jallenia.business.webview.WebViewHelper;
import com.jallenia.huazhi.R;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.LogUtils;
import app.webjs.JsCommands;

import java.util.Map;

public abstract class BaseEditorWebViewActivity extends BaseTitleBarActivity {

	protected PullToRefreshWebView refreshWebView;
	protected WebView webView;
	private boolean webViewPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy.
        MultiProcessManager.getInstance().registerActivity(this);
	}

	@Override
	protected void findViews() {
		super.findViews();
	}

	@Override
	protected void bindData() {
		super.bindData();
		initWebView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	protected void initWebView() {

		// Returns without any setup when no WebView is assigned yet, and nothing retries the setup
		// later.
		if (webView == null) {
			return;
		}
		WebViewHelper.applyLayerType(webView);
		webView.setVisibility(View.VISIBLE);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebViewClient(new EditorWebViewClient());
		webView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color));
		webView.addJavascriptInterface(new JsBridge(), "jsInterface");
		WebSettings webSettings = webView.getSettings();
		// Images load automatically only from KITKAT up, and network images are blocked.
		// onPageFinished re-enables both.
		webSettings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
		webSettings.setBlockNetworkImage(true);

		/* for HTML5 */
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setSupportZoom(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		final String ua = webSettings.getUserAgentString();
		// 自定义userAgent
		webSettings.setUserAgentString("FlowerBranch/" + AppInfoUtils.getText(R.string.app_ver_name) + "(Android;" + ua);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
        webSettings.setAllowUniversalAccessFromFileURLs(false);
	}

	protected void loadPage(String pageUrl) {
		if (webView == null) {
			return;
		}

		Map<String, String> headers = WebViewHelper.buildHeaders(pageUrl);
		webView.loadUrl(pageUrl, headers);
	}

	@Override
	protected void onBackClick() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackClick();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any BACK event goes back in the page while it has history, including held repeats.
		if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Errors are logged only when error logging is enabled. webViewPaused records a successful
		// pause, so onResume only resumes a view that was paused here.
		try {
			if (webView != null) {
				webView.onPause();
				webViewPaused = true;
			}
		} catch (Exception e) {
			if (LogUtils.isErrorEnabled()) {
				LogUtils.log("HomeActivity", e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (webViewPaused) {
				if (webView != null) {
					webView.onResume();
				}
				webViewPaused = false;
			}
			if (webView != null) {
				// resumeTimers runs on every resume, even when this activity did not pause the
				// view; WebView timers are shared across the process.
				webView.resumeTimers();
			}
		} catch (Exception e) {
			if (LogUtils.isErrorEnabled()) {
				LogUtils.log("HomeActivity", e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// releaseWebView also clears the field, so later calls see no view.
			releaseWebView();
		}
		webViewPaused = false;
		KeyboardUtils.clearInputMethodManager();
        MultiProcessManager.getInstance().unregisterActivity(this);
	}

	public void releaseWebView() {
		WebViewHelper.destroyWebView(this, webView);
		webView = null;
	}

	private class EditorWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Restores image loading that initWebView held back, then notifies the activity.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			view.getSettings().setBlockNetworkImage(false);
			BaseEditorWebViewActivity.this.onPageLoaded(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (LogUtils.isDebugEnabled()) {
				LogUtils.log("HTML5", "shouldOverrideUrlLoading s=" + url);
			}
			// A true result from shouldOverrideUrl stops the load; otherwise the default client
			// decides.
			return shouldOverrideUrl(view, url) || super.shouldOverrideUrlLoading(view, url);
		}
	}

	protected void initViewsSafely() {

	}

	protected void initPageFlow() {

	}

	protected void completeRefresh() {
		if (refreshWebView == null) {
			return;
		}
		refreshWebView.onRefreshComplete();
	}

	protected void finishRefresh() {
		if (refreshWebView == null) {
			return;
		}
		refreshWebView.onRefreshComplete();
	}

	protected void setEmojiPath() {
		// Points the page's emoji lookups at a relative folder by running a script.
		executeJavaScript("javascript:(function() { L.emojiPath = '../emoji/';})()");
	}

	public void onPageLoaded(WebView view, String url) {
		String js = JsCommands.optionsScript();
		executeJavaScript(js);
	}

	public boolean shouldOverrideUrl(WebView view, String url) {
		return interceptUrl(url);
	}

	/**
	 * Runs a script by loading a javascript: URL with headers built for that string. It is
	 * debug-logged, and it is skipped when there is no WebView.
	 */
	public void executeJavaScript(String js) {
		if (LogUtils.isDebugEnabled()) {
			LogUtils.log("HTML5", "exeJavaScript js=" + js);
		}
		if (webView != null) {
			Map<String, String> headers = WebViewHelper.buildHeaders(js);
			webView.loadUrl(js, headers);
		}
	}

	protected void onJsEvent(JEventResult jEventResult) {

	}

	/**
	 * Methods marked JavascriptInterface are called from page script on a background thread, not
	 * the UI thread. getJsMethodResult only logs, and getEventParam does nothing.
	 */
	private class JsBridge {

		@JavascriptInterface
		public void getJsMethodResult(String jsonstr) {
			if (LogUtils.isDebugEnabled()) {
				LogUtils.log("HTML5", "JSInterface getJsMethodResult result=" + jsonstr);
			}
		}

		@JavascriptInterface
		public void getEventParam(String eventname, String jsonstr) {
		}
	}

	/**
	 * By default no URL is intercepted.
	 */
	protected boolean interceptUrl(String url) {
		return false;
	}
}
