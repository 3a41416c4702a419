/*
 * Builds and installs View backgrounds: two-color gradient shapes, rounded rectangles,
 * pressed-state backgrounds, ripples, and sized compound drawables for TextView. The
 * press-background methods form a chain. setPressBackground and setPressBackgroundForced turn one
 * radius into an eight-value corner array, setPressBackgroundWithCorners resolves color resource
 * IDs, and setPressBackgroundFromColors adds the shared press color resource before
 * applyPressBackground does the work. On API 21 and later, pressed feedback is a RippleDrawable;
 * below that it is a StateListDrawable or a fixed drawable resource. Methods that take color
 * resource IDs resolve them through the view's own Context.
 */
package com.jallenia.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jallenia.huazhi.R;

public class ViewBackgroundUtils {
    /**
     * 设置按下状态的背景
     * @param colorNorResId
     * @param colorPressResId
     * @param radius
     */
    public static void setPressBackground(final View view, @ColorRes final int colorNorResId,
                                          @ColorRes final int colorPressResId, final int radius) {
        // Passes forced as false, so a view that already has a background keeps it.
        setPressBackgroundForced(view, colorNorResId, colorPressResId, radius, false);
    }

    /**
     * 设置按下状态的背景
     * @param colorNorResId
     * @param colorPressResId
     * @param radius
     * @param forced 是否覆盖之前的背景
     */
    public static void setPressBackgroundForced(final View view, @ColorRes final int colorNorResId,
                                                @ColorRes final int colorPressResId, final int radius,
                                                final boolean forced) {
        // GradientDrawable takes eight values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left; a radius of 8 gives eight 8s and rounds
        // every corner equally.
        final float[] cornerRadii = new float[]{
                radius, radius , //top left
                radius, radius ,   //top right
                radius, radius ,  //bottom right
                radius, radius   //bottom left
        };
        ViewBackgroundUtils.setPressBackgroundWithCorners(view, colorNorResId, colorPressResId, cornerRadii, forced);
    }


    /**
     * 设置按下状态的背景
     * @param colorNorResId
     * @param colorPressResId
     * @param pressColorResId 水波纹颜色
     * @param radius
     */
    public static void setPressBackgroundWithColor(final View view, @ColorRes final int colorNorResId,
                                          @ColorRes final int colorPressResId, @ColorRes final int pressColorResId,
                                          final int radius,
                                          final boolean forced) {
        // Uses the same uniform corner array, but here the caller chooses the color resource for
        // the ripple and the pressed fill instead of the shared press color.
        final float[] cornerRadii = new float[] {
                radius, radius , //top left
                radius, radius ,   //top right
                radius, radius ,  //bottom right
                radius, radius   //bottom left
        };
        // The two base colors are resolved to ARGB values here, while the press color stays a
        // resource ID because applyPressBackground resolves it itself.
        applyPressBackground(view, ContextCompat.getColor(view.getContext(), colorNorResId),
                ContextCompat.getColor(view.getContext(), colorPressResId), pressColorResId,
                cornerRadii, forced);
    }

    /**
     * 设置按下状态背景的背景
     * @param colorNorResId
     * @param colorPressResId
     */
    public static void setPressBackgroundWithCorners(final View view, @ColorRes final int colorNorResId,
                                                       @ColorRes final int colorPressResId, final float[] cornerRadii, final boolean forced) {
        // ContextCompat.getColor throws for an ID that names no color, so a bad ID fails before
        // any background is replaced.
        setPressBackgroundFromColors(view, ContextCompat.getColor(view.getContext(), colorNorResId),
                ContextCompat.getColor(view.getContext(), colorPressResId), cornerRadii, forced);
    }

    public static void setPressBackgroundFromColors(final View view, @ColorInt final int colorNormal,
                                                     @ColorInt final int colorPressed, final float[] cornerRadii,
                                                     final boolean forced) {
        // Supplies the shared press color resource as both the ripple color and the pressed-state
        // fill.
        applyPressBackground(view, colorNormal, colorPressed, R.color.press_color, cornerRadii, forced);
    }

