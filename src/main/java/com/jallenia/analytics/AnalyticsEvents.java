/*
 * Event name constants that tag each analytics task and end up as its event field in uploaded
 * JSON.
 */
package com.jallenia.analytics;

/**
 * 统计事件名称
 */

public class AnalyticsEvents {


    /**
     * Event of the per-day app-time task that recordAppTime adds and checkAppTimeTimeout watches.
     */
    public static final String APP_TIME_EVENT = "appTime";
    public static final String SHARE_EVENT = "share";

    public static final String TASK_RECOMMEND_APP = "task_recommend_app";
    /**
     * The only event that findTask matches without comparing dates.
     */
    public static final String TASK_VIDEO_TIME = "task_video_time";
    public static final String EVENT_VIDEO_PLAY = "event_video_play";
    public static final String EVENT_RECOMMENDPAGE_TIME = "event_recommendpage_time";
    public static final String EVENT_RECOMMENDPAGE_CLICK = "event_recommendpage_click";
    public static final String EVENT_RECOMMENDPAGE_CANDY = "event_recommendpage_candy ";


}
