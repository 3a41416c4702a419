/*
 * instantiateItem builds a page for each position, then loadImage shows any cached thumbnail and
 * starts ImageLoader.load. The progress callback drives the ring, and completion hides the ring
 * and hands the result to a plain bitmap or to showTiled. The finished flag, set through
 * setFinished or release, makes every late callback return before it touches a view.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds and reloads all pages,
 * and destroyItem recycles tiled views.
 */
package com.jallenia.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.jallenia.arch.OnImageInfo;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.SelectLocalImageManager;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.IViewPager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

import image.ImageLoader;

/**
 * Pages of the large-image browser. Each page is a FrameLayout tagged with its OnImageInfo,
 * holding the picture view (id id_browser_large_image_image: a zoomable PhotoView, or a tiled
 * SubsamplingScaleImageView for very large or long pictures) and a RoundProgressBar (id
 * id_browser_large_image_progressbar) while the picture downloads. The grid thumbnail, when it
 * is still in the memory cache, is shown until the full picture arrives.
 */
public class ShowImageAdapter extends PagerAdapter {

    /**
     * Source point (0,0), passed as the center for long pictures so that the view opens on the
     * image's top left corner.
     */
    private static final PointF TOP_LEFT = new PointF(0f, 0f);

    private final Context context;
    /**
     * Read by position only; a null list gives a count of 0.
     */
    private final List<OnImageInfo> images;
    private final int orientation;
    private IViewPager viewPager;
    private View.OnClickListener onItemClickListener;
    private View.OnLongClickListener onItemLongClickListener;
    /**
     * Gates taps only; long presses are reported either way.
     */
    private boolean clickEnabled = true;
    /**
     * Set when the browser closes; downloads that end later no longer touch the pages.
     */
    private boolean finished;

    /**
     * @param orientation the pager's orientation (1 = vertical); pages look the same either way
     */
    public ShowImageAdapter(Context context, List<OnImageInfo> images, int orientation) {
        this.context = context;
        this.images = images;
        this.orientation = orientation;
    }

