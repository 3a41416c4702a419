/*
 * Pairs a download task's DownloadInfo state with its tag; of() creates and fills one in a single
 * call.
 */
package com.jallenia.utils;

import com.lzy.okserver.download.DownloadInfo;

public class TaskTag {
    @DownloadInfo.State
    public int state;//任务状态
    public String tag;//任务 tag

    public static TaskTag of(@DownloadInfo.State int state, String tag) {
        TaskTag t = new TaskTag();
        t.state = state;
        t.tag = tag;
        return t;
    }
}
