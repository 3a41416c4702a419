/*
 * Binds PicUrl items into a photo picker in which position 0 is always an add-photo cell and every
 * other position loads its local image path. Each image is sized to the cell's measured width. The
 * selected cell is drawn 6dp smaller, which marks the selection. setSelectedPosition rebinds every
 * cell, but only when the index actually changes.
 */
package picture;

import android.content.Context;

import app.util.ViewSizeUtils;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.ScaleImageView;

import image.ImageLoader;

import java.util.List;

import adapter.BaseItemAdapter;
import recycler.ViewHolder;

public class SelectablePhotoAdapter extends BaseItemAdapter<PicUrl> {
    private static final int thumbSize = ScreenUtils.dpToPx(85.0F);
    /**
     * Starts at 1, the first real photo, because position 0 is the add cell.
     */
    private int selectedPosition = 1;

    public SelectablePhotoAdapter(Context context, int layoutId, List<PicUrl> data) {
        super(context, layoutId, data);
    }

    public void setSelectedPosition(int index) {
        // Returning early skips a full rebind when the same cell is selected again.
        if (selectedPosition == index) {
            return;
        }
        selectedPosition = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, PicUrl item, int position) {

        ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.imageIv);

        // The radius is reset on every bind, so recycled views always start square.
        imageView.setCornerRadius(0);

        // The first cell is the "add photo" button
        if (position == 0) {
            imageView.setImageResource(R.drawable.add_photo_grey);
        } else {

            ImageLoader.load(imageView, item, item.getLocalImagePath(), R.drawable.lose_img_small, thumbSize, thumbSize);

        }

        // The measured width is 0 until the item view has gone through measurement, and the image
        // then gets size 0.
        int itemSize = holder.getItemView().getMeasuredWidth();
        // The add cell is never shrunk, even when selectedPosition is 0.
        if (selectedPosition != position || position == 0) {
            ViewSizeUtils.setViewSize(imageView, itemSize, itemSize);
        } else {
            // For example, a 300px cell at density 3 loses 18px and becomes 282px square.
            itemSize -= ScreenUtils.dpToPx(6.0F);
            ViewSizeUtils.setViewSize(imageView, itemSize, itemSize);
        }
    }
}
