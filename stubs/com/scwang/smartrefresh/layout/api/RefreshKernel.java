/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.api.RefreshKernel), which no
 * Maven registry serves. Written from the app's callers.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

/**
 * Handed to headers and footers in onInitialized so they can ask the layout for services.
 */
public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();

    /**
     * Asks the layout to paint the area uncovered by the header or footer in this color (0 paints nothing).
     */
    RefreshKernel requestDrawBackgroundFor(@NonNull RefreshInternal internal, @ColorInt int backgroundColor);
}
