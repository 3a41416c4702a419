/*
 * Schedules a daily repeating wake-up alarm that starts SignInService at a chosen local time,
 * 20:00 by default. Scheduling and cancelling both use buildPendingIntent, which always yields a
 * PendingIntent that matches the same one. Each scheduleReminder therefore replaces the previous
 * alarm, and cancelAlarm removes it. isSameDay compares the calendar date of two Calendar
 * instances.
 */
package com.zallarix.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import app.context.AppContext;
import com.jallenia.utils.LogUtils;

public class SignInAlarmScheduler {
    //设置每天晚上八点的签到提醒
    public static void scheduleDailyReminder(Context context) {
        // At 21:15, for example, 20:00 today has passed, so the first reminder fires at 20:00
        // tomorrow.
        scheduleReminder(context, 20, 0, false);
    }


    /**
     * Replaces any earlier alarm, because cancelAlarm matches the same PendingIntent. Unless
     * ignoreNow is set, the first trigger moves 24 hours later when the target time has passed.
     */
    public static void scheduleReminder(Context context, int hourOfDay, int minute, boolean ignoreNow) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 设置定时
        Calendar setCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();

        setCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        setCalendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed, but milliseconds stay as read from the current time.
        setCalendar.set(Calendar.SECOND, 0);
        if (currentCalendar.compareTo(setCalendar) > 0 && !ignoreNow) {
            setCalendar.add(Calendar.HOUR, 24);
        }
        cancelAlarm(context);
        // When the first trigger time is already past, as ignoreNow can allow, the alarm fires
        // immediately and then repeats daily.
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, setCalendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, buildPendingIntent(context));
        }
    }

    public static boolean isSameDay() {
        Calendar cal0 = Calendar.getInstance();
        Calendar cal1 = Calendar.getInstance();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.printDebug("redPoint",
                    "currentTime = " + System.currentTimeMillis() + " time y = " + cal1.get(Calendar.YEAR) + " y1 = " + cal0.get(Calendar.YEAR)
                            + " m = " + cal1.get(Calendar.MONTH) + " m1 = " + cal0.get(Calendar.MONTH) + " d = " + cal1.get(Calendar.DAY_OF_MONTH)
                            + " d1 = " + cal0.get(Calendar.DAY_OF_MONTH));
        }
        return cal0.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) && cal0.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
                && cal0.get(Calendar.DAY_OF_MONTH) == cal1.get(Calendar.DAY_OF_MONTH);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(buildPendingIntent(context));
        }
    }

    public static PendingIntent buildPendingIntent(Context context) {
        // Same service class and package on every call, so cancel matches the alarm set earlier.
        Intent intent = new Intent(context, SignInService.class);
        intent.setPackage(AppContext.getInstance().getAppPackageName());
        // Request code 1 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for all scheduling
        // and cancelling.
        return PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
