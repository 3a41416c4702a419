/*
 * Defines one share target: share sends a ShareMsg and returns a boolean, while the prepare,
 * activity-result and Weibo-intent hooks do nothing by default.
 */
package com.jallenia.shares;

import android.content.Intent;

import com.sina.weibo.sdk.share.WbShareCallback;
import com.jallenia.arch.entities.ShareMsg;

public interface ShareHandler {

    default void onPrepare(){}

    default void onActivityResult(int requestCode, int resultCode, Intent data){}

    default void handleWeiboIntent(Intent intent, WbShareCallback callback){}

    boolean share(ShareMsg msg);
}
