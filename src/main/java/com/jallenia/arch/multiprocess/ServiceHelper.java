/*
 * Client side of MessengerService, one per process. bind() connects only from the main process or
 * the ":h5" process; once connected, it wraps the service binder and registers replyMessenger
 * under this process's key. postEvent sends a BaseEB to the service when the user is logged in,
 * and otherwise posts it to this process's EventBus. Events relayed back arrive at HelperHandler
 * and are posted to the local EventBus. In the h5 process, open activities are counted by tag;
 * when the last one unregisters, the helper unbinds and ends the process.
 */
package com.jallenia.arch.multiprocess;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.core.AppContext;
import com.jallenia.arch.BaseActivity;
import com.jallenia.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 提供与MessengerService通信的能力
 */
class ServiceHelper {
    static final String KEY_PID = "pid";
    static final String KEY_DATA = "data";
    private static final String TAG = "ServiceHelper";
    private Messenger serviceMessenger;
    /**
     * The service sends relayed events to this Messenger; HelperHandler is built with no Looper
     * argument, so it runs on the looper of the thread that creates this helper.
     */
    private Messenger replyMessenger = new Messenger(new HelperHandler(this));
    private boolean bound;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            /**
             * 向MessengerService注册自身的Messenger
             */
            Message msg = Message.obtain(null, BaseEB.REGISTER_MESSENGER);
            msg.replyTo = replyMessenger;
            Bundle data = new Bundle();
            // Key the service files this Messenger under, "main" or "h5" as reduced by
            // getProcessName.
            data.putString(KEY_PID, getProcessName());
            msg.setData(data);
            sendMessage(msg);
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    private List<String> activityTags = new ArrayList<>(5);

    /**
     * Reduces the full process name to a routing key. For example, "pkg" has no colon and gives
     * "main", "pkg:h5" gives "h5", and "pkg:push" is returned unchanged.
     */
    @NonNull
    private String getProcessName() {
        String processName = AppContext.findProcessName(AppContext.getInstance().getApplication(), android.os.Process.myPid());
        if (!processName.contains(":")) {
            processName = MessengerService.PROCESS_MAIN;
        } else if (processName.contains(MessengerService.PROCESS_H5)) {
            processName = MessengerService.PROCESS_H5;
        }
        return processName;
    }

    /**
     * 绑定MessengerService，只在主进程和h5进程中绑定
     */
    void bind(Context context) {
        // Other processes never bind, so they receive no relayed events.
        if (!isMainOrH5Process(context)) {
            return;
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(MessengerService.TAG, "bindService-----------------------");
        }
        Intent intent = new Intent(context, MessengerService.class);
        intent.setPackage(AppContext.getInstance().getPackageName());
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // Set when the bind is requested; serviceMessenger stays null until onServiceConnected
        // runs, so events need the connection in place before they are sent.
        bound = true;
    }

    /**
     * The bound flag makes a second call do nothing. When connected, it first sends
     * UNREGISTER_MESSENGER, which makes the service drop this key's Messengers and end its own
     * process.
     */
    void unbind(Context context) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(MessengerService.TAG, "unbindService--------------------");
        }
        if (bound) {
            if (serviceMessenger != null) {
                Message msg = Message.obtain(null, BaseEB.UNREGISTER_MESSENGER);
                msg.replyTo = replyMessenger;
                Bundle data = new Bundle();
                data.putString(KEY_PID, getProcessName());
                msg.setData(data);
                sendMessage(msg);
            }
            context.getApplicationContext().unbindService(connection);
            bound = false;
        }
    }

    /**
     * Logged-in users get routing through the service, so the event's process field picks which
     * processes see it.
     */
    public void postEvent(final BaseEB message) {
        if (!AppContext.getInstance().isLogin()) {
            /**
             * 未登陆 直接扔给自己的进程
             */
            EventBus.getDefault().post(message);
            return;
        }
        sendParcelable(message);
    }

    private void sendParcelable(Parcelable message) {
        // A what value of 0 is neither register nor unregister, so the service treats this message
        // as an event to forward.
        Message msg = Message.obtain(null, 0);
        Bundle data = new Bundle();
        data.putParcelable(KEY_DATA, message);
        msg.setData(data);
        sendMessage(msg);
    }

    /**
     * Only RemoteException is caught; the call assumes serviceMessenger has been set by
     * onServiceConnected.
     */
    private void sendMessage(Message message) {
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.logError(TAG, e);
            }
        }
    }

    /**
     * Sets the class loader so that BaseEB subclasses can be unparceled here. Whatever is under
     * "data" is posted, including null.
     */
    public void dispatchEvent(Message msg) {
        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        data.setClassLoader(getClass().getClassLoader());
        Parcelable message = data.getParcelable(KEY_DATA);
        EventBus.getDefault().post(message);
    }

    /**
     * Tracks only activities in a process whose name contains ":h5". The tags are kept in a list,
     * so a tag added twice needs two removals.
     */
    void registerActivity(BaseActivity activity) {
        if (AppContext.findProcessName(activity, android.os.Process.myPid()).contains(":" + MessengerService.PROCESS_H5)) {
            activityTags.add(activity.getOkGoTag());
        }
    }

    void unregisterActivity(BaseActivity activity) {
        if (AppContext.findProcessName(activity, android.os.Process.myPid()).contains(":" + MessengerService.PROCESS_H5)) {
            activityTags.remove(activity.getOkGoTag());
            // This also fires if no tag was ever registered. Unbinding first sends the unregister
            // message, and then this process is killed.
            if (activityTags.size() == 0) {
                unbind(AppContext.getInstance().getApplication());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * Kills every running process named exactly package name plus ":remote".
     */
    private void killRemoteProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (TextUtils.equals(processInfo.processName, context.getPackageName() + ":remote")) {
                android.os.Process.killProcess(processInfo.pid);
            }
        }
    }

    /**
     * Needs an exact match with the package name or with package name plus ":h5", which is
     * stricter than the contains checks elsewhere. Without an ActivityManager it returns true.
     */
    private boolean isMainOrH5Process(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return true;
        }
        String curProcessName = AppContext.findProcessName(context, android.os.Process.myPid());
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(MessengerService.TAG, "isMainOrH5Process pid = " + android.os.Process.myPid() + "        "
                    + curProcessName + " " + context.getPackageName());
        }
        if (TextUtils.equals(curProcessName, context.getPackageName() + ":" + MessengerService.PROCESS_H5) ||
                TextUtils.equals(curProcessName, context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * Holds the helper only weakly; once the helper is collected, incoming messages are dropped.
     */
    private static class HelperHandler extends Handler {
        private WeakReference<ServiceHelper> helperRef;

        HelperHandler(ServiceHelper helper) {
            helperRef = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (helperRef.get() == null) {
                return;
            }
            helperRef.get().dispatchEvent(msg);
        }
    }
}
