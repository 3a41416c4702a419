package com.zallarix.util;

import android.os.Handler;
import android.os.Message;

/**
 * 延迟消息处理器，基于 {@link Handler} 提供延迟消息发送与超时任务管理。
 * 可通过 {@link #getHandler()} 获取内部实例，也可直接调用 {@link #postWithTimeout(Runnable)}。
 */
public abstract class DelayedHandler {

    private static final int DEFAULT_DELAY_MS = 10000;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this object. Construct
     * it on a looper thread, such as the main one, where tasks will run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages arrive here. Posted Runnables run directly and never reach
            // onMessageReceived.
            onMessageReceived(msg);
        }
    };

    /**
     * 无延迟发布任务。
     *
     * @param task 要执行的任务
     */
    public void post(Runnable task) {
        postDelayed(task, 0);
    }

    /**
     * 使用默认超时（{@value DEFAULT_DELAY_MS} 毫秒）发布任务。
     *
     * @param task 要执行的任务
     */
    public void postWithTimeout(Runnable task) {
        postDelayed(task, DEFAULT_DELAY_MS);
    }

    /**
     * 指定延迟后发布任务。
     *
     * @param task       要执行的任务
     * @param delayMillis 延迟毫秒数
     */
    public void postDelayed(Runnable task, int delayMillis) {
        ensureHandler();
        handler.postDelayed(task, delayMillis);
    }

    /**
     * 从待执行队列移除指定任务。
     *
     * @param task 待移除的任务
     */
    public void removeTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * 移除队列中所有指定 {@code what} 的消息。
     *
     * @param what 消息标识
     */
    public void removeMessagesWhat(int what) {
        handler.removeMessages(what);
    }

    /**
     * 清空消息队列中所有待处理的任务与消息。
     */
    public void removeAllTasks() {
        // A null token matches every callback and every message.
        handler.removeCallbacksAndMessages(null);
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 处理到达的消息。子类实现此方法以接收被调度的消息。
     *
     * @param msg 处理的消息
     */
    public abstract void onMessageReceived(Message msg);
}
