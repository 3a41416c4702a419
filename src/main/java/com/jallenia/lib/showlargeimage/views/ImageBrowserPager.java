/*
 * Shows a list of images in a pager inside a window view, laid out vertically or horizontally
 * depending on getViewPagerOrientation. setupWindow takes the pager from the window view, listens
 * for page changes and shows the indicator. setupTransform builds the adapter while the pager
 * stays invisible, and startFallbackMode later attaches it and jumps to the initial position.
 * Selecting a page updates the indicator, resets the zoom of that page's image and stores
 * currentPosition. onTransformChanged drops one image, rebinds the adapter and records the dropped
 * index, while subclasses supply the actual image loading.
 */
package com.jallenia.lib.showlargeimage.views;

import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.jallenia.arch.OnImageInfo;
import com.jallenia.lib.showlargeimage.showimage.BaseShowImageWindowView;
import com.jallenia.lib.showlargeimage.showimage.ImageTarget;
import com.jallenia.lib.showlargeimage.showimage.RoundProgressBar;
import com.jallenia.lib.showlargeimage.showimage.ShowImageAdapter;
import com.jallenia.lib.showlargeimage.showimage.ShowImageWindowView;
import com.jallenia.lib.showlargeimage.showimage.VerticalShowImageWindowView;
import com.jallenia.widget.IViewPager;

import com.jallenia.huazhi.R;

import java.util.ArrayList;

/**
 * 图片查看框体管理类 —— ViewPager类型
 */

public abstract class ImageBrowserPager extends BaseImageBrowserView {

    public static final PointF ORIGIN = new PointF(0f, 0f);

    /**
     * Indices given to onTransformChanged, in call order; each is relative to the list as it stood
     * at that call, so later entries may point at shifted positions.
     */
    private ArrayList<Integer> removedPositions = new ArrayList<>();

    protected IViewPager viewPager;
    protected ShowImageAdapter imageAdapter;


    @Override
    protected BaseShowImageWindowView createWindowView() {


        // 1 表示纵向排列
        if (getViewPagerOrientation() == 1) {
            return new VerticalShowImageWindowView(context);
        } else {
            // Any value other than 1, including 0, falls back to the default window view.
            return new ShowImageWindowView(context);
        }
    }

    protected void reportInitialPage() {
        windowView.setIndicator(1, config.mInitPosition, imageList.size());
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();

        // Assumes the window's content view implements IViewPager; any other view makes this cast
        // throw ClassCastException.
        viewPager = (IViewPager) windowView.getContentView();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 切换到初始图片以外的页面后，隐藏上下滑动提示
                if (position != config.mInitPosition && windowView instanceof VerticalShowImageWindowView) {
                    ((VerticalShowImageWindowView) windowView).setSlideIvVisible(View.GONE, View.GONE);
                }

                // Runs for every selection, including a return to the initial page.
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setEnabled(false);

        if (imageList != null && imageList.size() > 1) {
            // With a single image, or no list, no indicator is set up.
            reportInitialPage();
        }
    }


    protected void selectPage(int page) {
        // Must run before currentPosition is overwritten below, so the indicator gets the old page
        // as previous; reordering would pass the new page twice.
        trackPage(page, currentPosition, imageList.size());

        // page must be a valid index into imageList, otherwise this throws.
        OnImageInfo currentImage = imageList.get(page);

        resetZoom(currentImage);

        currentPosition = page;

        onPageSelected(page);
    }

    protected void trackPage(int current, int previous, int total) {
        windowView.selectIndicator(current, previous, total);
    }

    private void resetZoom(OnImageInfo info) {
        // Only child views currently attached to the pager are scanned, so an image whose page is
        // not attached keeps its zoom.
        int pageCount = viewPager.getChildCount();
        for (int i = 0; i < pageCount; i++) {
            final ViewGroup parent = (ViewGroup) viewPager.getChildAt(i);
            final View imageView = parent.findViewById(R.id.id_browser_large_image_image);
            OnImageInfo target = (OnImageInfo) parent.getTag();

            // Matches by identity, not equals, against the OnImageInfo stored as the page's tag.
            if (target == info) {
                if (imageView instanceof SubsamplingScaleImageView) {
                    // 以左上角为初始定位点的图片不重置
                    if (!info.isScaleToTopLeft()) {
                        ((SubsamplingScaleImageView) imageView).resetScaleAndCenter();
                    }
                } else if (imageView instanceof PhotoView) {
                    ((PhotoView) imageView).setScale(1.0f, true);
                }
                break;
            }
        }
    }

