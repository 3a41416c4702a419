/*
 * Stand-in for the logger interface that the app's customised build of JiaoZiVideoPlayer 6.2.x
 * adds; the served jiaozivideoplayer 6.2.12 has no such class.
 */
package cn.jzvd;

public interface JZLogger {

    void debug(String TAG, Object msg);

    void info(String TAG, Object msg);

    void warn(String TAG, Object msg);

    void error(String TAG, Object msg);

    void log(String TAG, Object msg, String module);
}
