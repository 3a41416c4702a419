/*
 * Binds non-GIF "image" items into a SubsamplingScaleImageView with zoom turned off. The view is
 * sized from the item's ImageSize and first given a solid-colour placeholder. If the PicUrl's
 * local file exists, loadImage shows it directly. Otherwise ImageLoader fetches the remote URL,
 * and ImageLoadListener parses the real size and path from the reported URI, takes any cached
 * bitmap as a preview and hands both to loadImage. Once loaded, the image is either scaled to the
 * top-left origin or reset to fit, and a tap opens the base class's browser.
 */
package editor.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.huazhi.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.OnImageInfo;
import com.jallenia.arch.entities.ImageSize;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.lib.showlargeimage.views.ImageBrowserPager;
import com.jallenia.lib.widgets.PhotoProgressBar;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import storage.UrlUtils;

import com.jallenia.lib.localalbum.SelectLocalImageManager;
import image.ImageLoader;


import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import recycler.ViewHolder;

/**
 * 图片详情页的imageView
 */
public class ImageItemViewDelegate extends BaseImageItemViewDelegate {
    private static final String TAG = "ImageItemViewDelegate";

    public ImageItemViewDelegate() {
    }

    public ImageItemViewDelegate(Context context, List<ICommon.IBaseEntity> dataList, List<PicUrl> picUrls, int bottomMargin) {
        super(context, dataList, picUrls, bottomMargin);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_image;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        if (TextUtils.equals(item.getItemViewType(), "image")) {
            EditorItemModel itemModel = (EditorItemModel) item;
            return !itemModel.getPicUrl().isGif();
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) holder.getView(R.id.detailImageView);
        // The bitmap is kept when the view leaves the window: SubsamplingScaleImageView 3.10 only recycles on recycle().
        // Scaling is turned off in the list. Clicking the image opens the browser through
        // showLargeImage.
        imageView.setZoomEnabled(false);
        imageView.setTag(position);

        final EditorItemModel model = (EditorItemModel) item;
        final PicUrl picUrl = model.getPicUrl();
        // Items without a PicUrl get no sizing, image or click listener.
        if (picUrl == null) {
            return;
        }
        ImageSize imageSize = model.getImageSize();

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        // The last row takes the caller's bottomMargin; all others get a 20 dp gap.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = bottomMargin;
        } else {
            layoutParams.bottomMargin = ScreenUtils.dpToPx(20f);
        }

