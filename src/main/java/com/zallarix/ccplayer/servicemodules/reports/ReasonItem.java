package com.zallarix.ccplayer.servicemodules.reports;

/**
 * One report reason: its text and the code sent to the server.
 */
public class ReasonItem {

    final String name;

    final int code;

    boolean selected;

    public ReasonItem(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
