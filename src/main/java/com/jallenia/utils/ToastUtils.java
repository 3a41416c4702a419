/*
 * Shows short toasts for the app through shared static Toast instances. Every text entry point
 * ends in showNormalToast, which builds one top-anchored toast below the title bar on first use.
 * Later messages reuse that toast's view and only swap in the new text. showCustomView keeps its
 * own centered toast and cancels the previous one before each show.
 */
package com.jallenia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppContext;
import com.jallenia.huazhi.R;
import com.jallenia.network.api.NetworkUtils;

/**
 * Toast工具类
 */
public class ToastUtils {

    /**
     * 自定义布局的Toast
     */
    private static Toast sToast;

    private static Toast sCenterToast;
    /**
     * 显示在上面
     */
    private static Toast sNormalToast;

    private static Object sLock = new Object();

    public static void showToast(Context context, String res) {
        ToastUtils.showToastInternal(context, res, Toast.LENGTH_SHORT, true);
    }
    /**
     * Needs the Application from AppContext; if it is null, nothing is shown.
     */
    public static void showToast(String res) {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            showToastInternal(application, res, Toast.LENGTH_SHORT, false);
        }
    }
    public static void show(String res) {
        showToast(res);
    }

    public static void showToastIn(Activity activity, String res) {
        showToast(activity, res);
    }

    /**
     * Shows only when isShow is true, and then follows the same path as showToast(String).
     */
    public static void showToastIf(String res,boolean isShow) {
        if(isShow) {
            Application application = AppContext.getInstance().getApplication();
            if (application != null) {
                showToastInternal(application, res, Toast.LENGTH_SHORT, false);
            }
        }
    }

    public static void showShortToast(Context context, String res) {
        ToastUtils.showToastInternal(context, res, Toast.LENGTH_SHORT, false);
    }

    public static void showToastResId(Context context, int resId, boolean warn) {
        // resId is resolved through the given context, so context must be non-null.
        ToastUtils.showToastInternal(context, context.getString(resId), Toast.LENGTH_SHORT, warn);
    }

    public static void showToastWithContext(String msg, Context context, int i) {
        showNormalToast(msg);
    }

    /**
     * 显示自定义布局的toast
     * @param view 自定义布局
     */
    public static void showCustomView(View view) {
        if (view == null) {
            return;
        }
        // Cancels and drops the previous custom toast so at most one of them is visible. Errors
        // while building or showing are logged only in debug builds.
        if (sToast != null ) {
            sToast.cancel();
            sToast = null;

        }
        try {
            // An empty-text toast is created first; its view is then replaced by the caller's view
            // and it is centered.
            sToast = Toast.makeText(AppContext.getInstance().getApplication(), "", Toast.LENGTH_SHORT);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.setView(view);
            sToast.show();
        } catch (Exception e) {
            if(LogUtils.isDebug()) {
                LogUtils.logError(ToastUtils.class.getSimpleName(), e);
            }
        }
    }


    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param message 提示信息
     * @param duration 显示时长（未使用）
     * @param useWarningBackground 未使用
     *
     */
    public static void showToastInternal(Context context, String message, int duration,
                                         final boolean useWarningBackground) {
        // Null or empty messages are dropped; everything else goes to showNormalToast, which sets
        // placement and duration.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        showNormalToast(message);
    }

    /**
     * 取消Toast的显示
     */
    public static void cancelToast() {
        // Cancels the centered toast but keeps the reference; clearCenterToast and clearToast drop
        // the reference without cancelling.
        if (sCenterToast != null) {
            sCenterToast.cancel();
        }
    }
    /** 显示在标题栏下方的普通Toast */
    public static void showNormalToast(final String message) {
      // Empty messages are dropped. The network-error check below matches the exact resource text
      // only, so other wording is never filtered.
      if (TextUtils.isEmpty(message)) {
          return;
      }
      // 网络可用时不弹出网络错误提示
      if (TextUtils.equals(message, AppInfoUtils.getString(R.string.net_error_tips))
              && NetworkUtils.isNetworkAvailable()) {
          return;
      }
      View view;
      // After the first call the existing toast's view is reused, so the gravity, offset and
      // duration set at creation stay in force.
      if (sNormalToast != null) {
          view = sNormalToast.getView();
      } else {
          sNormalToast = new Toast(AppContext.getInstance().getApplication());
          sNormalToast.setDuration(Toast.LENGTH_SHORT);

          int titleBarHeight = (int)AppContext.getInstance().getAppResources().getDimension(R.dimen.title_bar_height);

          // The Y offset is the title_bar_height dimension plus 20 dp converted to pixels, which
          // places the toast just below the title bar.
          sNormalToast.setGravity(Gravity.TOP, 0, titleBarHeight + ScreenUtils.dpToPx(20.0F));
          view = LayoutInflater.from(AppContext.getInstance().getApplication())
                  .inflate(R.layout.view_normal_toast, null);
      }
      // show() runs only when the layout holds a TextView with id text; failures are logged when
      // logging is enabled.
      if (view != null) {
          try {
              sNormalToast.setView(view);
              TextView textView = (TextView) view.findViewById(R.id.text);
              if (textView != null) {
                  textView.setText(message);
                  sNormalToast.show();
              }
          } catch (Exception e) {
              if (LogUtils.isLoggable()) {
                  LogUtils.logError(ToastUtils.class.getSimpleName(), e);
              }
          }
      }
   }
    public static void showNetErrorToast() {
        // Goes through showToast and then showNormalToast, so it is dropped whenever the network
        // is reported available.
        showToast(AppInfoUtils.getString(R.string.net_error_tips));
    }
    public static void clearCenterToast() {
        sCenterToast = null;
    }

    public static void clearToast() {
        sCenterToast = null;
    }

}
