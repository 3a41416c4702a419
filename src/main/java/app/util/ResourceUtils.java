package app.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.af_2;
import android.support.annotation.ap_2;
import android.support.annotation.m_2;
import android.support.annotation.p_2;
import android.support.v4.content.ContextCompat;

import app.context.AppContext;

public class ResourceUtils {

    public static String getString(@ap_2 int resId) {
        return AppContext.getInstance2().getStringById(resId);
    }

    public static int getColor(@m_2 int resId) {
        return ContextCompat.getColor(AppContext.getInstance2().getAppContext(), resId);
    }

    public static Drawable getDrawable(@p_2 int resId) {
        return ContextCompat.getDrawable(AppContext.getInstance2().getAppContext(), resId);
    }

    /**
     * The name is looked up as a drawable in the app's own package; an unknown name gives id 0.
     */
    public static Drawable getDrawableByName(@af_2 String stringName) {
        int resId = AppContext.getInstance2().getResources2().getIdentifier(stringName, "drawable", AppContext.getInstance2().getPackageName2());
        return getDrawable(resId);
    }
}
