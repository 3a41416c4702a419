package loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

import com.jallenia.lib.localalbum.AlbumCursorLoader;
import com.jallenia.lib.localalbum.LocalVideoLoader;

/**
 * Cursor loaders for the album folder list: media type 1 lists the video buckets, any other type
 * the image buckets.
 */
public class LoaderFactory {

    public static final int MEDIA_TYPE_VIDEO = 1;

    private LoaderFactory() {
    }

    public static Loader<Cursor> createLoader(Context context, int mediaType) {
        if (mediaType == MEDIA_TYPE_VIDEO) {
            return new LocalVideoLoader(context, null).onCreateLoader(0, null);
        }
        return new AlbumCursorLoader(context).onCreateLoader(0, null);
    }
}
