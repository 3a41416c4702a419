/*
 * Loads local videos from the external MediaStore video table through the support LoaderManager
 * and passes the finished cursor to a registered callback. With a bucket id it lists that folder's
 * videos; without one it returns one row per folder. startLoading registers this object as a
 * loader, onCreateLoader builds the query, and onLoadFinished hands the result to handleCursor,
 * which keeps it for getCursor and closeCursor. queryVideos runs a similar query synchronously.
 */
package com.jallenia.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.jallenia.arch.BaseActivity;

public class LocalVideoLoader implements LoaderManager.LoaderCallbacks {

    /**
     * Columns for the single-folder listing, including duration and frame size for video items.
     */
    private static final String[] PROJECTION_ALL = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.MIME_TYPE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT};

    /**
     * Columns for the folder listing; the COUNT expression gives how many videos each grouped
     * folder row stands for.
     */
    private static final String[] PROJECTION_BUCKETS = {
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            "COUNT(" + MediaStore.Video.VideoColumns.BUCKET_ID + ")",
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DATE_MODIFIED,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.Media.MINI_THUMB_MAGIC,
            MediaStore.Video.VideoColumns.MIME_TYPE,
    };

    private Context context;
    private String bucketId;
    private Cursor cursor;
    private CursorCallback callback;
    private long lastQueryTime;

    public interface CursorCallback {
        void onCursorReady(Cursor cursor);
    }

    private LocalVideoLoader(Context context) {
        this.context = context;
    }

    /**
     * A null or empty bucketId selects the folder-grouped query; any other value limits results to
     * that folder.
     */
    public LocalVideoLoader(Context context, String bucketId) {
        this(context);
        this.bucketId = bucketId;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Newest files first: date added descending, then modification time descending.
        String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC, " + MediaStore.Images.ImageColumns.DATE_MODIFIED
                + " DESC";
        if (!TextUtils.isEmpty(bucketId)) {
            return new CursorLoader(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION_ALL,
                    MediaStore.Video.VideoColumns.BUCKET_ID + "=?",
                    new String[]{bucketId},
                    orderBy);
        } else {
            return new CursorLoader(context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION_BUCKETS,
                    "1=1) GROUP BY (" + MediaStore.Video.VideoColumns.BUCKET_ID,
                    null,
                    orderBy);
        }
    }

    /**
     * Blocks the calling thread and returns a cursor the caller must close. With a bucket id it
     * filters to that folder using PROJECTION_ALL, and the projection argument goes unused;
     * without one it returns every video, ungrouped, with the caller's projection.
     */
    public Cursor queryVideos(String[] projection) {
        String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC, " + MediaStore.Images.ImageColumns.DATE_MODIFIED
                + " DESC";
        Cursor cursor = null;
        if (!TextUtils.isEmpty(bucketId)) {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION_ALL, MediaStore.Video.VideoColumns.BUCKET_ID + "=?", new String[]{bucketId}, orderBy);
        } else {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
        }
        return cursor;
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }

    public void handleCursor(@NonNull Loader<Cursor> loader, Cursor data) {
        cursor = data;
        // A null or empty result is still stored, but the callback only fires when there is at
        // least one row.
        if (data == null || data.getCount() == 0) {
            return;
        }
        if (callback != null) {
            callback.onCursorReady(data);
        }
    }

    public void setCallback(CursorCallback callback) {
        this.callback = callback;
    }

    public void closeCursor() {
        if (cursor != null) {
            cursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * The context must be a BaseActivity, or the cast throws. Because loader id 0 is fixed, a
     * repeated call reuses the existing loader instead of querying again.
     */
    public void startLoading() {
        ((BaseActivity) context).getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        handleCursor(loader,(Cursor) data);
    }
}
