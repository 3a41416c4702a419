/*
 * Answers questions about the active connection from ConnectivityManager's NetworkInfo, using a
 * stored application context. Every query goes through getActiveNetworkInfo, and a missing
 * context, manager or active network counts as no connection. getNetworkType maps the connection
 * and, for mobile data, its radio subtype to a NetworkType, which NetStateChangeReceiver compares
 * to detect changes. Several public methods are aliases with the same result.
 */
package com.jallenia.network.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the active network connection.
 */
public class NetworkUtils {

    /**
     * volatile so a context set on one thread is seen by queries on another without locking.
     */
    private static volatile Context appContext;

    private NetworkUtils() {
    }

    static void setContext(Context context) {
        appContext = context;
    }

    /**
     * The application context: the one given to NetStateChangeReceiver.register, else the
     * process's current application.
     */
    @SuppressLint("PrivateApi")
    private static Context getContext() {
        // When register has not run, the context is looked up through reflection on the
        // ActivityThread class; on success it is cached, on any failure null is returned and the
        // next call tries again.
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                // The instanceof check also rejects a null result, leaving appContext null.
                if (app instanceof Context) {
                    appContext = (Context) app;
                }
            } catch (Exception ignored) {
                // no application yet
            }
        }
        return appContext;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo() {
        Context context = getContext();
        // Without a context every query below reads as disconnected.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True when a connection is up. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        // Only a connected network counts; one that exists but is still connecting reads as
        // unavailable.
        return info != null && info.isConnected();
    }

    /** Same as {@link #isNetworkAvailable()}. */
    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /** Same as {@link #isNetworkAvailable()}. */
    public static boolean hasNetwork() {
        return isNetworkAvailable();
    }

    /** True when the active connection is Wi-Fi. */
    @SuppressWarnings("deprecation")
    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the active connection is mobile data. */
    @SuppressWarnings("deprecation")
    public static boolean isMobileNetwork() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Same as {@link #isMobileNetwork()}. */
    public static boolean isMobileData() {
        return isMobileNetwork();
    }

    /** The kind of the active connection: "WiFi", "4G", "3G", "2G", "Unknown" or "No network". */
    public static String getNetworkTypeName() {
        return getNetworkType().toString();
    }

    @SuppressWarnings("deprecation")
    static NetworkType getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.NETWORK_WIFI;
        }
        // Any connection that is neither Wi-Fi nor mobile, such as ethernet, is reported as
        // unknown without looking at its subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        // Subtypes are grouped by radio generation; for example HSPA gives NETWORK_3G, so
        // getNetworkTypeName returns "3G". Subtypes not listed, such as NR, fall to
        // NETWORK_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetworkType.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE, so a call over Wi-Fi calling reports 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetworkType.NETWORK_4G;
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
