/*
 * Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.listener.OnTimeSelectListener), which no
 * Maven registry serves. Written from the app's callers.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The picked date; v is the submit button that was tapped. */
    void onTimeSelect(Date date, View v);
}
