/*
 * Fills a grid of local photos and videos from a MediaStore cursor, sizing each square cell from
 * the screen's short side and the column count. Each bound cell shows a thumbnail requested
 * through ImageLoader, a duration badge for videos, and a selection marker. The marker's state
 * comes from the items held by SelectLocalImageManager. Cell and select-view clicks go to one
 * external listener, with the cursor position stored as each view's tag so the listener can tell
 * which item was hit. release and recycleLoseBitmap free the loader and the placeholder bitmap.
 */
package com.jallenia.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppContext;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.ScaleImageView;
import loader.ImageLoader;
import loader.ImageLoader2;
import com.jallenia.huazhi.R;

import java.util.ArrayList;

class PhotoGridAdapter extends CursorAdapter implements View.OnClickListener {

    private View.OnClickListener clickListener;
    private ImageLoader imageloader;

    private int columnCount = 1;

    private int itemWidth, itemHeight;

    private boolean showSelectView = true;

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    PhotoGridAdapter(Context context, Cursor cursor, boolean autoRequery, boolean showSelectView,
                     int columnCount) {
        this(context, cursor, autoRequery, showSelectView, columnCount, false);
    }

    PhotoGridAdapter(Context context, Cursor cursor, boolean autoRequery, boolean showSelectView,
                     int columnCount, boolean checkIconMode) {
        this(context, cursor, autoRequery);
        // Cell size = (short side - one 6dp gap for each of columnCount + 1 gutters) /
        // columnCount, using integer division. For example, a short side of 1080px with 6dp = 18px
        // and 4 columns gives (1080 - 90) / 4 = 247. The result is also written to the static
        // AttachImageItem.sBitmapSize, which every reader of that field shares. A columnCount of 0
        // throws ArithmeticException.
        AttachImageItem.sBitmapSize = (ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(6) * (columnCount + 1)) / columnCount;
        itemHeight = itemWidth = (ScreenUtils.getScreenShortSide() - ScreenUtils
                .dpToPx(6) * (columnCount + 1)) / columnCount;

        // Field initializers such as thumbWidth and checkIconMode run inside the private
        // constructor before this body, so the values set here replace them.
        thumbWidth = AttachImageItem.sBitmapSize;
        thumbHeight = AttachImageItem.sBitmapSize;
        this.showSelectView = showSelectView;
        this.columnCount = columnCount;
        // The placeholder is decoded once per adapter and handed to every loadImage call until
        // recycleLoseBitmap clears it.
        loseBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lose_img);
        imageloader = ImageLoader2.getLoader(context);
        this.checkIconMode = checkIconMode;
    }

    private PhotoGridAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    private int thumbWidth = AttachImageItem.WIDTH;
    private int thumbHeight = AttachImageItem.HEIGHT;

    private Bitmap loseBitmap;

    /**
     * After this the field is null, and later bindView calls pass null as the placeholder bitmap.
     */
    void recycleLoseBitmap() {
        if (loseBitmap != null && !loseBitmap.isRecycled()) {
            loseBitmap.recycle();
            loseBitmap = null;
        }
    }

    public void release() {
        if (imageloader != null) {
            imageloader.release();
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = View.inflate(context, R.layout.item_album_photo_multiply, null);

        ScaleImageView photoImageView = (ScaleImageView) convertView.findViewById(R.id.photoImageView);
        // The cast requires photoImageView's parent in this layout to be a RelativeLayout. The
        // cell is then forced to the square size computed in the constructor.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoImageView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        photoImageView.setFilterEnabled(true);
        photoImageView.setCornerRadius(0);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Shows selection on the marker view using a tinted select drawable or the unselect drawable.
     * For a TextView it also shows the number SelectLocalImageManager.indexOfId returns for id,
     * with 0 shown as empty text. In checkIconMode the background is then replaced by a check icon
     * or the unselect drawable. A selected item's number is cleared in that mode.
     */
    public void updateSelectState(View convertView, boolean isSelect, String id) {
        int borderColor = 0;
        int strokeColor = 0;
        if (isSelect) {
            // The stroke color is resolved from the application context and the border color from
            // the view's context.
            strokeColor = ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.confirm_select);
            borderColor = ContextCompat.getColor(convertView.getContext(), R.color.cl_99);
            Drawable selectDraw = ColorUtils.tintDrawable(convertView, ContextCompat.getDrawable(convertView.getContext(), R.drawable.bg_image_select), borderColor, null,
                    null, strokeColor, PorterDuff.Mode.DST_ATOP);
            convertView.setBackground(selectDraw);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_image_unselect);
        }
        convertView.setSelected(isSelect);

        if (convertView instanceof TextView) {
            TextView textView = (TextView) convertView;
            int result = SelectLocalImageManager.getInstance().indexOfId(id);
            if (result == 0) {
                textView.setText("");
            } else {
                textView.setText(String.valueOf(result));
            }
        }

        if (checkIconMode) {
            if (isSelect) {
                if (convertView instanceof TextView) {
                    TextView textView = (TextView) convertView;
                    textView.setText("");
                }
                convertView.setBackgroundResource(R.drawable.top_icon_check);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_image_unselect);
            }
        }
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        ScaleImageView photoImageView = (ScaleImageView) convertView.findViewById(R.id.photoImageView);
        View selectView = convertView.findViewById(R.id.selectView);
        TextView selectImageView = (TextView) convertView.findViewById(R.id.selectImageView);
        TextView tvDuration = (TextView) convertView.findViewById(R.id.durationTextView);
        View videoView = convertView.findViewById(R.id.videoView);

        if (showSelectView) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            selectView.setVisibility(View.GONE);
        }
        selectView.setOnClickListener(this);
        convertView.setOnClickListener(this);
        // The cursor position is the tag the click listener reads on both the cell and its select
        // view.
        int position = cursor.getPosition();
        convertView.setTag(position);
        selectView.setTag(position);

        String data = null;
        boolean isVideo = false;
        String id = null;
        // A cursor without an _ID column leaves id null; findSelectedItem then matches only an
        // item whose id is also null.
        int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        if (idIndex != -1) {
            id = cursor.getString(idIndex);
        }
        AttachImageItem item = findSelectedItem(id);
        // An item counts as selected only if it is found and its isSelected flag is non-zero.
        updateSelectState(selectImageView, item != null && item.getIsSelected() != 0, id);
        String type = "";
        int mimeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
        if (mimeIndex > -1) {
            type = cursor.getString(mimeIndex);
        }
        if (type != null && type.startsWith("video/")) {
            videoView.setVisibility(View.VISIBLE);
            isVideo = true;
            int duration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            // If the duration column is missing, the badge keeps whatever text the recycled view
            // last had.
            if (duration > -1) {
                tvDuration.setText(SelectLocalImageManager.formatSize(cursor.getLong(duration)));
            }
        } else {
            videoView.setVisibility(View.GONE);
        }
        data = SelectLocalImageManager.getDataPath(cursor);
        long dateTaken = SelectLocalImageManager.getDateModified(cursor);
        long size = SelectLocalImageManager.getFileSize(cursor);
        // Clears the bitmap left from the view's previous binding before requesting the new one.
        photoImageView.setImageBitmap(null);
        int width = thumbWidth;
        int height = thumbHeight;
        // video thumbnails are requested at double size
        if (isVideo) {
            width = width * 2;
            height = height * 2;
        }
        // The last argument is 1 for videos and 0 otherwise, matching the doubled size chosen
        // above.
        imageloader.loadImage(photoImageView, data, R.drawable.lose_img, loseBitmap,
                ImageView.ScaleType.CENTER_CROP, width, height, dateTaken,
                null, 0, 100, size, isVideo ? 1 : 0);
    }

    /**
     * @return Returns the imageloader.
     */
    ImageLoader getImageLoader() {
        return imageloader;
    }

    /**
     * Scans the manager's current items by id and returns the first match. Returns null when the
     * list is null or nothing matches.
     */
    private AttachImageItem findSelectedItem(String cid) {
        ArrayList<AttachImageItem> imageList = SelectLocalImageManager.getInstance().getItems();
        if (imageList == null) {
            return null;
        }
        int len = imageList.size();
        for (int i = 0; i < len; i++) {
            if (TextUtils.equals(cid, imageList.get(i).getId())) {
                return imageList.get(i);
            }
        }
        return null;
    }

    private boolean checkIconMode = false;

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Only stores the value; cell and thumbnail sizes stay as computed in the constructor.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * The single listener receiving clicks from both cells and select views; null silences clicks.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
