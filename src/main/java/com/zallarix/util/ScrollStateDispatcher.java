/*
 * RecyclerView scroll listener that pauses image loading while the list is dragged or settling,
 * unless the matching flag allows loading, and resumes it when scrolling stops. It drives
 * whichever of two loader types it was built with. After its own handling it forwards every state
 * change and scroll offset to an optional delegate, so it can wrap an existing listener.
 */
package com.zallarix.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import image.ImageLoader;

/**
 *          RecyclerView滑动时设置加载状态
 */
public class ScrollStateDispatcher extends RecyclerView.OnScrollListener {

    /**
     * Only one of imageLoader and albumLoader is set, depending on which constructor ran; the
     * other stays null.
     */
    private ImageLoader imageLoader;
    private final boolean dragToLoad;
    private final boolean settleToLoad;
    /**
     * Optional listener called after the loader has been handled; null means no forwarding.
     */
    private final RecyclerView.OnScrollListener delegate;
    private loader.ImageLoader albumLoader;


    /**
     * Convenience form with no delegate.
     */
    public ScrollStateDispatcher(ImageLoader imageLoader, boolean dragToLoad, boolean settleToLoad) {
        this(imageLoader, dragToLoad,settleToLoad, null);
    }


    public ScrollStateDispatcher(ImageLoader imageLoader, boolean dragToLoad, boolean settleToLoad, RecyclerView.OnScrollListener delegate) {
        this.imageLoader = imageLoader;
        this.dragToLoad = dragToLoad;
        this.settleToLoad = settleToLoad;
        this.delegate = delegate;
    }

    /**
     * Convenience form with no delegate, for loader.ImageLoader.
     */
    public ScrollStateDispatcher(loader.ImageLoader albumLoader, boolean dragToLoad, boolean settleToLoad) {
        this(albumLoader, dragToLoad,settleToLoad, null);
    }


    public ScrollStateDispatcher(loader.ImageLoader albumLoader, boolean dragToLoad, boolean settleToLoad, RecyclerView.OnScrollListener delegate) {
        this.albumLoader = albumLoader;
        this.dragToLoad = dragToLoad;
        this.settleToLoad = settleToLoad;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // States other than the three below reach only the delegate.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // When scrolling stops, albumLoader is resumed if present, otherwise imageLoader.
                if (albumLoader!=null){
                    albumLoader.resume();
                } else if (imageLoader != null) {
                    imageLoader.resume();
                }
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING:
                // When the flag is false, whichever loader is present is paused while dragging;
                // when true, loading goes on while dragging.
                if (!dragToLoad) {
                    if (albumLoader!=null){
                        albumLoader.pause();
                    } else if (imageLoader != null) {
                        imageLoader.pause();
                    }
                }
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                // Same rule as dragging, with settleToLoad.
                if (!settleToLoad) {
                    if (albumLoader!=null){
                        albumLoader.pause();
                    } else if (imageLoader != null) {
                        imageLoader.pause();
                    }
                }
                break;
        }

        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Only forwards the event; scroll distance plays no part in pausing or resuming.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
