/*
 * Clips an ImageView's content to a mask drawable. When a mask is set, onDraw stacks two offscreen
 * layers: it paints the mask into the first and the image into the second. The shared SRC_IN paint
 * then keeps only the image pixels that lie over the mask's opaque areas.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShapeMaskView extends ImageView {

    /**
     * One paint serves every instance; it is only read while drawing.
     */
    private static final Paint maskPaint = createMaskPaint();

    protected Drawable maskDrawable;

    public ShapeMaskView(Context context) {
        super(context);
    }


    public ShapeMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static Paint createMaskPaint() {
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        return maskPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maskDrawable != null) {
            int width = getWidth();
            int height = getHeight();
            canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            maskDrawable.setBounds(0, 0, width, height);
            maskDrawable.draw(canvas);
            // When restored, this layer is composited onto the mask layer with SRC_IN, so the
            // image's alpha is multiplied by the mask's alpha.
            canvas.saveLayer(0, 0, width, height, maskPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.onDraw(canvas);
            // The first restore merges the image into the mask; the second draws the result onto
            // the view's canvas.
            canvas.restore();
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public void setShapeMask(Drawable drawable) {
        maskDrawable = drawable;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

}
