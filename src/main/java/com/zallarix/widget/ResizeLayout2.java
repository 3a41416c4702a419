/*
 * Relays every size change to one optional listener after RelativeLayout has handled it, passing
 * the new and old width and height unchanged.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout2 extends RelativeLayout {

    private OnSizeChangedListener sizeChangedListener;

    public ResizeLayout2(Context context) {
        super(context);
    }

    public ResizeLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        // Setting a new listener replaces the previous one.
        sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are handled only by the superclass.
        if (sizeChangedListener != null)
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
    }

    public interface OnSizeChangedListener {
        public void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
