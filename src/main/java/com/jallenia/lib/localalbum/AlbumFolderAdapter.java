/*
 * Binds a cursor of album folders (buckets) to list rows. Each row shows the bucket name, a count,
 * a video marker and a thumbnail loaded through a shared ImageLoader. Column values are read
 * through SelectLocalImageManager helpers. The row view is tagged with the bucket id so click
 * handling can read it back. getBucketModel repositions the same cursor the adapter binds from.
 */
package com.jallenia.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.utils.ScreenUtils;
import loader.ImageLoader;
import loader.ImageLoader2;
import com.jallenia.huazhi.R;

class AlbumFolderAdapter extends CursorAdapter {

    private ImageLoader imageLoader;

    /**
     * Thumbnails are requested as a fixed 77.5dp square, converted to pixels once per adapter.
     */
    private final int thumbWidth = ScreenUtils.dpToPx(77.5f);
    private final int thumbHeight = ScreenUtils.dpToPx(77.5f);

    AlbumFolderAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
        imageLoader = ImageLoader2.getLoader(context);
    }

    ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        ImageView mImageView = (ImageView) convertView.findViewById(R.id.iv_folder);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        ImageView videoTagView = (ImageView) convertView.findViewById(R.id.videoTagView);

        String bucketId = SelectLocalImageManager.getBucketId(cursor);
        String bucketName = SelectLocalImageManager.getBucketName(cursor);
        String mimeType = SelectLocalImageManager.getMimeType(cursor);
        int count = SelectLocalImageManager.getCountValue(cursor);
        String url = SelectLocalImageManager.getDataPath(cursor);
        tvName.setText(bucketName);
        // A null MIME type counts as an image, so the video marker is hidden.
        if (mimeType != null && mimeType.startsWith("video/")) {
            videoTagView.setVisibility(View.VISIBLE);
        } else {
            videoTagView.setVisibility(View.GONE);
        }

        // The count is shown followed by a fixed unit character.
        tvCount.setText(count + "张");
        convertView.setTag(bucketId);
        // The last argument is 1 for video MIME types and 0 otherwise, the same test that drives
        // the video marker.
        imageLoader.loadImage(mImageView, url, R.drawable.lose_img_small, null, ImageView.ScaleType.CENTER_CROP, thumbWidth, thumbHeight, 0, null, 0, 100, -1L,
                (mimeType != null && mimeType.startsWith("video/")) ? 1 : 0);
        convertView.setTag(bucketId);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_system_album_folder, parent, false);
    }

    /**
     * Moves the adapter's own cursor to position and builds a model from that row. Returns null
     * when the position is outside the cursor's rows. The cursor is left at that position
     * afterwards.
     */
    ImageBucketModel getBucketModel(int position) {
        Cursor model = getCursor();
        if (model.moveToPosition(position)) {
            return ImageBucketModel.createInstance(model);
        }
        return null;
    }

}
