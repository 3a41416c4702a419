/*
 * Opens a URL as a full-screen page, with the title bar hidden, a transparent window and an
 * immersive status bar. The start overloads fill in defaults and all lead to the eight-argument
 * one. That method ignores an empty URL and lets LinkSpan.openUrlAt handle the URL first.
 * Otherwise it starts this activity with every option as an extra.
 */
package com.zallarix.huazhi.modules.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zallarix.util.LinkSpan;
import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.business.webview.WebActivity;
import com.jallenia.utils.LogUtils;

/*
 * 仅仅适应全屏网页通过url,title传参
 */

public class FullScreenWebActivity extends WebActivity {

    /**
     * Default chain: empty title, isFromSplash 0, clearTimers and shouldOverrideUrlLoading true,
     * share false, isResume false.
     */
    public static void start(Context context, String url) {
        start(context, url, "");
    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, 0);
    }

    /**
     * Same as the three-argument start, except that sharing is turned on.
     */
    public static void startWithFlags(Context context, String url, String title) {
        start(context, url, title, 0, true, true, true);
    }

    public static void start(Context context, String url, String title, int isFromSplash) {
        start(context, url, title, isFromSplash, true, true);
    }

    public static void start(Context context, String url, boolean clearTimers) {
        start(context, url, clearTimers, 0);
    }

    /**
     * The boolean overloads pass an empty title.
     */
    public static void start(Context context, String url, boolean clearTimers, int isFromSplash) {
        start(context, url, "", isFromSplash, clearTimers, true);
    }

    public static void start(Context context, String url, String title, boolean shouldOverrideUrlLoading) {
        start(context, url, title, 0, true, shouldOverrideUrlLoading);
    }

    /**
     * @Title: start
     * @Description: 打开链接
     * @param  isFromSplash >0表示点击开屏广告进入
     * @param  shouldOverrideUrlLoading 是返回webView还是进行系统跳转
     */
    public static void start(Context context, String url, String title, int
              isFromSplash, boolean clearTimers, boolean shouldOverrideUrlLoading) {
        start(context, url, title, isFromSplash, clearTimers, shouldOverrideUrlLoading, false);
    }

    public static void start(Context context, String url, String title, int
            isFromSplash, boolean clearTimers, boolean shouldOverrideUrlLoading, boolean isShare) {
        start(context,url,title,isFromSplash,clearTimers,shouldOverrideUrlLoading,isShare,false);
    }

    public static void start(Context context, String url, String title, int
            isFromSplash, boolean clearTimers, boolean shouldOverrideUrlLoading, boolean isShare, boolean isResume) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A true result means openUrlAt dealt with the URL, so no page is opened here.
        if (LinkSpan.openUrlAt(context, url, isFromSplash, isResume)) {
            return;
        }
        Intent intent = new Intent(context, FullScreenWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isFromSplash", isFromSplash);
        intent.putExtra("clearTimers", clearTimers);
        intent.putExtra("shouldOverrideUrlLoading", shouldOverrideUrlLoading);
        intent.putExtra("share", isShare);
        context.startActivity(intent);
        // context must be an Activity, because both casts below depend on it. A positive
        // isFromSplash also finishes the caller, and the fade transition follows every launch that
        // reaches this point.
        if (isFromSplash > 0) {
            ((Activity) context).finish();
        }
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window starts out transparent.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // On KitKat and older, the layout-stable flag and the ImmersionBar setup are skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
            return;
        }
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Gives dark status bar icons over a fully transparent bar. Any exception is caught
            // and logged only when logging is enabled, so the page still opens.
            ImmersionBar.with(this).statusBarDarkFont(true,0f).statusBarAlpha(0f).init();
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.error(getSimpleClassName(),e);
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Hidden after the base has found its views, so the page has no title bar.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void applyForwardTransition() {
        // Both activity transitions are zeroed, leaving the fade requested in start as the only
        // launch animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void applyBackTransition() {
        overridePendingTransition(0, 0);
    }

    /**
     * Overridden with an empty body, so the background set at the start of onCreate is not
     * replaced here.
     */
    @Override
    protected void setWindowBackground() {

    }
}
