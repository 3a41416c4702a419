/*
 * Exit variant that shrinks the image back to a position stored on each image instead of a
 * computed grid cell.
 */
package com.jallenia.lib.showlargeimage.views;

import android.app.Activity;
import android.os.Build;

import com.jallenia.utils.ScreenUtils;

/**
 * 需要跟随滚动
 */
public class ScrollBrowserView extends ImageOnlyBrowserView {
    @Override
    protected void startExitTransform(){
        int row = imageList.get(viewPager.getCurrentItem()).getLeft();
        int col = imageList.get(viewPager.getCurrentItem()).getTop();
        // Above KitKat the status bar height is added to the vertical coordinate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            col += ScreenUtils.getStatusBarHeight((Activity) context);
        }
        imageView.setExitInfo(getImageWidth(), getImageHeight(), row,col);
    }

}
