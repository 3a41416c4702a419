/*
 * Connects the JZ video player library to the app and cleans up list playback. initPlayers sends
 * the library's logging through LogUtils, installs UserActionLogger as the user-action hook and
 * selects JZMediaSystem as the media interface. All three are static calls on library classes, so
 * they set global state and are not tied to a single player. attachRecyclerListener hooks a
 * RecyclerView so that playback is released when the item holding the playing video is detached.
 * UserActionLogger turns each player event into one info line tagged USER_EVENT, using the
 * LogManager configured in initPlayers.
 */
package com.jallenia.video;


import com.jallenia.huazhi.R;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZLogger;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.LogManager;

import com.jallenia.utils.LogUtils;

import cn.jzvd.JZMediaSystem;

public class VideoPlayerConfig {

    /**
     * Call this once, before any player is used. isDebug is read a single time here and passed to
     * the library as a plain boolean, so changing the LogUtils debug state later does not reach
     * this logger. A second call repeats the whole static setup with new logger and action
     * instances.
     */
    public static void initPlayers() {
        //配置第三方视屏播放回调
        boolean isDebug = LogUtils.isDebug();

        // The debug flag and the logger are passed together. The callbacks map by name: debug,
        // info, warn, error, and the three-argument log with a module.
        LogManager.getInstance().init(isDebug, new JZLogger() {
            @Override
            public void debug(String TAG, Object msg) {
                LogUtils.debug(TAG, msg);
            }

            @Override
            public void info(String TAG, Object msg) {
                LogUtils.info(TAG, msg);
            }

            @Override
            public void warn(String TAG, Object msg) {
                LogUtils.warn(TAG, msg);
            }

            @Override
            public void error(String TAG, Object msg) {
                LogUtils.error(TAG, msg);
            }

            @Override
            public void log(String TAG, Object msg, String module) {
                LogUtils.log(TAG, msg, module);
            }
        });

        // Every player event then reaches UserActionLogger.onEvent. That method logs through
        // LogManager.getInstance(), which is why the logger is initialised on the lines above.
        JZVideoPlayer.setJzUserAction(new UserActionLogger());

        // The media interface is a static setting, so one backend instance serves every player
        // created after this call.
        JZVideoPlayer.setMediaInterface(new JZMediaSystem());

    }


    /**
     * Each call adds another listener, so registering the same RecyclerView twice runs the release
     * check twice on each detach. The check only acts when the item layout puts the player under
     * the id R.id.id_player.
     */
    public static void attachRecyclerListener(RecyclerView recyclerView)
    {
        // Children without an R.id.id_player view are ignored. For a detached player whose dataSourceObjects
        // contain the current source, JZVideoPlayer.releaseAllVideos() is called unless the current player's currentScreen is 2.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // findViewById searches the detached item and all its descendants, so the player
                // may be nested anywhere inside the item layout.
                JZVideoPlayer myPlayer = view.findViewById(R.id.id_player);
                if (myPlayer != null) {
                    // Playback stops only when the detached player holds the source that
                    // JZMediaManager is playing now. Example: item A plays url X and scrolls off
                    // screen; A's sources contain X, so the check passes. Item B, holding url Y,
                    // detaches with no effect.
                    if (JZUtils.dataSourceObjectsContainsUri(
                            myPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        // While the current player is in the fullscreen screen, the list item can
                        // detach without stopping playback.
                        JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
                        // No action when getCurrentJzvd() returns null.
                        if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            }

            // Nothing is done when an item attaches, so a video released on detach does not resume
            // when its item scrolls back in.
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }
        });
    }


    /**
     * Every listed event produces the same message: the event name, then the first extra object as
     * the title (empty when none is passed), then the url and the screen value. Example:
     * ON_CLICK_PAUSE with url u, screen 1 and objects {"Clip"} logs "ON_CLICK_PAUSE title is :
     * Clip url is : u screen is : 1".
     */
    static class UserActionLogger implements JZUserAction {

        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {

            // Constants from JZUserAction and JZUserActionStandard share one switch. Their values
            // must therefore stay distinct, because duplicate case labels do not compile.
            switch (type) {
                case JZUserAction.ON_CLICK_START_ICON:
                    // objects.length is checked because the varargs array can be empty. The title
                    // and the url are joined by string concatenation, so a null value prints as
                    // "null" and does not throw.
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_CLICK_START_ICON" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_CLICK_START_ERROR:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_CLICK_START_ERROR" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_CLICK_START_AUTO_COMPLETE:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_CLICK_START_AUTO_COMPLETE" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_CLICK_PAUSE:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_CLICK_PAUSE" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_CLICK_RESUME:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_CLICK_RESUME" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_SEEK_POSITION:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_SEEK_POSITION" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_AUTO_COMPLETE:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_AUTO_COMPLETE" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_ENTER_FULLSCREEN:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_ENTER_FULLSCREEN" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_QUIT_FULLSCREEN:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_QUIT_FULLSCREEN" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_ENTER_TINYSCREEN:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_ENTER_TINYSCREEN" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_QUIT_TINYSCREEN:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_QUIT_TINYSCREEN" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_TOUCH_SCREEN_SEEK_VOLUME:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_TOUCH_SCREEN_SEEK_VOLUME" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserAction.ON_TOUCH_SCREEN_SEEK_POSITION:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_TOUCH_SCREEN_SEEK_POSITION" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                // The events from JZUserActionStandard are logged in exactly the same format as
                // the core events.
                case JZUserActionStandard.ON_CLICK_START_THUMB:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_CLICK_START_THUMB" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                case JZUserActionStandard.ON_CLICK_BLANK:
                    LogManager.getInstance().info("USER_EVENT",
                            "ON_CLICK_BLANK" + " title is : "
                                    + (objects.length == 0 ? "" : objects[0])
                                    + " url is : " + url
                                    + " screen is : " + screen);
                    break;
                // Any type not listed here, including events the library may add, logs only the
                // fixed text, without its url, screen or title.
                default:
                    LogManager.getInstance().info("USER_EVENT", "unknow");
                    break;
            }
        }
    }
}
