/*
 * Frame that shows a looping GIF loading indicator until the caller switches to the content or to
 * the empty state. The constructor adds two children: the container holding the centered GIF at
 * index 0 and the EmptyView at index 1. Children declared in XML are added after these, so the
 * first XML child sits at index 2 and becomes the content view. This needs inflation from XML with
 * at least one child, since onFinishInflate and showContent/showEmpty use contentView. Both show
 * methods stop and hide the GIF, then show one of content or empty view.
 */
package com.zallarix.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallenia.business.utils.LoadingDrawableCache;
import com.jallenia.business.views.emptyview.EmptyView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 *
 * 加载数据时的loadingView
 */
public class LoadDataLayout extends FrameLayout implements View.OnClickListener {

    private ViewGroup contentContainer;

    private View contentView;

    private GifImageView loadingGif;

    private EmptyView emptyView;

    private GifDrawable loadingDrawable;


    public LoadDataLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public LoadDataLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadDataLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // The shared drawable is cast to GifDrawable and started at once, so the animation runs
        // from construction.
        loadingDrawable = (GifDrawable) LoadingDrawableCache.getRefreshLoadingDrawable2();
        contentContainer = new FrameLayout(context);
        FrameLayout.LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentContainer, containerParams);

        loadingGif = new GifImageView(context);
        FrameLayout.LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        contentContainer.addView(loadingGif, loadingParams);
        loadingGif.setImageDrawable(loadingDrawable);
        loadingDrawable.start();

        FrameLayout.LayoutParams emptyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView = new EmptyView(context);
        addView(emptyView, emptyParams);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(2);
        // Content and empty view both start hidden, which leaves only the loading GIF visible.
        contentView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }


    public void showContent() {
        stopLoading();
        contentView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
    }


    public void showEmpty() {
        stopLoading();
        contentView.setVisibility(GONE);
        // This layout is passed as the click handler for the empty view.
        emptyView.showWithState(2, 0, this);
    }


    private void stopLoading() {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        // No method shows the GIF again, so loading appears only once per instance.
        loadingGif.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {

    }
}