    public static void applyPressBackground(final View view, @ColorInt final int colorNormal,
                                             @ColorInt final int colorPressed, @ColorRes final int pressColorResId,
                                             final float[] cornerRadii, final boolean forced) {
        // Without forced, an existing background wins and nothing is built; with forced, the old
        // background is replaced.
        if (view.getBackground() != null && !forced) {
            return;
        }
        // The base layer is a left-to-right gradient from colorNormal to colorPressed, so it is a
        // solid fill only when the two colors are equal.
        final Drawable bgDrawable = buildGradientDrawable(colorNormal, colorPressed, cornerRadii, GradientDrawable.RECTANGLE);
        // Passing the same resource for both ends makes this a solid shape with the same corners
        // as the base layer.
        final GradientDrawable pressDrawable = createGradientDrawable(view, pressColorResId,
                pressColorResId, cornerRadii, GradientDrawable.RECTANGLE);

        Drawable finalBg;
        // Below API 21 a state list is used. The pressed entry must be added first, because a
        // StateListDrawable picks the first entry that matches and the empty state set matches
        // every state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //pre-Lollipop
            finalBg = new StateListDrawable();
            ((StateListDrawable) finalBg).addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
            ((StateListDrawable) finalBg).addState(new int[] {}, bgDrawable);
        } else {
            // The base gradient is the ripple's content and the rounded press shape is its mask,
            // so the ripple is clipped to the same corners.
            finalBg = new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), pressColorResId)), bgDrawable, pressDrawable);
        }
        view.setBackground(finalBg);
    }

    /**
     * 设置圆角矩形背景
     * @param view
     * @param colorResId
     */
    public static void setRoundedBackground(final View view, @ColorRes final int colorResId, final int radius) {
        // Using the same resource for both gradient ends gives one solid color with the given
        // corner radius.
        setShapeBackground(view, colorResId, colorResId, radius, GradientDrawable.RECTANGLE);
    }

    public static void setGradientBackground(final View view, @ColorRes final int colorResId, final float[] cornerRadii) {
        // Solid color with per-corner radii, so corners can differ; for example, {8,8,8,8,0,0,0,0}
        // rounds only the top corners.
        final GradientDrawable gradientDrawable = createGradientDrawable(view, colorResId, colorResId, cornerRadii, GradientDrawable.RECTANGLE);
        view.setBackground(gradientDrawable);
    }

    public static GradientDrawable createRoundedDrawable(final View view, @ColorRes final int colorResId, final float radius) {
        final float[] cornerRadii = new float[] {
                radius, radius , //top left
                radius, radius ,   //top right
                radius, radius ,  //bottom right
                radius, radius   //bottom left
        };
        return createGradientDrawable(view, colorResId, colorResId, cornerRadii, GradientDrawable.RECTANGLE);
    }

    /**
     * The view is used only for its Context, to resolve both color resources before delegating to
     * buildGradientDrawable.
     */
    public static GradientDrawable createGradientDrawable(final View view, @ColorRes final int colorResId,
                                               @ColorRes final int colorPressResId, final float[] cornerRadii,
                                               final int shape) {
        return buildGradientDrawable(ContextCompat.getColor(view.getContext(), colorResId),
                ContextCompat.getColor(view.getContext(), colorPressResId), cornerRadii, shape);
    }

    /**
     * Creates a new drawable on each call, with the given corner radii and shape and a
     * left-to-right gradient from colorStart to colorEnd; equal colors give a solid fill.
     */
    public static GradientDrawable buildGradientDrawable(@ColorInt final int colorStart,
                                                          @ColorInt final int colorEnd, final float[] cornerRadii,
                                                          final int shape) {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setShape(shape);
        gradientDrawable.setGradientRadius(90);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(new int[]{colorStart, colorEnd});
        return gradientDrawable;
    }

    /**
     * 设置圆角背景
     * @param coNorId
     * @param colorPressedId
     * @param radius
     */
    public static void setRadiusBackground(View view, @ColorRes int coNorId, @ColorRes int colorPressedId, int radius) {
        // The second color is not tied to any pressed state; both colors form one static gradient
        // through setShapeBackground.
        setShapeBackground(view, coNorId, colorPressedId, radius, GradientDrawable.RECTANGLE);
    }

    /**
     * 设置形状背景
     * @param coNorId
     * @param colorPressedId
     * @param radius
     */
    public static void setShapeBackground(View view, @ColorRes int coNorId, @ColorRes int colorPressedId, int radius, int shape) {
        setShapeColorBackground(view, ContextCompat.getColor(view.getContext(), coNorId),
                ContextCompat.getColor(view.getContext(), colorPressedId), radius, shape);
    }

    /**
     * 设置形状背景
     * @param colorNor
     * @param colorPressed
     * @param radius
     * @param shape
     */
    public static void setShapeColorBackground(View view, @ColorInt int colorNor, @ColorInt int colorPressed, int radius, int shape) {
        // Uses one radius for all four corners and GradientDrawable's default top-to-bottom
        // orientation, so colorNor is at the top and colorPressed at the bottom.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setShape(shape);
        drawable.setColors(new int[]{colorNor, colorPressed});
        // Always replaces the current background, unlike applyPressBackground, which can keep it.
        view.setBackground(drawable);
    }

    /**
     * 设置 TextView 的左边显示的图片
     * @param textView
     * @param drawable
     * @param width
     * @param height
     * @param padding
     */
    public static void setDrawableLeft(TextView textView, Drawable drawable, int width, int height, int padding) {
        // A null drawable leaves the TextView's existing compound drawables unchanged.
        if (drawable == null) {
            return;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first; a
        // width and height of 24 gives bounds from (0,0) to (24,24) in pixels.
        drawable.setBounds(0, 0, width, height);
        // Also clears the top, right and bottom compound drawables.
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(padding);
    }

    /**
     * 设置 TextView 的右边显示的图片
     * @param textView
     * @param drawable
     * @param width
     * @param height
     * @param padding
     */
    public static void setDrawableRight(TextView textView, Drawable drawable, int width, int height, int padding) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, width, height);
        // Mirrors setDrawableLeft: only the right slot is kept, and the other three are cleared.
        textView.setCompoundDrawables(null, null, drawable, null);
        textView.setCompoundDrawablePadding(padding);
    }


    /**
     * Installs a ripple in the shared press color on API 21 and later, and a fixed drawable
     * resource below that; a null context does nothing.
     */
    public static void setRippleBackground(Context context, View view, int pressX, int pressY, int offsetX, int radius) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.press_color);
            // If the color state list comes back null, the view keeps its current background.
            if (colorStateList != null) {
                // Built with no content and no mask, so the ripple is the only thing drawn, and
                // any earlier background is dropped when it is set.
                RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later the ripple radius comes straight from the radius
                    // argument, in pixels.
                    rippleDrawable.setRadius(radius);
                } else {
                    // 设置点击位置在中间
                    int halfPressX = (int) (0.5 * pressX);
                    int centerX = pressX / 2;
                    int centerY = pressY / 2;
                    rippleDrawable.setHotspotBounds(offsetX + centerX - halfPressX, offsetX + centerY - halfPressX,
                            centerX + halfPressX - offsetX, centerY + halfPressX - offsetX);
                }
                view.setBackground(rippleDrawable);
            }
        } else {
            // On older APIs the fixed drawable replaces the background, and the position and
            // radius arguments have no effect.
            view.setBackgroundResource(R.drawable.community_item_press_bg_03);
        }
    }


    public static void setRippleBackgroundDeferred(final Context context, final View view) {
        if (context == null) {
            return;
        }
        /*
         * 设置点击背景，因为view的大小在这个方法的时候还没有确定，所以等待
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Posting delays the work until the view's message queue runs it, and the lambda holds
            // the context and the view until then.
            view.post(() -> applyRippleBackground(context, view));
        } else {
            // Same fallback as setRippleBackground for versions below API 21.
            view.setBackgroundResource(R.drawable.community_item_press_bg_03);
        }
    }

    /**
     * Runs after layout, so the ripple size comes from the view's measured width and height
     * instead of from arguments.
     */
    private static void applyRippleBackground(Context context, View view) {
        final ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.press_color);
        if (colorStateList != null) {
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The radius is half the width; a width of 200 px gives a 100 px radius whatever
                // the height.
                rippleDrawable.setRadius(view.getWidth() / 2);
            } else {
                int halfW = (int) (0.5 * view.getWidth());
                int halfH = (int) (0.5 * view.getHeight());
                int originW = view.getWidth() / 2;
                int originH = view.getHeight() / 2;
                // The bounds cover about the whole view; for a width of 101, halfW and originW are
                // both 50, so the horizontal bounds run from 0 to 100, and truncation drops the
                // odd pixel.
                rippleDrawable.setHotspotBounds(originW - halfW,
                        originH - halfH,
                        originW + halfW,
                        originH + halfH);
            }
            view.setBackground(rippleDrawable);
        }
    }

    /**
     * Measures the current text with the TextView's own paint, so its text size and typeface
     * apply; a null view gives 0.
     */
    public static int measureTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        String text = textView.getText().toString();
        // measureText returns a float in pixels, which the cast truncates; for example, 57.8
        // becomes 57.
        int textW = (int) textView.getPaint().measureText(text);
        return textW;
    }

}
