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

    /**
     * Hides the border by setting its width to 0 and shows it again with the width it had before.
     */
    public void setBorderVisible(boolean visible) {
        if (!visible) {
            if (getBorderWidth() > 0) {
                shownBorderWidth = getBorderWidth();
            }
            setBorderWidth(0f);
        } else if (getBorderWidth() == 0 && shownBorderWidth > 0) {
            setBorderWidth(shownBorderWidth);
        }
    }

    private float shownBorderWidth;
}
