/*
 * The service the daily alarm starts: when the user's sign-in alarm setting is 1, it posts a
 * sign-in reminder and re-arms the alarm.
 */
package com.zallarix.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import app.prefs.UserPrefs;
import com.jallenia.push.notification.PushNotificationBuilder;

public class SignInService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (UserPrefs.getSignInAlarm() == 1) {
            PushNotificationBuilder.showTypedNotification(SignInService.this, "今天还没有签到领取积分~", 1);
            // Runs at or after 20:00, so scheduleReminder pushes the next trigger to the next day.
            SignInAlarmScheduler.scheduleDailyReminder(SignInService.this); //设置每次服务开启的时候 设置下一天的闹钟
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
