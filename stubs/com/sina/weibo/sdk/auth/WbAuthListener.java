/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.auth.WbAuthListener), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
