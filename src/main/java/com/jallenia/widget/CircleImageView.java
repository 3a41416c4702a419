/*
 * Makes the RoundedImageView oval. init, which the parent constructors call, first creates the
 * gesture detector through super and then turns oval mode on.
 */
package com.jallenia.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImageView extends RoundedImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        setOval(true);
    }
}
