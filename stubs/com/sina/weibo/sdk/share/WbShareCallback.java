/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.share.WbShareCallback), which no Maven registry
 * serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
