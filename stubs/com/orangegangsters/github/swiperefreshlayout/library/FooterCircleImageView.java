/*
 * Stand-in for the app's fork of SwipyRefreshLayout
 * (com.orangegangsters.github.swiperefreshlayout.library.FooterCircleImageView), which no Maven registry
 * serves. Written from the app's callers: the circle used by list footers.
 */
package com.orangegangsters.github.swiperefreshlayout.library;

import android.content.Context;

public class FooterCircleImageView extends CircleImageView {

    public FooterCircleImageView(Context context, int color, float radius) {
        super(context, color, radius);
    }
}
