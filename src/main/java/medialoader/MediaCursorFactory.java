package medialoader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.IntDef;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Cursor loaders over the media store for the local album: the pictures (MEDIA_TYPE_IMAGE) or the
 * videos (MEDIA_TYPE_VIDEO) of one bucket, newest first, with every column the album reads
 * (id, path, dates, size, mime type, bucket, duration, width and height).
 */
public class MediaCursorFactory {

    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    @IntDef({MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION,
            "width",
            "height"};

    private static final String ORDER = MediaStore.MediaColumns.DATE_ADDED + " DESC, "
            + MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private MediaCursorFactory() {
    }

    /**
     * @param bucketId   the album folder; empty for all folders
     * @param allBuckets true lists every folder even when bucketId is given
     */
    public static Loader<Cursor> createCursorLoader(Context context, String bucketId, boolean allBuckets,
                                                    @MediaType int mediaType) {
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(mediaType == MEDIA_TYPE_VIDEO
                ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        if (!allBuckets && !TextUtils.isEmpty(bucketId)) {
            selection.append(" AND ").append(MediaStore.Images.ImageColumns.BUCKET_ID).append("=?");
            args.add(bucketId);
        }
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"), PROJECTION,
                selection.toString(), args.toArray(new String[0]), ORDER);
    }
}
