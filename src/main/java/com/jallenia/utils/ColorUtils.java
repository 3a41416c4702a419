package com.jallenia.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色工具: colour arithmetic and state colours for text, icons and backgrounds.
 * The state methods take (normal, disabled, focused, active) colours; a null colour leaves that
 * state out, and the active colour is used while the view is pressed, selected or checked.
 */
public class ColorUtils {

    /** Used when a colour string is empty or malformed: the app's main text colour (cl_33). */
    private static final int DEFAULT_COLOR = 0xFF333333;

    private ColorUtils() {
    }

    // ---- colour values ----

    /** "#RRGGBB", "#AARRGGBB" or "0x..." to a colour; empty or malformed strings give the default. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_COLOR;
        }
        String colorString = color.startsWith("0x") ? "#" + color.substring(2) : color;
        try {
            return Color.parseColor(colorString);
        } catch (IllegalArgumentException e) {
            return DEFAULT_COLOR;
        }
    }

    /** Each of red, green and blue multiplied by factor (kept within 0..255); alpha is kept. */
    public static int scaleColor(int color, float factor) {
        int r = clamp(Math.round(Color.red(color) * factor));
        int g = clamp(Math.round(Color.green(color) * factor));
        int b = clamp(Math.round(Color.blue(color) * factor));
        return Color.argb(Color.alpha(color), r, g, b);
    }

    public static int darken(int color, float factor) {
        return scaleColor(color, factor);
    }

    public static int adjustColor(int color, float factor) {
        return scaleColor(color, factor);
    }

    /** Brightness (HSV value) multiplied by factor, at most 1; hue, saturation and alpha are kept. */
    public static int adjustBrightness(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The colour with its alpha set to ratio (0..1) of opaque. */
    public static int withAlpha(int color, float ratio) {
        int alpha = clamp(Math.round(255 * ratio));
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    // ---- state colours ----

    private static ColorStateList stateList(Integer normal, Integer disabled, Integer focused, Integer active) {
        List<int[]> states = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        if (active != null) {
            states.add(new int[]{android.R.attr.state_pressed});
            colors.add(active);
            states.add(new int[]{android.R.attr.state_selected});
            colors.add(active);
            states.add(new int[]{android.R.attr.state_checked});
            colors.add(active);
        }
        if (disabled != null) {
            states.add(new int[]{-android.R.attr.state_enabled});
            colors.add(disabled);
        }
        if (focused != null) {
            states.add(new int[]{android.R.attr.state_focused});
            colors.add(focused);
        }
        states.add(new int[]{});
        colors.add(normal != null ? normal : DEFAULT_COLOR);
        int[] colorArray = new int[colors.size()];
        for (int i = 0; i < colorArray.length; i++) {
            colorArray[i] = colors.get(i);
        }
        return new ColorStateList(states.toArray(new int[0][]), colorArray);
    }

    /** Text colour, and the pressed colour. */
    public static void setTextColors(TextView textView, int normal, int pressed) {
        textView.setTextColor(stateList(normal, null, null, pressed));
    }

    public static void setTextColors(TextView textView, Integer normal, Integer disabled, Integer focused,
                                     Integer active) {
        textView.setTextColor(stateList(normal, disabled, focused, active));
    }

    public static void setTextColorStates(TextView textView, Integer normal, Integer disabled, Integer focused,
                                          Integer active) {
        setTextColors(textView, normal, disabled, focused, active);
    }

    /** Text colour and background colour. */
    public static void setColors(TextView textView, int textColor, int backgroundColor) {
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backgroundColor);
    }

    // ---- tinted drawables ----

    /** The drawable, tinted with the state colours and the given blending mode. */
    public static Drawable tintDrawable(View view, Drawable drawable, Integer normal, Integer disabled,
                                        Integer focused, Integer active, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(tinted, stateList(normal, disabled, focused, active));
        if (mode != null) {
            DrawableCompat.setTintMode(tinted, mode);
        }
        return tinted;
    }

    /** Shows the drawable resource in the image view, tinted with the state colours. */
    public static void tintImage(Context context, ImageView imageView, int drawableRes, Integer normal,
                                 Integer disabled, Integer focused, Integer active) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        imageView.setImageDrawable(tintDrawable(imageView, drawable, normal, disabled, focused, active, null));
    }

    public static void tintImageView(Context context, ImageView imageView, int drawableRes, Integer normal,
                                     Integer disabled, Integer focused, Integer active) {
        tintImage(context, imageView, drawableRes, normal, disabled, focused, active);
    }

    public static void tintDrawable(Context context, ImageView imageView, int drawableRes, Integer normal,
                                    Integer disabled, Integer focused, Integer active) {
        tintImage(context, imageView, drawableRes, normal, disabled, focused, active);
    }

    public static void setTintedSelector(Context context, ImageView imageView, int drawableRes, Integer normal,
                                         Integer disabled, Integer focused, Integer active) {
        tintImage(context, imageView, drawableRes, normal, disabled, focused, active);
    }

    public static void setImageTintStates(Context context, ImageView imageView, int drawableRes, Integer normal,
                                          Integer disabled, Integer focused, Integer active) {
        tintImage(context, imageView, drawableRes, normal, disabled, focused, active);
    }

    public static void setTintedDrawable(Context context, ImageView imageView, int drawableRes, Integer normal,
                                         Integer active) {
        tintImage(context, imageView, drawableRes, normal, null, null, active);
    }

    // ---- backgrounds ----

    /**
     * Rounded background of the view: normal colour, the selected colour while selected and the
     * pressed colour while pressed.
     */
    public static void setRoundedBackground(View view, int radius, int normal, int selected, int pressed) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, rounded(radius, pressed));
        background.addState(new int[]{android.R.attr.state_selected}, rounded(radius, selected));
        background.addState(new int[]{}, rounded(radius, normal));
        view.setBackground(background);
    }

    public static void setStateBackground(View view, int radius, int normal, int selected, int pressed) {
        setRoundedBackground(view, radius, normal, selected, pressed);
    }

    private static GradientDrawable rounded(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
