/*
 * Stand-in for the app's fork of SwipyRefreshLayout
 * (com.orangegangsters.github.swiperefreshlayout.library.MaterialProgressDrawable), which no Maven registry
 * serves under this package. Written from the app's callers: the material refresh spinner, an arc that
 * grows, shrinks and turns while running, cycling through the color scheme, on an optional background
 * circle.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws only the arc and the circle behind it. The support library's drawable that this follows
 * also draws an arrowhead at the arc's end, shown through showArrow and setArrowScale, and turns
 * the whole arc through setProgressRotation; none of these exists in this stub.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    private static final int CYCLE_DURATION = 1332;
    /** Largest part of the circle the arc covers. */
    private static final float MAX_SWEEP = 0.8f;

    private final View parent;
    private final float density;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int[] colors = {Color.BLACK};
    private int colorIndex;
    private float startTrim;
    private float endTrim;
    private float rotation;
    private int alpha = 255;
    private float width;
    private float height;
    private float centerRadius;
    private ValueAnimator animator;

    /**
     * @param parent the view showing this drawable; it is redrawn on every frame while running
     */
    public MaterialProgressDrawable(Context context, View parent) {
        this.parent = parent;
        this.density = context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.TRANSPARENT);
        updateSizes(DEFAULT);
    }

    /** LARGE (56dp circle) or DEFAULT (40dp circle). */
    public void updateSizes(int size) {
        if (size == LARGE) {
            setSizeParameters(56, 56, 12.5f, 3f);
        } else {
            setSizeParameters(40, 40, 8.75f, 2.5f);
        }
    }

    private void setSizeParameters(float widthDp, float heightDp, float radiusDp, float strokeDp) {
        width = widthDp * density;
        height = heightDp * density;
        centerRadius = radiusDp * density;
        arcPaint.setStrokeWidth(strokeDp * density);
        invalidateSelf();
    }

    /** Color of the circle behind the arc. */
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    /** Colors the arc cycles through, one per turn. */
    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            colorIndex = 0;
            invalidateSelf();
        }
    }

    /** Where the arc starts and ends, as fractions of the circle (0..1). */
    public void setStartEndTrim(float startAngle, float endAngle) {
        startTrim = startAngle;
        endTrim = endAngle;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) width;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        if (Color.alpha(backgroundPaint.getColor()) > 0) {
            int save = backgroundPaint.getAlpha();
            backgroundPaint.setAlpha(save * alpha / 255);
            canvas.drawCircle(cx, cy, Math.min(bounds.width(), bounds.height()) / 2f, backgroundPaint);
            backgroundPaint.setAlpha(save);
        }
        float sweep = (endTrim - startTrim) * 360f;
        if (sweep == 0) {
            return;
        }
        float radius = centerRadius > 0 ? centerRadius : Math.min(bounds.width(), bounds.height()) / 2f - arcPaint.getStrokeWidth();
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setColor(colors[colorIndex % colors.length]);
        arcPaint.setAlpha(Color.alpha(colors[colorIndex % colors.length]) * alpha / 255);
        canvas.drawArc(arcBounds, (startTrim + rotation) * 360f - 90f, sweep, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        colorIndex = 0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                if (t < last) {
                    // A new turn: next color, and the arc starts where the previous one ended.
                    colorIndex = (colorIndex + 1) % colors.length;
                    rotation = (rotation + MAX_SWEEP + 0.25f) % 1f;
                }
                last = t;
                if (t < 0.5f) {
                    // The head runs ahead.
                    startTrim = 0f;
                    endTrim = 0.01f + MAX_SWEEP * ease(t * 2f);
                } else {
                    // The tail catches up.
                    startTrim = MAX_SWEEP * ease((t - 0.5f) * 2f);
                    endTrim = MAX_SWEEP + 0.01f;
                }
                rotation += 0.002f;
                invalidateSelf();
                if (getCallback() == null && parent != null) {
                    parent.invalidate();
                }
            }
        });
        animator.start();
    }

    private static float ease(float x) {
        return (float) ((1 - Math.cos(Math.PI * x)) / 2);
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        rotation = 0f;
        setStartEndTrim(0f, 0f);
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
