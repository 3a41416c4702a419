/*
 * Settings object with final fields for the local album flow; it is built through the nested
 * builder and passed as the "config" extra to each album screen. The builder collects selection
 * limits, media type, crop target class and shape, the current bucket and any already chosen
 * paths. build copies these into fields that the album activities in this package read directly.
 * The show methods start the folder list, a bucket's picture page and the large-image browser,
 * each with this config attached and with its own request code and transition.
 */
package com.jallenia.lib.localalbum;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.jallenia.huazhi.R;

public class LocalAlbumConfig implements Serializable
{
    private static final long serialVersionUID = 8236067309096446887L;
    
    /**
     * Request code for a bucket's picture page; SystemAlbumActivity2 acts on results only when
     * they carry this code.
     */
    public static final int    REQUEST_CODE_TO_SYSTEM_ALBUM = 2;
    public static final int    REQUEST_CODE_TO_CUT_PIC      = 8;
    public static final String KEY_SRC                      = "src";
    public static final String KEY_PATH                     = "path";
    public static final String KEY_SELECTED_IMAGES          = "selectedImages";
    
    final boolean       mIsMultiSelected;
    final boolean       mIsOkCancel;
    final int           mMaxCount;
    final Class mCutPhotoClass;
    final int   mMediaType;
    final int   mMaxCountOfSelectedVideo;
    
    /**
     * 裁剪类型对应shape
     */
    final int                 mCutShape;
    final ImageBucketModel    mImageBucketModel;
    final BrowserImageConfig  mBrowserImageConfig;
    // 所选图片数目
    final int                 mSelectedImagesCount;
    final boolean             mIsSrc;
    final AttachImageItem     mImageItem;
    /**
     * Paths chosen before the album opened, null unless a path list was added. The list object is
     * shared with the builder and with any builder copied from this config, and
     * SystemAlbumActivity2 appends to it in onDestroy.
     */
    final List<String>        mSelectedImagePaths;
    final RouteConfig<ICommon.IBaseEntity> mCropViewRouteConfig;
    
    static final long        MAX_VIDEO_DURATION = 300000L;
    
    /**
     * Each builder field is assigned by reference, so adding paths to the builder after build also
     * changes this config's list.
     */
    private LocalAlbumConfig(LocalAlbumConfigBuilder builder) {
        mCutPhotoClass = builder.cutPhotoClass;
        mCropViewRouteConfig = builder.cropViewRouteConfig;
        mIsMultiSelected = builder.multiSelected;
        mIsOkCancel = builder.okCancel;
        mMaxCount = builder.maxCount;
        mMaxCountOfSelectedVideo = builder.maxCountOfSelectedVideo;
        mSelectedImagePaths = builder.selectedImagePaths;
        mImageBucketModel = builder.imageBucketModel;
        mMediaType = builder.mediaType;
        mBrowserImageConfig = builder.browserImageConfig;
        mSelectedImagesCount = builder.selectedImagesCount;
        mIsSrc = builder.isSrc;
        mImageItem = builder.imageItem;
        mCutShape = builder.cutShape;
    }
    
    public void show(AppCompatActivity act, int requestCode, int enterAnim) {
        Intent intent = new Intent(act, SystemAlbumActivity2.class);
        intent.putExtra("config", this);
        
        // CLEAR_TOP with SINGLE_TOP means that if the folder list is already in the task, the
        // screens above it are closed and the existing instance receives this intent instead of a
        // new one being created.
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.addFlags(flag);
        act.startActivityForResult(intent, requestCode);
        // Only an enter animation is set; 0 for the exit means the calling screen has no exit
        // animation.
        act.overridePendingTransition(enterAnim, 0);
    }
    
