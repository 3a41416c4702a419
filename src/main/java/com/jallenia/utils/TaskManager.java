/*
 * Singleton that runs background work on thread pools created by ThreadPools and posts work to a
 * static Handler. submit runs a Runnable on the default pool and records its Future under the
 * given Context in a WeakHashMap of weak references, so this record keeps neither the Context nor
 * the Future alive. After cancelAll shuts the default pool down, the next submit creates a new one
 * and a new, empty Future record. Two more pools, created lazily, take play-skill work and its
 * backup apart from the default pool.
 */
package com.jallenia.utils;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import threadpool.ThreadPools;
import threadpool.ThreadConfig.ThreadPriority;

public class TaskManager {
    //日志
    private static final String TAG = "aj";
    //默认延迟100ms
    private static final int DEFAULT_DELAY_MS = 100;
    //任务管理器实例
    private static volatile TaskManager instance;
    //主Handler
    private static Handler mainHandler = new Handler();
    //按 Context 记录已提交任务的 Future
    private Map<Context, List<WeakReference<Future<?>>>> contextFutures;
    //默认执行体
    private ExecutorService defaultExecutor;
    //播放技能执行体
    private ExecutorService playSkillExecutor;
    //播放技能备用执行体
    private ExecutorService playSkillBackupExecutor;

    private TaskManager() {
        // Builds the default pool at construction, so submit finds it ready unless cancelAll shut
        // it down.
        ensureExecutor();
    }

    /**
     * 获取任务管理器实例,double-lock机制创建
     */
    public static TaskManager getInstance() {
        // instance is volatile.
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    //获取主Handler
    public static Handler getMainHandler() {
        // If the field is ever null, it is recreated with the calling thread's looper.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        return mainHandler;
    }

    //延迟执行
    public static void postDelayed(Runnable r, long delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    //默认延迟时间执行
    public static void postWithDefaultDelay(Runnable r) {
        long delayMillis = DEFAULT_DELAY_MS;
        postDelayed(r, delayMillis);
    }

    //移除回调
    public static void removeCallbacks(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    //Post同步任务到主线程
    public static void post(Runnable r) {
        getMainHandler().post(r);
    }

    //确保默认执行体存在：少于4核时8个线程，否则为核数的2倍；同时重置Future记录
    private synchronized void ensureExecutor() {
        if (defaultExecutor == null || defaultExecutor.isShutdown()) {
            int cpuNum = ImageCacheManager.getInstance().cpuCount();
            // Example: 2 or 4 CPUs give 8, and 6 CPUs give 12.
            int coreNum = cpuNum < 4 ? 8 : cpuNum * 2;
            defaultExecutor = ThreadPools.createExecutor(coreNum, 3,
                    ThreadPriority.DEFAULT, "task-manager-");
            // Replacing the map drops the records that belonged to the old, shut-down pool.
            contextFutures = new WeakHashMap<>();
        }
    }

    //提交任务执行
    public void submit(Context context, Runnable runnable) {
        ensureExecutor();
        Future<?> f = defaultExecutor.submit(runnable);
        trackFuture(context, f);
    }

    //取消所有任务
    public void cancelAll() {
        if (defaultExecutor != null) {
            // shutdownNow interrupts running tasks and drops queued ones on the default pool only;
            // the play-skill pools keep running. removeCallbacksAndMessages(null) clears every
            // pending post on the shared Handler, including those queued by other callers.
            defaultExecutor.shutdownNow();
        }
        getMainHandler().removeCallbacksAndMessages(null);
    }

    //跟踪任务
    private synchronized void trackFuture(Context context, Future<?> f) {
        // A null Context still runs the task; it is just not recorded.
        if (context == null) {
            return;
        }
        List<WeakReference<Future<?>>> futures = contextFutures.get(context);
        if (futures == null) {
            futures = new LinkedList<WeakReference<Future<?>>>();
            contextFutures.put(context, futures);
        }
        futures.add(new WeakReference<Future<?>>(f));
    }

    //提交播放技能任务
    public void submitPlaySkill(Runnable runnable) {
        ensurePlaySkillExecutor();
        // The returned Future is discarded, so play-skill tasks are not recorded, and cancelAll
        // does not stop them.
        playSkillExecutor.submit(runnable);
    }

    //提交播放技能任务备份
    public void submitPlaySkillBackup(Runnable runnable) {
        ensurePlaySkillBackupExecutor();
        playSkillBackupExecutor.submit(runnable);
    }

    //确保播放技能执行器中
    private void ensurePlaySkillExecutor() {
        if (playSkillExecutor == null || playSkillExecutor.isShutdown()) {
            // Created again only when missing or shut down; this method does not take the lock.
            playSkillExecutor = ThreadPools.createExecutor(1, 3,
                    ThreadPriority.DEFAULT, "task-manager-play-skill-");
        }
    }

    //确保播放技能执行器备份中
    private void ensurePlaySkillBackupExecutor() {
        if (playSkillBackupExecutor == null || playSkillBackupExecutor.isShutdown()) {
            // Same lazy creation as the main play-skill pool, but as a separate pool, so backup
            // tasks do not queue behind main play-skill tasks.
            playSkillBackupExecutor = ThreadPools.createExecutor(1, 3,
                    ThreadPriority.DEFAULT, "task-manager-play-skill-");
        }
    }
}
