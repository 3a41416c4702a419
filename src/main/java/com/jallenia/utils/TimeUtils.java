/*
 * Turns timestamps and durations into display strings, most of them in Chinese, and keeps a
 * process-wide adjustable clock. setBaseTime stores a reference time together with the device time
 * at that moment. Each later tick adds the device time that has passed since the previous tick, so
 * getCurrentMillis, getCurrentSeconds and the relative formatters follow the reference rather than
 * the device clock. Several formatters reuse the Calendar from AppContext: they set it to now,
 * read fields, then set it to the target time, so each field read must follow its own
 * setTimeInMillis.
 */
package com.jallenia.utils;

import app.core.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; it is also the exclusive upper bound of
     * formatCountdown.
     */
    public static final long THREE_DAYS_MS = 3 * 24 * 60 * 60 * 1000L;
    private static final long MS_PER_SECOND = 1000;
    private static final long MS_PER_MINUTE = 60 * MS_PER_SECOND;
    private static final long MS_PER_HOUR = 60 * MS_PER_MINUTE;
    private static final long MS_PER_DAY = 24 * MS_PER_HOUR;
    private static final long MS_PER_TWO_DAYS = 2 * MS_PER_DAY;
    private static final long MS_PER_THREE_DAYS = THREE_DAYS_MS;
    private static final long MS_PER_WEEK = 7 * MS_PER_DAY;
    
    // 基准时间（毫秒）
    private static long baseTime = System.currentTimeMillis();
    // 记录上次获取时间的系统时间
    private static long lastTickTime = System.currentTimeMillis();

    /**
     * 私有构造函数，防止实例化
     */
    private TimeUtils() {
    }

    /**
     * 格式化日期 - yyyy-MM-dd
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期字符串
     */
    public static String formatDateDashed(long timeMs) {
        // SimpleDateFormat is not thread-safe, so each call builds its own formatter.
        // format(Object) takes the long as epoch milliseconds and renders it in the default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return formatter.format(timeMs);
    }

    /**
     * 格式化日期 - yyyy年MM月dd日
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期字符串
     */
    public static String formatDateChinese(long timeMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault());
        return formatter.format(timeMs);
    }

    /**
     * 格式化日期 - yyyy-MM-dd
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期字符串
     */
    public static String formatDay(long timeMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        return formatter.format(timeMs);
    }

    /**
     * 格式化日期时间 - yyyy-MM-dd HH:mm:ss
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期时间字符串
     */
    public static String formatDateTime(long timeMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return formatter.format(timeMs);
    }

    /**
     * 格式化成分和秒 - mm:ss
     */
    public static String formatMinuteSecond(long timeMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss",
                Locale.getDefault());
        return formatter.format(timeMs);
    }

    /**
     * 格式化日期时间 - yyyy-MM-dd HH:mm
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期时间字符串
     */

    public static String formatDateMinute(long timeMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        return formatter.format(timeMs);
    }

    /**
     * 格式化日期时间 - MM月dd日 HH:mm
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期时间字符串
     */

    public static String formatMonthDayTime(long timeMs) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm",
                Locale.getDefault());
        return formatter.format(timeMs);
    }

    /**
     * 格式化文件名用时间戳 - yyyy-MM-dd_HH.mm.ss
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的时间戳字符串
     */
    public static String formatFileTimestamp(long timeMs) {
        // Dots replace colons in the time part so the string can be used in file names, e.g.
        // "..._13.05.09".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss",
                Locale.getDefault());
        return formatter.format(new Date(timeMs));
    }


    /**
     * 格式化持续时间
     *
     * @param milliseconds 毫秒数
     * @return 格式化后的时间字符串，格式：H:mm:ss 或 mm:ss，超出范围时为 00:00
     */
    public static String formatDuration(long milliseconds) {
        // Zero, negative and day-or-longer values all give "00:00", so the hours field below never
        // goes above 23.
        if (milliseconds <= 0 || milliseconds >= MS_PER_DAY) {
            return "00:00";
        }

        // Rounds half up to whole seconds: 59,500 ms → 60 s → "01:00", and 3,661,499 ms → 3,661 s
        // → "1:01:01".
        long seconds = (milliseconds + MS_PER_SECOND / 2) / MS_PER_SECOND;
        long remainingSeconds = seconds % 60;
        long remainingMinutes = (seconds / 60) % 60;
        long hours = seconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        // Hours appear only when non-zero and are not padded; minutes and seconds always have two
        // digits.
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, remainingMinutes, remainingSeconds).toString()
                : formatter.format("%02d:%02d", remainingMinutes, remainingSeconds).toString();
    }

    /**
     * 智能日期格式化（今年显示月日，其他年显示年月日）
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期字符串
     */
    public static String formatSmartDate(long timeMs) {
        // Compares the year on the device clock (not the adjusted clock) with the target's year:
        // the same year gives MM.dd, otherwise yyyy.MM.dd.
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(timeMs);
        int targetYear = calendar.get(Calendar.YEAR);

        SimpleDateFormat formatter;
        if (currentYear == targetYear) {
            formatter = new SimpleDateFormat("MM.dd", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        }
        return formatter.format(timeMs);
    }

    /**
     * 智能日期格式化中文版（今年显示月日，其他年显示年月日）
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的日期字符串
     */
    public static String formatSmartDateChinese(long timeMs) {
        // Same year rule as formatSmartDate, but with Chinese unit characters.
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(timeMs);
        int targetYear = calendar.get(Calendar.YEAR);

        SimpleDateFormat formatter;
        if (currentYear == targetYear) {
            formatter = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        }
        return formatter.format(timeMs);
    }

    /**
     * 相对时间格式化（小时内显示分钟，半天内显示小时，其他显示日期）
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的相对时间字符串
     */
    public static String formatRelativeTime(long timeMs) {
        // Uses the adjusted clock. The calendar checks come first: a different year gives
        // yyyy-MM-dd and a different month gives MM-dd before any elapsed-time rule runs, so even
        // one minute across a month boundary shows MM-dd.
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(getCurrentMillis());
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentMonth = calendar.get(Calendar.MONTH);
        final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(timeMs);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (currentYear != year) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(timeMs);
        }

        if (currentMonth != month) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(timeMs);
        }

        // Future timestamps clamp to 0 and show 刚刚. The bands use whole units: under 1 minute
        // gives 刚刚, under 1 hour gives minutes (90 s → 1分钟前), under 12 hours gives hours (5 h 59
        // min → 5小时前).
        long ticksAgo = Math.max(0, getCurrentMillis() - timeMs);
        if (ticksAgo < MS_PER_MINUTE) {
            return "刚刚";
        }

        if (ticksAgo < MS_PER_HOUR) {
            return String.format(Locale.getDefault(), "%d分钟前", ticksAgo / MS_PER_MINUTE);
        }

        if (ticksAgo < (12 * MS_PER_HOUR)) {
            return ticksAgo / MS_PER_HOUR + "小时前";
        }

        // From 12 to 24 hours ago, on the same day of the month, it shows the clock time; anything
        // else, including yesterday, shows MM-dd.
        if (ticksAgo < MS_PER_DAY && currentDay == day) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeMs);
        }

        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(timeMs);
    }

    /**
     * 格式化聊天时间
     * 当天显示：HH:mm
     * 其他日期显示：yyyy年MM月dd日HH:mm
     * 
     * @param timeMs 时间戳（毫秒）
     * @return 格式化后的聊天时间字符串
     */
    public static String formatChatTime(long timeMs) {
        // Same day means matching year, month and day of month on the adjusted clock, which gives
        // HH:mm; anything else gives the full Chinese date plus time.
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(getCurrentMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(timeMs);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat formatter;
        if (currentDay == day && currentMonth == month && currentYear == year) {
            formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            formatter = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault());
        }
        return formatter.format(timeMs);
    }

    /**
     * 设置基准时间（毫秒）
     */
    public static synchronized void setBaseTime(long timeMs) {
        // lastTickTime is reset together with baseTime so the next tick adds only the time after
        // this call: setting 1,000 at device time 5,000 makes a tick at device time 5,200 return
        // 1,200.
        baseTime = timeMs;
        lastTickTime = System.currentTimeMillis();
    }

    /**
     * 获取当前时间（秒）。
     */
    public static synchronized int getCurrentSeconds() {
        // Integer division drops the milliseconds before the value is narrowed to int.
        return (int)(getCurrentMillis() / MS_PER_SECOND);
    }

    /**
     * 获取当前时间（毫秒）。
     */
    public static synchronized long getCurrentMillis() {
        return tick();
    }

    /**
     * 使用基准时间格式化相对时间。
     */
    public static synchronized String formatRelativeFromSeconds(int timestamp) {
        long now = getCurrentMillis();
        // timestamp is in seconds; multiplying by 1000L keeps the product a long, so large int
        // values do not overflow.
        final long ticksMs = timestamp * 1000L;
        final long ticksAgo = Math.max(0, now - ticksMs);

        // 五分钟内显示刚刚
        if (ticksAgo < (5 * MS_PER_MINUTE)) {
            return "刚刚";
        }

        // 一小时内显示时刻
        if (ticksAgo < MS_PER_HOUR) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(ticksMs);
        }

        // 24小时内显示小时
        if (ticksAgo < MS_PER_DAY) {
            return ticksAgo / MS_PER_HOUR + "小时前";
        }

        // 其他情况显示日期
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(now);
        final int currentYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(ticksMs);
        final int targetYear = calendar.get(Calendar.YEAR);

        if (currentYear != targetYear) {
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(ticksMs);
        }
        return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(ticksMs);
    }

    /**
     * 根据Unix时间戳格式化相对时间（X天前、X小时前、X分钟前等）
     * 
     * @param timestamp 时间戳（秒）
     * @return 格式化后的相对时间字符串
     */
    public static synchronized String formatRelativeAgo(int timestamp) {
        // Now is cut to whole seconds first. The bands follow elapsed time only, not calendar
        // days: 30 hours → 昨天, 50 hours → 前天, 4.5 days → 4天前, and anything from 7 days on is fixed
        // as 7天前.
        long nowMs = getCurrentSeconds() * 1000L;
        long targetMs = timestamp * 1000L;
        long ticksAgo = Math.max(0, nowMs - targetMs);

        // 1分钟内显示刚刚
        if (ticksAgo < MS_PER_MINUTE) {
            return "刚刚";
        }

        // 1小时内显示X分钟前
        if (ticksAgo < MS_PER_HOUR) {
            return String.format(Locale.getDefault(), "%d分钟前", ticksAgo / MS_PER_MINUTE);
        }

        // 1天内显示X小时前
        if (ticksAgo < MS_PER_DAY) {
            return ticksAgo / MS_PER_HOUR + "小时前";
        }

        // 1天到2天显示昨天
        if (ticksAgo < MS_PER_TWO_DAYS) {
            return "昨天";
        }

        // 2天到3天
        if (ticksAgo < MS_PER_THREE_DAYS) {
            return "前天";
        }

        // 3天到1周显示X天前
        if (ticksAgo < MS_PER_WEEK) {
            return String.format(Locale.getDefault(), "%d天前", ticksAgo / MS_PER_DAY);
        }

        // 超过1周显示7天前
        return "7天前";
    }

    /**
     * 获取毫秒时间的int版本
     */
    public static synchronized int getCurrentMillisInt() {
        // The cast keeps only the low 32 bits of the millisecond value, so the result wraps and
        // can be negative. Like getCurrentMillis, it also advances the clock.
        return (int) tick();
    }

    /**
     * 内部 tick 方法，更新并返回当前时间
     */
    private static long tick() {
        // Not synchronized itself; its only callers, getCurrentMillis and getCurrentMillisInt,
        // hold the class lock, which guards this read-modify-write of baseTime and lastTickTime.
        long elapsed = System.currentTimeMillis() - lastTickTime;
        baseTime += elapsed;
        lastTickTime = System.currentTimeMillis();
        return baseTime;
    }

    /**
     * 获取当前是星期几
     *
     * @return 星期几的字符串
     */
    public static String getWeekdayName() {
        // Uses a fresh Calendar on the device clock, not the adjusted clock or the shared
        // AppContext calendar.
        Calendar 日历 = Calendar.getInstance();
        int 星期几 = 日历.get(Calendar.DAY_OF_WEEK);

        switch (星期几) {
            case Calendar.SUNDAY:
                return "星期日";
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
            default:
                return "";
        }
    }

    /**
     * 格式化剩余时间（用于倒计时显示）
     * 
     * 格式规则：不足1分钟显示00:01，其余显示 小时:分钟，超出范围时为 00:00
     * 
     * @param remainingMs 剩余时间（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatCountdown(long remainingMs) {
        // Non-positive or three-days-or-longer values show 00:00, and any positive remainder under
        // one minute shows 00:01 rather than 00:00.
        if (remainingMs <= 0 || remainingMs >= THREE_DAYS_MS) {
            return "00:00";
        }

        // 不足1分钟
        if (remainingMs < MS_PER_MINUTE) {
            return "00:01";
        }

        // Minutes are cut, not rounded, and shown as hours:minutes: 5,430,000 ms = 90.5 min → 90 →
        // "01:30". The largest accepted value, just under three days, gives "71:59".
        long totalMinutes = remainingMs / MS_PER_MINUTE;
        long minutes = totalMinutes % 60;
        long hours = totalMinutes / 60;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        // 1小时及以上（有小时显示）
        if (hours > 0) {
            return formatter.format("%02d:%02d", hours, minutes).toString();
        }

        // 1小时内（不显示小时，只显示分钟）
        return formatter.format("00:%02d", minutes).toString();
    }
}
