/*
 * Draws a translucent black overlay over the whole view with a centered clear rectangle, outlined
 * in white, that marks the crop window. The window starts as a square sized from a dimension
 * resource, and setCutSize can change it. On the first draw where the view size is cached, a
 * window larger than the view shrinks to a square of the view's shorter side. Every draw writes
 * the window's edges into the static cutLeft/cutTop/cutRight/cutBottom fields, so other code can
 * read the crop bounds after at least one draw.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jallenia.huazhi.R;

/**
 * 图片裁剪框
 *
 */
public class ImageCutLayout extends View {
    private Paint fillPaint;
    private Paint strokePaint;
    /**
     * Static, so every instance shares these fields and the last instance drawn wins; they stay 0
     * until the first onDraw.
     */
    public static int cutLeft;
    public static int cutRight;
    public static int cutTop;
    public static int cutBottom;
    private int cutWidth = 0;
    private int cutHeight = 0;
    /**
     * Cached once, from the first draw that finds them non-positive; a later resize does not
     * update them.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private boolean fromStory;
    private View touchTargetView = null;

    public ImageCutLayout(Context context) {
        super(context);
        initPaints(context);
    }

    public ImageCutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ImageCutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public void setCutSize(int width, int height){
        cutWidth = width;
        cutHeight = height;
        invalidate();
    }

    private void initPaints(Context context) {
        cutWidth = cutHeight = context.getResources().getDimensionPixelSize(R.dimen.cut_image_layout_square_width);
        viewWidth = viewHeight = 0;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
        // 153 of 255, so the area outside the window is about 60% dark.
        fillPaint.setAlpha(153);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(2.0f);
        strokePaint.setAlpha(255);
    }

    /**
     * 是否从剧场页面进入图片剪裁
     * @param fromStory
     */
    public void setIsFromStory (boolean fromStory) {
        this.fromStory = fromStory;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchTargetView != null){
            touchTargetView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 1080x1920 view with a 1200px window fails 1200 > 1080, so the window becomes
        // 1080; left = 0, top = (1920 - 1080) / 2 = 420.
        if (viewWidth <= 0 || viewHeight <= 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // The clamp runs only inside this first-draw block, so a size passed to setCutSize
            // after that is never clamped.
            if (cutWidth > viewWidth || cutHeight > this.viewHeight) {
                cutHeight = cutWidth = Math.min(viewWidth, viewHeight);
            }
        }
        int left = (viewWidth - cutWidth) / 2;
        int right = left + cutWidth;
        int top = (viewHeight - cutHeight) / 2;
        int bottom = top + cutHeight;
        cutLeft =  left;
        cutRight =  right;
        cutTop =  top;
        cutBottom =  bottom;
        // The four bands (top, bottom, then left and right strips between top and bottom) cover
        // everything outside the window without overlapping, so no area is darkened twice.
        canvas.drawRect(0, 0, viewWidth, top, fillPaint);
        canvas.drawRect(0, bottom, viewWidth, viewHeight, fillPaint);
        canvas.drawRect(0, top, left, bottom, fillPaint);
        canvas.drawRect(right, top, viewWidth, bottom, fillPaint);
        if(fromStory){ //从剧场入口进入的边框比较内聚
            // Each edge is inset by the 2px stroke width, which pulls the frame inside the clear
            // window.
            canvas.drawRect(left+strokePaint.getStrokeWidth(), top+strokePaint.getStrokeWidth(), right-strokePaint.getStrokeWidth(),
                    bottom-strokePaint.getStrokeWidth(), strokePaint);
        }else {
            canvas.drawRect(left, top, right, bottom, strokePaint);
        }
        super.onDraw(canvas);
    }
}
