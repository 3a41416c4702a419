/*
 * Shows a URL in the base web view activity and connects it to a JsEventPresenter. The static
 * starters put url, title and flags into an Intent, and readIntentParams reads them back.
 * findViews creates the presenter from the url field, and bindData configures the WebView, loads
 * the url with headers and sets the title. Page JavaScript reaches this screen through the
 * presenter, which calls back through the WebPageView methods here, such as showTitleBar and
 * showShareDialog. createShareMsg builds share messages from the model the presenter has stored.
 */
package com.jallenia.business.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import app.core.AppContext;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.business.utils.BusinessUtil;
import com.jallenia.business.views.BaseWebViewActivity;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.shares.ShareMenu;
import app.util.ResourceUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.LogUtils;

import java.util.Map;

import com.jallenia.huazhi.R;

public class WebActivity
        extends BaseWebViewActivity
        implements WebPageView {
    private static final int DEFAULT_VALUE = 3;
    private JsEventPresenter presenter;
    /**
     * When true, http and https links are loaded in this WebView with headers instead of being
     * passed on.
     */
    private boolean shouldOverride = true;
    /**
     * 显示分享
     */
    private boolean showRightImage = true;
    private String url;
    private int splashMode = -1;
    private int timeout;

    /**
     * 启动网页浏览
     */
    public static void startUrl(Context ctx, String url) {
        // startUrl goes down the chain to startUrlFull with title "", isFromSplash 0, clearTimers
        // true, overriding on and the share image off.
        startUrlWithTitle(ctx, url, "");
    }

    public static void startUrlWithTitle(Context ctx, String url, String title) {
        startUrlWithOptions(ctx, url, title, 0, true, true);
    }

    public static void startUrlWithOptions(Context ctx, String url, String title, int isFromSplash, boolean clearTimer,
                                           boolean shouldOverrideUrlLoading) {
        startUrlWithFlags(ctx, url, title, isFromSplash, clearTimer, shouldOverrideUrlLoading, false);
    }

    public static void startUrlWithFlags(Context ctx, String url, String title, int isFromSplash, boolean clearTimer,
                                         boolean shouldOverrideUrlLoading, boolean showRightImage) {
        startUrlFull(ctx, url, title, isFromSplash, clearTimer, shouldOverrideUrlLoading, showRightImage, false);
    }

    public static void startUrlFull(Context ctx, String url, String title, int isFromSplash, boolean clearTimer,
                                    boolean shouldOverrideUrlLoading, boolean showRightImage, boolean isRetry) {
        // A null or empty url starts nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isFromSplash", isFromSplash);
        intent.putExtra("clearTimers", clearTimer);
        intent.putExtra("shouldOverrideUrlLoading", shouldOverrideUrlLoading);
        intent.putExtra("isShowRightImage", showRightImage);

        ctx.startActivity(intent);

        // A positive isFromSplash finishes the caller. The caller then has to be an
        // AppCompatActivity, or the cast throws ClassCastException.
        if (isFromSplash > 0) {
            ((AppCompatActivity) ctx).finish();
        }
    }

    /**
     * 启动网页浏览，无标题
     */
    public static void startUrlNoTitle(Context ctx, String url, boolean clearTimer, int isFromSplash) {
        // Has no empty-url check and no title or shouldOverrideUrlLoading extras. readIntentParams
        // therefore sets the title to "" and overriding to true.
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isFromSplash", isFromSplash);
        intent.putExtra("clearTimers", clearTimer);
        intent.putExtra("isShowRightImage", false);
        ctx.startActivity(intent);
    }


    public static boolean isThirdPartyScheme(String url) {
        // Checks only the prefix, and a null url throws NullPointerException.
        return url.startsWith("mqq") || url.startsWith("weixin");
    }

    public static boolean handleExternalUrl(Context ctx, String url) {
        // The answer comes from AppContext.isAppInstalled. A true result makes bindData finish the
        // activity and makes shouldOverrideUrl treat the url as handled.
        return AppContext.getInstance().isAppInstalled(ctx, url);
    }

    public static void startDownload(final String url) {
        ToastUtils.showToast(ResourceUtils.getString(R.string.downloading_apk));
        BusinessUtil.getInstance().download(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
    }

    protected int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
        // Runs the back transition after the back press has been handled.
        applyBackTransition();
    }

    @Override
    protected void findViews() {
        // registerBridge and onRightImageClick both use presenter, so it is created before the
        // base class sets up the views.
        presenter = createJsPresenter();
        super.findViews();
        setupTitleBarRight();
    }

    protected void setupTitleBarRight() {
        // Sets the single-right-image layout first; the intent's isShowRightImage flag then
        // decides whether the share icon is visible.
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        if (showRightImage) {
            titleBar.setRightImage(R.drawable.icon_top_share);
            titleBar.setRightViewVisible(View.VISIBLE);
        } else
            titleBar.setRightViewVisible(View.GONE);
    }

    public String getUrl() {
        return url;
    }

    protected JsEventPresenter createJsPresenter() {
        return new JsEventPresenter(0, url, 0, 0, this);
    }

    /**
     * 更新标题栏
     *
     * @param title
     */
    @Override
    public void showTitleBar(TitleBarEntity title) {
        // The page's navigation data sets the title and the share icon's visibility, overriding
        // the intent flag.
        titleBar.setTitle(title.getTitle());

        titleBar.setRightImage(R.drawable.icon_top_share);
        if (title.showShare()) {
            titleBar.setRightViewVisible(View.VISIBLE);
        } else
            titleBar.setRightViewVisible(View.GONE);
    }


    @Override
    protected void onRightImageClick() {
        showShareDialog(presenter.getShareChannels());
    }

    @Override
    protected void bindData() {
        super.bindData();
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The raw intent url is checked before the http prefix is added. A true result closes the
        // screen without loading anything.
        if (handleExternalUrl(this, url)) {
            finish();
            return;
        }

        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // On mobile data the user is asked first: the cancel button only dismisses dialogs,
            // and the other button starts the download through retryLoad. On any other network the
            // download starts at once.
            if (NetworkUtils.isMobileData()) {
                showFullMessage(getString(R.string.is_need_download)
                        , null
                        , "\u6682\u4e0d\u4e0b\u8f7d", this::onCancelDownload
                        , "\u7ee7\u7eed\u4e0b\u8f7d", v -> {
                            retryLoad(url, v);
                        });
            } else
                startDownload(url);
        });

        url = url.startsWith("file://") || url.startsWith("http") ? url : "http://" + url;
        loadUrlWithHeaders(url);

        // The intent title is set after loading starts, and onPageFinished later replaces it with
        // the page's own title.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }

    }

    private void onCancelDownload(View v) {
        dismissAllDialogs();
    }

    private void retryLoad(String url, View v) {
        dismissAllDialogs();
        startDownload(url);
    }

    private void loadUrlWithHeaders(String url) {
        // Uses the url-specific header variant, so every load made here, including overridden
        // links, carries these headers.
        Map<String, String> headers = WebViewHelper.buildHeaders(url);
        webView.loadUrl(url, headers);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        updateTitle(view.getTitle());
    }

    protected void updateTitle(String title) {
        applyTitle(title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (LogUtils.isDebugEnabled()) LogUtils.log(getSimpleClassName(), getSimpleClassName() + " shouldOverrideUrlLoading url = " + url);

        // "http" also matches "https".
        boolean isUrlWeb = url.startsWith("http");
        if (isUrlWeb && shouldOverride) {
            loadUrlWithHeaders(url);
            return true;
        }

        // Non-web links, or web links when overriding is off, go first to the installed-app check
        // and then to the base class.
        return handleExternalUrl(this, url) || super.shouldOverrideUrl(view, url);
    }

    @Override
    public void registerBridge(WebBridge bridge) {
        super.registerBridge(bridge);
        // The base class registers first, then the presenter inits the bridge and adds its
        // handlers.
        presenter.registerBridge(bridge);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        url = intent.getStringExtra("url");
        if (LogUtils.isDebugEnabled()) LogUtils.log(getSimpleClassName(), "URL = " + url);
        // Timers are enabled unless the intent says otherwise; the default is true.
        setTimersEnabled(intent.getBooleanExtra("clearTimers", true));
        shouldOverride = intent.getBooleanExtra("shouldOverrideUrlLoading", true);
        showRightImage = intent.getBooleanExtra("isShowRightImage", true);
        title = intent.getStringExtra("title");
        // A missing title becomes "", so later isEmpty checks never see null.
        if (title == null)
            title = "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history; the repeat count of 0 ignores the auto-repeat
        // from a held key.
        if (null != webView && webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void reloadPage() {
        loadPage(url);
    }

    @Override
    public void onEmptyShown() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onEmptyHidden() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showShareDialog(String[] shareAction) {
        // This activity is passed both as the context and as the share-constants side of the menu.
        new ShareMenu(this, shareAction, this).show();
    }

    /**
     * 分享处理，标题为空时使用标题栏文字
     *
     * @param type
     * @return
     */
    @Override
    public ShareMsg createShareMsg(String type) {
        ShareMsg shareMsg = presenter.prepareShareMsg(type);
        // An empty share title falls back to the text shown in the title bar.
        if (TextUtils.isEmpty(shareMsg.getTitle())) {
            shareMsg.setTitle(titleBar.getTitleTv().getText().toString());
        }

        return shareMsg;
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The page's title is kept so that getPageTag prefers it over the base tag.
        this.title = title;
    }

    @Override
    public String getPageTag() {
        if (!TextUtils.isEmpty(title))
            return title;
        else
            return super.getPageTag();
    }

    @Override
    public void setStatusBarColor(int color) {

    }

    @Override
    public void onPageTitle(String title) {

    }

    @Override
    public void onUrlChanged(String oldUrl, String newUrl) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void setLoadingState(boolean loading, int resultCode) {

    }

    @Override
    public void onUrlLoaded(String url) {

    }

    @Override
    public void onErrorCode(int code) {

    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollY) {

    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public ShareConstants getPageView() {
        return this;
    }

    @Override
    public boolean isLoading() {
        // Always reports that nothing is loading.
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void onPageResume() {

    }
}
