/*
 * Plays a rate-limited alert (a short vibration plus the default notification sound) and clears
 * the notifications recorded in NotificationTable. A single shared instance, created on first use,
 * holds the time of the last full alert. playAlert vibrates and rings only when at least
 * VIBRATE_INTERVAL_MS has passed since that time. cancelAllAsync posts work to the main thread
 * that cancels each stored notification id and then empties the table.
 */
package com.jallenia.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.jallenia.utils.LogUtils;

import app.core.AppContext;
import app.db.schema.NotificationTable;
import notification.NotificationItem;

import java.util.ArrayList;

public class NotificationHelper {
    private static final String TAG = "NotificationHelper";

    /**
     * Minimum gap in milliseconds between two alerts that vibrate and ring.
     */
    private final static int VIBRATE_INTERVAL_MS = 5000;
    private Notification notification;

    /**
     * Starts at 0, so the first call, measured against the wall clock, always passes the interval
     * check.
     */
    private long lastAlertTime = 0;

    private static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public void playAlert(int flags) {
        long now = System.currentTimeMillis();
        boolean isBig = false;
        // Example: after an alert at 10000, a call at 13000 gives 3000 < 5000, so it stays silent
        // and lastAlertTime stays 10000; a call at 15000 gives 5000 and alerts.
        if (now - lastAlertTime >= VIBRATE_INTERVAL_MS) {
            lastAlertTime = now;
            isBig = true;
        }

        if (notification == null) {
            notification = new Notification();
        }
        if (isBig) {
                Vibrator vibrator = (Vibrator) AppContext.getInstance().getSystemServiceByName(Context.VIBRATOR_SERVICE);
                // Vibrates for 500 ms with no delay, and the repeat index -1 plays the pattern
                // once.
                long[] pattern = {0, 500};
                if (vibrator != null) {
                    vibrator.vibrate(pattern, -1);
                }
                // Any exception from looking up or playing the ringtone is caught and logged, so a
                // sound failure does not undo the vibration that already ran.
                try {
                    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(AppContext.getInstance().getApplication(), defaultSoundUri);
                    r.play();
                } catch (Exception e) {
                    if (LogUtils.isInfoEnabled()) {
                        LogUtils.error("HomeActivity", e);
                    }
                }
        }
    }

    public static void cancelAllAsync() {
       AppContext.getInstance().runOnMainThread(() -> {
           cancelAllNotifications();
       });
    }

    /**
     * Each id stored in the table is cancelled. The table is then deleted even when the manager
     * lookup returned null.
     */
    private static void cancelAllNotifications() {
        NotificationManager manager = (NotificationManager) AppContext.getInstance().getSystemServiceByName(Context.NOTIFICATION_SERVICE);
        ArrayList<NotificationItem> notificationItems = NotificationTable.listAll();
        for (int i = 0; i < notificationItems.size(); i++) {
            if (manager != null) {
                manager.cancel(notificationItems.get(i).nid);
            }
        }
        NotificationTable.deleteAll();
    }

}
