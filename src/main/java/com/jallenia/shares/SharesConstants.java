package com.jallenia.shares;

/**
 * Constants shared by the share code.
 */
public class SharesConstants {

    /**
     * Log tag of the share code.
     */
    public static final String TAG = "shares";

    private SharesConstants() {
    }
}
