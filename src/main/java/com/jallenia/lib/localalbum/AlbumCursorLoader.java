/*
 * Builds MediaStore image queries in two modes. With a bucket id it returns that bucket's photos,
 * newest first; without one it returns one row per bucket with an image count. The query runs
 * either through the support LoaderManager (startLoading, onCreateLoader, onLoadFinished,
 * deliverCursor) or at once through queryCursor. A loaded cursor is kept in a field and handed to
 * the callback only when it has rows; closeCursor closes it. startLoading requires the context to
 * be a BaseActivity.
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

/**
 * 获取几个相册的游标
 */
public class AlbumCursorLoader implements LoaderManager.LoaderCallbacks {
    // 查询相册的几个变量组成
    public static final String[] PROJECTION_ALBUM = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "COUNT(" + MediaStore.Images.Media.BUCKET_ID + ") AS count",
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Video.Media.MIME_TYPE};

    // 查询表里面几个字段参数
    static final String[] PROJECTION_IMAGES = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.MediaColumns.DISPLAY_NAME};

    /**
     * Loader对象回调
     * 获取游标结果
     */
    public interface CursorCallback {
        /**
         * Called only with a non-null cursor that has at least one row.
         */
        void onCursorLoaded(Cursor cursor);
    }

    // 游标
    private Cursor cursor;
    /**
     * May be null, in which case a loaded cursor is only stored and can be read through getCursor.
     */
    private CursorCallback callback;
    private Context context;
    private long lastLoadTime;
    /**
     * Null or empty selects the per-bucket album query; otherwise only rows whose bucket_id equals
     * this value are read.
     */
    private String bucketId;

    /**
     * The context runs the queries and, in startLoading, is cast to BaseActivity for its
     * LoaderManager.
     */
    public AlbumCursorLoader(Context context) {
        this.context = context;
    }

    public AlbumCursorLoader(Context context, String bucketId) {
        this(context);
        this.bucketId = bucketId;
    }

    /**
     * 创建Loader对象
     */
    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> loader;
        // The loader id and args are ignored; only bucketId decides which of the two queries is
        // built.
        if (!TextUtils.isEmpty(bucketId)) {
            // The bucket id is bound as a selection argument. Rows sort by date added, then by
            // date modified, both descending, so two photos added at the same second are ordered
            // by their last change.
            loader = new CursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION_IMAGES,
                    "bucket_id=?",
                    new String[]{bucketId},
                    // 加载后按时间排序
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC, " + MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        } else {
            // The provider wraps the selection in parentheses, so "1=1 )  group by  ( bucket_id"
            // becomes "(1=1 )  group by  ( bucket_id)". One row results per bucket, and the COUNT
            // column in PROJECTION_ALBUM gives that bucket's image count.
            loader = new CursorLoader(context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION_ALBUM,
                    //必须是1=1，表达式才有效
                    // "SQL WHERE " to filter rows in the query.s
                    "1=1 )" +
                            "  group by  ( " +
                            MediaStore.Images.Media.BUCKET_ID,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC" + ", " + MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        }
        return loader;
    }


    /**
     * Runs the same two queries synchronously on the calling thread. The result is returned but
     * not stored in the cursor field, so closeCursor never closes it and the caller must.
     */
    public Cursor queryCursor() {
        if (!TextUtils.isEmpty(bucketId)) {
            return context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION_IMAGES,
                    "bucket_id=?",
                    new String[]{bucketId},
                    // 加载后按时间排序
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC, " + MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        } else {
            return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION_ALBUM,
                    //必须是1=1，表达式才有效
                    // "SQL WHERE " to filter rows in the query.s
                    "1=1 )" +
                            "  group by  ( " +
                            MediaStore.Images.Media.BUCKET_ID,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC" + ", " + MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        }
    }

    /**
     * The raw Loader type means the result arrives as Object and is cast to Cursor here.
     */
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // 回调处理
        deliverCursor(loader, (Cursor) data);
    }

    /**
     * Nothing is released on reset, so the field can still hold the previous cursor.
     */
    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    /**
     * The cursor is stored even when null or empty, so getCursor always reflects the latest
     * result. The callback is skipped in those two cases.
     */
    public void deliverCursor(@NonNull Loader<Cursor> loader, Cursor c) {
        cursor = c;
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        if (callback != null) {
            callback.onCursorLoaded(cursor);
        }
    }

    public void setCallback(CursorCallback callback) {
        this.callback = callback;
    }

    /**
     * The reference is not cleared, so afterwards getCursor returns the closed cursor.
     */
    public void closeCursor() {
        if(cursor != null) {
            cursor.close();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Uses loader id 0. initLoader reuses an existing loader with that id in the activity's
     * manager, so repeated calls deliver its existing result rather than query again.
     */
    public void startLoading() {
        ((BaseActivity) context).getSupportLoaderManager().initLoader(0, null, this);
    }

}
