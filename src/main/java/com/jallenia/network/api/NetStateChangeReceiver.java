/*
 * Keeps one shared receiver that turns connectivity broadcasts into listener calls. It remembers
 * the last network type and notifies only when NetworkUtils reports a different one, calling
 * onNetworkNone for no network and onNetworkChanged otherwise. register(Context) must run before
 * changes are reported, and it also hands the context to NetworkUtils.
 */
package com.jallenia.network.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for connectivity broadcasts (registered once for the application) and tells the
 * registered {@link NetworkStateListener}s about each change of the connection type.
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Single instance behind every static method; the registered flag keeps registerReceiver from
     * running twice until unregister clears it.
     */
    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();

    private final List<NetworkStateListener> observers = new ArrayList<>();
    private NetworkType networkType;
    private boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkType type = NetworkUtils.getNetworkType();
        // The sticky broadcast sent on registration, or a repeat of the same state, is no change.
        if (type == networkType) {
            return;
        }
        networkType = type;
        // Working on a snapshot lets a listener add or remove observers during its callback
        // without a ConcurrentModificationException on the live list.
        List<NetworkStateListener> copy;
        synchronized (observers) {
            copy = new ArrayList<>(observers);
        }
        for (NetworkStateListener observer : copy) {
            if (type == NetworkType.NETWORK_NO) {
                observer.onNetworkNone();
            } else {
                observer.onNetworkChanged(type);
            }
        }
    }

    /** Starts listening; call once with the application. */
    public static void register(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NetworkUtils.setContext(app);
        synchronized (INSTANCE) {
            if (INSTANCE.registered) {
                return;
            }
            // Seeding the type before registering makes the sticky broadcast delivered right away
            // match it, so onReceive drops it.
            INSTANCE.networkType = NetworkUtils.getNetworkType();
            app.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            INSTANCE.registered = true;
        }
    }

    public static void unregister(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (INSTANCE) {
            if (!INSTANCE.registered) {
                return;
            }
            app.unregisterReceiver(INSTANCE);
            INSTANCE.registered = false;
        }
    }

    public static void registerObserver(NetworkStateListener observer) {
        if (observer == null) {
            return;
        }
        synchronized (INSTANCE.observers) {
            // The contains check keeps duplicates out, so a listener added twice is called once
            // per change and one unregisterObserver removes it.
            if (!INSTANCE.observers.contains(observer)) {
                INSTANCE.observers.add(observer);
            }
        }
    }

    public static void unregisterObserver(NetworkStateListener observer) {
        if (observer == null) {
            return;
        }
        synchronized (INSTANCE.observers) {
            INSTANCE.observers.remove(observer);
        }
    }

    /** Same as {@link #registerObserver}. */
    public static void register(NetworkStateListener observer) {
        registerObserver(observer);
    }

    /** Same as {@link #unregisterObserver}. */
    public static void unregister(NetworkStateListener observer) {
        unregisterObserver(observer);
    }
}
