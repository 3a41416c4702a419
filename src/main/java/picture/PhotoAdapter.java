/*
 * Binds PicUrl items into cells of square 102dp thumbnails. An item with an empty URL shows the
 * add-photo icon; any other item loads its URL at thumbnail size, with a fallback drawable.
 */
package picture;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import app.util.ViewSizeUtils;

import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import image.ImageLoader;

import java.util.List;

import adapter.BaseItemAdapter;
import recycler.ViewHolder;

public class PhotoAdapter extends BaseItemAdapter<PicUrl> {
    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int thumbSize = ScreenUtils.dpToPx(102.0F);

    public PhotoAdapter(Context context, int layoutId, List<PicUrl> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void convert(ViewHolder holder, PicUrl item, int position) {

        ImageView imageView = (ImageView) holder.getView(R.id.imageIv);

        // isEmpty treats both null and "" as empty, so either one gives the add-photo cell.
        if (TextUtils.isEmpty(item.getUrl())) {
            imageView.setImageResource(R.drawable.icon_photo_add);
        } else {
            ImageLoader.load(imageView, item, item.getUrl(), R.drawable.lose_img, thumbSize, thumbSize);

        }
        // The size is applied after both branches, so icon cells and photo cells are the same
        // square.
        ViewSizeUtils.setViewSize(imageView, thumbSize, thumbSize);
    }


}
