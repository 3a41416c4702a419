/*
 * Bound service that relays Messages between the app's processes. A client binds, gets the
 * Messenger backed by ServiceHandler, and sends REGISTER_MESSENGER with its process key under
 * "pid" and its own Messenger as replyTo; the service files that Messenger under the key. Any
 * other message is an event: the BaseEB stored under "data" names a target key, and the same
 * Message is forwarded to every Messenger registered under that key, or to all of them for "all".
 * UNREGISTER_MESSENGER empties the sender's list and ends the service's own process. The
 * registries are read and changed only from ServiceHandler.
 */
package com.jallenia.arch.multiprocess;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import app.core.AppContext;
import com.jallenia.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MessengerService extends Service {
    public static final String PROCESS_MAIN = "main";
    public static final String PROCESS_H5 = "h5";
    public static final String PROCESS_ALL = "all";
    static final String TAG = "MessengerService";
    private ServiceHandler handler;
    private Messenger messenger;
    private boolean isBound;

    /**
     * Process key to the reply Messengers registered under it. A Messenger registered twice is
     * stored twice and gets each event twice.
     */
    private ArrayMap<String, List<Messenger>> messengersByProcess = new ArrayMap<>(2);
    /**
     * Reusable buffer that is cleared and refilled on each "all" event; callers get this same list
     * back.
     */
    private List<Messenger> allMessengers = new ArrayList<>(5);

    private static AppContext.ContextListener applicationLogic;

    /**
     * Fetches the context listener from AppContext, keeps it in the static field and calls
     * onContextReady with the given application. The debug log runs before the assignment, so it
     * prints the value from the previous call, or null on the first.
     */
    public static AppContext.ContextListener initApplicationLogic(AppContext baseApplication) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "getApplicationLogic = " + applicationLogic);
        }
        applicationLogic = AppContext.getInstance().getContextListener();
        applicationLogic.onContextReady(baseApplication);
        return applicationLogic;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "onCreate");
        }
        // Created only once per service instance; onBind hands out this messenger's binder, so it
        // must exist before the first bind.
        if (handler == null) {
            handler = new ServiceHandler(this);
            messenger = new Messenger(handler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "onDestroy");
        }
    }

    /**
     * Register and unregister codes update the registry using the replyTo Messenger; every other
     * what value is treated as an event and forwarded.
     */
    private void dispatchMessage(Message msg) {
        Bundle bundle = msg.getData();
        Messenger messenger = msg.replyTo;
        switch (msg.what) {
            case BaseEB.REGISTER_MESSENGER:
            case BaseEB.UNREGISTER_MESSENGER:
                registerOrUnregisterMessenger(msg.what, bundle, messenger);
                break;
            default:
                List<Messenger> messengers = getTargetMessengers(bundle);
                sendToMessengers(msg, messengers);
                break;
        }
    }

    /**
     * A failed send is logged and the loop goes on, so one dead client does not stop delivery to
     * the rest; null entries are skipped, and a null list sends nothing.
     */
    private void sendToMessengers(Message msg, List<Messenger> messengers) {
        if (messengers == null) {
            return;
        }
        for (int i = 0; i < messengers.size(); i++) {
            Messenger fromMessenger = messengers.get(i);
            if (fromMessenger == null) {
                continue;
            }
            try {
                fromMessenger.send(msg);
            } catch (Throwable t) {
                if (LogUtils.isErrorEnabled()) {
                    LogUtils.logError(TAG, t);
                }
            }
        }
    }

    private void registerOrUnregisterMessenger(int what, Bundle bundle, Messenger messenger) {
        // Without a bundle the key is "", which only matches Messengers registered with no bundle.
        String senderProcess = bundle != null ? bundle.getString("pid") : "";
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "registerOrUnregisterMessenger pid = " + senderProcess + " pid2 = " + android.os.Process.myPid());
        }
        List<Messenger> messengers = messengersByProcess.get(senderProcess);
        switch (what) {
            case BaseEB.REGISTER_MESSENGER: {
                if (messengers == null) {
                    messengers = new ArrayList<>();
                    messengersByProcess.put(senderProcess, messengers);
                }
                messengers.add(messenger);
                break;
            }
            default: {
                // Unregistering drops every Messenger under the sender's key, not only the sender,
                // and then kills this service's process. When the key has no list, nothing
                // happens.
                if (messengers != null) {
                    messengers.remove(messenger);
                    messengers.clear();
                    /**
                     * 退出进程
                     */
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
            }
        }
    }

    /**
     * Resolves the recipients from the BaseEB under "data". The class loader is set so that
     * subclasses of BaseEB can be unparceled. A missing event gives the key "", and an unknown key
     * gives null, so nothing is sent. Example: with one Messenger under "main" and two under "h5",
     * "all" yields a list of three.
     */
    private List<Messenger> getTargetMessengers(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(BaseEB.class.getClassLoader());
        BaseEB baseEB = bundle.getParcelable("data");
        String process = baseEB != null ? baseEB.getProcess() : "";
        if (TextUtils.equals(process, PROCESS_ALL)) {
            allMessengers.clear();
            for (int i = 0; i < messengersByProcess.size(); i++) {
                if (messengersByProcess.valueAt(i) != null) {
                    allMessengers.addAll(messengersByProcess.valueAt(i));
                }
            }
            return allMessengers;
        } else {
            // Returns the live registry list, not a copy.
            return messengersByProcess.get(process);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "onBind");
        }
        return messenger.getBinder();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "unbindService");
        }
        super.unbindService(conn);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "onUnbind");
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug(TAG, "onRebind");
        }
        super.onRebind(intent);
    }

    /**
     * Holds the service only weakly, so messages still queued do not keep a destroyed service
     * alive; once it is collected, messages are dropped.
     */
    private static class ServiceHandler extends Handler {
        private WeakReference<MessengerService> serviceRef;

        public ServiceHandler(MessengerService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (serviceRef.get() == null) {
                return;
            }
            /**
             * 这里还是主线程
             */
            serviceRef.get().dispatchMessage(msg);
        }
    }
}
