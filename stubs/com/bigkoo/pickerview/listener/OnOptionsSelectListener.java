/*
 * Stand-in for Android-PickerView 4.1.x (com.bigkoo.pickerview.listener.OnOptionsSelectListener), which
 * no Maven registry serves. Written from the app's callers.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Indexes picked in the first, second and third column (0 for a column not shown). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
