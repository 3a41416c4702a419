package com.jallenia.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.core.AppContext;
import com.jallenia.arch.RouteConfig;

/**
 * 全局登录拦截工具类。
 * <p>
 * 用法：
 * <pre>
 * if (LoginGuard.requireLogin(context)) return; // 未登录时自动跳转登录页
 *
 * if (LoginGuard.requireLoginForResult(this, REQ_LOGIN)) return;
 * </pre>
 */
public class LoginGuard {

    /**
     * 检查是否已登录，未登录时跳转登录页（requestCode 为 -1）。
     *
     * @param context 当前 Context
     * @return true 表示未登录（已跳转登录页），false 表示已登录
     */
    public static boolean requireLogin(Context context) {
        // -1 goes into the extras when no result is expected.
        return requireLoginForResult(context, -1);
    }

    /**
     * 检查是否已登录，未登录时跳转登录页，并将 requestCode 放入跳转参数。
     *
     * @param context     当前 Context
     * @param requestCode 请求码
     * @return true 表示未登录（已跳转登录页），false 表示已登录
     */
    public static boolean requireLoginForResult(Context context, int requestCode) {
        // Already logged in: returns false and does not navigate.
        if (isLoggedIn()) {
            return false;
        }
        Intent loginIntent = new Intent();
        // The request code only travels as the "requestCode" extra; navigation itself goes through
        // linkTo.
        loginIntent.putExtra("requestCode", requestCode);
        new RouteConfig.Builder<>()
                .setRoute("/app/login/main")
                .setArgs(loginIntent)
                .build().linkTo(context);
        return true;
    }

    /**
     * Fragment 版本的登录拦截（requestCode 为 -1）。
     *
     * @param fragment 当前 Fragment
     * @return true 表示未登录（已跳转登录页），false 表示已登录
     */
    public static boolean requireLoginFragment(Fragment fragment) {
        return requireLoginFragmentForResult(fragment, -1);
    }

    /**
     * Fragment 版本的登录拦截，并将 requestCode 放入跳转参数。
     *
     * @param fragment    当前 Fragment
     * @param requestCode 请求码
     * @return true 表示未登录（已跳转登录页），false 表示已登录
     */
    public static boolean requireLoginFragmentForResult(Fragment fragment, int requestCode) {
        if (isLoggedIn()) {
            return false;
        }
        Intent loginIntent = new Intent();
        loginIntent.putExtra("requestCode", requestCode);
        new RouteConfig.Builder<>()
                .setRoute("/app/login/main")
                .setArgs(loginIntent)
                .build().linkTo(fragment);
        return true;
    }

    /**
     * 判断当前是否已登录：用户 id 大于 1 且 token 非空。
     *
     * @return true 表示已登录，false 表示未登录
     */
    public static boolean isLoggedIn() {
        // Needs a user id above 1, so 0 and 1 count as logged out, plus a non-empty token. Both
        // are read from AppContext on every call.
        return AppContext.getInstance().getUserId() > 1 && !TextUtils.isEmpty(AppContext.getInstance().getToken2());
    }
}
