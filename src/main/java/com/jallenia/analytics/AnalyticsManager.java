/*
 * Keeps per-event usage durations in a static in-memory task list, backs it up to a cache file and
 * posts batches to the analytics endpoint. Callers pair resume calls, which stamp a task's begin
 * time, with pause calls, which add the elapsed gap to its accumulated time. After each pause,
 * once any task passes one minute of accumulated time and the network is up, the list is
 * snapshotted, reset to a fresh app-time task and posted. A failed post merges the snapshot back
 * and saves it again. Share records skip the list and are posted at once.
 */
package com.jallenia.analytics;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.JsonCallback;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.TimeUtils;

import app.core.AppContext;

import http.HttpClient;

import storage.UrlUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志
 */
public class AnalyticsManager {

    private static final String cacheFile =
            AppContext.getInstance().getApplication().getFilesDir() + "analytics.data";
    private static final String TAG = AnalyticsManager.class.getSimpleName();
    /**
     * Shared live list that every method here reads or replaces in place; resetTasks clears it
     * after each flush.
     */
    private static List<AnalyticsTask> tasks = new ArrayList<>();
    public static final int UPLOAD_DELAY = 3000;
    /**
     * Not read by any method here.
     */
    static final long HALF_DAY_MILLIS = 1000 * 60 * 60 * 12;
    private static final long ONE_MINUTE_MILLIS = 1000 * 60;

