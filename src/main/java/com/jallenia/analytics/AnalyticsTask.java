package com.jallenia.analytics;

import com.jallenia.utils.TimeUtils;

import java.io.Serializable;

import app.core.AppContext;

/**
 * One usage record of the own analytics: an event of the current user, the time span it ran
 * (beginTime..endTime), the time accumulated over several runs (customTime), a counter and, for
 * shares, the action and url. Sent as JSON and kept on disk by Java serialisation.
 */
public class AnalyticsTask implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Extra data of a task: the id of the item it is about (0 for none). */
    public static class Other implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /** Id of the user the task belongs to. */
    private String id;
    private String event;
    private long beginTime;
    private long endTime;
    private long customTime;
    /** Start of the current periodic-save window. */
    private long saveStartTime;
    private int count;
    private String action;
    private String url;
    private Other other = new Other();

    public AnalyticsTask() {
        id = String.valueOf(AppContext.getInstance().getUserId());
        saveStartTime = TimeUtils.getCurrentMillis();
    }

    public String getId() {
        return id;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Time accumulated by the runs so far, in ms. */
    public long getCustomTime() {
        return customTime;
    }

    public void addCustomTime(long time) {
        customTime += time;
    }

    /** Time since the current run began, in ms. */
    public long getGapTime() {
        return TimeUtils.getCurrentMillis() - beginTime;
    }

    public long getSaveStartTime() {
        return saveStartTime;
    }

    public void setSaveStartTime(long saveStartTime) {
        this.saveStartTime = saveStartTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Other getOther() {
        return other;
    }

    @Override
    public String toString() {
        return "AnalyticsTask{id=" + id + ", event=" + event + ", beginTime=" + beginTime + ", endTime=" + endTime
                + ", customTime=" + customTime + ", saveStartTime=" + saveStartTime + ", count=" + count
                + ", action=" + action + ", url=" + url + ", otherId=" + other.getId() + "}";
    }
}
