/*
 * Sets a MovementMethod on a TextView and then puts back the long-click flag it had before, which
 * setMovementMethod can change.
 */
package com.jallenia.utils;

import android.text.method.MovementMethod;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * 设置 MovementMethod，同时保留原有的长按设置
     */
    public static void setMovementMethodKeepLongClick(TextView textView, MovementMethod method) {
        boolean isLongClick = textView.isLongClickable();
        textView.setMovementMethod(method);
        textView.setLongClickable(isLongClick);
    }
}
