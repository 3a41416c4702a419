package com.jallenia.huazhi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The phone's pictures as the album reads them: files in the external storage's DCIM folders,
 * indexed by a media store ("media" provider) that answers the album's queries over its files
 * table, as the platform's media provider does (images/media and video/media are the files of
 * that media type; a selection is placed in parentheses after the provider's own condition).
 */
final class PhoneAlbum {

    private PhoneAlbum() {
    }

    /** Installs an empty media store in this test's Android. */
    static void install() {
        // Creates the provider, runs its onCreate and registers it, so each call starts an empty
        // table.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Takes a picture of the size and colour into DCIM/folder, a given number of seconds ago. */
    static File takePicture(String folder, String name, int width, int height, int color, long secondsAgo) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        // The result is not checked; an existing folder is fine, and a second picture in the same
        // folder lands beside the first.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Media store dates are in seconds. For example, secondsAgo 60 gives now minus 60 s. The
        // file time is set from the same whole-second value times 1000, so the file and the row
        // agree.
        long time = System.currentTimeMillis() / 1000 - secondsAgo;
        file.setLastModified(time * 1000);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.DATE_ADDED, time);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // Plain column names that match the table created in onCreate.
        values.put("width", width);
        values.put("height", height);
        // The bucket id is derived from the folder's lower-cased path, so every picture in one
        // folder gets the same bucket and groups together.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(dir.getPath().toLowerCase().hashCode()));
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, folder);
        // Goes through the resolver to MediaProvider.insert, and the images URI makes the row
        // media type image.
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** The media provider's files table, queried through its images, video and files tables. */
    public static class MediaProvider extends ContentProvider {

        /**
         * An in-memory database that lives only as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLite open an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, _size INTEGER, mime_type TEXT, media_type INTEGER,"
                    + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, width INTEGER, height INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The images and video URIs restrict rows to their media type; any other URI, such as
            // the files URI, adds no condition.
            String where = typeCondition(uri);
            if (selection != null && !selection.isEmpty()) {
                where = (where == null ? "" : where + " AND ") + "(" + selection + ")";
            }
            // A null projection selects every column. Only ? placeholders are bound from
            // selectionArgs; the projection and sort order are joined into the SQL as written.
            String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM files"
                    + (where == null ? "" : " WHERE " + where)
                    + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            // Lets observers of this URI hear the notifyChange that insert sends.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A copy, so that adding media_type leaves the caller's values untouched.
            ContentValues row = new ContentValues(values);
            Integer type = mediaType(uri);
            if (type != null) {
                row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
            }
            long id = db.insert("files", null, row);
            getContext().getContentResolver().notifyChange(uri, null);
            // The new row's URI is the insert URI plus the row id returned by SQLite.
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        private static String typeCondition(Uri uri) {
            Integer type = mediaType(uri);
            return type == null ? null : MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + type;
        }

        /**
         * Any path segment can match, and "images" is checked before "video". For example,
         * external/images/media gives image, while external/file gives null.
         */
        private static Integer mediaType(Uri uri) {
            List<String> path = uri.getPathSegments();
            if (path.contains("images")) {
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            } else if (path.contains("video")) {
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Rows are never removed or changed; delete and update report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
