/*
 * Carries everything an image browser screen needs to open. That includes the image list, the
 * on-screen bounds of the view it opens from, grid spacing and columns, and options such as the
 * request code and navigator settings. A fluent Builder collects the settings. build() keeps its
 * image list as it is, while each create* method first turns PicUrl entries into ImageInfo records
 * and then constructs the config. show() serializes the whole object into an Intent extra and
 * routes to the chosen browser class, so every object reachable from its fields must be
 * serializable.
 */
package com.jallenia.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.jallenia.arch.OnImageInfo;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.CacheKeyUtils;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.ScreenUtils;

import com.jallenia.utils.PicUrlUtils;

import com.jallenia.huazhi.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class BrowserImageConfig implements Serializable {
    private final static long serialVersionUID = 6009499094421997434L;
    /**
     * Values a caller can pass to setRequestCode; show() forwards whichever code was set, 0 by
     * default.
     */
    public final static int REQUEST_CODE_TO_BROWSER_LARGE_IMAGE_FROM_EDIT_TRENDS = 11;
    public final static int REQUEST_CODE_TO_BROWSER_LARGE_IMAGE_FROM_ALBUM = 12;

    /**
     * The screen class that show() hands to the router as the view delegate.
     */
    private final Class<?> mBrowserLargeImageClass;
    public final List<OnImageInfo> mData;
    public final ParentView mView;
    public final int mInitPosition;
    public final int mCols;
    private final String mUid;
    private final int mRequestCode;
    public final int mViewPagerOrientation;
    public final boolean mIsWeb;
    public final int mHorizontalSpacing;
    public final int mVerticalSpacing;
    public final String mSourceUrl;
    public final boolean mAllowSavePhoto;
    private final int mNavigatorStyle;
    private final int mNavigatorSpace;

    /**
     * Records the screen position and size of the view the browser opens from. It is serializable
     * so it travels inside the config extra.
     */
    public static class ParentView implements Serializable {

        private static final long serialVersionUID = 6951741994782523565L;

        // 父 view 的宽
        public int mViewWidth;

        // 父 view 的高
        public int mViewHeight;

        // 在屏幕上的 x 坐标
        public int mLocationX;

        // 在屏幕上的 y 坐标
        public int mLocationY;

        /**
         * Adjusts the stored screen Y for the status bar, depending on API level. With mLocationY
         * 300 and a 60px status bar, KitKat or lower, not full screen gives 240. A later API in
         * full screen gives 360. Every other case returns 300 unchanged.
         */
        public int getLocationY(Activity activity, boolean isFullScreen) {
            int locationY = mLocationY;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (!isFullScreen) {
                    locationY -= ScreenUtils.getStatusBarHeight(activity);
                }
            } else {
                if (isFullScreen) {
                    locationY = mLocationY + ScreenUtils.getStatusBarHeight(activity);
                }

            }
            return locationY;
        }
    }

    private BrowserImageConfig(Builder builder) {
        // Fields are assigned by reference, so mData is the same list object the builder held.
        this.mData = builder.images;
        this.mView = builder.parentView;
        this.mInitPosition = builder.initPosition;
        this.mCols = builder.cols;
        this.mUid = builder.uid;
        mBrowserLargeImageClass = builder.browserLargeImageClass;
        mRequestCode = builder.requestCode;
        mAllowSavePhoto = builder.allowSavePhoto;
        mViewPagerOrientation = builder.viewPagerOrientation;
        mIsWeb = builder.isWeb;
        mHorizontalSpacing = builder.horizontalSpacing;
        mVerticalSpacing = builder.verticalSpacing;
        mSourceUrl = builder.sourceUrl;
        mNavigatorStyle = builder.navigatorStyle;
        mNavigatorSpace = builder.navigatorSpace;
    }

    public void show(Context context) {
        Intent intent = new Intent();
        // The whole config is written under "config" as a Serializable extra, so serialization
        // fails if any image entry or nested object cannot be serialized.
        intent.putExtra("config", this);
        intent.putExtra("isBrowserLargeImage", true);
        // Passes the long-click menu labels from resources under EXTRA_MIDDLE_DATA for the browser
        // to read.
        intent.putExtra(Builder.EXTRA_MIDDLE_DATA, context.getResources().getStringArray(R.array.array_image_long_click));
        // Routes to mBrowserLargeImageClass with mRequestCode. The next statement then casts
        // context to AppCompatActivity, so this must be called with such an activity. It sets no
        // enter animation and an exit animation taken from a resource.
        new RouteConfig.Builder<>().setViewDelegateCls(mBrowserLargeImageClass).setArgs(intent).build().routeTo(context, mRequestCode);
        ((AppCompatActivity) context).overridePendingTransition(0, R.anim.not_change_anim);
    }

    public List<OnImageInfo> getData() {
        return mData;
    }

    public ParentView getView() {
        return mView;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public int getCols() {
        return mCols;
    }

    public String getId() {
        return mUid;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public boolean isWeb() {
        return mIsWeb;
    }

    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    public int getVerticalSpacing() {
        return mVerticalSpacing;
    }

    /**
     * These four accessors dereference mView, which stays null unless one of the builder's bounds
     * or size setters was called.
     */
    public int getViewWidth() {
        return mView.mViewWidth;
    }

    public int getViewHeight() {
        return mView.mViewHeight;
    }

    public int getLocationX() {
        return mView.mLocationX;
    }

    public int getLocationY(Activity activity, boolean isFullScreen) {
        return mView.getLocationY(activity, isFullScreen);
    }

    public int getNavigatorSpace() {
        return mNavigatorSpace;
    }


    /**
     * Defaults are allowSavePhoto true, an empty image list, and zero, false or null for
     * everything else. Any create* method replaces the image list, while build() uses it as it
     * stands.
     */
    public static class Builder {
        public static final String EXTRA_MIDDLE_DATA = "middleData";
        private List<OnImageInfo> images = new ArrayList<>();
        private ParentView parentView;
        private int initPosition;
        private int cols;
        private String uid;
        private int requestCode;
        private Class<?> browserLargeImageClass;
        private boolean allowSavePhoto = true;
        private int viewPagerOrientation;
        private boolean isWeb;
        private int horizontalSpacing;
        private int verticalSpacing;
        private String sourceUrl;
        private int navigatorStyle;
        private int navigatorSpace;

        public Builder setSourceUrl(String sourceUrl) {
            this.sourceUrl = sourceUrl;
            return this;
        }

        public Builder setWeb(boolean isWeb) {
            this.isWeb = isWeb;
            return this;
        }

        public Builder setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        public Builder setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public Builder setNavigatorSpace(int space) {
            this.navigatorSpace = space;
            return this;
        }

        public Builder setViewBounds(View view) {
            int[] location = new int[2];
            // With a null view the location stays 0,0 and any width and height already set are
            // left unchanged rather than reset.
            if (null != view) {
                view.getLocationOnScreen(location);
            }

            // Each bounds setter creates parentView lazily, so the individual setters and
            // setViewBounds can be combined and all write to the same object.
            if (null == parentView) {
                parentView = new ParentView();
            }
            parentView.mLocationX = location[0];
            parentView.mLocationY = location[1];

            if (null != view) {
                parentView.mViewWidth = view.getWidth();
                parentView.mViewHeight = view.getHeight();
            }

            return this;
        }

        public Builder setViewWidth(int viewWidth) {
            if (null == parentView) {
                parentView = new ParentView();
            }
            parentView.mViewWidth = viewWidth;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            if (null == parentView) {
                parentView = new ParentView();
            }
            parentView.mViewHeight = viewHeight;
            return this;
        }

        public Builder setLocationX(int locationX) {
            if (null == parentView) {
                parentView = new ParentView();
            }
            parentView.mLocationX = locationX;
            return this;
        }

        public Builder setLocationY(int locationY) {
            if (null == parentView) {
                parentView = new ParentView();
            }
            parentView.mLocationY = locationY;
            return this;
        }

        public Builder setInitPosition(int position) {
            this.initPosition = position;
            return this;
        }

        public Builder setCols(int cols) {
            this.cols = cols;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setBrowserLargeImageClass(Class<?> clz) {
            browserLargeImageClass = clz;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setAllowSavePhoto(boolean allowSavePhoto) {
            this.allowSavePhoto = allowSavePhoto;
            return this;
        }

        public Builder setViewPagerOrientation(int viewPagerOrientation) {
            this.viewPagerOrientation = viewPagerOrientation;
            return this;
        }

        public Builder setNavigatorStyle(int navigatorStyle) {
            this.navigatorStyle = navigatorStyle;
            return this;
        }

        public BrowserImageConfig build() {
            return new BrowserImageConfig(this);
        }

        /**
         * Uses no source view and no square cropping; parentView still has to be set for
         * non-DYNAMIC types, because those URLs are sized from its width.
         */
        public BrowserImageConfig createWithType(List<PicUrl> list, PicUrl.PicType type) {
            return createWithView(list, type, false, null);
        }

        public BrowserImageConfig createWithView(List<PicUrl> picUrls, PicUrl.PicType type, boolean isSquare, View view) {
            // Discards any images already in the builder and replaces them with freshly converted
            // entries.
            this.images = buildImageInfosWithType(picUrls, type, isSquare, view);
            return new BrowserImageConfig(this);
        }

        public BrowserImageConfig createFromUrl(PicUrl picUrl) {
            this.images = new ArrayList<>();
            // Adds the PicUrl itself, which compiles only because PicUrl is an OnImageInfo; no
            // ImageInfo conversion or cache key is computed here.
            this.images.add(picUrl);
            return new BrowserImageConfig(this);
        }

        public BrowserImageConfig createWithPoints(List<PicUrl> picUrls, ArrayList<Point> points) {
            this.images = buildImageInfosWithPoints(picUrls, points);
            return new BrowserImageConfig(this);
        }

        /**
         * Copies URL, id, size and scroll offsets from each PicUrl into a new ImageInfo. The small
         * and full URLs are the same value.
         */
        private ArrayList<OnImageInfo> buildImageInfosWithPoints(List<PicUrl> picUrls, ArrayList<Point> points) {
            ArrayList<OnImageInfo> infoList = new ArrayList<>();
            for (int i = 0; i < picUrls.size(); i++) {
                PicUrl picUrl = picUrls.get(i);
                // Entries with an empty URL are skipped, so the output can be shorter than the
                // input.
                if (TextUtils.isEmpty(picUrl.getUrl())) {
                    continue;
                }
                ImageInfo info = new ImageInfo();
                info.setSmallUrl(picUrl.getUrl());
                info.setUrl(picUrl.getUrl());
                info.setObjId(picUrl.getId());
                info.setWidth(picUrl.getWidth());
                info.setHeight(picUrl.getHeight());
                info.setScrollLeft(picUrl.getScrollLeft());
                info.setScrollTop(picUrl.getScrollTop());
                // Points are matched by input index i, not by output position, so they stay
                // aligned with their PicUrl even when earlier entries were skipped. Entries beyond
                // the end of points get no left or top value.
                if (points.size() > i) {
                    info.setLeft(points.get(i).x);
                    info.setTop(points.get(i).y);
                }
                infoList.add(info);
                // The cache key is built from the formatted URL with fixed arguments and a suffix.
                // Setting it after the add still applies, because the list holds the same object.
                info.setCacheUrl(CacheKeyUtils.buildCacheKey(PicUrlUtils.formatUrl(picUrl.getUrl(), 0), false, 480, 800) + "@0");
            }
            return infoList;
        }

        /**
         * Converts each PicUrl into an ImageInfo in several steps. It picks display sizes, then a
         * compressed URL that favours a local file or disk-cache copy for originals. Next comes a
         * display URL sized by type, and last a cache key. It may write a computed file size back
         * into the input PicUrl.
         */
        private ArrayList<OnImageInfo> buildImageInfosWithType(List<PicUrl> picUrls, PicUrl.PicType type, boolean isSquare, View view) {
            ArrayList<OnImageInfo> infoList = new ArrayList<>();
            // The list size counts skipped entries too, so the size == 1 "single image" checks
            // below use the input count.
            int size = picUrls.size();
            for (int i = 0; i < size; i++) {
                PicUrl picUrl = picUrls.get(i);
                // Entries whose image type is -2 are left out.
                if (picUrl.getImageType() == -2) {
                    continue;
                }
                ImageInfo info = new ImageInfo();
                info.setSmallUrl(picUrl.getUrl());
                info.setUrl(picUrl.getUrl());
                // A uid set on the builder overrides every entry's own target id.
                info.setObjId(TextUtils.isEmpty(uid) ? picUrl.getTargetId() : uid);
                // With a source view, the picture's own size becomes the "real" size and the
                // view's size becomes the display size.
                if (view != null) {
                    info.setRealWidth(picUrl.getWidth());
                    info.setRealHeight(picUrl.getHeight());
                    info.setWidth(view.getWidth());
                    info.setHeight(view.getHeight());
                } else {
                    info.setWidth(picUrl.getWidth());
                    info.setHeight(picUrl.getHeight());
                }
                info.setIsOrigin(picUrl.getIsOrigin());
                info.setFileSize(picUrl.getFileSize());
                info.setImageType(picUrl.getImageType());
                //计算开始压缩URL
                info.setCompressImageUrl(info.getUrl());
                info.setRotation(picUrl.getRotation());
                /*****原图链接*******/
                if (info.getIsOrigin() == 1) {
                    String url;
                    if (!TextUtils.isEmpty(picUrl.getLocalImagePath())) {
                        url = "file://" + picUrl.getLocalImagePath();
                    } else {
                        url = info.getUrl();
                    }
                    File cacheFile = ImageCacheManager.getInstance().getDiskFile(url);
                    if (cacheFile != null && cacheFile.exists()) {
                        // A file size of 0 means unknown. In that case it is filled from the
                        // cached file's length and also stored back into the caller's PicUrl.
                        if (info.getFileSize() == 0) {
                            info.setFileSize(cacheFile.length());
                            picUrl.setFileSize(info.getFileSize());
                        }
                        info.setShowOriginalView(false);
                        // Once the file is cached, no "view original" control is offered. The
                        // compressed source prefers the local path and falls back to the cached
                        // file.
                        if (!TextUtils.isEmpty(picUrl.getLocalImagePath())) {
                            info.setCompressImageUrl(picUrl.getLocalImagePath());
                        } else {
                            info.setCompressImageUrl(cacheFile.getAbsolutePath());
                        }
                    } else {
                        // The original is not cached. A local file can still supply the missing
                        // size, but the view-original control is shown unless a local file exists
                        // for DYNAMIC pictures.
                        if (!TextUtils.isEmpty(picUrl.getLocalImagePath()) && picUrl.getFileSize() == 0) {
                            File localFile = new File(picUrl.getLocalImagePath());
                            if (localFile.exists()) {
                                info.setFileSize(localFile.length());
                                picUrl.setFileSize(info.getFileSize());
                            }
                        }
                        info.setShowOriginalView(true);
                        if (type == PicUrl.PicType.DYNAMIC) {
                            File localFile = null;
                            if(!TextUtils.isEmpty(picUrl.getLocalImagePath())){
                                localFile=new File(picUrl.getLocalImagePath());
                            }
                            if (localFile != null && localFile.exists()) {
                                info.setCompressImageUrl(picUrl.getLocalImagePath());
                                info.setShowOriginalView(false);
                            } else{
                                info.setCompressImageUrl(picUrl.getUrlByScreenSize(size == 1, false));
                            }
                        } else {
                            // Non-DYNAMIC types ask for a URL sized to the screen's shorter side.
                            info.setCompressImageUrl(picUrl.getUrlBySize(ScreenUtils.getScreenShortSide(), type));
                        }
                    }
                } else {
                /*****压缩图链接*******/
                    info.setShowOriginalView(false);
                    // Compressed-image branch: there is never a view-original control, and the URL
                    // choice by type matches the uncached original case.
                    if (type == PicUrl.PicType.DYNAMIC) {
                        info.setCompressImageUrl(picUrl.getUrlByScreenSize(size == 1, false));
                    } else {
                        info.setCompressImageUrl(picUrl.getUrlBySize(ScreenUtils.getScreenShortSide(), type));
                    }
                }
                //计算开始显示URL
                String showUrl;
                // The display URL differs from the compressed URL. DYNAMIC asks for the
                // screen-size variant with the last flag true, and other types size the URL to the
                // parent view width.
                if (type == PicUrl.PicType.DYNAMIC) {
                    showUrl = picUrl.getUrlByScreenSize(size == 1, true);
                } else {
                    // parentView must be set here, because both this line and the cache key below
                    // read its width and height.
                    showUrl = picUrl.getUrlBySize(parentView.mViewWidth, type);
                }
                // Square grids with a view key the cache by the view's own size. Otherwise the key
                // uses the parent view's recorded size.
                if (isSquare && view != null) {
                    info.setCacheUrl(CacheKeyUtils.buildCacheKeyForSize(showUrl, view.getWidth(), view.getHeight()));
                } else {
                    info.setCacheUrl(picUrl.getCacheKey(showUrl, parentView.mViewWidth, parentView.mViewHeight));
                }
                info.setText(picUrl.getText());
                infoList.add(info);
            }
            return infoList;
        }

    }


}
