/*
 * Wraps a media query for one album bucket as loader callbacks. The loader manager calls
 * onCreateLoader, which builds the query through MediaCursorFactory from the stored bucket id and
 * media type. onLoadFinished then hands the result to onCursorLoaded, which keeps the cursor for
 * getCursor and closeCursor. A cursor that has rows is passed to the listener set through
 * setListener.
 */
package com.jallenia.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import medialoader.MediaCursorFactory;

class BucketImageLoader implements LoaderManager.LoaderCallbacks {

    private Context context;
    private String bucketId;
    @MediaCursorFactory.MediaType
    private int mediaType;
    private CursorReadyListener listener;
    private Cursor cursor;

    BucketImageLoader(Context context, String bucketId, @MediaCursorFactory.MediaType int mediaType) {
        this.context = context;
        this.bucketId = bucketId;
        this.mediaType = mediaType;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return MediaCursorFactory.createCursorLoader(context, bucketId, false, mediaType);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    /**
     * The cursor is stored before the empty check, so getCursor and closeCursor still see a
     * zero-row result. Only a cursor with at least one row reaches the listener, and only if
     * setListener was called before the load finished.
     */
    public void onCursorLoaded(@NonNull Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        if (listener != null) {
            listener.onCursorReady(cursor);
        }
    }

    void setListener(CursorReadyListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭当前持有的 cursor，由外部在不再使用时调用
     */
    public void closeCursor() {
        if (cursor != null) {
            cursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    interface CursorReadyListener {
        void onCursorReady(Cursor cursor);
    }
}
