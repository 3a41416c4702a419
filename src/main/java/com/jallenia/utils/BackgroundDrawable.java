/*
 * Builds GradientDrawable backgrounds from colours, stroke, shape and corner radii collected by
 * the Builder, and sets them on views. Colour-resource setters resolve their colour through the
 * application context at the moment they are called, and build() copies the builder's values into
 * final fields. Every drawable comes from buildDrawable, which either reuses the view's existing
 * GradientDrawable (solid mode) or makes a new one, then applies a left-to-right two-colour
 * gradient. applyPressedBackground pairs a normal and a press-coloured drawable in a
 * StateListDrawable before Lollipop or a RippleDrawable from Lollipop on.
 */
package com.jallenia.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app.core.AppContext;
import com.jallenia.huazhi.R;

/**
 * 快捷创建背景Drawable的工具类
 */
public class BackgroundDrawable {
    @ColorInt
    private final int startColor;
    @ColorInt
    private final int endColor;
    @ColorInt
    private final int strokeColor;
    private final int strokeWidth;
    private final int shape;
    /**
     * Holds the builder's own array rather than a copy, so later writes to that array show up in
     * drawables built afterwards.
     */
    private final float[] cornerRadii;
    /**
     * Filled from the builder's gradientAngle, which is 90 unless set, and passed to
     * setGradientRadius.
     */
    private final int gradientRadius;
    @ColorInt
    private final int pressColor;

    private BackgroundDrawable(Builder builder) {
        startColor = builder.startColor;
        endColor = builder.endColor;
        strokeColor = builder.strokeColor;
        strokeWidth = builder.strokeWidth;
        shape = builder.shape;
        cornerRadii = builder.cornerRadii;
        gradientRadius = builder.gradientAngle;
        pressColor = builder.pressColor;
    }

    /**
     * In solid mode a GradientDrawable background is changed in place and set again, and a null
     * background gets a new drawable; any other background type makes buildDrawable return null
     * and leaves the view untouched.
     */
    public void applyBackground(View view) {
        GradientDrawable drawable = getOrCreateDrawable(view, true);
        if (drawable == null) {
            return;
        }
        view.setBackground(drawable);
    }

    public void applyPressedBackground(View view) {
        // Both drawables are always new (solid is false), so the view's current background is
        // never reused; pressed uses pressColor at both ends, giving a flat fill.
        GradientDrawable normal = buildDrawable(view, false, startColor, endColor);
        GradientDrawable pressed = buildDrawable(view, false, pressColor, pressColor);
        Drawable result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, and the empty set matches
            // every state, so the pressed entry must be added first or it would never show.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
            stateListDrawable.addState(new int[]{}, normal);
            result = stateListDrawable;
        } else {
            ColorStateList colorStateList = ColorStateList.valueOf(pressColor);
            // Arguments are ripple colour, content and mask: normal is the visible content, and
            // pressed only bounds where the pressColor ripple is drawn.
            result = new RippleDrawable(colorStateList, normal, pressed);
        }
        view.setBackground(result);
    }

    /** Same as applyPressedBackground. */
    public void applyTo(View view) {
        applyPressedBackground(view);
    }

    @Nullable
    public GradientDrawable createDrawable(boolean solid) {
        // With no view the background is null, so both the solid and the non-solid branch create a
        // new GradientDrawable and the result is never null here.
        return buildDrawable(null, solid, startColor, endColor);
    }

    /**
     * 根据view背景和配置信息生成GradientDrawable
     */
    @Nullable
    private GradientDrawable getOrCreateDrawable(View view, boolean solid) {
        return buildDrawable(view, solid, startColor, endColor);
    }

    @Nullable
    private GradientDrawable buildDrawable(View view, boolean solid, int startColor, int endColor) {
        Drawable bg = view != null ? view.getBackground() : null;
        // Solid with no background gives a new drawable; solid with a GradientDrawable background
        // returns that same instance to be mutated; solid with any other background gives null;
        // non-solid always gives a new drawable.
        GradientDrawable drawable = solid
                ? (bg == null ? new GradientDrawable()
                : (bg instanceof GradientDrawable ? (GradientDrawable) bg : null))
                : new GradientDrawable();
        if (drawable == null) {
            return null;
        }
        // 圆角设置
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        }

        // 描边宽度
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }

        // 形状
        drawable.setShape(shape);

        // 渐变半径
        drawable.setGradientRadius(gradientRadius);

        // 渐变方向
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        // 渐变色
        drawable.setColors(new int[]{startColor, endColor});
        return drawable;
    }

    public static class Builder {
        @ColorInt
        private int startColor;
        @ColorInt
        private int endColor;
        @ColorInt
        private int strokeColor;
        private int strokeWidth;
        private int shape = GradientDrawable.RECTANGLE;
        private float[] cornerRadii;

        private int gradientAngle = 90;
        @ColorInt
        private int pressColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), R.color.press_color);

        /**
         * 设置背景渐变开始颜色
         */
        public Builder setStartColor(@ColorInt int color) {
            startColor = color;
            return this;
        }

        /**
         * 设置背景渐变结束颜色
         */
        public Builder setEndColor(@ColorInt int color) {
            endColor = color;
            return this;
        }

        /**
         * 设置描边颜色
         */
        public Builder setStrokeColor(@ColorInt int color) {
            strokeColor = color;
            return this;
        }

        /**
         * 设置背景渐变开始颜色
         */
        public Builder setStartColorRes(@ColorRes int color) {
            startColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), color);
            return this;
        }

        /**
         * 设置背景渐变结束颜色
         */
        public Builder setEndColorRes(@ColorRes int color) {
            endColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), color);
            return this;
        }

        /**
         * 设置描边颜色
         */
        public Builder setStrokeColorRes(@ColorRes int color) {
            strokeColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), color);
            return this;
        }

        /**
         * 描边宽度
         */
        public Builder setStrokeWidth(int tickness) {
            strokeWidth = tickness;
            return this;
        }

        /**
         * 设置形状（圆角矩形等）
         */
        public Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        /**
         * 设置个性圆角
         */
        public Builder setCornerRadii(float[] cornerRadii) {
            this.cornerRadii = cornerRadii;
            return this;
        }

        /**
         * 设置圆角
         */
        public Builder setCornerRadius(float cornerRadius) {
            // GradientDrawable reads eight values, an x and a y radius for each corner starting at
            // top-left and going clockwise; e.g. 8f gives eight entries of 8f, equal round
            // corners.
            cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            return this;
        }

        /**
         * 设置渐变
         */
        public Builder setGradientAngle(int gradientAngle) {
            this.gradientAngle = gradientAngle;
            return this;
        }

        /**
         * 设置点击时的颜色
         */
        public Builder setPressColor(@ColorInt int pressColor) {
            this.pressColor = pressColor;
            return this;
        }

        /**
         * 设置点击时的颜色
         */
        public Builder setPressColorRes(@ColorRes int pressColor) {
            this.pressColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), pressColor);
            return this;
        }

        /**
         * 设置背景颜色 (纯色): start and end colour from the resource.
         */
        public Builder setNormalColor(@ColorRes int color) {
            startColor = ContextCompat.getColor(AppContext.getInstance().getApplication(), color);
            // Copying the start colour to the end gives identical gradient ends, hence a plain
            // colour.
            endColor = startColor;
            return this;
        }

        /**
         * 设置点击时的颜色
         */
        public Builder setPressedColor(@ColorRes int color) {
            return setPressColorRes(color);
        }

        public BackgroundDrawable build() {
            return new BackgroundDrawable(this);
        }
    }
}
