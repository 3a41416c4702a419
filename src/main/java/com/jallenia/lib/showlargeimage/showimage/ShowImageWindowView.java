package com.jallenia.lib.showlargeimage.showimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jallenia.arch.TitleBar;
import com.jallenia.widget.ViewPagerFixed;

/**
 * Window view whose content is a horizontal pager (a ViewPagerFixed, so zoomable pages cannot
 * crash it). Besides the base calls it offers the ones the local album browser uses:
 * setupWithGrid/setupWithoutGrid, initTitleBars with the topBar/bottomBar fields, and
 * initPage/updatePage for the position indicator.
 */
public class ShowImageWindowView extends BaseShowImageWindowView {

    private ViewPagerFixed viewPager;
    /**
     * The title bars made by initTitleBars (null until then or when not asked for).
     */
    public TitleBar topBar;
    public TitleBar bottomBar;

    public ShowImageWindowView(Context context) {
        super(context);
    }

    public ShowImageWindowView(Context context, int indicatorMode) {
        super(context, indicatorMode);
    }

    public ShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateContent() {
        if (viewPager == null) {
            viewPager = new ViewPagerFixed(getContext());
            addView(viewPager);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        contentView = viewPager;
    }

    @Override
    public ViewPagerFixed getContentView() {
        return viewPager;
    }

    /**
     * Pager plus the transform image view, for pictures opened from a grid of thumbnails.
     */
    public void setupWithGrid() {
        refreshAll();
    }

    /**
     * Pager only.
     */
    public void setupWithoutGrid() {
        refresh();
    }

    public void initTitleBars(boolean showTopBar, boolean showBottomBar) {
        showBars(showTopBar, showBottomBar);
        topBar = topTitleBar;
        bottomBar = bottomTitleBar;
    }

    public void initPage(int indicatorStyle, int selectPosition, int count) {
        setIndicator(indicatorStyle, selectPosition, count);
    }

    public void updatePage(int focusPosition, int unFocusPosition, int count) {
        selectIndicator(focusPosition, unFocusPosition, count);
    }
}
