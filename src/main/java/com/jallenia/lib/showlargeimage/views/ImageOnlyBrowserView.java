/*
 * Browser variant that shows images only from the bitmap cache, with a transparent top bar that
 * has no side buttons and shows white title text. Its long-press menu comes from the route's
 * "middleData" string array: the entry matching the first item saves the image, and the one
 * matching the second runs an empty action. Loading with progress does nothing here.
 */
package com.jallenia.lib.showlargeimage.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jallenia.arch.OnImageInfo;
import com.jallenia.arch.TitleBar;
import com.jallenia.lib.showlargeimage.showimage.ImageTarget;
import com.jallenia.lib.showlargeimage.showimage.RoundProgressBar;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.huazhi.R;
import com.jallenia.utils.PicUrlUtils;

public class ImageOnlyBrowserView extends ImageBrowserPager {
    /**
     * Short and long screen sides, used as the requested size in the cache key whatever the
     * orientation.
     */
    private int screenWidth = ScreenUtils.getScreenShortSide();
    private int screenHeight = ScreenUtils.getScreenLongSide();

    @Override
    protected void setupTransform() {
        super.setupTransform();
        windowView.showBars(true,false);
        TitleBar mTopTitleBar = windowView.topTitleBar;

        mTopTitleBar.hideBottomLine();
        mTopTitleBar.setBackgroundResource(android.R.color.transparent);
        mTopTitleBar.hideLeftText();
        mTopTitleBar.hideLeftImage();
        mTopTitleBar.hideRightImage();
        mTopTitleBar.setTitleTextColor(ContextCompat.getColor(context, R.color.pure_white));
    }

    @Override
    protected void loadImage(OnImageInfo image) {
        if (image == null) {
            imageView.setImageResource(R.drawable.lose_img);
            return;
        }
        String url = image.getOriginalImageUrl();
        url = PicUrlUtils.formatUrl(url,1);

        // Lookup order: the sized URL key first, then the image's own cache key; if both give a
        // missing or recycled bitmap, the lose_img placeholder is shown. No network request is
        // made.
        Bitmap bitmap = ImageCacheManager.getInstance()
                .getBitmap(PicUrlUtils.getSizedUrl(url,true, screenWidth, screenHeight));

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
    protected String[] getMenuItems(OnImageInfo currentImage) {
        // Items are re-read from the route args on each call, so a route without args or without
        // the extra gives null and no menu.
        Intent args = mRouteConfig.getArgs();
        String[] menuItems = null;
        if (args != null) {
            menuItems = args.getStringArrayExtra("middleData");
        }
        return menuItems;
    }

    @Override
    protected void onMenuItemSelected(OnImageInfo currentImage, AdapterView<?> parent, View view, int position, long id) {
        Intent args = mRouteConfig.getArgs();
        String[] menuItems = null;
        if (args != null) {
            menuItems = args.getStringArrayExtra("middleData");
        }
        if (menuItems == null || menuItems.length == 0) {
            return;
        }
        // The choice depends on the clicked row's text, not on position, so view is expected to be
        // a TextView; if the first two items share the same text, the save branch wins.
        String text = ((TextView) view).getText().toString();
        if (TextUtils.equals(text, menuItems[0])) {
            saveImage(currentImage);
        } else if (TextUtils.equals(text, menuItems[1])) {
            onSecondMenuAction(currentImage);
        }
    }

    private void onSecondMenuAction(OnImageInfo currentImage) {
    }

    @Override
    protected void loadImageWithProgress(OnImageInfo currentImage, ImageTarget target, RoundProgressBar progressView) {

    }
}
