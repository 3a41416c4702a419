/*
 * Browser variant with a deletable image list. A half-transparent black title bar shows an
 * "n/total" counter, and its right button asks before deleting the current image. closeWindow
 * toggles the bar with scale animations instead of closing. Every finish puts the removed
 * positions into the activity result under "position". Back with no grid finishes at once;
 * otherwise a visible bar is hidden first and the exit animation starts through titleBar.post.
 */
package com.jallenia.lib.showlargeimage.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jallenia.arch.OnImageInfo;
import com.jallenia.arch.TitleBar;
import com.jallenia.dialog.DialogController;
import com.jallenia.lib.showlargeimage.showimage.ImageTarget;
import com.jallenia.lib.showlargeimage.showimage.RoundProgressBar;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.ScreenUtils;
import app.util.ResourceUtils;
import com.jallenia.huazhi.R;
import com.jallenia.utils.PicUrlUtils;

public class TitleBarBrowserView extends ImageBrowserPager {
    protected Animation hideAnimation;
    protected Animation showAnimation;
    protected TitleBar titleBar;

    @Override
    protected void setupTransform(){
        super.setupTransform();

        imageAdapter.setClickEnabled(false);
        // The animations must be loaded before the bar is given showAnimation below.
        loadAnimations();

        windowView.showBars(true,false);
        titleBar = windowView.topTitleBar;
        // The bar is 73dp tall, drawn at 50% alpha over black, and shows the delete icon on the
        // right; updateTitle runs last so the counter replaces the empty title.
        titleBar.getLayoutParams().height = ScreenUtils.dpToPx(73.0F);
        titleBar.setAnimation(showAnimation);
        titleBar.setAlpha(0.5F);
        titleBar.setBackgroundColor(0xFF000000);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.hideRightText();
        titleBar.setRightImage(R.drawable.top_hub_del);
        titleBar.setTitle("");
        titleBar.hideBottomLine();
        titleBar.setRightButtonClickListener(this::onDeleteClick);
        titleBar.setLeftButtonClickListener(this::onBackClick);
        updateTitle();
    }

    /**
     * Confirming the dialog calls deleteCurrent with the clicked view.
     */
    private void onDeleteClick(View v) {
        ((DialogController) context).showMessageWithConfirm(ResourceUtils.getString(R.string.ask_delete_photo), this::deleteCurrent);    }

    private void deleteCurrent(View v){
        // The current position is passed to onTransformChanged, which also refreshes the title.
        // The list is checked afterwards, and once it is empty the removed positions are returned
        // and the browser closes without animation.
        int position = getCurrentPosition();
        onTransformChanged(position);
        if (imageList.size() ==0 ){
            Intent intent = new Intent();
            intent.putExtra("position", getRemovedPositions());
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            finish(false);
        }
    }

    private void onBackClick(View v){
        onBackPressed();
    }

    public void updateTitle() {
        if (titleBar != null) {
            // Shows a 1-based counter, for example position 0 of 5 images gives 1/5; it does
            // nothing before setupTransform has set titleBar.
            titleBar.setTitle((getCurrentPosition() + 1) + "/" + imageList.size());
        }
    }

    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_top_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_top_out);
    }

    @Override
    public void finish(boolean animatedExit) {
        // The result is set before super.finish, so every path that closes the browser returns the
        // removed positions, including deleteCurrent, which sets it just before calling here.
        Intent intent = new Intent();
        intent.putExtra("position", getRemovedPositions());
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        super.finish(animatedExit);
    }

    @Override
    protected void loadImage(OnImageInfo image) {
        // Same cache-only lookup as the image-only variant: the sized URL key first, then the
        // image's cache key, else the lose_img placeholder.
        if (image == null) {
            imageView.setImageResource(R.drawable.lose_img);
            return;
        }
        String url = image.getOriginalImageUrl();
        url = PicUrlUtils.formatUrl(url,1);

        Bitmap bitmap = ImageCacheManager.getInstance()
                .getBitmap(PicUrlUtils.getSizedUrl(url,true, ScreenUtils.getScreenShortSide(), ScreenUtils.getScreenLongSide()));

        if (bitmap == null || bitmap.isRecycled()) {
            if (image.getCacheUrlKey()!=null) {
                bitmap = ImageCacheManager.getInstance().getBitmap(image.getCacheUrlKey());
            }
        }

        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.lose_img);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }


    @Override
    protected void closeWindow() {
        // Toggles the title bar instead of closing: a GONE bar becomes visible and plays
        // showAnimation, a visible one goes GONE with hideAnimation. Both animations are loaded in
        // setupTransform, so this needs that call to have run.
        if (windowView.topTitleBar == null) {
            return;
        }
        if (windowView.topTitleBar.getVisibility() == View.GONE) {
            windowView.topTitleBar.setVisibility(View.VISIBLE);
            windowView.topTitleBar.setAnimation(showAnimation);
            showAnimation.start();
        } else {
            windowView.topTitleBar.setVisibility(View.GONE);
            windowView.topTitleBar.setAnimation(hideAnimation);
            hideAnimation.start();
        }
    }

    @Override
    public void onTransformChanged(int mode) {
        super.onTransformChanged(mode);
        updateTitle();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTitle();
    }

    @Override
    public boolean onBackPressed() {
        // Without grid columns there is no thumbnail to return to, so the browser finishes
        // directly; a missing titleBar makes back do nothing.
        if (getCols() == 0) {
            finish(false);
            return false;
        }
        if (titleBar == null) {
            return false;
        }
        // Posting defers the exit until after the visibility change has been handled, so the bar
        // is gone before the image transforms out.
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
            titleBar.post(this::startExitAnimation);
        } else {
            startExitAnimation();
        }
        return false;
    }

    /**
     * Clears the window's full-screen flag before the exit animation runs.
     */
    @Override
    protected void onPreExit() {
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void loadImageWithProgress(OnImageInfo currentImage, ImageTarget target, RoundProgressBar progressView) {

    }

}
