/*
 * Stand-in for ImmersionBar 2.x (com.gyf.barlibrary.ImmersionBar), which no Maven registry serves.
 * Written from the app's callers: lays the window out under a colored (or transparent) status bar,
 * sets dark status-bar and navigation-bar icons where the platform has them (else darkens the bar by
 * the given alpha), colors the navigation bar, optionally goes full screen, and with keyboardEnable
 * keeps the content above the soft keyboard. One instance per activity or fragment; settings made
 * through it are kept until destroy().
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    private static final Map<Object, ImmersionBar> INSTANCES = new WeakHashMap<>();

    private final Activity activity;
    private final Window window;
    private int statusBarColor = Color.TRANSPARENT;
    private float statusBarAlpha = 0f;
    private boolean darkFont;
    private Integer navigationBarColor;
    private boolean navigationBarDarkIcon;
    private boolean fullScreen;
    private boolean keyboardEnable;
    private View fakeStatusBar;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        this.window = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return obtain(activity, activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("Fragment is not attached to an activity");
        }
        return obtain(fragment, activity);
    }

    private static ImmersionBar obtain(Object key, Activity activity) {
        synchronized (INSTANCES) {
            ImmersionBar bar = INSTANCES.get(key);
            if (bar == null) {
                bar = new ImmersionBar(activity);
                INSTANCES.put(key, bar);
            }
            return bar;
        }
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColorInt(int color) {
        statusBarColor = color;
        return this;
    }

    /** How much black is blended into the status bar color, 0 (none) to 1. */
    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Dark status-bar icons; where the platform cannot show them, the bar is darkened by statusAlpha
     * instead so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        darkFont = isDarkFont;
        if (isDarkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            statusBarAlpha = statusAlpha;
        } else {
            statusBarAlpha = 0f;
        }
        return this;
    }

    /** A color resource for the navigation bar. */
    public ImmersionBar navigationBarColor(int colorRes) {
        navigationBarColor = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean darkIcon) {
        navigationBarDarkIcon = darkIcon;
        return this;
    }

    /** Lets the content extend under the navigation bar as well. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** Keeps the content above the soft keyboard although the window is laid out under the bars. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int barColor = blend(statusBarColor, Color.BLACK, statusBarAlpha);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barColor);
            if (fullScreen && navigationBarColor == null) {
                window.setNavigationBarColor(Color.TRANSPARENT);
            } else if (navigationBarColor != null) {
                window.setNavigationBarColor(navigationBarColor);
            }
            if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            if (navigationBarDarkIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        } else {
            // KitKat: a translucent status bar with a colored view of its height behind it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            updateFakeStatusBar(barColor);
        }
        decor.setSystemUiVisibility(flags);
        updateKeyboardListener();
    }

    private void updateFakeStatusBar(int color) {
        ViewGroup decor = (ViewGroup) window.getDecorView();
        if (fakeStatusBar == null) {
            fakeStatusBar = new View(activity);
            decor.addView(fakeStatusBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(), android.view.Gravity.TOP));
        }
        fakeStatusBar.setBackgroundColor(color);
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private void updateKeyboardListener() {
        final View decor = window.getDecorView();
        final View content = activity.findViewById(android.R.id.content);
        if (keyboardEnable && keyboardListener == null && content != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            final int originalBottom = content.getPaddingBottom();
            keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    decor.getWindowVisibleDisplayFrame(visible);
                    int hidden = decor.getRootView().getHeight() - visible.bottom;
                    // Anything taller than a quarter of the screen is the keyboard, not a bar.
                    int keyboard = hidden > decor.getRootView().getHeight() / 4 ? hidden : 0;
                    int bottom = originalBottom + keyboard;
                    if (content.getPaddingBottom() != bottom) {
                        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
                    }
                }
            };
            decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        } else if (!keyboardEnable && keyboardListener != null) {
            removeKeyboardListener();
        }
    }

    private void removeKeyboardListener() {
        if (keyboardListener != null) {
            window.getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            keyboardListener = null;
        }
    }

    /** Drops this instance and its keyboard listener. */
    public void destroy() {
        removeKeyboardListener();
        synchronized (INSTANCES) {
            INSTANCES.values().remove(this);
        }
    }

    private static int blend(int color1, int color2, float ratio) {
        float inverse = 1 - ratio;
        float a = Color.alpha(color1) * inverse + Color.alpha(color2) * ratio;
        float r = Color.red(color1) * inverse + Color.red(color2) * ratio;
        float g = Color.green(color1) * inverse + Color.green(color2) * ratio;
        float b = Color.blue(color1) * inverse + Color.blue(color2) * ratio;
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }
}
