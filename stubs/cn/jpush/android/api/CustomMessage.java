/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api.CustomMessage), which no Maven registry serves.
 * Written from the app's callers: a custom (in-app) push message.
 */
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
    public String title;
    public String message;
}
