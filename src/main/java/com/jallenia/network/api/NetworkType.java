/*
 * Connection kinds that NetworkUtils can report; toString gives the readable label that
 * getNetworkTypeName hands to callers.
 */
package com.jallenia.network.api;

/**
 * Kind of the active network connection.
 */
public enum NetworkType {
    NETWORK_WIFI("WiFi"),
    NETWORK_4G("4G"),
    NETWORK_3G("3G"),
    NETWORK_2G("2G"),
    NETWORK_UNKNOWN("Unknown"),
    NETWORK_NO("No network");

    private final String desc;

    NetworkType(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }
}