    public void setViewPager(IViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public IViewPager getViewPager() {
        return viewPager;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Tap on a picture; only reported while clicks are enabled.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Long press on a picture; the view's parent is the page, tagged with its OnImageInfo.
     */
    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Drops the listeners and ignores downloads still running.
     */
    public void release() {
        // Pending downloads see finished and return early; the tap lambdas read the listener
        // fields at call time, so existing pages go inert.
        finished = true;
        onItemClickListener = null;
        onItemLongClickListener = null;
        viewPager = null;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged destroys and recreates all of
        // them, reloading each picture.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OnImageInfo info = images.get(position);
        FrameLayout page = new FrameLayout(context);
        page.setTag(info);

        // The real size is preferred when it is known, the same rule ImageInfo.isScaleToTopLeft
        // uses.
        int width = info.getRealWidth() > 0 ? info.getRealWidth() : info.getWidth();
        int height = info.getRealHeight() > 0 ? info.getRealHeight() : info.getHeight();
        // An unknown size (0) gets a PhotoView. The view type is fixed when the page is made and
        // changes only when the page is rebuilt.
        boolean tiled = width > 0 && height > 0 && !BitmapUtils.isNormalSize(width, height);
        View imageView = tiled ? new SubsamplingScaleImageView(context) : new PhotoView(context);
        imageView.setId(R.id.id_browser_large_image_image);
        // clickEnabled and the listener are read at tap time, so later changes apply to pages that
        // already exist.
        imageView.setOnClickListener(v -> {
            if (clickEnabled && onItemClickListener != null) {
                onItemClickListener.onClick(v);
            }
        });
        // Returns false with no listener so the long press is not consumed.
        imageView.setOnLongClickListener(v -> onItemLongClickListener != null && onItemLongClickListener.onLongClick(v));
        page.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Hidden on completion, on failure or when there is no url to load.
        RoundProgressBar progressBar = new RoundProgressBar(context);
        progressBar.setId(R.id.id_browser_large_image_progressbar);
        int size = ScreenUtils.dpToPx(48.0F);
        page.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        container.addView(page);
        loadImage(info, imageView, progressBar);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        // Only the tiled view is recycled, which releases its decoded tiles; a PhotoView is simply
        // removed.
        View imageView = page.findViewById(R.id.id_browser_large_image_image);
        if (imageView instanceof SubsamplingScaleImageView) {
            ((SubsamplingScaleImageView) imageView).recycle();
        }
        container.removeView(page);
    }

    private void loadImage(final OnImageInfo info, final View imageView, final RoundProgressBar progressBar) {
        // Only a PhotoView gets the placeholder; the recycled check keeps a recycled cached bitmap
        // from being drawn.
        if (imageView instanceof ImageView && !TextUtils.isEmpty(info.getCacheUrlKey())) {
            Bitmap thumb = ImageCacheManager.getInstance().getBitmap(info.getCacheUrlKey());
            if (thumb != null && !thumb.isRecycled()) {
                ((ImageView) imageView).setImageBitmap(thumb);
            }
        }
        // The compressed url is tried first; the original is used when it is null or empty.
        String url = !TextUtils.isEmpty(info.getCompressImageUrl()) ? info.getCompressImageUrl()
                : info.getOriginalImageUrl();
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
            showFailure(imageView);
            return;
        }
        // A PhotoView gets a screen-sized target in portrait order (short side by long side); the
        // tiled view passes no target size.
        ImageSize screenSize = new ImageSize(ScreenUtils.getScreenShortSide(), ScreenUtils.getScreenLongSide());
        ImageSize targetSize = imageView instanceof ImageView ? screenSize : null;
        ImageLoader.load(url, null, targetSize, 0, 0, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // After release or setFinished(true), the result is dropped without touching the
                // page.
                if (finished) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // imageUri may carry a "WxH" prefix before SIZE_SEPARATOR: "1080x7000" + separator
                // + "/c/a.jpg" gives path "/c/a.jpg", and the prefix is parsed in showTiled.
                int separator = imageUri.indexOf(ImageLoader.SIZE_SEPARATOR);
                String path = separator >= 0 ? imageUri.substring(separator + ImageLoader.SIZE_SEPARATOR.length()) : imageUri;
                // The tiled view reads the file itself; a PhotoView uses the bitmap, or the file
                // uri when the bitmap is null.
                if (imageView instanceof SubsamplingScaleImageView) {
                    showTiled(info, (SubsamplingScaleImageView) imageView, path, imageUri, separator);
                } else if (bitmap != null) {
                    ((ImageView) imageView).setImageBitmap(bitmap);
                } else {
                    ((ImageView) imageView).setImageURI(Uri.fromFile(new File(path)));
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (finished) {
                    return;
                }
                // On failure a PhotoView shows lose_img, while a tiled view stays blank.
                progressBar.setVisibility(View.GONE);
                showFailure(imageView);
            }
        }, (imageUri, view, current, total) -> {
            // total > 0 avoids dividing by zero when the length is unknown. 100L keeps the product
            // in long, which matters past about 21 MB; 1.5 MB of 3 MB gives 50.
            if (!finished && total > 0) {
                progressBar.setProgress((int) (current * 100L / total));
            }
        });
    }

    /**
     * A long picture opens at its top left corner, scaled to fill the screen's short side;
     * others are fitted whole.
     */
    private void showTiled(OnImageInfo info, final SubsamplingScaleImageView view, String path, String imageUri,
                           int separator) {
        int width = 0;
        int height = 0;
        // separator > 0 requires a non-empty "WxH" prefix; anything else leaves the size at 0x0.
        if (separator > 0) {
            String[] size = imageUri.substring(0, separator).split("x");
            if (size.length == 2) {
                width = Integer.parseInt(size[0]);
                height = Integer.parseInt(size[1]);
            }
        }
        // Either the info's own size or the decoded size can make the picture open at its top left
        // corner.
        final boolean topLeft = info.isScaleToTopLeft() || ImageInfo.isScaleToTopLeft(width, height);
        final float scale = SelectLocalImageManager.getScale(width, height);
        view.setMaxScale(50.0F);
        // Registered before setImage so that the first onReady reaches it; the scale is applied
        // there, once the view knows the image's size.
        view.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                if (topLeft) {
                    view.setScaleAndCenter(scale, TOP_LEFT);
                }
            }
        });
        view.setImage(ImageSource.uri(Uri.fromFile(new File(path))));
    }

    private static void showFailure(View imageView) {
        // Only an ImageView can show the failure picture.
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageResource(R.drawable.lose_img);
        }
    }
}
