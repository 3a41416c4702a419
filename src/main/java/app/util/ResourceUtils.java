/*
 * Looks up strings, styled text, colors and drawables by resource id through the application-wide
 * context held by AppContext, so callers need no Context of their own. ContextCompat handles color
 * and drawable lookups across platform levels.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import app.context.AppContext;

public class ResourceUtils {

    public static String getString(@StringRes int resId) {
        return AppContext.getInstance2().getStringById(resId);
    }

    public static CharSequence getText(@StringRes int resId) {
        return AppContext.getInstance2().getAppContext().getText(resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(AppContext.getInstance2().getAppContext(), resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(AppContext.getInstance2().getAppContext(), resId);
    }

    public static Drawable getDrawableByName(@NonNull String stringName) {
        // getIdentifier yields 0 when the package has no drawable of that name, and that 0 is
        // passed straight on to getDrawable.
        int resId = AppContext.getInstance2().getResources2().getIdentifier(stringName, "drawable", AppContext.getInstance2().getPackageName());
        return getDrawable(resId);
    }
}