    @Override
    protected void setupTransform() {
        // The adapter exists from here on but is only attached in startFallbackMode; until then
        // the pager stays invisible.
        createAdapter();
        super.setupTransform();

        if (windowView instanceof VerticalShowImageWindowView) {
            final VerticalShowImageWindowView frame = (VerticalShowImageWindowView) windowView;

            // Example with 3 images: init 0 shows only the second hint, init 2 shows only the
            // first, and init 1 shows both.
            if (imageList != null && imageList.size() > 1) {
                if (config.mInitPosition == 0) {
                    frame.setSlideIvVisible(View.GONE, View.VISIBLE);
                } else if (config.mInitPosition == imageList.size() - 1) {
                    frame.setSlideIvVisible(View.VISIBLE, View.GONE);
                } else {
                    frame.setSlideIvVisible(View.VISIBLE, View.VISIBLE);
                }
            } else {
                frame.setSlideIvVisible(View.GONE, View.GONE);
            }
        }
    }

    /**
     * viewpager的适配器的创建
     */
    protected void createAdapter() {
        viewPager.setVisibility(View.INVISIBLE);

        final ShowImageAdapter adapter = new ShowImageAdapter(context, imageList, getViewPagerOrientation());
        adapter.setViewPager(viewPager);
        adapter.setOnItemClickListener(this::onViewClicked);
        adapter.setOnItemLongClickListener(this::onViewLongClick);

        imageAdapter = adapter;
    }

    private void onViewClicked(View v) {
        closeWindow();
    }

    private boolean onViewLongClick(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        // Expects the clicked view's parent to carry the page's OnImageInfo as its tag, which
        // becomes the menu's target.
        currentImage = (OnImageInfo) parent.getTag();
         showLongClickMenu();
        // Returns false, so the long click is not reported as consumed.
        return false;
    }

    /**
     * 直接显示图片列表
     */
    @Override
    protected void startFallbackMode() {
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(config.mInitPosition);

        // currentPosition is passed as the previous page, so the indicator moves from it to the
        // initial position.
        windowView.selectIndicator(config.mInitPosition, currentPosition, imageList.size());

    }

    @Override
    public void finish(boolean isFinish) {
        super.finish(isFinish);
        isOpen = false;

        if (isFinish) {
            // The adapter is flagged only when isFinish is true; otherwise it stays usable.
            flagAdapterFinished();
        }
    }

    protected void flagAdapterFinished() {
        if (imageAdapter != null) {
            imageAdapter.setFinished(true);
        }
    }

    /**
     * 隐藏图片列表
     */
    @Override
    protected void prepareExit() {
        viewPager.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (imageAdapter != null) {
            imageAdapter.release();
        }
        super.onDestroy();
    }

    protected void trackPageEvent() {
        windowView.updateIndicator(0, currentPosition, imageList.size());
    }


    public void onTransformChanged(int navigate) {
        // An out-of-range index removes nothing, yet the pager is still rebuilt and the index is
        // still recorded.
        if (imageList.size() > navigate) {
            imageList.remove(navigate);
        }
        // Clearing the views and setting the adapter again makes the pager rebuild its pages from
        // the shortened list.
        viewPager.removeAllViews();
        viewPager.setAdapter(imageAdapter);
        imageAdapter.notifyDataSetChanged();
        // Moves to the page before the removed one, clamped at 0: navigate 3 gives 2, navigate 0
        // stays 0.
        viewPager.setCurrentItem(currentPosition = Math.max(navigate - 1, 0));
        removedPositions.add(Integer.valueOf(navigate));
        trackPageEvent();
    }

    @Override
    protected abstract void loadImage(OnImageInfo image);

    @Override
    protected String[] getMenuItems(OnImageInfo image) {
        // No menu items for the long-click menu by default.
        return null;
    }

    @Override
    protected void onMenuItemSelected(OnImageInfo image, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected abstract void loadImageWithProgress(OnImageInfo image, ImageTarget target, RoundProgressBar progressBar);

    public ArrayList<Integer> getRemovedPositions() {
        return removedPositions;
    }

    @Override
    public void onPageSelected(int index) {
    }

    @Override
    public int getCurrentPosition() {
        // Reads the pager's item, not the currentPosition field kept by selectPage.
        return viewPager.getCurrentItem();
    }
}
