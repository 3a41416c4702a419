package com.jallenia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular image with no behaviour beyond CircleImageView.
 */
public class HeadImageView extends CircleImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the avatar takes taps (to open the user's page).
     */
    public void setHeadEnabled(boolean enabled) {
        setEnabled(enabled);
        setClickable(enabled);
    }
}
