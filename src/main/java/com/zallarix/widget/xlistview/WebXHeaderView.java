/*
 * Builds a pull-down header for web content that nests a square gif view in a RelativeLayout
 * inside its own container, in place of the base class's single-level layout. The base class's
 * height, state and rotation methods then act on the fields set here.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.GifImageView;

/**
 * 在webview中的下拉刷新header
 */
public class WebXHeaderView extends XHeaderView {
    public WebXHeaderView(Context context) {
        super(context);
    }

    public WebXHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container = new LinearLayout(getContext());
        // The gif's width and height both come from the size dimension returned by getAllHeight.
        int gifSize = getAllHeight();

        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams relativeLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        relativeLayout.setLayoutParams(relativeLp);
        headerView = relativeLayout;

        gifView = new GifImageView(getContext());
        RelativeLayout.LayoutParams gifImageViewLp = new RelativeLayout.LayoutParams(gifSize, gifSize);
        gifImageViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gifView.setLayoutParams(gifImageViewLp);
        relativeLayout.addView(gifView);

        container.addView(relativeLayout);

        addView(container, params);
        // This call must follow addView, which gives container the layout params that
        // setVisibleHeight reads and sets to 0. The header then stays collapsed until it is
        // pulled.
        setVisibleHeight(0);
        loadDrawables();
    }
}
