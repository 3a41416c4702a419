/*
 * Sizes a video view from screen dimensions that all instances share.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.jallenia.utils.ScreenUtils;

public class MyVideoView extends VideoView {
    /**
     * Read once when the class loads: the short side becomes the width and the long side the
     * height.
     */
    public static int videoWidth = ScreenUtils.getScreenShortSide();
    public static int videoHeight = ScreenUtils.getScreenLongSide();

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the static size only for an unspecified spec. Exact and at-most
        // specs return the spec size and ignore the video's aspect ratio.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
