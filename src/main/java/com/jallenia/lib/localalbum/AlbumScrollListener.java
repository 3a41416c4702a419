/*
 * Plugs into an AbsListView as its scroll listener so thumbnail loading is throttled during
 * scrolling. Every scroll callback is also passed on to an optional second listener. Everything is
 * fixed at construction: which loader is held, and whether touch-scrolling and flinging should
 * pause it.
 */
package com.jallenia.lib.localalbum;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import loader.ImageLoader;

/**
 * Pauses image loading while the list is touch-scrolled or flung and resumes it when idle. It
 * holds either a loader.ImageLoader or a image.ImageLoader, depending on the constructor used,
 * and the other stays null.
 */
public class AlbumScrollListener implements OnScrollListener {
    private image.ImageLoader fallbackLoader;
    /**
     * Optional listener that receives every callback after this class has acted; null disables
     * forwarding.
     */
    private final OnScrollListener scrollListener;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private ImageLoader imageLoader;

    public AlbumScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                               boolean pauseOnFling) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    public AlbumScrollListener(ImageLoader imageLoader, boolean pauseOnScroll,
                               boolean pauseOnFling, OnScrollListener customListener) {
        this.imageLoader = imageLoader;
        this.pauseOnFling = pauseOnFling;
        this.pauseOnScroll = pauseOnScroll;
        scrollListener = customListener;
    }

    /**
     * Both overloads take a reference type first, so a call with a literal null loader is
     * ambiguous at compile time and needs a cast to pick one.
     */
    public AlbumScrollListener(image.ImageLoader imageLoader, boolean pauseOnScroll,
                               boolean pauseOnFling) {
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    public AlbumScrollListener(image.ImageLoader imageLoader, boolean pauseOnScroll,
                               boolean pauseOnFling, OnScrollListener customListener) {
        this.fallbackLoader = imageLoader;
        this.pauseOnFling = pauseOnFling;
        this.pauseOnScroll = pauseOnScroll;
        scrollListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the three standard states are handled; any other value skips straight to
        // forwarding.
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                // Idle always resumes, whatever the pause flags are, and prefers imageLoader when
                // both loaders are set.
                if (imageLoader != null) {
                    imageLoader.resume();
                } else if (fallbackLoader != null) {
                    fallbackLoader.resume();
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    if (imageLoader != null) {
                        imageLoader.pause();
                    } else if (fallbackLoader != null) {
                        fallbackLoader.pause();
                    }
                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Here the two loaders are checked independently, so both are paused if both are
                // non-null.
                if (pauseOnScroll) {
                    if (imageLoader != null) {
                        imageLoader.pause();
                    }
                    if (fallbackLoader != null) {
                        fallbackLoader.pause();
                    }
                }
                break;
        }
        // Forwarding happens after the loader is paused or resumed, for every state.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Scroll positions are not used here; they are only forwarded.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }
}
