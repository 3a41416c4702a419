/*
 * Builds and caches rectangle drawables filled with one color that fades along a linear gradient.
 * getGradientDrawable derives an int key from color, stop count and gravity, and returns the
 * cached drawable when there is one. Otherwise it computes the color stops and picks start and end
 * edges from the gravity bits. It then installs a shader factory that scales those edges to the
 * drawable's size on each resize. Callers with the same key all receive the same instance.
 */
package com.zallarix.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

public class GradientDrawables {
    /**
     * LruCache's default sizeOf counts each entry as 1, so at most ten drawables are kept.
     */
    private static final LruCache<Integer, Drawable> drawableCache = new LruCache<>(10);


    private GradientDrawables() {
    }


    public static Drawable getGradientDrawable(int color, int angle, int cacheKey) {
        // Mixes the arguments with multiply-by-31; cacheKey also serves as the gravity read below.
        final int key = ((color * 31 + angle) * 31) + cacheKey;

        Drawable mDrawable = drawableCache.get(key);
        if (mDrawable != null) {
            return mDrawable;
        }

        // angle is used as the number of color stops, with a minimum of two so the ratio below
        // never divides by zero.
        final int shaderLen = Math.max(angle, 2);
        final PaintDrawable mPd = new PaintDrawable();
        mPd.setShape(new RectShape());

        final int[] colors = new int[shaderLen];
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        final int aphla = Color.alpha(color);
        for (int i = 0; i < shaderLen; i++) {
            final float ratio = 1.0f * i / (shaderLen - 1);
            // Alpha follows the cube of the position. With 4 stops and source alpha 255, the stops
            // get 0, 9, 75 and 255, so the color stays faint until near the end.
            final float alpha = (float) Math.pow(ratio, 3f);
            colors[i] = Color.argb(
                    (int) (clamp(0, 1, alpha) * aphla),
                    red,
                    green,
                    blue
            );
        }

        // 渐变的起始点和结束点
        float startRatioX = 0, startRatioY = 0, endRatioX = 0, endRatioY = 0;

        // The gradient runs from transparent at the start point to full color at the end point, so
        // LEFT puts the solid color on the left edge. With no horizontal gravity, both x ratios
        // stay 0 and the gradient varies only vertically.
        final int horizontalGravity = cacheKey & Gravity.HORIZONTAL_GRAVITY_MASK;
        // 右边向左边渐变
        if (horizontalGravity == Gravity.LEFT) {
            startRatioX = 1;
        }
        // 左边向右边渐变
        else if (horizontalGravity == Gravity.RIGHT) {
            endRatioX = 1;
        }
        final int verticalGravity = cacheKey & Gravity.VERTICAL_GRAVITY_MASK;
        // 下边到上边渐变
        if (verticalGravity == Gravity.TOP) {
            startRatioY = 1;
        }
        // 上边到下边渐变
        else if (verticalGravity == Gravity.BOTTOM) {
            endRatioY = 1;
        }

        // Copied into finals so the anonymous shader factory can capture them.
        final float startX = startRatioX;
        final float startY = startRatioY;
        final float endX = endRatioX;
        final float endY = endRatioY;
        mPd.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The ratios are multiplied by the current size, so the gradient stretches with
                // the drawable's bounds.
                return new LinearGradient(
                        width * startX,
                        height * startY,
                        width * endX,
                        height * endY,
                        colors, null, Shader.TileMode.CLAMP);
            }
        });

        drawableCache.put(key, mPd);
        return mPd;

    }

    /**
     * Returns val bounded to [a, b]; the stop loop uses it to keep alpha within 0..1.
     */
    public static float clamp(float a, float b, float val) {
        return Math.max(a, Math.min(b, val));
    }
}
