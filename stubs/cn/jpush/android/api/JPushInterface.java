/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no Maven registry
 * serves. A plain stand-in, not the push service: it hands out a registration id for this installation,
 * made once at random and kept in shared preferences; no pushes arrive.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class JPushInterface {

    /** The broadcasts JPush sends the app, with the package name as category, and their extras. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFERENCES_NAME = "cn.jpush.android.stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** There is no push service to log for; kept for the app's start-up code. */
    public static void setDebugMode(boolean debug) {
    }

    /** Starts the stand-in: makes sure this installation has its registration id. */
    public static void init(Context context) {
        getRegistrationID(context);
    }

    /** There is no push service to report the channel to; kept for the app's start-up code. */
    public static void setChannel(Context context, String channel) {
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            byte[] bytes = new byte[10];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            id = hex.substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
