/*
 * Reads parts of the current date and time in the default time zone and formats dates, including a
 * relative age label for a past timestamp.
 */
package com.zallarix.util;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH is zero-based, so January is read as 0 and returned as 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(){
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        // Calendar.HOUR is the 12-hour field with range 0–11, so 3 PM returns 3.
        return Calendar.getInstance().get(Calendar.HOUR);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static long getCurrentTimeMillis(){
        return System.currentTimeMillis();
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getNextYearDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Keeps today's month and day and moves the year forward by one.
        calendar.set(Calendar.YEAR, getYear()+1);
        return sdf.format(calendar.getTime());
    }
    public static String formatEditedTime(long mTimestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Splits the elapsed milliseconds into whole days, leftover hours and leftover minutes,
        // then picks the coarsest unit. For example, 90 minutes ago gives days 0, hours 1 and
        // minutes 30, so the hour template is filled with 1. More than 30 days shows the
        // yyyy-MM-dd date instead. A future timestamp makes every part negative and falls through
        // to the final branch.
        long diff = System.currentTimeMillis() - mTimestamp;
        long days  = diff / (1000 * 60 * 60 * 24);
        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);
        long s = (diff/1000-days*24*60*60-hours*60*60-minutes*60);
        String time = "";
       if(days > 30){
            time = sdf.format(new Date(mTimestamp));
        } else if(days>=1) {
            time = MessageFormat.format("编辑于{0}天前",days);
        } else if(hours>= 1){
            time = MessageFormat.format("编辑于{0}小时前",hours);
        } else if(minutes>=1){
            time = MessageFormat.format("编辑于{0}分钟前",minutes);
        }else{
            time = "刚刚";
        }
        return time;
    }
}
