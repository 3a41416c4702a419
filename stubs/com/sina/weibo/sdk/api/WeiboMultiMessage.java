/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.WeiboMultiMessage), which no Maven registry
 * serves. Written from the app's callers.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
