/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.TextObject), which no Maven registry serves.
 * Written from the app's callers.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
