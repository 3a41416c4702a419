/*
 * Collects static Android helpers: sizing a ListView to fit its rows, writing and reading the
 * clipboard through the modern or legacy manager, reading the app's package info and requested
 * permissions, dumping the heap, measuring the status bar, checking permissions, a rough emulator
 * test and a quadratic-root helper. No state is kept between calls. Each method gets the service
 * or package data it needs from the given Context or from AppContext. copyToClipboard passes its
 * work to copyToClipboardWithTip, which shows its toast through ToastUtils, and isEmulator asks
 * hasPermission before it reads the device id. Most failures are caught and logged, leaving a
 * default result such as 0, false, null or an empty PackageInfo.
 */
package com.jallenia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.AppContext;
import com.jallenia.huazhi.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SystemUtils {

    /**
     * Makes the list tall enough to show every row at once by adding up the measured row heights.
     * It returns without change when there is no adapter, and it needs layout params to be present
     * already.
     */
    public static void setListViewHeight(ListView mListView) {
        ListAdapter listAdapter = mListView.getAdapter();
        if (listAdapter == null) return;
        // 按照设置的ListView的样式获取表项view
        int listViewHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the convert view asks the adapter for a fresh row view for each
            // position instead of a recycled one.
            View listItem = listAdapter.getView(i, null, mListView);
            // Both specs are 0, which is MeasureSpec UNSPECIFIED with size 0, so each row reports
            // its natural height with no width limit.
            listItem.measure(0, 0);
            listViewHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // Dividers sit only between rows, hence count − 1, clamped to 0 for an empty adapter: 3
        // rows of 50 px with 2 px dividers give 150 + 2 × 2 = 154 px.
        params.height = listViewHeight + (mListView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
    }

    /**
     * 复制内容到剪切板
     */
    public static void copyToClipboard(Context context, String copyStr) {
        // Uses the app's copy-success string as the toast text; a null context copies nothing.
        if (context == null) return;
        copyToClipboardWithTip(context, copyStr,
            AppInfoUtils.getString(R.string.msg_copy_success));
    }

    /**
     * Puts copyStr on the system clipboard as a plain-text clip with an empty label. It then shows
     * tips as a toast, but only if the clipboard service was found and tips is non-empty, so
     * passing null or "" copies silently.
     */
    public static void copyToClipboardWithTip(Context context, String copyStr, String tips) {
        if (context == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        ClipData clipData = ClipData.newPlainText("", copyStr);
        //把剪贴数据集设置（复制）到剪贴板
        if (cm != null) {
            cm.setPrimaryClip(clipData);
            if (!TextUtils.isEmpty(tips)) ToastUtils.showToast(tips);
        }
    }

    /**
     * 从剪贴板读取内容
     */
    public static String readClipboardText(Context context) {
        // Reads only the first item of the primary clip. The result is "" when there is no
        // clipboard service, no clip, no items, or an item without text; context must be non-null
        // here.
        String resultString = "";
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm != null ? cm.getPrimaryClip() : null;
        int sum = clip != null ? clip.getItemCount() : 0;
        //如果剪贴板中有内容
        if (sum > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            resultString = text != null ? text.toString() : "";
        }
        return resultString;
    }

    public static void dumpHeap() {

        try {
            // Writes an hprof heap dump under the same file name in the JVM temp directory on
            // every call; an IOException is only logged, under a fixed tag.
            Debug.dumpHprofData(new File(System.getProperty("java.io.tmpdir"), "input.hprof").getPath());
        } catch (IOException e) {
            if (LogUtils.isLoggable()) {
                LogUtils.logError("HomeActivity", e);
            }
        }
    }

    /**
     * Never returns null: if the app's own package cannot be found, it returns an empty
     * PackageInfo whose fields keep their defaults (null references, zero numbers). Flags 0 means
     * optional sections such as permissions are not filled in.
     */
    public static PackageInfo getPackageInfoSafe(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (LogUtils.isLoggable()) {
                LogUtils.logError(SystemUtils.class.getSimpleName(), e);
            }
        }
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    /**
     * 获取app申请的所有权限
     */
    public static String[] getRequestedPermissions(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in; any exception
            // prints its stack trace and yields null.
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setClipboardText(String text){
        // Above HONEYCOMB it uses the framework android.content.ClipboardManager, otherwise the
        // legacy android.text.ClipboardManager, both through setText. A null service leaves the
        // clipboard unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance().getSystemServiceByName(Context.CLIPBOARD_SERVICE);
            if(clipboard != null){
                clipboard.setText(text);
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) AppContext.getInstance().getSystemServiceByName(Context.CLIPBOARD_SERVICE);
            if(clipboard != null){
                clipboard.setText(text);
            }
        }
    }

    /**
     * Result rule: "" if the clipboard service is null, null if the service exists but holds no
     * text, otherwise the text as a String.
     */
    public static String getClipboardText(){
        String result = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance().getSystemServiceByName(Context.CLIPBOARD_SERVICE);
            if(clipboard != null) {
                CharSequence text = clipboard.getText();
                result = text != null ? text.toString() : null;
            }
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) AppContext.getInstance().getSystemServiceByName(Context.CLIPBOARD_SERVICE);
            if(clipboard != null) {
                CharSequence text = clipboard.getText();
                result = text != null ? text.toString() : null;
            }
        }
        return result;
    }

    /**
     * 获取手机状态栏高度
     */
    public static int getStatusBarHeight(Activity context) {
        int statusBarHeight = 0;
        Rect frame = new Rect();
        // The first guess is the top edge of the window's visible display frame; it is 0 when that
        // frame starts at the very top of the screen.
        context
            .getWindow()
            .getDecorView()
            .getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;

        // Fallback: reads the resource id of the framework's status_bar_height dimension by
        // reflection on the internal R$dimen class and converts it to pixels. Any failure is
        // logged and 0 is returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                if (LogUtils.isLoggable()) {
                    LogUtils.logError("HomeActivity", e);
                }
            }
        }
        return statusBarHeight;
    }

    /**
     * 是否模拟器
     */
    public static boolean isEmulator(Context context) {
        try {
            //得到电话管理器
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            // The device id is read only when READ_PHONE_STATE is granted; otherwise imei stays ""
            // and only the model name decides.
            if(tm != null && hasPermission(context,Manifest.permission.READ_PHONE_STATE)){
                imei = tm.getDeviceId();
            }
            if ("00000000000000".equals(imei)) {
                return true;
            }
            // Reports an emulator if the model is exactly "sdk" or "google_sdk". Any exception
            // above is logged and the method returns false.
            return ("sdk".equals(Build.MODEL) || "google_sdk".equals(Build.MODEL));
        } catch (Exception e) {
            if(LogUtils.isLoggable()) {
                LogUtils.logError(SystemUtils.class.getSimpleName(), e);
            }
        }
        return false;
    }
    /**
     * 判断是否拥有权限
     * @param permission 权限名
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = false;
        // From M on, Context.checkSelfPermission is called by reflection, and any reflective
        // failure counts as not granted. Earlier versions ask PackageManager.checkPermission for
        // the app's own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> contextClass = Class.forName("android.content.Context");
                Method method = contextClass.getMethod("checkSelfPermission", String.class);
                int result = (int) method.invoke(context, permission);
                if (result == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
            } catch (Exception e) {
                hasPermission = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    /**
     * 求一元二次方程 2m²-4km+k² = 0 的较大解，
     * 减去h后同时作为点的x和y；无实数解时返回(0,0)
     */
    public static PointF solveQuadratic(int h,int k){

        // dh is the linear coefficient b = −4k and h2 is k², so dh2 = b² − 4·2·k² = 16k² − 8k² =
        // 8k², the discriminant.
        float dh =  -4 * k;
        float h2 = (float) Math.pow(k, 2);
        float dh2 = (float) (Math.pow(dh, 2) - (8 * h2));

        PointF np = null;
        if(dh2 > 0){
            // Takes the larger root (−b + √D) / (2·2) and shifts it by −h on both axes: h = 1, k =
            // 2 gives D = 32 and (8 + 5.657) / 4 ≈ 3.414, so the point is about (2.414, 2.414).
            np = new PointF((float) ((-dh + Math.sqrt(dh2))/4) - h, (float) ((-dh + Math.sqrt(dh2))/4) - h);
        }else if(dh2 == 0){
            // A zero discriminant occurs only for k = 0, giving the double root 0 and the point
            // (−h, −h).
            np = new PointF(-dh/4 - h,-dh/4 - h);
        }else{
            np = new PointF(0,0);
        }
        return np;
    }

}
