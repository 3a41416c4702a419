package com.jallenia.network.api;

/**
 * Observer of connectivity changes, registered with {@link NetStateChangeReceiver}. Called on the
 * main thread.
 */
public interface NetworkStateListener {

    /** A connection is up; type tells which kind. */
    void onNetworkChanged(NetworkType type);

    /** The connection was lost. */
    void onNetworkNone();
}
