/*
 * Stand-in for the QQ Connect open SDK (com.tencent.tauth.IUiListener), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