        layoutParams.width = imageSize.getWidth();
        layoutParams.height = imageSize.getHeight();
        imageView.setLayoutParams(layoutParams);
        // The listener is replaced on every bind, so its callbacks read this item's model.
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                super.onReady();
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "loadImage onReady");
                }
            }

            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "loadImage onImageLoaded");
                }
                // Flagged items get a scale computed from their real pixel size, anchored at
                // ImageBrowserPager.ORIGIN; others are fitted and centred by resetScaleAndCenter.
                if (model.getPicUrl().isScaleToTopLeft()) {
                    float scale = SelectLocalImageManager.getScale(model.getPicUrl().getRealWidth(), model.getPicUrl().getRealHeight());
                    imageView.setScaleAndCenter(scale, ImageBrowserPager.ORIGIN);
                } else {
                    imageView.resetScaleAndCenter();
                }
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                super.onPreviewLoadError(e);
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "loadImage onPreviewLoadError");
                }
            }

            @Override
            public void onImageLoadError(Exception e) {
                super.onImageLoadError(e);
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "loadImage onImageLoadError");
                }
            }

            @Override
            public void onTileLoadError(Exception e) {
                super.onTileLoadError(e);
                if (LogUtils.isDebug()) {
                    LogUtils.debug(TAG, "loadImage onTileLoadError");
                }
            }
        });
        imageView.setMinimumTileDpi(160);
        // The tile DPI and maximum scale are set on every bind, because the view may be reused.
        // The placeholder that follows is given the layout's pixel size.
        imageView.setMaxScale(10f);
        //设置占位图
        imageView.setImage(ImageSource.resource(R.color.cl_d2).dimensions(layoutParams.width, layoutParams.height));

        if (LogUtils.isDebug()) {
            LogUtils.debug("editor", "editor position = " + position + "  url = " + model.getPicUrl().getLocalImagePath() + " " + model.getPicUrl().getUrl());
        }

        if (UrlUtils.exists(model.getPicUrl().getLocalImagePath())) {
            String path = model.getPicUrl().getLocalImagePath();
            if (path.startsWith(File.separator)) {
                path = "file://" + path;
            }
            loadImage(imageView, model.getPicUrl(), path, false, null);
        } else {
            // The remote load passes an unbounded target size and no view. The listener does not
            // display the returned bitmap; it reads the size and path from the reported URI
            // instead.
            ImageLoader.load(model.getPicUrl().getUrl(), null,
                    new com.nostra13.universalimageloader.core.assist.ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE),
                    0, 0, new ImageLoadListener(this, imageView, null, null, model.getPicUrl()), null);
        }

        // The tap passes this bind's PicUrl and size to the base class, which opens the browser at
        // this image's index.
        imageView.setOnClickListener(v -> onImageClick(imageView, picUrl, imageSize, v));
    }

    private void onImageClick(View item, PicUrl picUrl, ImageSize imageSize, View v) {
        showLargeImage(item, picUrl, imageSize);
    }


    /**
     * Sets the full image source only when a positive size can be found. A supplied bitmap is
     * shown as a preview while the full source decodes.
     */
    private void loadImage(SubsamplingScaleImageView imageView, OnImageInfo imageInfo, String url, boolean asEffect, Bitmap bitmap) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "loadImage start path = " + url);
        }

        // Real dimensions win, and 0 marks them as unknown. For example, a real size of 0x0 with a
        // nominal size of 800x600 gives 800x600.
        int width = imageInfo.getRealWidth() == 0 ? imageInfo.getWidth() : imageInfo.getRealWidth();
        int height = imageInfo.getRealHeight() == 0 ? imageInfo.getHeight() : imageInfo.getRealHeight();

        // 没有尺寸信息时从文件读取
        if (width <= 0 || height <= 0) {
            // Reads the size from the file at url. If it is still non-positive afterwards, the
            // check below skips setting a source and the placeholder stays.
            BitmapFactory.Options options = BitmapUtils.decodeBounds(url);
            width = options.outWidth;
            height = options.outHeight;
        }

        if (width > 0 && height > 0) {
            if (bitmap == null) {
                if (asEffect) {
                    imageView.setImage(ImageSource.uri(url).dimensions(width, height));
                } else {
                    imageView.setImage(ImageSource.uri(url).dimensions(width, height));
                }
            } else {
                // The view needs explicit dimensions when a preview bitmap is given; the preview
                // shows until the full image is ready.
                imageView.setImage(ImageSource.uri(url).dimensions(width, height), ImageSource.bitmap(bitmap));
            }
        }

    }


    /**
     * Holds the delegate and the views through weak references, so a pending load does not keep
     * them alive. imageInfo is held strongly and is written to on completion.
     */
    private class ImageLoadListener implements ImageLoadingListener {
        private WeakReference<ImageItemViewDelegate> delegateRef;
        private WeakReference<View> imageViewRef;

        private WeakReference<View> progressRef;
        private WeakReference<View> placeholderRef;
        private OnImageInfo imageInfo;

        ImageLoadListener(ImageItemViewDelegate delegate, View imageView, View progressView, View holderView, OnImageInfo imageInfo) {
            super();
            this.delegateRef = new WeakReference<>(delegate);
            this.imageViewRef = new WeakReference<>(imageView);
            this.progressRef = new WeakReference<>(progressView);
            this.placeholderRef = new WeakReference<>(holderView);
            this.imageInfo = imageInfo;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "onLoadingFailed url = " + imageUri + " failReason = " + failReason);
            }

            View progressView = progressRef.get();
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // If the delegate has been collected, only the progress view is hidden and no toast is
            // shown.
            ImageItemViewDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }

            if (placeholderRef.get() != null) {
                placeholderRef.get().setVisibility(View.GONE);
            }

            // The toast message adds a network hint only when no network is available.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast("图片加载失败,请检查网络");
            } else {
                ToastUtils.showToast("图片加载失败");
            }

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "onLoadingComplete url = " + imageUri + " imageView = " + imageViewRef.get());
            }

            View progressView = progressRef.get();
            if (progressView instanceof PhotoProgressBar) {
                ((PhotoProgressBar)progressView).setProgress(100);
            }

            if (placeholderRef.get() != null) {
                placeholderRef.get().setVisibility(View.GONE);
            }

            View imageView = imageViewRef.get();
            ImageItemViewDelegate delegate = delegateRef.get();
            // When the view is not a SubsamplingScaleImageView, only the progress view is hidden.
            if (!(imageView instanceof SubsamplingScaleImageView)) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            } else {
                // uri 格式: 宽x高 + 分隔符 + 路径
                if (imageUri.contains(ImageLoader.SIZE_SEPARATOR)) {
                    // For example, "1080x720" + separator + "/cache/a.jpg" gives a real size of
                    // 1080x720 and the path "/cache/a.jpg". Without the separator or a
                    // width-height pair, nothing is loaded and the placeholder stays.
                    int index = imageUri.indexOf(ImageLoader.SIZE_SEPARATOR);

                    String path = imageUri.substring(index + ImageLoader.SIZE_SEPARATOR.length());
                    String data = imageUri.substring(0, index);

                    String[] widthHeight = data.split("x");
                    if (widthHeight.length > 1) {
                        // Integer.valueOf throws NumberFormatException on a non-numeric part. The
                        // size is written back into the item's PicUrl, so later loadImage calls
                        // for it use the real dimensions.
                        imageInfo.setRealWidth(Integer.valueOf(widthHeight[0]));
                        imageInfo.setRealHeight(Integer.valueOf(widthHeight[1]));

                        String key = imageInfo.getCacheUrlKey();
                        // Any bitmap cached under the item's key becomes the preview. If the
                        // lookup yields null, loadImage sets the full source only.
                        Bitmap tempBitmap = ImageCacheManager.getInstance().getBitmap(key);
                        delegate.loadImage((SubsamplingScaleImageView)imageView, imageInfo, path, false, tempBitmap);
                    }
                }
            }

            if (LogUtils.isDebug()) {

                if (loadedImage != null) {
                    LogUtils.debug(TAG, "bitmap size : " + loadedImage.getWidth() + " " + loadedImage.getHeight());
                } else {
                    LogUtils.debug(TAG, "url = " + imageInfo.getCompressImageUrl());
                }

            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            // A cancel only hides the progress view, if one is still referenced.
            View progressView = progressRef.get();
            if (progressView == null) {
                return;
            }

            progressView.setVisibility(View.GONE);
        }
    }



}
