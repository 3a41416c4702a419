/*
 * Queries external-storage images modified within a recent time window and reports the id and file
 * path of the top row. The loader manager calls onCreateLoader to build a CursorLoader over the
 * MediaStore image table. onLoadFinished passes the result to onCursorLoaded, which keeps the
 * cursor for getCursor and closeCursor and then notifies the listener.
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

public class RecentImageLoader implements LoaderManager.LoaderCallbacks {

    /**
     * Projection shared by the query and by the reads in onCursorLoaded. Index 0 is the row id and
     * index 1 is the file path column.
     */
    static final String[] columns = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DISPLAY_NAME,
    };
    private Context context;
    /**
     * Window length in seconds. It is compared against DATE_MODIFIED, which MediaStore stores in
     * seconds since the epoch.
     */
    private long recentSeconds;
    private ImageLoadListener listener;
    private Cursor cursor;

    public RecentImageLoader(Context context, long recentSeconds) {
        this.context = context;
        this.recentSeconds = recentSeconds;
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String selection = MediaStore.Images.Media.DATE_MODIFIED + ">?";
        // Cutoff in epoch seconds: current milliseconds divided by 1000, minus the window. For
        // example, with the clock at 1,700,000,000,000 ms and recentSeconds 3600, only rows
        // modified after 1,699,996,400 match.
        String[] selectionArgs = new String[]{String.valueOf(System.currentTimeMillis() / 1000 - recentSeconds)};

        // Newest-added rows come first, with ties broken by modification time. The trailing "limit
        // 100" is appended to the ORDER BY text, so the query returns at most 100 rows.
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media.DATE_MODIFIED + " DESC limit 100";

        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, orderBy);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
    }

    public void onCursorLoaded(@NonNull Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;
        // The cursor is stored even when nothing is reported, so closeCursor can still release it.
        // A missing listener or a null or empty result means no callback.
        if (cursor == null || cursor.getCount() == 0 || listener == null) {
            return;
        }
        // Because of the sort order, row 0 is the most recently added matching image, and that is
        // the row the listener receives.
        if (!cursor.moveToPosition(0)) {
            return;
        }
        String id = cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
        String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(columns[1]));
        listener.onLoadFinished(id, imagePath);
    }


    public void setListener(ImageLoadListener listener) {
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

    public interface ImageLoadListener {
        void onLoadFinished(String lastId, String lastPath);
    }
}
