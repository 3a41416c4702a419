/*
 * Sends an app URL to QQ or WeChat by its scheme prefix, starting a VIEW intent when that app is
 * installed and otherwise showing an install-prompt toast.
 */
package com.jallenia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.shares.ShareMenu;
import api.AppConfig;

/**
 * 第三方应用启动工具类
 * 用于处理跳转到 QQ、微信等第三方应用的逻辑
 */
public class ThirdPartyAppLauncher {

    /**
     * 尝试打开应用 URL，支持 mqq 和 weixin 协议
     *
     * @param context 上下文
     * @param url     应用 URL（mqq://... 或 weixin://...）
     * @return true 表示已处理该协议，false 表示无法处理
     */
    public static boolean openAppUrl(Context context, String url) {
        // Null or empty input returns false, as do URLs starting with neither prefix.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // QQ
        if (url.startsWith("mqq")) {
            // The prefix test is case-sensitive. A URL starting with mqq counts as handled and
            // returns true even when QQ is missing and only the toast appears.
            if (ShareMenu.isQqInstalled(context)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                ToastUtils.showToast("请先下载安装QQ");
            }
            return true;
        }

        // 微信
        if (url.startsWith("weixin")) {
            // The WeChat API object is built with the configured app id only to check whether
            // WeChat is installed; the same true-when-missing rule applies.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, AppConfig.getWxAppId(), true);
            if (wxapi.isWXAppInstalled()) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                ToastUtils.showToast("请先下载安装微信");
            }
            return true;
        }
        return false;
    }

}
