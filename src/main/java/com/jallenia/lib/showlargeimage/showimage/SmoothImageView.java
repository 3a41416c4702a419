package com.jallenia.lib.showlargeimage.showimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * ImageView that moves its picture between a thumbnail's place on screen and the whole view.
 * transformIn grows it from the rectangle given to setOriginalInfo (shown centre-cropped like the
 * thumbnail) to the view (fitted whole) while the background turns black; transformOut shrinks
 * it back to the rectangle given to setExitInfo. The listener hears MODE_IN (1) when the picture
 * fills the view and MODE_OUT (2) when it is back in its rectangle. Rectangles are in this view's
 * coordinates (x, y of the top left corner, width, height).
 */
public class SmoothImageView extends ImageView {

    public static final int MODE_IN = 1;
    public static final int MODE_OUT = 2;

    private static final long DURATION_MILLIS = 300L;

    private final RectF thumbRect = new RectF();
    private final RectF exitRect = new RectF();
    private final RectF clipRect = new RectF();
    private final Rect savedBounds = new Rect();
    private OnTransformListener onTransformListener;
    private ValueAnimator animator;
    /**
     * Set while an animation runs: the rectangle the picture comes from or goes to, and how far
     * towards the full view it is (0 = in the rectangle, 1 = fills the view).
     */
    private RectF transformRect;
    private float fraction;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        thumbRect.set(locationX, locationY, locationX + width, locationY + height);
        exitRect.set(thumbRect);
    }

    public void setExitInfo(int width, int height, int locationX, int locationY) {
        exitRect.set(locationX, locationY, locationX + width, locationY + height);
    }

    public void setOnTransformListener(OnTransformListener listener) {
        this.onTransformListener = listener;
    }

    public void transformIn() {
        startTransform(thumbRect, 0f, 1f, MODE_IN);
    }

    public void transformOut() {
        startTransform(exitRect, 1f, 0f, MODE_OUT);
    }

    private void startTransform(RectF rect, float from, float to, final int mode) {
        if (animator != null) {
            animator.cancel();
        }
        transformRect = rect;
        fraction = from;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION_MILLIS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // After growing, the picture is drawn as a plain FIT_CENTER image again; after
                // shrinking it stays in the exit rectangle until the window closes.
                if (mode == MODE_IN) {
                    transformRect = null;
                }
                invalidate();
                if (onTransformListener != null) {
                    onTransformListener.onTransformComplete(mode);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (transformRect == null || drawable == null || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float viewW = getWidth();
        float viewH = getHeight();

        // Centre-crop scale in the rectangle, fit-centre scale in the view.
        float startScale = transformRect.width() > 0 && transformRect.height() > 0
                ? Math.max(transformRect.width() / dw, transformRect.height() / dh)
                : Math.min(viewW / dw, viewH / dh);
        float endScale = Math.min(viewW / dw, viewH / dh);
        float endW = dw * endScale;
        float endH = dh * endScale;
        float endLeft = (viewW - endW) / 2;
        float endTop = (viewH - endH) / 2;

        float f = fraction;
        float scale = startScale + (endScale - startScale) * f;
        clipRect.set(lerp(transformRect.left, endLeft, f), lerp(transformRect.top, endTop, f),
                lerp(transformRect.right, endLeft + endW, f), lerp(transformRect.bottom, endTop + endH, f));

        canvas.drawColor(Color.argb((int) (255 * f), 0, 0, 0));
        int save = canvas.save();
        canvas.clipRect(clipRect);
        canvas.translate(clipRect.centerX() - dw * scale / 2, clipRect.centerY() - dh * scale / 2);
        canvas.scale(scale, scale);
        savedBounds.set(drawable.getBounds());
        drawable.setBounds(0, 0, (int) dw, (int) dh);
        drawable.draw(canvas);
        drawable.setBounds(savedBounds);
        canvas.restoreToCount(save);
    }

    private static float lerp(float from, float to, float f) {
        return from + (to - from) * f;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public interface OnTransformListener {
        /**
         * @param mode MODE_IN after transformIn, MODE_OUT after transformOut
         */
        void onTransformComplete(int mode);
    }
}
