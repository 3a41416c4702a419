/*
 * A ViewPager adapter that shows one local image per page, reading rows from the cursor held by
 * SelectLocalImageManager. For each position, instantiateItem reads the path and modified date and
 * decodes only the bounds. From those it builds a GifImageView, a PhotoView for normal sizes, or a
 * SubsamplingScaleImageView for large images, and loadImage starts the matching asynchronous load.
 * Image views are tagged with their path and pages with their position; GIF callbacks and
 * playVideo find views through these tags. Dragging a page fades its background and pulling down
 * finishes the host activity. setViewPager must be called before GIF results can appear.
 */
package com.jallenia.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.widget.OneViewVerticalSlide;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.jallenia.arch.DefaultArchConfig;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.lib.showlargeimage.showimage.ImageInfo;
import com.jallenia.lib.showlargeimage.views.ImageBrowserPager;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.CacheKeyUtils;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import image.gif.GifLoadCallback;
import image.gif.GifLoader;
import loader.ImageLoader2;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import com.jallenia.huazhi.R;

/**
 * The adapter is itself the click, long-click and photo-tap listener for every page, and forwards
 * those events to the listeners set from outside.
 */
class LargeImagePagerAdapter extends PagerAdapter implements View.OnClickListener,
        View.OnLongClickListener, OnPhotoTapListener {
    public static final String TAG = "BrowserAlbumLargeImagesAdapter";

    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    /**
     * Used as both width and height of the memory-cache key in loadPhotoImage and loadTiledImage,
     * so a lookup only hits entries stored with that same size.
     */
    private int bitmapSize;
    private Context context;
    /**
     * Read once from the shared manager's cursor count; nothing in this class updates it later.
     */
    private int itemCount;
    private ViewPager viewPager;

    public static final PointF ORIGIN = new PointF(0, 0);

    /**
     * Set to false by clearFirstLoad on the first photo or tiled load.
     */
    private boolean firstLoad = true;


    LargeImagePagerAdapter(Context context) {
        this.context = context;
        bitmapSize = AttachImageItem.sBitmapSize;
        itemCount = SelectLocalImageManager.getInstance().getCursorCount();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container,
                            int position, @NonNull Object object) {
        if (LogUtils.isDebugEnabled()) {
            LogUtils.log(TAG, "destroyItem     : " + object);
        }
        // The cast holds because instantiateItem returns a OneViewVerticalSlide on every path,
        // including its catch block.
        container.removeView((OneViewVerticalSlide)object);
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        // Declared outside the try so the catch block can still return a page object instead of
        // null.
        OneViewVerticalSlide lastView = null;
        try {
            // Stays empty when the cursor is missing or the position cannot be reached.
            String path = "";
            final Cursor cursor = SelectLocalImageManager.getInstance().getCursor();
            long dataModified = 0;
            // A missing or closed cursor makes the host activity reload it, and this page is still
            // built with an empty path. This branch requires the context to be a
            // BrowserAlbumLargeImagesActivity.
            if (cursor == null || cursor.isClosed()) {
                ((BrowserAlbumLargeImagesActivity) context).reloadCursor();
            } else {
                // moveToPosition returns false for an out-of-range position, which leaves path and
                // dataModified at their defaults.
                if (cursor.moveToPosition(position)) {
                    path = SelectLocalImageManager.getDataPath(cursor);

                    dataModified = SelectLocalImageManager.getDateModified(cursor);
                }
            }

            int type;
            // Only the dimensions are decoded. They pick the view type, size the GIF view and are
            // passed on to the loaders.
            BitmapFactory.Options options = BitmapUtils.decodeBounds(path);
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            type = AttachImageItem.getImageType(path);
            boolean isGif = SelectLocalImageManager.isGifType(type);
            // True selects PhotoView; false selects SubsamplingScaleImageView, which loads large
            // images in tiles.
            final boolean isUseNormalView = BitmapUtils.isNormalSize(bitmapWidth, bitmapHeight);
            Context context = this.context;

            // A full-size background behind the image; the drag callback below changes its alpha.
            final View bgView = new View(context);
            FrameLayout.LayoutParams bgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            bgView.setLayoutParams(bgLp);
            bgView.setBackgroundResource(R.color.bg_large_image);

            // The outermost view of the page. It is added to the container, returned to the pager
            // and compared by identity in isViewFromObject.
            lastView = new OneViewVerticalSlide(context);

            FrameLayout.LayoutParams verticalLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lastView.setLayoutParams(verticalLp);
            // finishHost closes the host activity and returns false to the slide view.
            lastView.setOnPullDownListener(() -> {
                return finishHost();
            });


            FrameLayout rootView = new FrameLayout(context);
            rootView.setId(R.id.rootView);

            View imageView;
            GifImageView gifView = null;
            ImageView videoTagView = null;
            FrameLayout.LayoutParams imageViewLp;

            if (isGif) {
                // GIF views are sized to the display size computed from the bitmap dimensions and
                // centered, instead of filling the screen.
                ImageSize imageSize = BitmapUtils.getDisplaySize(bitmapWidth, bitmapHeight);
                imageViewLp = new FrameLayout.LayoutParams(
                        imageSize.getWidth(),
                        imageSize.getHeight());
                gifView = new GifImageView(context);
                imageViewLp.gravity = Gravity.CENTER;
                gifView.setLayoutParams(imageViewLp);
                imageView = gifView;
            } else {
                // Other views take the screen's short side as width and long side as height, for
                // example 1080 by 1920.
                int width = ScreenUtils.getScreenShortSide(), height = ScreenUtils.getScreenLongSide();
                imageViewLp = new FrameLayout.LayoutParams(width, height);

                if (isUseNormalView) {
                    imageView = new PhotoView(context);
                    imageViewLp.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(imageViewLp);
                } else {
                    imageView = new SubsamplingScaleImageView(context);

                    imageViewLp.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(imageViewLp);
                }

                // The video badge exists only in the non-GIF branch. It reads the mime type from
                // the cursor's current row, which is this position's row if the move above
                // succeeded; only "video/" types show it and make it clickable.
                videoTagView = new ImageView(context);
                videoTagView.setId(R.id.videoTagView);
                FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
                        ScreenUtils.dpToPx(60), ScreenUtils.dpToPx(60));
                videoParams.gravity = Gravity.CENTER;
                videoTagView.setImageResource(R.drawable.icon_video);
                videoTagView.setLayoutParams(videoParams);
                String mimeType = SelectLocalImageManager.getMimeType(cursor);
                if (mimeType != null && mimeType.startsWith("video/")) {
                    videoTagView.setVisibility(View.VISIBLE);
                    videoTagView.setOnClickListener(LargeImagePagerAdapter.this);
                } else {
                    videoTagView.setVisibility(View.GONE);
                }
            }
            // This shared id lets the GIF callbacks find the image inside any page with
            // findViewById.
            imageView.setId(R.id.id_browser_large_image_image);
            // The order of addView sets the drawing order: background, image, badge, then the
            // spinner on top.
            rootView.addView(bgView);
            rootView.addView(imageView);
            if (videoTagView != null) {
                rootView.addView(videoTagView);
            }

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setId(R.id.id_browser_large_image_progressbar);
            FrameLayout.LayoutParams progressBarLp = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(30),
                    ScreenUtils.dpToPx(30));
            progressBarLp.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(progressBarLp);
            progressBar.setIndeterminateDrawable(ContextCompat.
                    getDrawable(context, R.drawable.progress_rotate));
            rootView.addView(progressBar);

            // The path tag is what the GIF callbacks match against. The position tags on lastView
            // and rootView let playVideo find the cursor row from the badge's parent.
            imageView.setTag(path);
            lastView.setTag(position);
            rootView.setTag(position);
            lastView.addView(rootView);

            // The page joins the container before loading starts, so the pager's children already
            // include it when a GIF callback scans them.
            container.addView(lastView);

            rootView.setOnClickListener(this);

            // tryCaptureView returns false, so this callback captures no child. It only follows
            // position changes to fade the background.
            lastView.setOutDragCallBack(new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(@NonNull View child, int pointerId) {
                    return false;
                }

                @Override
                public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                    super.onViewPositionChanged(changedView, left, top, dx, dy);
                    // Alpha falls linearly with vertical offset and reaches 0 at a third of the
                    // long side. For example, with a long side of 1920, top = 320 gives 1 -
                    // 960/1920 = 0.5.
                    float alpha = 1 - Math.abs(top) * 3.0F / ScreenUtils.getScreenLongSide();
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.log("",
                                "onViewPositionChanged " + left + " " + top + " " + dx + " " + dy + " alpha = " + alpha);
                    }
                    bgView.setAlpha(alpha);
                }
            });


            bindListeners(imageView, isUseNormalView);
            final View finalImageView = imageView;
            final View finalProgressBar = progressBar;
            final String finalPath = path;
            final int finalBitmapWidth = bitmapWidth;
            final int finalBitmapHeight = bitmapHeight;
            final long finalDataModified = dataModified;

            loadImage(position, finalImageView, finalProgressBar, isGif, isUseNormalView,
                    finalPath, finalBitmapWidth, finalBitmapHeight, finalDataModified);
        } catch (Throwable e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.log("HomeActivity", e);
            }
            if (lastView == null) {
                lastView = new OneViewVerticalSlide(context);
            }
        }

        return lastView;
    }

    /**
     * 滑动关闭
     */
    private boolean finishHost() {
        if(context!=null) {
            ((Activity)context).finish();
        }
        return false;
    }

    /**
     * PhotoView taps arrive through its photo-tap listener, which onPhotoTap forwards to onClick;
     * every other view uses a plain click listener. Long press is bound on all of them.
     */
    private void bindListeners(View view, final boolean isUseNormalView) {
        if (isUseNormalView && view instanceof PhotoView) {
            ((PhotoView)view).setOnPhotoTapListener(this);
        } else {
            view.setOnClickListener(this);
        }
        view.setOnLongClickListener(this);
    }

    /**
     * 根据位置加载大图
     */
    private void loadImage(int position, View finalImageView, View finalProgressBar, boolean isGif, boolean isUseNormalView, String finalPath, int finalBitmapWidth, int finalBitmapHeight, long finalDataModified) {
        // The GIF view first drops any bitmap it holds. The result then arrives in callbacks that
        // search the pager for a matching view instead of using gifView directly.
        if (isGif) {
            final GifImageView gifView = (GifImageView) finalImageView;
            gifView.setImageBitmap(null);
            GifLoader.loadWithSize(context, gifView, finalProgressBar,
                    finalBitmapWidth, finalBitmapHeight,
                    finalPath, finalPath, new GifLoadCallback() {
                        @Override
                        public void onSuccess(String key, String path, GifDrawable gifDrawable) {
                            // Without setViewPager the result is dropped and the spinner stays
                            // visible.
                            if (viewPager == null) {
                                return;
                            }
                            // Every pager child whose image tag equals the loaded path and is a
                            // GifImageView receives the drawable. The animation starts and that
                            // page's spinner hides.
                            int count = viewPager.getChildCount();
                            for (int i = 0; i < count; i++) {
                                ViewGroup rootView = (ViewGroup) viewPager.getChildAt(i);
                                View childView = rootView.findViewById(R.id.id_browser_large_image_image);
                                String tag = (String) childView.getTag();
                                if (TextUtils.equals(path, tag) && childView instanceof GifImageView) {
                                    ((GifImageView) childView).setImageDrawable(gifDrawable);
                                    gifDrawable.start();
                                    rootView.findViewById(R.id.id_browser_large_image_progressbar).setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String key, String path) {
                            if (viewPager == null) {
                                return;
                            }
                            // On failure, only the spinner of each page whose path matches is
                            // hidden.
                            int count = viewPager.getChildCount();
                            for (int i = 0; i < count; i++) {
                                ViewGroup rootView = (ViewGroup) viewPager.getChildAt(i);
                                View childView = rootView.findViewById(R.id.id_browser_large_image_image);
                                String tag = (String) childView.getTag();
                                if (TextUtils.equals(path, tag)) {
                                    rootView.findViewById(R.id.id_browser_large_image_progressbar).setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } else if (isUseNormalView) {
            PhotoView imageView = (PhotoView) finalImageView;
            loadPhotoImage(position, imageView, (ProgressBar) finalProgressBar, finalPath, finalDataModified);
        } else {
            /**
             * 特大图模式
             */
            SubsamplingScaleImageView scaleView = (SubsamplingScaleImageView) finalImageView;
            // Each outcome of the tiled load hides the spinner: onImageLoaded and all three error
            // callbacks.
            scaleView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onReady() {
                    super.onReady();
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.log(TAG, "loadImage onReady");
                    }
                }

                @Override
                public void onImageLoaded() {
                    super.onImageLoaded();
                    if (finalProgressBar != null) {
                        finalProgressBar.setVisibility(View.GONE);
                    }

                    // For an extreme aspect ratio, the view scales to the value from getScale and
                    // centers on (0, 0), so the image opens at its top-left. Other images use the
                    // view's default fit.
                    boolean isExtremeRatio = ImageInfo.isScaleToTopLeft(finalBitmapWidth, finalBitmapHeight);
                    if (isExtremeRatio) {
                        float scale = SelectLocalImageManager.getScale(finalBitmapWidth, finalBitmapHeight);
                        scaleView.setScaleAndCenter(scale, ImageBrowserPager.ORIGIN);
                    } else {
                        scaleView.resetScaleAndCenter();
                    }
                }

                @Override
                public void onPreviewLoadError(Exception e) {
                    super.onPreviewLoadError(e);
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.log(TAG, "loadImage onPreviewLoadError");
                    }
                    if (finalProgressBar != null) {
                        finalProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onImageLoadError(Exception e) {
                    super.onImageLoadError(e);
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.log(TAG, "loadImage onImageLoadError");
                    }
                    if (finalProgressBar != null) {
                        finalProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onTileLoadError(Exception e) {
                    super.onTileLoadError(e);
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.log(TAG, "loadImage onTileLoadError");
                    }
                    if (finalProgressBar != null) {
                        finalProgressBar.setVisibility(View.GONE);
                    }
                }
            });
            // A lower limit on tile resolution and a zoom ceiling of 50 times, so very large
            // images stay zoomable.
            scaleView.setMinimumTileDpi(160);
            scaleView.setMaxScale(50.0F);
            loadTiledImage(position, scaleView, finalPath, finalBitmapWidth,
                    finalBitmapHeight, finalDataModified);
        }
    }

    /**
     * 普通大图
     */
    private void loadPhotoImage(final int position, final ImageView imageView, final ProgressBar progressBar, final String path, long finalDataModified) {
        // The spinner shows while loading. A bitmap cached under the bitmapSize key is shown at
        // once as a placeholder, then displayImage loads the full image.
        progressBar.setVisibility(View.VISIBLE);

        Bitmap bitmap = ImageLoader2.getCachedBitmap(path, bitmapSize, bitmapSize, finalDataModified);
        // A missing or recycled cached bitmap cannot be drawn, so the view is given null instead.
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageBitmap(null);
        } else {
            imageView.setImageBitmap(bitmap);
        }
        if (LogUtils.isDebugEnabled()) {
            LogUtils.log("HomeActivity", "BrowserAlbumLargeImages pos = " + position + " isUsrNormalView" +
                    " = " + true + " path = " + path + "     bitmap = " + bitmap);
        }
        clearFirstLoad();

        // This is the cursor row instantiateItem moved to for this position, since the call
        // happens inside that same method. The last argument to displayImage is 1 for videos and 0
        // otherwise.
        Cursor cursor = SelectLocalImageManager.getInstance().getCursor();
        String mimeType = SelectLocalImageManager.getMimeType(cursor);
        boolean isVideo = mimeType != null && mimeType.startsWith("video/");

        ImageLoader2.getInstance(context)
                .displayImage(imageView,
                        path,
                        0,
                        null,
                        ImageView.ScaleType.FIT_CENTER,
                        480,
                        800,
                        finalDataModified,
                        new ImageLoadingListener() {
                            // On failure the spinner is hidden through the activity's
                            // runOnUiThread, which requires context to be an Activity. The other
                            // callbacks hide it directly.
                            private Runnable hideRunnable = () -> hideBar(progressBar);

                            private void hideBar(ProgressBar bar) {
                                bar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // 加载成功
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // 加载失败
                                ((Activity) context).runOnUiThread(hideRunnable);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 1, 100, -1, isVideo ? 1 : 0);
    }

    /**
     * 特大图加载，SubsamplingScaleImageView
     */
    private void loadTiledImage(final int position, final SubsamplingScaleImageView scaleView,
                                String finalPath, final int finalBitmapWidth, final int finalBitmapHeight, long finalDataModified) {
        // The cached bitmap is looked up under a key built from the path, bitmapSize in both
        // dimensions and the modified date.
        String memoryCacheKey = CacheKeyUtils.generateMemoryCacheKey(finalPath, bitmapSize, bitmapSize,
                finalDataModified);
        final String path = finalPath;
        final Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(memoryCacheKey);
        if (LogUtils.isDebugEnabled()) {
            LogUtils.log("HomeActivity", "BrowserAlbumLargeImages pos = " + position + " " +
                    "isUsrNormalView" +
                    " = " + false + " path = " + path + "     bitmap = " + bitmap);
        }
        // 布局完成后再设置图片源
        scaleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setImageSource(scaleView, path, finalBitmapWidth, finalBitmapHeight, true,
                                bitmap);
                        // The listener removes itself after its first run, so the image source is
                        // set only once even if layout repeats.
                        scaleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * Nothing is set when either dimension is 0 or less, for example when the bounds decode found
     * no image; in that case the spinner stays. A cached bitmap is passed as a preview, shown
     * until the tiles load.
     */
    private void setImageSource(SubsamplingScaleImageView scaleView, String path,
                                final int finalBitmapWidth, final int finalBitmapHeight, final boolean isExtremeRatio,
                                Bitmap bitmap) {
        clearFirstLoad();

        if (finalBitmapWidth > 0 && finalBitmapHeight > 0) {
            if (bitmap == null) {
                if (isExtremeRatio) {
                    scaleView.setImage(ImageSource.uri(path).dimensions(finalBitmapWidth,
                            finalBitmapHeight));
                } else {
                    scaleView.setImage(ImageSource.uri(path).dimensions(finalBitmapWidth,
                            finalBitmapHeight));
                }
            } else {
                scaleView.setImage(ImageSource.uri(path).dimensions(finalBitmapWidth, finalBitmapHeight),
                        ImageSource.cachedBitmap(bitmap));
            }
        }
    }

    /**
     * A one-way switch: after the first call, later calls return at once.
     */
    private void clearFirstLoad() {
        if (!firstLoad) {
            return;
        }
        firstLoad = false;
    }


    /**
     * 处理PhotoView点击事件回调
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // Forwards the tap to onClick, which the PhotoView's id routes to the external click
        // listener.
        onClick(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page object is its own view, so identity is the match.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved; pages are rebuilt from the cursor.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the page root and image go to the external click listener, and the
        // video badge starts playback. Exceptions are logged and not rethrown.
        try {
            if (v.getId() == R.id.rootView || v.getId() == R.id.id_browser_large_image_image) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            } else if (v.getId() == R.id.videoTagView) {
                playVideo(v);
            }
        } catch (Exception e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.log(TAG, e);
            }
        }
    }

    private void playVideo(View v) {
        Cursor cursor = SelectLocalImageManager.getInstance()
                .getCursor();
        // The badge's parent is rootView, tagged with the page position, and the Integer tag is
        // unboxed here. The cursor is then moved to that row to get the path passed to routeTo.
        int pos = (int) ((View) v.getParent()).getTag();
        if (cursor.moveToPosition(pos)) {
            final String path = SelectLocalImageManager.getDataPath(cursor);
            DefaultArchConfig.getInstance().routeTo(context, path);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The external listener decides whether the long press is consumed.
        if (longClickListener != null) {
            return longClickListener.onLongClick(v);
        }
        // Without an external listener the long press is not marked consumed.
        return false;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Needed by the GIF callbacks, which find pages among this pager's children.
     */
    public void setViewPager(ViewPager mViewPager) {
        this.viewPager = mViewPager;
    }
}
