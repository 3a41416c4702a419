/*
 * Drives a full-screen image browser opened through a route. It reads a BrowserImageConfig from
 * the intent, builds a window view supplied by the subclass, and then either shows the images
 * directly when there are no grid columns or plays a transform from the tapped thumbnail.
 * Subclasses provide the window, the image loading and the fallback and exit hooks. This class
 * works out the thumbnail cell to shrink back to on exit, and it offers a long-press menu and
 * saving of the current image. onInitView needs both config, set by init, and windowView, set by
 * createLayoutView.
 */
package com.jallenia.lib.showlargeimage.views;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonBaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.OnImageInfo;
import com.jallenia.arch.RouteConfig;
import com.jallenia.dialog.DialogController;
import com.jallenia.dialog.DialogProxy;
import com.jallenia.lib.showlargeimage.showimage.BaseShowImageWindowView;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.lib.showlargeimage.showimage.ImageTarget;
import com.jallenia.lib.showlargeimage.showimage.RoundProgressBar;
import com.jallenia.lib.showlargeimage.showimage.SmoothImageView;
import com.jallenia.utils.BitmapUtils;
import app.util.ResourceUtils;
import com.jallenia.utils.TaskManager;
import com.jallenia.utils.ToastUtils;

import app.core.AppContext;
import storage.StorageUtils;
import com.jallenia.huazhi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseImageBrowserView extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity> {

    public SmoothImageView imageView = null;
    protected List<OnImageInfo> imageList;
    protected OnImageInfo currentImage;
    protected Context context;
    protected BrowserImageConfig config;
    protected BaseShowImageWindowView windowView;
    private AlphaAnimation fadeOutAnimation;
    protected int currentPosition;
    String[] menuItems = null;
    /**
     * Static, so it is shared by every browser instance; the code here only ever sets it to false,
     * in finish and onDestroy.
     */
    protected static boolean isOpen = false;

    @Override
    protected boolean needViewModel (){ return false;}

    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        this.context = context;
        windowView = createWindowView();
        return windowView;
    }


    protected abstract BaseShowImageWindowView createWindowView();

    protected void loadConfig(Intent args) {
        // Returns early once a config is loaded, so a second call keeps the first config.
        if (config != null){return;}
        config = (BrowserImageConfig)args.getSerializableExtra("config");
        // A missing extra is replaced by a default-built config, so config is non-null after this
        // call.
        if (config == null){
            config = new BrowserImageConfig.Builder().build();
        }
        // imageList refers to the config's own list object, so changes to one are seen through the
        // other.
        imageList = config.mData;
    }

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        super.init(context, routeConfig);
        loadConfig(routeConfig.getArgs());
    }

    @Override
    public int getBackgroundResId() {
        return android.R.color.transparent;
    }

    @Override
    public void onInitView(LifecycleOwner owner, RouteConfig routeConfig, View view, Bundle savedInstanceState) {
        setupWindow();
        setupTransform();
    }

    protected void setupWindow(){
        // An mCols value of 0 means there is no thumbnail grid to animate from: the window is
        // refreshed plainly and imageView is not fetched here.
        if (config.mCols == 0) {
            windowView.refresh();
        } else {
            windowView.refreshAll();
            imageView = windowView.getSmoothImageView();
        }
    }

    protected void setupTransform(){
        if (config.mCols == 0) {
            startFallbackMode();
        } else {
            // Mode 1 starts the fallback mode and mode 2 closes without animation; other modes do
            // nothing, and any exception from these calls is swallowed.
            imageView.setOnTransformListener(mode -> {
                try {
                    if (mode == 1) {
                        startFallbackMode();
                    } else if (mode == 2) {
                        finish(false);
                    }
                } catch (Throwable ignored) {
                }
            });
            startEnterAnimation();
        }
    }

    protected abstract void startFallbackMode();

    protected void closeWindow() {
        if (windowView != null){
            windowView.hideTopBar();
        }
        onBackPressed();
    }

    protected void startEnterAnimation() {
        loadInitialImage();
        imageView.setVisibility(View.VISIBLE);
        BrowserImageConfig.ParentView parentView = config.mView;
        // Gives the image view the thumbnail's size and screen position, so that transformIn
        // starts from where the thumbnail sits.
        imageView.setOriginalInfo(parentView.mViewWidth,parentView.mViewHeight, parentView.mLocationX,parentView.getLocationY((Activity) context, config.mIsWeb));
        imageView.transformIn();
    }

    protected void loadInitialImage(){
        // Throws IndexOutOfBoundsException if mInitPosition is outside imageList.
        loadImage(imageList.get(config.mInitPosition));
    }

    protected abstract void loadImage(OnImageInfo image);

    @Override
    public void finish(boolean animatedExit) {
        super.finish(animatedExit);
        isOpen = false;
        // With animatedExit false the hosting activity is finished right away; with true it is
        // left to the parent's finish.
        if (!animatedExit) {
            ((Activity) context).finish();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returns false on every path; with a grid, an exception from the exit animation falls
        // back to the parent's back handling.
        if (config.mCols == 0) {
            finish(false);
        } else {
            try {
                startExitAnimation();
            } catch (Throwable ignore) {
                super.onBackPressed();
            }
        }
        return false;
    }

    protected abstract void prepareExit();

    protected void startExitAnimation() {
        onPreExit();
        loadImage(imageList.get(currentPosition));
        // True when the view holds no drawable or a drawable that is not a BitmapDrawable; in that
        // case there is no bitmap to shrink back, so the browser closes at once.
        boolean downloaded = !(imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable);
        if (downloaded){
            finish(false);
            return;
        }

        // If createFadeOutAnimation was called earlier, the window fades out and the animation's
        // end listener finishes the browser; otherwise the image is shrunk back to its grid cell.
        if (fadeOutAnimation != null) {
            windowView.startAnimation(fadeOutAnimation);
        } else {
            // prepareExit and startExitTransform must run before transformOut so that the exit
            // geometry is in place when the animation starts.
            prepareExit();
            startExitTransform();
            imageView.setVisibility(View.VISIBLE);
            imageView.transformOut();
        }
    }

    protected void onPreExit() {
    }

    @Override
    public void onDestroy() {
        isOpen = false;
        super.onDestroy();
    }

    protected void startExitTransform(){
        int currentPosition = getCurrentPosition();
        // Rows and columns are worked out against the initially tapped cell. For example, with
        // mCols 3, mInitPosition 1 and current position 4, row is 1, index is 2, realPosition is 1
        // and realRow is 1. So x stays at mLocationX and y moves down one cell, by mViewHeight
        // plus mVerticalSpacing.
        int row = (int) Math.ceil((config.mInitPosition + 1) * 1.0F / config.mCols);
        int index = (int) Math.ceil((currentPosition + 1) * 1.0F / config.mCols);
        int realPosition = currentPosition % config.mCols;
        int realRow = config.mInitPosition % config.mCols;
        BrowserImageConfig.ParentView parentView = config.mView;
        int x = parentView.mLocationX + (realPosition - realRow) * (parentView.mViewWidth + config.mHorizontalSpacing);
        int y = parentView.getLocationY((Activity) context, config.mIsWeb) + (index - row) * (parentView.mViewHeight + config.mVerticalSpacing);
        imageView.setExitInfo(parentView.mViewWidth, parentView.mViewHeight, x, y);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off the activity's pending transition animation when DialogProxy reports the
        // context invalid.
        if (DialogProxy.isContextInvalid(context)) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public void onPageSelected(int position) {
    }

    public void showLongClickMenu() {
        // The menu shows only when a current image is set and getMenuItems returns a non-empty
        // array; the base version returns null, so only a subclass override can show items.
        if (currentImage == null) {
            return;
        }
        menuItems = getMenuItems(currentImage);
        if (menuItems == null || menuItems.length == 0) {
            return;
        }
        ((DialogController)context).showArrayDialog(menuItems, this::onMenuItemClicked);
    }

    protected String[] getMenuItems(OnImageInfo currentImage) {
        return null;
    }

    /**
     * Passes the click on with the image that is current at click time, which can differ from the
     * one current when the menu opened.
     */
    private void onMenuItemClicked(AdapterView<?> parent, View view, int position, long id) {
        onMenuItemSelected(currentImage, parent, view, position, id);
    }

    protected void onMenuItemSelected(OnImageInfo currentImage, AdapterView<?> parent, View view, int position, long id) {

    }


    public Animation createFadeOutAnimation() {
        // A 500 ms linear fade from opaque to transparent that is not kept after it ends; its end
        // finishes the browser without animation. Storing it in fadeOutAnimation makes
        // startExitAnimation fade instead of shrink.
        fadeOutAnimation = new AlphaAnimation(1f, 0);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setFillAfter(false);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish(false);
            }
        });
        return fadeOutAnimation;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    protected abstract void loadImageWithProgress(OnImageInfo currentImage, ImageTarget target, RoundProgressBar progressView);

    protected void saveImage(OnImageInfo currentImage)
    {
        // Saving takes two steps: prepareSave, run through AppContext.execute, asks BitmapUtils
        // for a saved path from the cache, then downloadAndSave is posted through TaskManager with
        // that path.
        AppContext.getInstance().execute(() -> prepareSave(currentImage));
    }

    private void prepareSave(OnImageInfo currentImage) {
        String imagePath = BitmapUtils.saveCachedImage(context, currentImage);
        TaskManager.post(() -> downloadAndSave(imagePath, currentImage));
    }

    private void downloadAndSave(String imagePath, OnImageInfo currentImage) {
        // An empty path means nothing was saved from the cache, so the original URL is downloaded
        // into the image directory under a name built from the current time as yyyyMMddHHmmss plus
        // .jpg.
        if (TextUtils.isEmpty(imagePath)) {
            String imageName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
            final String imageFilePath = StorageUtils.getImageDir() + imageName;
            // The request is tagged with getOkGoTag and bypasses the cache; only onSuccess is
            // handled here.
            OkGo.get(currentImage.getOriginalImageUrl()).tag(getOkGoTag()).cacheMode(CacheMode.NO_CACHE).execute( new FileCallback(StorageUtils.getImageDir(), imageName) {
                @Override
                public void onSuccess(File data, Call call, Response response) {

                    // The media scanner is told about the file path before the result is checked;
                    // a non-null file that does not exist gives the failure toast, and any other
                    // result, including a null file, gives the saved-to toast.
                    context.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageFilePath)));
                    if (data != null && !data.exists()) {
                        ToastUtils.showToast(ResourceUtils.getString(R.string.msg_photo_saved_failure));
                    } else {
                        ToastUtils.showToast(ResourceUtils.getString(R.string.msg_photo_saved_to) + imageFilePath);
                    }
                }
            });

        } else {
            if (TextUtils.isEmpty(imagePath)){
                ToastUtils.showToast(ResourceUtils.getString(R.string.msg_photo_saved_failure));}
            else{
                // A path returned from the cache is reported directly, with no download.
                ToastUtils.showToast(ResourceUtils.getString(R.string.msg_photo_saved_to) + imagePath);
            }
        }
    }

    /**
     * These accessors read straight from config, so they need loadConfig to have run.
     */
    protected int getImageWidth() {
        return config.mView.mViewWidth;
    }

    protected int getImageHeight() {
        return config.mView.mViewHeight;
    }

    protected int getViewPagerOrientation() {
        return config.mViewPagerOrientation;
    }

    protected boolean isSavePhotoAllowed() {
        return config.mAllowSavePhoto;
    }

    protected int getCols() {
        return config.mCols;
    }

    protected int getInitPosition(){
        return config.mInitPosition;
    }
}
