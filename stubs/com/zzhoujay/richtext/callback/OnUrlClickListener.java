/*
 * Stand-in for RichText 3.0.x (com.zzhoujay.richtext.callback.OnUrlClickListener), which no Maven registry
 * serves. Written from the app's callers.
 */
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    /** Return true when the click was handled; otherwise the link is opened with ACTION_VIEW. */
    boolean urlClicked(String url);
}
