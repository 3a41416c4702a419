/*
 * Binds "image" items whose PicUrl is a GIF into a GifImageView. The view is sized from the item's
 * ImageSize, cleared, and handed to GifLoader. The PicUrl is tagged on the view before the
 * asynchronous load, so the success callback can check that the view still belongs to that item; a
 * view rebound in the meantime drops the stale drawable. All views bound by one delegate are added
 * to a single MultiCallback, which is set as the callback of every drawable that gets applied.
 */
package editor.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jallenia.huazhi.R;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.ImageSize;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import image.gif.GifLoadCallback;
import image.gif.GifLoader;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

import recycler.ViewHolder;

/**
 * 图片详情页的imageView
 */
public class GifItemViewDelegate extends BaseRecyclerHolder {
    private static final String TAG = "GifItemViewDelegate";

    private List<PicUrl> picUrls;
    private int bottomMargin;
    /**
     * One MultiCallback per delegate. Views are added to it on every bind, and it becomes each
     * loaded drawable's callback, so frame invalidations reach the registered views.
     */
    private MultiCallback drawableCallback = new MultiCallback();

    public GifItemViewDelegate() {
    }

    public GifItemViewDelegate(Context context, List<ICommon.IBaseEntity> dataList, List<PicUrl> picUrls, int bottomMargin) {
        super(context, dataList);
        this.picUrls = picUrls;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_gif;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        // Pairs with ImageItemViewDelegate, which takes the non-GIF "image" entries. Here
        // getPicUrl is expected to be non-null.
        if (TextUtils.equals(item.getItemViewType(), "image")) {
            EditorItemModel itemModel = (EditorItemModel) item;
            return itemModel.getPicUrl().isGif();
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        GifImageView imageView = (GifImageView) holder.getView(R.id.detailImageView);
        // The position goes in the plain tag slot, and the PicUrl goes under R.id.view_tag, so the
        // two do not overwrite each other.
        imageView.setTag(position);
        drawableCallback.addView(imageView);
        EditorItemModel model = (EditorItemModel) item;
        final PicUrl picUrl = model.getPicUrl();
        if (picUrl == null) {
            return;
        }
        // Set before the load starts; onSuccess compares against this tag to discard a result for
        // a view that has since been rebound.
        imageView.setTag(R.id.view_tag, picUrl);
        final ImageSize imageSize = model.getImageSize();

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // The last row gets the caller's bottomMargin; every other row gets a fixed 20 dp gap.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = bottomMargin;
        } else {
            layoutParams.bottomMargin = ScreenUtils.dpToPx(20f);
        }

        // The view takes the ImageSize width and height directly as pixel dimensions.
        layoutParams.width = imageSize.getWidth();
        layoutParams.height = imageSize.getHeight();
        imageView.setLayoutParams(layoutParams);

        // Clears the previous item's frame, so a reused view shows nothing until the new GIF
        // arrives.
        imageView.setImageBitmap(null);
        // Loads by the cache key with the original image URL as the source. The callback may run
        // after the view has been rebound to another item.
        GifLoader.load(context, imageView, null, picUrl, picUrl.getCacheUrlKey(), picUrl.getOriginalImageUrl(), new GifLoadCallback() {

            @Override
            public void onSuccess(String cacheKey, String url, GifDrawable result) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "load gif onSuccess : " + result);
                }
                Object tag = imageView.getTag(R.id.view_tag);
                if (tag instanceof PicUrl) {
                    PicUrl tagUrl = (PicUrl) tag;
                    // The drawable is applied only when the loaded url equals the url of the
                    // PicUrl currently tagged on the view.
                    if (TextUtils.equals(tagUrl.getUrl(), url)) {
                        imageView.setImageDrawable(result);
                        // The shared MultiCallback lets this drawable's frame updates invalidate
                        // the views registered in it.
                        result.setCallback(drawableCallback);
                    }

                }

            }

            @Override
            public void onFailure(String cacheKey, String url) {
                // A failure only logs; the view stays empty after the earlier clear.
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "load gif onFail : " + url);
                }
            }
        });
    }


}
