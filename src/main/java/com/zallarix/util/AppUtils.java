/*
 * Static helpers built around the shared AppContext: string and color lookups from app resources,
 * manifest metadata reads, a notification check, launching WeChat, hashing a package's signing
 * certificate and comparing dotted version strings. The resource and color helpers go through
 * AppContext.getInstance2(), so that context must be ready before they are called. getSignatureMd5
 * chains getSignatures into md5Hex. Several lookups return null, an empty string or
 * Integer.MIN_VALUE on failure instead of throwing, and callers must check for these markers.
 */
package com.zallarix.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.zallarix.log.CrashLogWriter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ToastUtils;

import java.security.MessageDigest;

import api.AppConfig;
import app.context.AppContext;
import app.core.ForegroundTracker;

public class AppUtils {
    /**
     * Private constructor, so the class cannot be instantiated from outside and is used only
     * through its static methods.
     */
    private AppUtils() {
    }

    /**
     * Returns whatever the shared ForegroundTracker reports from isAppOnTop.
     */
    public static boolean isLoggedIn() {
        return ForegroundTracker.getInstance().isAppOnTop();
    }

    /**
     * Hands AppContext a CrashLogWriter created from label, and AppContext writes the entry.
     */
    public static void logError(Throwable e, String label) {
        AppContext.getInstance2().writeLog(new CrashLogWriter(label));
    }

    public static String getStringRes(int resId) {
        // Early callers get an empty string instead of an exception while the application has no
        // resources yet.
        if (AppContext.getInstance2().getResources() == null) {
            return "";
        }
        return AppContext.getInstance2().getStringById(resId);
    }

    public static String getString(int resId) {
        // Same as getStringRes, kept as a second entry point.
        return getStringRes(resId);
    }

    public static int getColor(int colorId) {
        // Resolves the color against the Application context through ContextCompat, which also
        // covers API levels where Context has no getColor(int).
        return ContextCompat.getColor(AppContext.getInstance2().getApplication(), colorId);
    }

    /**
     * 获取 Application 中 MetaData 的数据
     */
    public static String getMetaData(Context context,String key) {
        String value = null;
        // value stays null for a null context or empty key, an unknown package, a missing metadata
        // bundle or an absent key. Bundle.getString also yields null when the stored value is not
        // a String, such as a numeric meta-data entry.
        if (context == null || TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    value = info.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(AppContext.getInstance2().getApplication()).areNotificationsEnabled();
    }

    public static int getThemeColor(boolean enable) {
        // true selects theme_color and false selects un_enable_color.
        return getColor(enable ? R.color.theme_color : R.color.un_enable_color);
    }


    public static void openWeChat(Activity activity) {
        if (activity == null) {
            return;
        }
        // Asks the WeChat SDK, created with the configured app id, whether the client is
        // installed, because starting its component directly would fail when the package is
        // absent.
        boolean isInstalledWeCaht = WXAPIFactory.createWXAPI(activity, AppConfig.getWxAppId(), true).isWXAppInstalled();
        if (isInstalledWeCaht) {
            Intent intent = new Intent();
            // Targets the launcher activity explicitly by package and class; MAIN plus LAUNCHER
            // opens it as if from the home screen, and NEW_TASK gives it its own task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            activity.startActivityForResult(intent, 0);
        } else {
            // When the client is not installed, a toast message is shown and nothing is launched.
            ToastUtils.showToast("请先下载安装微信");
        }
    }

    public static String getSignatureMd5(final Context context,String pn) {
        // Hashes only the first signing certificate. An empty or unknown package name gives an
        // empty string. Otherwise the result is 32 lowercase hex characters, or null if hashing
        // fails.
        Signature[] sigs = getSignatures(context, pn);
        if (sigs == null || sigs.length == 0) {
            return "";
        }
        return md5Hex(sigs[0].toByteArray());
    }

    private static Signature[] getSignatures(final Context context, String pn) {
        if (pn == null || pn.length() == 0) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // GET_SIGNATURES is the flag that fills PackageInfo.signatures.
            pi = pm.getPackageInfo(pn, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {

            return null;
        }
        if (pi == null) {
            return null;
        }
        return pi.signatures;
    }

    private static String md5Hex(byte[] tmp) {
        // Each digest byte becomes two lowercase hex digits, high nibble first, so a 16-byte MD5
        // digest becomes 32 characters.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] btInput = tmp;
            //指定算法MD5获取
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 获得密文
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            //把密文转换成16进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                //逻辑右移，用0补齐位数
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            if (LogUtils.isEnabled()) {
                LogUtils.logError(AppUtils.class.getSimpleName(), e);
            }
            // Returns null when the digest cannot be computed.
            return null;
        }
    }

    /**
     * 比较 versionName  如 1.1 和 1.0 上一个版本大，返回 1
     * @param versionName1 要比较的版本号
     */
    public static int compareVersion(String versionName1, String versionName2) {
        try {
            // Integer.MIN_VALUE is the error marker for empty input, an empty split or any
            // non-numeric part; a part like "1a" makes Long.valueOf throw, and the catch below
            // handles it. Check for this value before treating the result as -1, 0 or 1.
            if (TextUtils.isEmpty(versionName1) || TextUtils.isEmpty(versionName2)) {
                return Integer.MIN_VALUE;
            }
            if (TextUtils.equals(versionName1, versionName2)) {
               return 0;
            }
            // The dot is escaped because split takes a regex, and a bare "." would match every
            // character.
            String[] versionName1Array = versionName1.split("\\.");
            String[] versionName2Array = versionName2.split("\\.");
            // An input made only of dots, such as ".", splits to an empty array because split
            // drops trailing empty strings.
            if(versionName1Array.length ==0 || versionName2Array.length== 0){
                return Integer.MIN_VALUE;
            }
            // Parts are compared as numbers, so "1.10" against "1.9" returns 1 because 10 > 9,
            // which a plain string comparison would get wrong.
            int loopTime = Math.min(versionName1Array.length, versionName2Array.length);
            long numVersionName1, numVersionName2;
            for (int i = 0; i < loopTime; i++) {
                numVersionName1 = Long.valueOf(versionName1Array[i]);
                numVersionName2 = Long.valueOf(versionName2Array[i]);
                if (numVersionName1 > numVersionName2) {
                    return 1;
                } else if (numVersionName1 < numVersionName2) {
                    return -1;
                }
            }
            // When every shared part is equal, the longer version wins: "1.2.1" against "1.2"
            // gives 1, and "1.0" against "1" also gives 1.
            if (versionName1Array.length > versionName2Array.length) {
                return 1;
            } else if (versionName1Array.length < versionName2Array.length) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return Integer.MIN_VALUE;
        }
    }

}
