/*
 * Turns a due-date or birth timestamp into a short Chinese age label, measured against the current
 * clock. The pregnancy label counts weeks and days since the due date minus 40 weeks. The baby
 * label picks days, months or years, using fixed 30-day months and 365-day years. Timestamps in
 * the future clamp to zero, giving 孕0周0天 or 宝宝第0天.
 */
package app.util;

/**
 * 孕龄/宝龄 格式化工具类
 */

public class AgeFormatter {

    //一天的毫秒数
    public static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
    //一周的毫秒数
    public static final long MILLIS_PER_WEEK = 1000 * 60 * 60 * 24 * 7;
    //一月的毫秒数
    public static final long MILLIS_PER_MONTH = 1000 * 60 * 60 * 24 * 30L;
    //一年的毫秒数
    public static final long MILLIS_PER_YEAR = 1000L * 60 * 60 * 24 * 365;

    /**
     * 格式化为孕龄信息
     * s: 预产期-40周 毫秒数
     * @param dueTimestamp  预产期
     */
    public static String pregnancyAge(long dueTimestamp) {
        long now = System.currentTimeMillis();//当前时的毫秒数
        long s = dueTimestamp - MILLIS_PER_WEEK * 40;//怀孕开始的时间

        long t = now - s;
        if (t < 0L) {
            t = 0L;
        }
        // t is the time since the due date minus 40 weeks. Example: a due date 20 weeks and 3 days
        // from now gives t = 40w - (20w3d) = 19w4d, so weeks 19 and days 4, shown as 孕19周4天.
        int weeks = (int) (t / MILLIS_PER_WEEK);
        int days = (int) (t % MILLIS_PER_WEEK / MILLIS_PER_DAY);
        StringBuilder builder = new StringBuilder();
        builder.append("孕").append(weeks).append("周").append(days).append("天");
        return builder.toString();
    }

    /**
     * 格式化为宝龄信息
     * @param birthTimestamp 宝宝出生日期
     */
    public static String babyAge(long birthTimestamp) {
        long now = System.currentTimeMillis();
        long age = now - birthTimestamp;
        if (age < 0L) {
            age = 0L;
        }
        StringBuilder builder = new StringBuilder();
        // The month and year cut-offs are fixed lengths. Example: 29 days gives 宝宝第29天, 45 days
        // gives 1 month, 宝宝1个月, and 400 days gives 1 year, 宝宝1岁.
        if (age < MILLIS_PER_MONTH) {
            //一个月内
            int days = (int) (age / MILLIS_PER_DAY);
            builder.append("宝宝第").append(days).append("天");
        } else if (age < MILLIS_PER_YEAR) {
            //一年内
            int months = (int) (age / MILLIS_PER_MONTH);
            builder.append("宝宝").append(months).append("个月");
        } else {
            int years = (int) (age / MILLIS_PER_YEAR);
            builder.append("宝宝").append(years).append("岁");
        }
        return builder.toString();
    }
}