    public static void loadCachedTasks() {
        // A null result leaves the list as it is, because mergeCachedTasks returns early on null.
        List<AnalyticsTask> cache = (List<AnalyticsTask>) UrlUtils.readObject(cacheFile);
        // Adding today's app-time task before merging lets a cached app-time entry for today fold
        // its time into that task instead of becoming a second entry.
        recordAppTime();
        mergeCachedTasks(cache);
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(TAG, "统计时长  initSTasks cache json = " + tasks);
        }
    }

    /**
     * 备份统计信息
     */
    private static void saveTasks(final List<AnalyticsTask> tasks) {
        UrlUtils.writeObject(cacheFile, tasks);

    }

    /**
     * Updated whenever a post starts, then set to the server's create time on success; it is used
     * only for the logged gap.
     */
    private static long lastUploadTime = TimeUtils.getCurrentMillis();

    /**
     * 异步备份统计信息
     */
    private static void saveTasksAsync(final List<AnalyticsTask> tasks) {
        // Snapshot of the list as it is now, so later changes to tasks do not change what the
        // queued write stores.
        final List<AnalyticsTask> cache = new ArrayList<>(tasks);
        AppContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                saveTasks(cache);
            }
        });
    }


    private static void uploadTasks(boolean isShare, List<AnalyticsTask> copy) {
        String json = tasksToJson(copy);
        // A blank serialization means nothing is posted.
        if (TextUtils.isEmpty(json)) return;
        uploadTasksInner(copy, 0, json, false, isShare);

    }

    /**
     * A null taskList marks a one-off post that is not requeued on failure; size and shouldShare
     * are not used in the body.
     */
    private static void uploadTasksInner(final List<AnalyticsTask> taskList, final int size, final String json, boolean shouldShare, final boolean inUploadTasks) {
        if (LogUtils.isInfoEnabled()) {
            LogUtils.info(TAG, "统计时长 uploadTasksInner gap = " + (TimeUtils.getCurrentMillis() - lastUploadTime) + " json = " + json);
        }
        lastUploadTime = TimeUtils.getCurrentMillis();
        String url = ApiConfig.getUploadUrl();
        try {
            //实体请求参数

            JSONArray jsonArray = new JSONArray(json);
            JSONObject jb = new JSONObject();
            // The server expects the task array wrapped under an "events" key, giving a payload
            // like {"events":[...]}.
            jb.put("events", jsonArray);
            HttpClient.post(url)
                    .upJson(jb.toString())
                    .isMultipart(false)
                    .execute(new JsonCallback<LzyResponse<Behavior>>() {

                        @Override
                        public void onError(LzyResponse<Behavior> response, Call call, Response rawResponse, Exception e) {
                            if (LogUtils.isInfoEnabled()) {
                                LogUtils.info("统计日志", "统计日志上传失败");
                            }
                            // Share posts pass null, so a failed share is dropped; a failed batch
                            // is merged back into the live list and written to the cache file.
                            if (taskList != null) {
                                mergeCachedTasks(taskList);
                                saveTasksAsync(tasks);
                            }
                        }

                        @Override
                        public void onSuccess(LzyResponse<Behavior> response, Call call, Response rawResponse) {
                            if (LogUtils.isInfoEnabled()) {
                                LogUtils.info("统计日志", "统计日志上传成功");
                            }
                            if (LogUtils.isDebugEnabled()) {
                                LogUtils.debug(TAG, "统计时长 localTime = " + System.currentTimeMillis() + " serverTime = " + response.getData().getCreateTime() + " gap = " +
                                        (response.getData().getCreateTime()
                                                - System.currentTimeMillis()) + " date = " + dateKey(response.getData().getCreateTime())
                                );
                            }
                            lastUploadTime = response.getData().getCreateTime();
                            // The server's create time becomes the clock base for TimeUtils, which
                            // the date keys and timestamps here read.
                            TimeUtils.setBaseTime(response.getData().getCreateTime());
                        }

                        @Override
                        public void onCacheSuccess(LzyResponse<Behavior> response, Call call, Response rawResponse, boolean fromCache) {
                            super.onCacheSuccess(response, call, rawResponse, fromCache);
                            // Writing null over the cache file drops the saved backup.
                            UrlUtils.writeObject(cacheFile, null);
                        }
                    });


        } catch (JSONException e) {
            // A bad JSON string is only logged, and nothing is retried or saved.
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(TAG, e);
            }
        }
    }

    /**
     * 添加应用时长任务
     */
    private static void recordAppTime() {
        addEventTask(AnalyticsEvents.APP_TIME_EVENT);
    }

    /**
     * 重置已经上传的任务
     */
    private static void resetTasks() {
        // Clearing and re-adding the app-time task leaves exactly one task, so every batch that
        // follows begins with a fresh app-time entry.
        tasks.clear();
        recordAppTime();
        lastUploadTime = TimeUtils.getCurrentMillis();

    }

    /**
     * 添加用时任务, 用于记录应用和任务的用时情况.
     * 当天已有同名任务时不再添加.
     */
    private static void addEventTask(String eventName) {
        // The empty loop only moves i to the first task with the same event whose end date is
        // today; i reaches tasks.size() when there is none.
        int i = 0;
        for (; i < tasks.size() &&
                (!(TextUtils.equals(tasks.get(i).getEvent(), eventName) &&
                        TextUtils.equals(currentDateKey(), dateKey(tasks.get(i).getEndTime())))
                ); i++) {

        }
        if (i >= tasks.size()) {
            AnalyticsTask task = new AnalyticsTask();
            task.setEvent(eventName);
            final long current = TimeUtils.getCurrentMillis();
            task.setBeginTime(current);
            // End is one millisecond after begin, so a new task never has a zero span.
            task.setEndTime(current + 1);
            tasks.add(task);
        }
    }

    public static boolean hasTasks() {
        return tasks != null && tasks.size() > 0;
    }

    /**
     * 把统计任务转为json格式
     */
    private static String taskToJson(AnalyticsTask task) {
        // A single task is wrapped in a list so a share is sent as a JSON array, the same shape as
        // a batch.
        List<AnalyticsTask> list = new ArrayList<>(1);
        list.add(task);
        return tasksToJson(list);
    }


    private static String tasksToJson(List<AnalyticsTask> tasks) {
        return new Gson().toJson(tasks);
    }


    /**
     * 根据累计时长决定是否上传日志
     */
    private static void checkUpload(List<AnalyticsTask> tasks, long gap) {
        // gap is the accumulated-time limit for a flush, and the one-minute value is the backup
        // interval for the app-time task.
        uploadIfNeeded(tasks, gap, ONE_MINUTE_MILLIS);
    }


    private static boolean shouldUpload(List<AnalyticsTask> tasks, long overTime) {
        for (int i = 0; i < tasks.size(); i++) {
            // For example, with overTime 60000, a task holding 61000 ms of accumulated time
            // triggers an upload, provided the network is available.
            if (tasks.get(i).getCustomTime() > overTime) {
                return NetworkUtils.isNetworkAvailable();
            }
        }
        return false;
    }

    private static boolean checkAppTimeTimeout(List<AnalyticsTask> tasks, long overTime) {
        for (int i = 0; i < tasks.size(); i++) {
            AnalyticsTask task = tasks.get(i);
            // Only the first app-time task whose last save is older than overTime is handled.
            if (TimeUtils.getCurrentMillis() - task.getSaveStartTime() > overTime &&
                    TextUtils.equals(task.getEvent(), AnalyticsEvents.APP_TIME_EVENT)
                    ) {
                // The save mark is moved to now even when the network is down, so the next check
                // waits another full interval.
                task.setSaveStartTime(TimeUtils.getCurrentMillis());
                return true && NetworkUtils.isNetworkAvailable();
            }
        }
        return false;
    }

    private static void uploadIfNeeded(List<AnalyticsTask> finishedTasks, long overTime, long timeout) {
        // The periodic backup runs only when no flush happened, since a flush already resets the
        // list.
        if (!flushExpired(false, overTime, finishedTasks)) {
            if (checkAppTimeTimeout(finishedTasks, timeout)) {
                saveTasksAsync(finishedTasks);
            }
        }
    }

    public static void onResume(String event) {
        resumeTask(event, 0);
    }

    public static void resumeTask(String event, int id) {
        long time = TimeUtils.getCurrentMillis();
        // Lookup uses the current date and user, so a resume on a new day starts a new task.
        AnalyticsTask task = findTask(event, id, tasks);
        if (task == null) {
            task = new AnalyticsTask();
            task.setBeginTime(time);
            task.setEndTime(time + 1);
            task.setEvent(event);
            // id separates tasks that share an event; onResume and onPause always use 0.
            task.getOther().setId(id);
            tasks.add(task);
        } else {
            // Only the stamps restart; accumulated time is kept and grows again on the next pause.
            task.setBeginTime(time);
            task.setEndTime(time + 1);
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(TAG, "统计时长 onResumeAnalyticsTask after  " + task.toString());
        }

    }

    public static void onPause(String event) {
        pauseTask(event, 0);
    }

    public static void pauseTask(String event, int id) {
        // This is the live list itself, not a copy, so the flush check sees the time just added.
        List<AnalyticsTask> finishedTasks = tasks;
        AnalyticsTask task = findTask(event, id, finishedTasks);

        if (task != null) {
            // Accumulated time grows by the task's gap time, read before the end time is moved to
            // now.
            task.addCustomTime(task.getGapTime());
            task.setEndTime(TimeUtils.getCurrentMillis());
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(TAG, "统计时长 onPauseAnalyticsTask after " + task.toString());
            }
            // A pause without a matching resume finds no task and does not check for an upload.
            checkUpload(finishedTasks, gapTimeFor(event));
        }
    }


    private static long gapTimeFor(String event) {
        // Every event gets the same one-minute limit; the event argument is not read.
        return ONE_MINUTE_MILLIS;
    }

    private static AnalyticsTask findTask(String event, int id, List<AnalyticsTask> finishedTasks) {
        if (finishedTasks == null || finishedTasks.isEmpty()) {
            return null;
        }
        AnalyticsTask task = null;
        String dateKey = currentDateKey();
        // Searching from the end returns the most recently added match.
        for (int i = finishedTasks.size() - 1; i >= 0; i--) {
            AnalyticsTask tempTask = finishedTasks.get(i);
            // 按编号、事件、用户和日期匹配任务, 视频时长任务不区分日期
            boolean checkId = id == tempTask.getOther().getId();
            boolean checkEvent = TextUtils.equals(tempTask.getEvent(), event);
            // A task matches only if its id equals the current user id as a string.
            boolean checkUser = TextUtils.equals(tempTask.getId(), String.valueOf(AppContext.getInstance().getUserId()));
            boolean checkendTime = TextUtils.equals(event, AnalyticsEvents.TASK_VIDEO_TIME) || TextUtils.equals(dateKey(tempTask.getEndTime()), dateKey);
            if (
                    checkId && checkEvent && checkUser
                            && checkendTime
                    ) {
                task = tempTask;
                break;
            }
        }
        return task;
    }

    /**
     * 获取当前日期
     */
    @NonNull
    private static String currentDateKey() {
        return dateKey(TimeUtils.getCurrentMillis());
    }

    /**
     * 根据时间获取日期
     */
    @NonNull
    private static String dateKey(long time) {
        // The Calendar comes from AppContext, and each call resets its time before reading fields.
        Calendar calendar = AppContext.getInstance().getCalendar();
        calendar.setTimeInMillis(time);
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January becomes 1.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Parts are not zero-padded, so the key has the form "_year-month-day" with single digits
        // where they occur; keys are compared only for equality.
        return String.format(Locale.getDefault(), "_%d-%d-%d", year, month, day);
    }

    /**
     * 强制提交完成的任务
     */
    private static boolean flushExpired(boolean cache, long overTime, List<AnalyticsTask> finishedTasks) {
        boolean shouldUpload = shouldUpload(finishedTasks, overTime);
        if (!shouldUpload) {
            return false;
        }
        // The snapshot keeps the tasks after resetTasks empties the live list, so the post still
        // carries them.
        final List<AnalyticsTask> copy = new ArrayList<>(finishedTasks);
        resetTasks();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.debug(TAG, "clear after eventType = " + copy.toString());
        }
        for (int i = 0; i < copy.size(); i++) {
            AnalyticsTask task = copy.get(i);
            // When the span since the last save differs from the accumulated time, begin is moved
            // back so end minus begin equals that time: for example, end 100000 and custom 30000
            // give begin 70000.
            long gap = task.getEndTime() - task.getSaveStartTime();
            if (gap != task.getCustomTime()) {
                task.setBeginTime(task.getEndTime() - task.getCustomTime());
            }

        }
        // The cache flag reaches the post as its isShare argument.
        uploadTasks(cache, copy);
        return true;
    }

    private static void mergeCachedTasks(List<AnalyticsTask> cache) {
        if (cache == null) {
            return;
        }
        for (int i = cache.size() - 1; i >= 0; i--) {
            // Removing items empties the given list as the loop goes, so the caller's list is left
            // empty.
            AnalyticsTask task = cache.remove(i);
            int j = 0;
            for (; j < tasks.size(); j++) {
                AnalyticsTask masterTask = tasks.get(j);
                // Entries match on id, event and end date; a match adds its accumulated time to
                // the live task, and no match appends the cached task.
                if (TextUtils.equals(
                        task.getId(),
                        masterTask.getId()
                )
                        && TextUtils.equals(
                        task.getEvent(),
                        masterTask.getEvent()
                )
                        && TextUtils.equals(
                        dateKey(task.getEndTime()),
                        dateKey(masterTask.getEndTime())
                )
                        ) {
                    masterTask.addCustomTime(task.getCustomTime());
                    break;
                }

            }
            if (j >= tasks.size()) {
                tasks.add(task);
            }
        }


    }


    /**
     * 记录用户分享数据
     */
    public static void recordShare(ShareMsg shareMsg) {
        AnalyticsTask shareTask = new AnalyticsTask();
        shareTask.setEvent(AnalyticsEvents.SHARE_EVENT);
        // A new task starts with the default count, so the recorded share count is that default
        // plus one.
        shareTask.setCount(shareTask.getCount() + 1);
        shareTask.setBeginTime(TimeUtils.getCurrentMillis());
        // Begin equals end because a share is an instant event, not a duration.
        shareTask.setEndTime(TimeUtils.getCurrentMillis());
        if (shareMsg != null) {

            shareTask.setAction(shareMsg.getShareActionStr());
            shareTask.setUrl(shareMsg.getUrl());
        }

        // The record is posted on its own with a null task list, so it never joins the live list
        // and is not retried.
        String json = taskToJson(shareTask);
        // 分享记录立即上传
        uploadTasksInner(null, 0, json, true, false);

    }

}
