/*
 * Binds "image_list" entries into a row that holds a nested RecyclerView of pictures. The nested
 * ImageAdapter is built on a row's first bind and refilled in place on later binds. Every picture
 * is a square cell whose side is set by the adapter's constructor in the outer itemWidth field and
 * read in its convert.
 */
package app.weekactivity.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.weekactivity.models.ImagesModel;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import recycler.BaseRecyclerAdapter;
import com.jallenia.huazhi.R;
import recycler.ViewHolder;

public class ImagesItemProvider extends BaseRecyclerHolder {

    /**
     * Stays 0 until the first ImageAdapter is built; later adapters overwrite it with the same
     * value.
     */
    private int itemWidth;

    @Override
    public int getLayoutId() {
        return R.layout.item_view_normal_images;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity entity, int position) {
        return TextUtils.equals(entity.getItemViewType(), "image_list");
    }

    @Override
    public void convert(final ViewHolder holder, ICommon.IBaseEntity entity, int position) {
        ImagesModel imagesModel = (ImagesModel) entity;
        final RecyclerView imagesRecyclerView = (RecyclerView) holder.getView(R.id.imagesRecyclerView);
        // Null on a freshly inflated row; a recycled row still carries the adapter from its last
        // bind.
        ImageAdapter imageAdapter = (ImageAdapter) imagesRecyclerView.getAdapter();
        if (imageAdapter == null) {
            // A new ArrayList copy of the model's pictures is handed over, not the model's own
            // list.
            imageAdapter = new ImageAdapter(context, R.layout.item_view_week_activity_image, new ArrayList<>(imagesModel.getPicUrls()));
            imagesRecyclerView.setAdapter(imageAdapter);
        } else {
            imageAdapter.replaceData(imagesModel.getPicUrls());
        }
    }

    private class ImageAdapter extends BaseRecyclerAdapter<PicUrl> {

        ImageAdapter(Context context, int layoutResId, List<PicUrl> data) {
            super(context, layoutResId, data);
            // Example: short side 1080 px and 44 dp at density 3 is 132 px, so (1080 - 132) / 3 =
            // 316 px per cell; integer division drops any remainder.
            itemWidth = (ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(44.0F)) / 3;
        }

        @Override
        protected void convert(ViewHolder holder, PicUrl item, int position) {
            ImageView imageView = (ImageView) holder.getView(R.id.imageView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            // Each cell is forced to the itemWidth square before its picture is loaded at that
            // same size.
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;

            ImageLoader.load(imageView, item, item.getUrlBySize(itemWidth, PicUrl.PicType.DYNAMIC),
                    R.drawable.icon_default_avatar_110, itemWidth, itemWidth);
        }

        public void replaceData(List<PicUrl> newDatas) {
            // newDatas must not be the very list held in data, or clear() would empty it before
            // addAll() copies anything.
            this.data.clear();
            this.data.addAll(newDatas);
            notifyDataSetChanged();
        }
    }
}
