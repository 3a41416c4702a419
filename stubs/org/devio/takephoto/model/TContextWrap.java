/*
 * Stand-in for TakePhoto 4.1.x (org.devio.takephoto.model.TContextWrap), which no Maven registry serves.
 * Written from the app's callers.
 */
package org.devio.takephoto.model;

import android.app.Activity;

/** The activity a TakePhoto operation runs for. */
public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