    void showSelectAlbumPage(AppCompatActivity act, ImageBucketModel imageBucketModel){
        Intent intent = new Intent(act, SystemAlbumSelectedActivity.class);
        intent.putExtra("config", this);
        intent.putExtra("model", imageBucketModel);
        
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        intent.addFlags(flag);
        // Uses REQUEST_CODE_TO_SYSTEM_ALBUM so that the folder list's onActivityResultHook
        // recognizes the picked result.
        act.startActivityForResult(intent, REQUEST_CODE_TO_SYSTEM_ALBUM);
        act.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    void showBrowserAlbumPage(BaseActivity act){
        Intent intent = new Intent(act, BrowserAlbumLargeImagesActivity.class);
        intent.putExtra("config", this);
        // Opens the large-image browser with request code 12 and no enter animation.
        act.startActivityForResult(intent, 12);
        act.overridePendingTransition(0, R.anim.not_change_anim);
    }
    
    public static class LocalAlbumConfigBuilder
    {
        
        /**
         * Builder defaults: multi-select on, cropping through CropImageActivity, media type 0;
         * counts start at 0 and objects at null.
         */
        private boolean     multiSelected = true;
        private boolean     okCancel;
        private int         maxCount;
        private int         maxCountOfSelectedVideo;
        private Class       cutPhotoClass = CropImageActivity.class;
        private RouteConfig<ICommon.IBaseEntity>   cropViewRouteConfig;
        private ImageBucketModel    imageBucketModel;
        
        private int         mediaType     = 0;
        private BrowserImageConfig browserImageConfig;
        
        private int         selectedImagesCount;
        
        private boolean             isSrc;
        
        private AttachImageItem imageItem;
    
        private int cutShape;
        
        private List<String>  selectedImagePaths;
        
        public LocalAlbumConfigBuilder() {
        }
        
        /**
         * Copy constructor for deriving a changed config. Every field is taken over by reference,
         * the selected-path list included, so nothing is duplicated.
         */
        public LocalAlbumConfigBuilder(LocalAlbumConfig config) {
            this.cutPhotoClass = config.mCutPhotoClass;
            this.cropViewRouteConfig = config.mCropViewRouteConfig;
            this.multiSelected = config.mIsMultiSelected;
            this.okCancel = config.mIsOkCancel;
            this.maxCount = config.mMaxCount;
            this.maxCountOfSelectedVideo = config.mMaxCountOfSelectedVideo;
            this.selectedImagePaths = config.mSelectedImagePaths;
            this.imageBucketModel = config.mImageBucketModel;
            this.mediaType = config.mMediaType;
            this.browserImageConfig = config.mBrowserImageConfig;
            this.selectedImagesCount = config.mSelectedImagesCount;
            this.isSrc = config.mIsSrc;
            this.imageItem = config.mImageItem;
            this.cutShape = config.mCutShape;
        }
        
        LocalAlbumConfigBuilder setImageItem(AttachImageItem imageItem) {
            this.imageItem = imageItem;
            return this;
        }
        
        public LocalAlbumConfigBuilder setIsSrc(boolean isSrc) {
            this.isSrc = isSrc;
            return this;
        }
        
        LocalAlbumConfigBuilder setSelectedImagesCount(int selectedImageItemsCount) {
            this.selectedImagesCount = selectedImageItemsCount;
            return this;
        }
        
        LocalAlbumConfigBuilder setBrowserImageConfig(BrowserImageConfig browserImageConfig) {
            this.browserImageConfig = browserImageConfig;
            return this;
        }
        
        public LocalAlbumConfigBuilder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }
        LocalAlbumConfigBuilder setImageBucketModel(ImageBucketModel imageBucketModel) {
            this.imageBucketModel = imageBucketModel;
            return this;
        }
        public LocalAlbumConfigBuilder setMultiSelected(boolean multiSelected) {
            this.multiSelected = multiSelected;
            return this;
        }
        
        public LocalAlbumConfigBuilder setOkCancel(boolean okCancel) {
            this.okCancel = okCancel;
            return this;
        }
        
        public LocalAlbumConfigBuilder setCutPhotoClass(Class cutPhotoClass) {
            this.cutPhotoClass = cutPhotoClass;
            return this;
        }
        
        public LocalAlbumConfigBuilder setCropViewRouteConfig(RouteConfig<ICommon.IBaseEntity> cropViewRouteConfig) {
            this.cropViewRouteConfig = cropViewRouteConfig;
            return this;
        }
        public LocalAlbumConfigBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public LocalAlbumConfigBuilder setMaxCountOfSelectedVideo(int maxCountOfSelectedVideo) {
            this.maxCountOfSelectedVideo = maxCountOfSelectedVideo;
            return this;
        }
        /**
         * Appends each PicUrl's local image path in order. A null argument is ignored, and the
         * path list is created on first use. Duplicates are kept, so calls with 2 and then 3 items
         * leave 5 paths.
         */
        public LocalAlbumConfigBuilder addPicUrls(List<PicUrl> picUrls) {
            if (picUrls == null) {
                return this;
            }
            if (this.selectedImagePaths == null) {
                this.selectedImagePaths = new ArrayList<>();
            }
            for (int i = 0; i < picUrls.size(); i++) {
                this.selectedImagePaths.add(picUrls.get(i).getLocalImagePath());
            }
            return this;
        }
        
        /**
         * Works like addPicUrls but takes each AttachImageItem's image path; both methods add to
         * the same list, so their paths accumulate.
         */
        public LocalAlbumConfigBuilder addAttachImages(List<AttachImageItem> attachImageItems) {
            if (attachImageItems == null) {
                return this;
            }
            if (this.selectedImagePaths == null) {
                this.selectedImagePaths = new ArrayList<>();
            }
            for (int i = 0; i < attachImageItems.size(); i++) {
                this.selectedImagePaths.add(attachImageItems.get(i).getImagePath());
            }
            return this;
        }

        public LocalAlbumConfigBuilder setCutShape(int cutShape) {
            this.cutShape = cutShape;
            return this;
        }

        /**
         * Each call makes a new config, but every config built from this builder shares its path
         * list.
         */
        public LocalAlbumConfig build() {
            return new LocalAlbumConfig(this);
        }
    }
    
}
