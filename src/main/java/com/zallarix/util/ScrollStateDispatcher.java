package com.zallarix.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import image.ImageLoader;

/**
 *          RecyclerView滑动时设置加载状态
 */
public class ScrollStateDispatcher extends RecyclerView.OnScrollListener {

    /**
     * Only one of listener and pagingListener is set, depending on which constructor ran; the
     * other stays null.
     */
    private ImageLoader listener;
    private final boolean dragToLoad;
    private final boolean settleToLoad;
    private final RecyclerView.OnScrollListener delegate;
    private loader.ImageLoader pagingListener;


    public ScrollStateDispatcher(ImageLoader listener, boolean dragToLoad, boolean settleToLoad) {
        this(listener, dragToLoad,settleToLoad, null);
    }


    public ScrollStateDispatcher(ImageLoader listener, boolean dragToLoad, boolean settleToLoad, RecyclerView.OnScrollListener delegate) {
        this.listener = listener;
        this.dragToLoad = dragToLoad;
        this.settleToLoad = settleToLoad;
        this.delegate = delegate;
    }

    public ScrollStateDispatcher(loader.ImageLoader pagingListener, boolean dragToLoad, boolean settleToLoad) {
        this(pagingListener, dragToLoad,settleToLoad, null);
    }


    public ScrollStateDispatcher(loader.ImageLoader pagingListener, boolean dragToLoad, boolean settleToLoad, RecyclerView.OnScrollListener delegate) {
        this.pagingListener = pagingListener;
        this.dragToLoad = dragToLoad;
        this.settleToLoad = settleToLoad;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // When scrolling stops, pagingListener is resumed if present, otherwise listener.
                if (pagingListener!=null){
                    pagingListener.resume();
                } else if (listener != null) {
                    listener.resume();
                }
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING:
                // When the flag is false, whichever loader is present is paused while dragging;
                // when true, loading goes on while dragging.
                if (!dragToLoad) {
                    if (pagingListener!=null){
                        pagingListener.pause();
                    } else if (listener != null) {
                        listener.pause();
                    }
                }
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                // Same rule as dragging, with settleToLoad.
                if (!settleToLoad) {
                    if (pagingListener!=null){
                        pagingListener.pause();
                    } else if (listener != null) {
                        listener.pause();
                    }
                }
                break;
        }

        // The delegate sees every state change, after the loaders have been handled.
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Scroll offsets are only forwarded, never used here.
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
