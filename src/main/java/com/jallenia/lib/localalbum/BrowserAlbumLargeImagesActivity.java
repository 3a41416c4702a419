/*
 * Shows the images of one local album bucket full screen, lets the user pick some of them and mark
 * them as originals, then returns the choice to the caller. A SmoothImageView first zooms the
 * tapped grid cell up to full screen, and then a ViewPager backed by the shared Cursor in
 * SelectLocalImageManager takes over. readIntentParams must fill config and browserConfig before
 * findViews and bindData use them. The cursor and item count are loaded only in initData, which
 * runs once storage permission is granted, and the title bars are built 100 ms later. On back, the
 * pager hides and the same view zooms the current image out to its grid cell.
 */
package com.jallenia.lib.localalbum;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.lib.showlargeimage.showimage.ShowImageWindowView;
import com.jallenia.lib.showlargeimage.showimage.SmoothImageView;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ImageCacheManager;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import loader.ImageLoader2;
import com.jallenia.utils.PicUrlUtils;
import permission.PermissionCallback;
import permission.PermissionRequest;
import com.jallenia.huazhi.R;

import java.util.ArrayList;
import java.util.Iterator;

public class BrowserAlbumLargeImagesActivity extends BaseActivity {

    /**
     * Read from the "config" extra; it supplies the bucket id, media type, selection limits,
     * selected count, original flag, the tapped item and the browser layout.
     */
    private LocalAlbumConfig config;

    /**
     * 图片浏览配置
     */
    private BrowserImageConfig browserConfig;

    /**
     * Index of the page last reported by onPageSelected. That listener reads it as the old page
     * before overwriting it, and selection, the original flag and the exit image all use it.
     */
    private int currentPosition;

    //包含头部和底部信息的view
    protected ShowImageWindowView imageWindowView;
    //动画view
    protected SmoothImageView smoothImageView;
    //viewpager
    private ViewPager viewPager;

    protected TitleBar topBar;

    //底部的原图按钮和确定按钮
    protected TitleBar bottomBar;

    protected LargeImagePagerAdapter pagerAdapter;

    private Animation scaleTopInAnim, scaleTopOutAnim, scaleBottomInAnim, scaleBottomOutAnim;

    /**
     * Screen position the zoom-out returns to. It starts at the tapped cell and adjustLocation
     * shifts it to the cell of the page being shown.
     */
    private int locationX, locationY;

    //数据源的数量
    private int itemCount;

    /**
     * Created lazily in reloadCursor and reused, so each restartLoader call reports to the same
     * cursorListener.
     */
    private BucketImageLoader cursorLoader;
    /**
     * Receives each cursor the loader delivers. It stores the cursor only if the cursor can move
     * to the pager's current item, so a cursor shorter than that index is dropped and the old
     * count stays.
     */
    private BucketImageLoader.CursorReadyListener cursorListener
            = new BucketImageLoader.CursorReadyListener() {
        @Override
        public void onCursorReady(Cursor c) {
            if (c.moveToPosition(viewPager.getCurrentItem())) {
                //设置当前的cursor
                SelectLocalImageManager.getInstance().setCursor(c);

                itemCount = SelectLocalImageManager.getInstance().getCursorCount();

                // The adapter reads rows from the shared cursor, so it must be told after the
                // cursor and the count change.
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * When true, finish() adds "finish" = true to the result; only onConfirmClick sets it.
     */
    private boolean finishRequested;
    /**
     * Mirrors the bottom-left original checkbox; updateOriginalText keeps it current and finish()
     * always returns it as "isSrc".
     */
    private boolean isSrc = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreDestroy();
        //设置背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The window view holds the pager, the zoom view and both title bars, and it is the whole
        // content view.
        imageWindowView = new ShowImageWindowView(this, 1);
        setContentView(imageWindowView);
    }

    @Override
    public void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // The extra must be a LocalAlbumConfig whose mBrowserImageConfig is set, because the next
        // line reads that field without a null check.
        config = (LocalAlbumConfig) intent.getSerializableExtra("config");
        browserConfig = config.mBrowserImageConfig;
        currentPosition = browserConfig.getInitPosition();

        locationX = browserConfig.getLocationX();
        locationY = browserConfig.getLocationY(this, false);
    }

    @Override
    protected void findViews() {
        super.findViews();

        // cols 0 means the caller showed no grid. onBackPressed checks the same value and then
        // finishes without the zoom-out.
        if (browserConfig.getCols() == 0) {
            imageWindowView.setupWithoutGrid();
        } else {
            imageWindowView.setupWithGrid();
        }

        smoothImageView = imageWindowView.getSmoothImageView();
        viewPager = imageWindowView.getContentView();

        // itemCount is still 0 here, so the indicator starts empty until initData or showPager
        // updates it.
        initPageIndicator();
    }

    /**
     * Restarting loader id 0 throws away earlier results and queries the bucket again; the new
     * cursor arrives later through cursorListener.
     */
    public void reloadCursor() {
        if (cursorLoader == null) {
            cursorLoader = new BucketImageLoader(this, config.mImageBucketModel.getId(), config.mMediaType);
            cursorLoader.setListener(cursorListener);
        }
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        loaderManager.restartLoader(0, null, cursorLoader);
    }

    @Override
    protected void bindData() {
        super.bindData();

        pagerAdapter = new LargeImagePagerAdapter(this);
        pagerAdapter.setClickListener(v -> onImageClick(v));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Must run before currentPosition is overwritten below, so the page being left is
                // the one whose zoom is reset.
                resetZoom(currentPosition);

                //更新右上角选中按钮状态
                updateRightCheck(position);

                notifyPageChange(position, currentPosition, itemCount);

                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setEnabled(false);
        // State 1 ends the zoom-in and shows the pager; state 2 ends the zoom-out and closes the
        // activity.
        smoothImageView.setOnTransformListener(state -> handleTransformState(state));

        // The zoom-in uses config.mImageItem alone, so it plays before the permission result and
        // before any cursor is loaded.
        startTransformIn();

        requestStoragePermission();
    }

    private void onImageClick(View v) {
        toggleBars();
    }

    /**
     * state为1时显示ViewPager，为2时关闭页面
     */
    private void handleTransformState(int state) {
        // Any Throwable from showPager or finish is only logged, so a failing transition does not
        // crash the activity.
        try {
            if (state == 1) {
                showPager();
            } else if (state == 2) {
                BrowserAlbumLargeImagesActivity.this.finish();
            }
        } catch (Throwable e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.log("HomeActivity", e);
            }
        }
    }

    /**
     * Uses the cached cursor if it is still open. Otherwise it reloads in the background, and
     * itemCount stays at its old value (0 on first open) until cursorListener updates it.
     */
    private void initData() {
        Cursor c = SelectLocalImageManager.getInstance().getCursor();
        if (c == null || c.isClosed()) {
            reloadCursor();
        } else {
            //设置数据源的数量
            itemCount = SelectLocalImageManager.getInstance().getCursorCount();
        }

        imageWindowView.updatePage(browserConfig.getInitPosition(), currentPosition, itemCount);
        viewPager.setCurrentItem(browserConfig.getInitPosition());
        pagerAdapter.setViewPager(viewPager);

        // The bars are built 100 ms later. Until then topBar is null, which is why
        // updateRightCheck, toggleBars and onBackPressed check for it.
        imageWindowView.postDelayed(() -> setupBars(), 100);
    }

    private void setupBars() {
        loadAnimations();

        imageWindowView.initTitleBars(true, true);
        topBar = imageWindowView.topBar;
        topBar.setAnimation(scaleTopInAnim);
        // 0x80000000 is black at about half alpha, so the image shows through the bar.
        topBar.setBackgroundColor(0x80000000);
        topBar.setVisibility(View.VISIBLE);
        topBar.hideRightText();
        topBar.hideBottomLine();
        ImageView rightImage = topBar.getRightImage();
        ViewGroup.LayoutParams layoutParams = rightImage.getLayoutParams();
        if (layoutParams != null) {
            // Fixes the select check icon at 24 dp square when the view already has layout params.
            int size = ScreenUtils.dpToPx(24);
            layoutParams.width = layoutParams.height = size;
        }
        styleChooseCheckbox(rightImage);
        updateRightCheck(browserConfig.getInitPosition());
        topBar.setTitle("");
        // With a limit of one there is no select check; confirming then picks the current image in
        // onConfirmClick.
        if (config.mMaxCount == 1) {
            topBar.hideRightImage();
        }
        topBar.setRightButtonClickListener(v -> onSelectClick(v));
        topBar.setLeftButtonClickListener(v -> onLeftButtonClick(v));

        bottomBar = imageWindowView.bottomBar;
        bottomBar.setAnimation(scaleBottomInAnim);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.setBackgroundColor(0x80000000);
        styleConfirmButton(bottomBar.getRightTv());
        // The confirm button is shown as selected only when the caller passed a selected count
        // above 0.
        bottomBar.getRightTv().setSelected(config.mSelectedImagesCount > 0);

        if (config.mSelectedImagesCount > 0) {
            bottomBar.setRightTextButtonClickListener("确定(" + config.mSelectedImagesCount + ")", v -> onConfirmClick(v));
        } else {
            bottomBar.setRightTextButtonClickListener("确定", v -> onConfirmClick(v));
        }

        ImageView leftIv = bottomBar.getLeftIv();
        styleOriginalCheckbox(leftIv);
        bottomBar.getLeftTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The cast needs the checkbox's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams leftIvParams = (RelativeLayout.LayoutParams) leftIv.getLayoutParams();
        leftIvParams.width = ScreenUtils.dpToPx(14);
        leftIvParams.height = ScreenUtils.dpToPx(14);
        leftIvParams.leftMargin = ScreenUtils.dpToPx(8);
        leftIv.setPadding(0, 0, 0, 0);

        bottomBar.setLeftButtonClickListener(v -> onOriginalButtonClick(v));
        // Restores the caller's original choice, and updateOriginalText then copies it into isSrc
        // and the label.
        bottomBar.getLeftIv().setSelected(config.mIsSrc);
        updateOriginalText();
    }

    private void onSelectClick(View v) {
        toggleImageSelection();
    }

    private void onLeftButtonClick(View v) {
        onBackPressed();
    }

    /**
     * For media types other than 1, an empty selection gets the current page selected, so
     * confirming with nothing ticked still returns one item. Type 3 items are always marked as
     * original; other types follow the checkbox. For media type 1, finishRequested stays true only
     * when something is already selected.
     */
    private void onConfirmClick(View v) {
        finishRequested = true;
        if (1 != config.mMediaType) {
            if (SelectLocalImageManager.getInstance().getItems() == null || SelectLocalImageManager.getInstance().getItems().size() <= 0) {
                //当前没有选择任何照片，也没有点击选择按钮，就为它生成一个选中项
                AttachImageItem item = SelectLocalImageManager.getInstance().selectByPosition(currentPosition);
                if (item != null) {
                    if (item.getImageType() == 3) {
                        item.setIsOrigin(1);
                    } else {
                        item.setIsOrigin(bottomBar.getLeftIv().isSelected() ? 1 : 0);
                    }
                }
            }
        } else {
            if (SelectLocalImageManager.getInstance().getItems() == null || SelectLocalImageManager.getInstance().getItems().size() <= 0) {
                finishRequested = false;
            } else {
                finishRequested = true;
            }
        }

        // finish() packs finishRequested and isSrc into the result.
        finish();
    }

    private void onOriginalButtonClick(View v) {
        toggleOriginal();
    }

    /**
     * 确定按钮样式
     */
    private void styleConfirmButton(TextView btn) {
        int normalColor = ContextCompat.getColor(this, R.color.confirm_normal);
        int selectColor = ContextCompat.getColor(this, R.color.confirm_select);
        // Normal and selected text colours, so the button changes colour as toggleImageSelection
        // flips its selected state.
        ColorUtils.setTextColors(btn, normalColor, null, null, selectColor);
    }

    /**
     * 勾选中原图样式
     */
    private void styleOriginalCheckbox(ImageView cb) {
        int selectColor = ContextCompat.getColor(this, R.color.original_select);
        int colorOriginal = ContextCompat.getColor(this, R.color.original_normal);
        // Tints the original checkbox drawable with separate colours for the normal and selected
        // states.
        ColorUtils.tintDrawable(this, cb, R.drawable.selector_src_, colorOriginal, null, null, selectColor);
    }

    /**
     * 右上角选择按钮样式
     */
    private void styleChooseCheckbox(ImageView cb) {
        int selectColor = ContextCompat.getColor(this, R.color.chose_select);
        int colorOriginal = ContextCompat.getColor(this, R.color.chose_normal);
        // The select check uses its own normal and selected tints, independent of the original
        // checkbox.
        ColorUtils.tintDrawable(this, cb, R.drawable.choose_image_selector, colorOriginal, null, null, selectColor);
    }

    /**
     * Runs when the zoom-in ends, or at once when loadImage gets no item. Setting the adapter
     * again and jumping to the initial index means the pager always opens on the tapped image.
     */
    protected void showPager() {
        smoothImageView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(browserConfig.getInitPosition());

        imageWindowView.updatePage(browserConfig.getInitPosition(), currentPosition, itemCount);
    }

    protected void startTransformIn() {
        viewPager.setVisibility(View.INVISIBLE);
        smoothImageView.setVisibility(View.VISIBLE);
        // The starting size and location are those of the tapped grid cell, so the zoom begins
        // exactly over it.
        smoothImageView.setOriginalInfo(browserConfig.getViewWidth(), browserConfig.getViewHeight(),
                browserConfig.getLocationX(), browserConfig.getLocationY(this, false));
        smoothImageView.transformIn();
        loadInitialImage();
    }

    protected void loadInitialImage() {
        AttachImageItem imageItem = config.mImageItem;
        loadImage(imageItem);
    }

    /**
     * Tries the screen-sized cached bitmap first. If that is missing or recycled and the manager
     * gives a view-sized url, it rebuilds the url at sBitmapSize on both sides and loads it
     * synchronously. Any remaining failure shows lose_img.
     */
    protected void loadImage(AttachImageItem imageItem) {
        if (imageItem == null) {
            // With no item the pager is shown right away, so the activity does not wait on a
            // zoom-in it has no image for.
            showPager();
            smoothImageView.setImageResource(R.drawable.lose_img);
            return;
        }
        String imagePath = PicUrlUtils.formatUrl(imageItem.getImagePath(), 1);

        Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(
                PicUrlUtils.getSizedUrl(imagePath, true, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
        //缓存中没有时再加载
        if (!(bitmap != null && !bitmap.isRecycled()) && null != SelectLocalImageManager.getOrCreateCacheUrl(imageItem, browserConfig.getViewWidth(), browserConfig.getViewHeight())) {
            int sizeToLoadOfPicture = AttachImageItem.sBitmapSize;
            // The cached url is cleared first, so the next call builds one for sBitmapSize instead
            // of returning the view-sized url found above.
            SelectLocalImageManager.clearCacheUrl(imageItem);
            String url = SelectLocalImageManager.getOrCreateCacheUrl(imageItem, sizeToLoadOfPicture, sizeToLoadOfPicture);
            bitmap = ImageLoader2.loadBitmap(url);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            smoothImageView.setImageBitmap(bitmap);
        } else {
            smoothImageView.setImageResource(R.drawable.lose_img);
        }
    }

    /**
     * 选中原图button
     */
    public void toggleOriginal() {
        //当前是选中的原图？
        boolean isOriginal = bottomBar.getLeftIv().isSelected();

        //当前选中的是原图，而且勾选的有gif动图；则不允许再点击原图了
        if (isOriginal && hasGifSelected()) {
            // While original is on and any GIF is in the selection, the tap is ignored, so
            // original cannot be switched off.
            return;
        }

        //选中原图
        bottomBar.getLeftIv().setSelected(!isOriginal);
        updateOriginalText();

        // Stores the new original flag on the manager's entry for the current page.
        SelectLocalImageManager.getInstance().setOriginAt(bottomBar.getLeftIv().isSelected(), currentPosition);
    }

    /**
     * Keeps isSrc equal to the checkbox. When original is on and the manager reports a total size,
     * the label becomes "原图（size）"; otherwise it is the plain string.
     */
    private void updateOriginalText() {
        isSrc = bottomBar.getLeftIv().isSelected();
        if (isSrc) {
            //是原图，则改变原图按钮的文字
            String totalSizeText = SelectLocalImageManager.getInstance().getTotalSizeText();
            if (TextUtils.isEmpty(totalSizeText)) {
                bottomBar.setLeftBtnTxt(getString(R.string.original_image));
            } else {
                bottomBar.setLeftBtnTxt("原图（" + totalSizeText + "）");
            }
        } else {
            bottomBar.setLeftBtnTxt(getString(R.string.original_image));
        }
    }

    /**
     * 选中图片
     */
    private void toggleImageSelection() {
        SelectLocalImageManager manager = SelectLocalImageManager.getInstance();
        ArrayList<AttachImageItem> selectedItems = manager.getItems();

        AttachImageItem item;
        // A ticked check means the current page is selected, so this branch unticks it and removes
        // it from the manager.
        if (topBar.getRightImage().isSelected()) {
            topBar.getRightImage().setSelected(false);

            item = manager.deselectByPosition(currentPosition);
        } else {
            //已达到最大选择数量
            if (selectedItems != null && selectedItems.size() == config.mMaxCount) {
                ToastUtils.showShortToast(this, "本次选择，最多选择" + config.mMaxCount + "张图片");
                return;
            }

            // Prefers the selected entry whose id matches the pager's item. Otherwise it builds
            // one from the row the shared cursor currently points at.
            AttachImageItem currentItem = manager.getSelectedById(manager.getIdAt(viewPager.getCurrentItem()));
            Cursor cursor = manager.getCursor();
            if (currentItem == null) {
                currentItem = SelectLocalImageManager.createFromCursor(cursor);
            }

            if (currentItem.isVideo()) {

                //大于5分钟的视频不能选择
                if (currentItem.getDuration() > 5 * 60 * 1000) {
                    ToastUtils.showShortToast(this, "请选择不超过5分钟的视频");
                    return;
                }

                if (TextUtils.isEmpty(currentItem.getImagePath())) {
                    //如果选择的视频无法获取真实的数据路径
                    ToastUtils.showShortToast(this, AppInfoUtils.getString(R.string.msg_video_data_wrong));
                    return;
                }
            }

            // A new video replaces the first video already selected, and the same happens when
            // mMaxCountOfSelectedVideo is 0. The loop breaks right after remove, so the iterator
            // is never advanced after the list changes.
            if (currentItem.isVideo() && (SelectLocalImageManager.hasVideo(selectedItems) || config.mMaxCountOfSelectedVideo == 0)) {
                //选择的是视频，则移除选中列表中的第一个视频
                if (selectedItems != null) {
                    Iterator<AttachImageItem> iterator = selectedItems.iterator();
                    while (iterator.hasNext()) {
                        AttachImageItem next = iterator.next();
                        if (next.isVideo()) {
                            selectedItems.remove(next);
                            break;
                        }
                    }
                }
            }

            topBar.getRightImage().setSelected(true);
            // The manager adds the item at currentPosition and returns it, or null.
            item = manager.selectByPosition(currentPosition);
        }

        if (item != null) {
            // A GIF forces original on. For example, picking a GIF while the checkbox is off sets
            // isOrigin to 1 and ticks the checkbox, and hasGifSelected then keeps it ticked.
            boolean isSelected = item.isGif() || bottomBar.getLeftIv().isSelected();
            //当前是动图，则默认就是显示原图；
            //其他的按照原图选择指定的走
            item.setIsOrigin(isSelected ? 1 : 0);

            bottomBar.getLeftIv().setSelected(isSelected);
        }

        ArrayList selectedPhotos = manager.getItems();
        bottomBar.setRightBtnTxt("确定(" + selectedPhotos.size() + ")");

        // A non-empty selection shows "确定(n)" and a selected button; an empty one shows the plain
        // confirm string and an unselected button.
        if (manager.getItems() != null && manager.getItems().size() > 0) {
            bottomBar.setRightBtnTxt("确定(" + selectedPhotos.size() + ")");
            bottomBar.getRightTv().setSelected(true);
        } else {
            bottomBar.setRightBtnTxt(getString(R.string.confirm));
            bottomBar.getRightTv().setSelected(false);
        }
        updateOriginalText();
    }

    /**
     * 更新右上角选中按钮状态
     */
    public void updateRightCheck(int position) {
        // Page changes can arrive before setupBars has built the top bar.
        if (topBar == null) {
            return;
        }

        //即判断选中的列表中是否包含当前图片，如果包含就选中此图片，否则就是未被选中
        AttachImageItem selectedByPosition = SelectLocalImageManager.getInstance().getSelectedByPosition(position);
        if (selectedByPosition == null) {
            //当前未被选中，就不选中此图片
            topBar.getRightImage().setSelected(false);
        } else {
            //当前被选定了，就选中此图片
            topBar.getRightImage().setSelected(true);
        }
    }

    protected void initPageIndicator() {
        // Seeds the indicator with the initial index and the current itemCount.
        imageWindowView.initPage(1, browserConfig.getInitPosition(), itemCount);
    }

    protected void notifyPageChange(int position, int oldPosition, int itemCount) {
        // The window view gets both the new and the old page, plus the total.
        imageWindowView.updatePage(position, oldPosition, itemCount);
    }

    /**
     * 重置view的缩放状态到1.0f
     *
     * @param oldPosition 原来的位置
     */
    private void resetZoom(int oldPosition) {
        // Each pager child is tagged with its page index, and the tag must be an Integer for the
        // cast to work.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) viewPager.getChildAt(i);
            View view = viewGroup.findViewById(R.id.id_browser_large_image_image);

            int index = (int) viewGroup.getTag();
            //当前ViewPager里面child View的索引
            if (index == oldPosition) {
                if (view instanceof SubsamplingScaleImageView) {

                    Cursor cursor = SelectLocalImageManager.getInstance().getCursor();
                    // With no open cursor, a reload is started and this pass leaves the zoom as it
                    // is.
                    if (cursor == null || cursor.isClosed()) {
                        reloadCursor();
                    } else {
                        // This moves the shared cursor, so later reads that assume its position
                        // see oldPosition.
                        if (cursor.moveToPosition(oldPosition)) {
                            String dataPath = SelectLocalImageManager.getDataPath(cursor);
                            BitmapFactory.Options options = BitmapUtils.getImageOptions(dataPath);
                            int h = options.outHeight;
                            float w = options.outWidth;

                            // Images with an aspect ratio above 3 either way keep their zoom. For
                            // example, 1080x4000 gives 4000/1080 ≈ 3.7, and the break leaves the
                            // loop without resetting.
                            if (w * 1.0F / h > 3.0F) {
                                //长图不走恢复初始缩放矩阵的逻辑
                                break;
                            }
                            if (h * 1.0F / w > 3.0F) {
                                //长图不走恢复初始缩放矩阵的逻辑
                                break;
                            }
                            ((SubsamplingScaleImageView) view).resetScaleAndCenter();
                        }
                    }

                } else if (view instanceof PhotoView) {
                    ((PhotoView) view).setScale(1.0f, true);
                }
                break;
            }
        }
    }

    /**
     * 加载按钮显示、隐藏时的动画
     */
    private void loadAnimations() {
        // Out animations are used only by toggleBars; the in animations are also applied when
        // setupBars first shows the bars.
        scaleTopInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_top_in);
        scaleTopOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_top_out);
        scaleBottomInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_bottom_in);
        scaleBottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.scale_bottom_out);
        scaleTopInAnim.setAnimationListener(topAnimationListener);
        scaleBottomInAnim.setAnimationListener(bottomAnimationListener);
    }

    /**
     * Both listeners are empty and are attached on every toggle.
     */
    private Animation.AnimationListener topAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private Animation.AnimationListener bottomAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Does nothing until setupBars has created both bars; otherwise each tap flips both bars
     * between shown and GONE with the matching scale animation.
     */
    protected void toggleBars() {
        if (imageWindowView.topBar == null || imageWindowView.bottomBar == null) {
            return;
        }

        if (imageWindowView.topBar.getVisibility() == View.GONE) {
            imageWindowView.topBar.setAnimation(scaleTopInAnim);
            scaleTopInAnim.setAnimationListener(topAnimationListener);
            scaleTopInAnim.start();

            imageWindowView.bottomBar.setAnimation(scaleBottomInAnim);
            scaleBottomInAnim.setAnimationListener(bottomAnimationListener);
            scaleBottomInAnim.start();

            imageWindowView.topBar.setVisibility(View.VISIBLE);
            imageWindowView.bottomBar.setVisibility(View.VISIBLE);
        } else {
            imageWindowView.topBar.setAnimation(scaleTopOutAnim);
            scaleTopOutAnim.setAnimationListener(topAnimationListener);
            scaleTopOutAnim.start();

            imageWindowView.bottomBar.setAnimation(scaleBottomOutAnim);
            scaleBottomOutAnim.setAnimationListener(bottomAnimationListener);
            scaleBottomOutAnim.start();

            imageWindowView.topBar.setVisibility(View.GONE);
            imageWindowView.bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK and always carries isSrc, including when the user leaves
        // with back.
        Intent i = new Intent();
        if (finishRequested) {
            i.putExtra("finish", true);
        }

        i.putExtra("isSrc", isSrc);

        setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    @Override
    public void onBackPressed() {


        // With no grid there is no cell to zoom back into.
        if (browserConfig.getCols() == 0) {
            //直接返回
            finish();
            return;
        }

        // Before the bars exist, back is ignored in grid mode.
        if (topBar == null) {
            return;
        }

        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

            //在bar隐藏后再执行退出动画
            topBar.post(() -> exitWithAnimation());
        } else {
            exitWithAnimation();
        }

    }

    /**
     * Builds the item for currentPosition from the shared cursor and then puts the cursor back
     * where it was. It loads that item's image into the zoom view, and only a BitmapDrawable
     * result starts the zoom-out; otherwise the activity simply finishes.
     */
    protected void exitWithAnimation() {

        try {
            Cursor cursor = SelectLocalImageManager.getInstance().getCursor();
            if (cursor == null || cursor.isClosed()) {
                // With no usable cursor there is no item to animate, so the default back handling
                // is used.
                super.onBackPressed();
                return;
            }

            int oldPosition = cursor.getPosition();

            AttachImageItem imageItem = null;
            if (cursor.moveToPosition(currentPosition)) {
                imageItem = SelectLocalImageManager.createFromCursor(cursor);
            }

            if (imageItem == null) {
                finish();
                return;
            }

            //恢复cursor的指针
            if (cursor.moveToPosition(oldPosition)) {
                // The image is loaded only if the cursor could return to its earlier row.
                loadImage(imageItem);
            }

            boolean onlyExit = smoothImageView.getDrawable() == null || !(smoothImageView.getDrawable() instanceof BitmapDrawable);

            if (onlyExit) {
                //没有可用的图片时直接finish
                finish();
                return;
            }

            // Must run before setExitInfo, which reads the shifted locationX and locationY.
            adjustLocation();
            viewPager.setVisibility(View.GONE);
            smoothImageView.setExitInfo(browserConfig.getViewWidth(), browserConfig.getViewHeight(), locationX, locationY);
            smoothImageView.setVisibility(View.VISIBLE);
            smoothImageView.transformOut();
        } catch (Throwable e) {
            if (LogUtils.isErrorEnabled()) {
                LogUtils.log("HomeActivity", e);
            }

            super.onBackPressed();
        }

    }

    /**
     * 根据当前选中item的位置，计算它距离初始位置的偏移量，并更新locationX和locationY
     */
    private void adjustLocation() {

        //当前屏幕每行显示的个数
        int cols = browserConfig.getCols();

        //获取当前选中item的位置
        int newPos = viewPager.getCurrentItem();


        //向上取整,计算当前页的行数
        int oldRow = (int) Math.ceil((browserConfig.getInitPosition() + 1) * 1.0f / cols);
        // Rows are 1-based by ceiling. For example, with cols 4, initial index 5 is row ceil(6/4)
        // = 2, and page 10 is row ceil(11/4) = 3. Within this class the method is reached only
        // after onBackPressed has returned for cols 0, so the division and modulo never use 0.
        int row = (int) Math.ceil((newPos + 1) * 1.0f / cols);

        //计算初始位置和选中pos之间的水平间距偏移量
        int offsetCol = (newPos % cols) - (browserConfig.getInitPosition() % cols);
        // Continuing the example, the column offset is 10%4 - 5%4 = 2 - 1 = 1, so X moves right by
        // one cell width plus the horizontal spacing.
        locationX += offsetCol * (browserConfig.getViewWidth() + browserConfig.getHorizontalSpacing());

        //计算初始位置和选中pos之间的上下间距偏移量
        int offsetRow = row - oldRow;
        // The row offset is 3 - 2 = 1, so Y moves down by one cell height plus the vertical
        // spacing.
        locationY += offsetRow * (browserConfig.getViewHeight() + browserConfig.getVerticalSpacing());
    }

    @Override
    public void applyForwardTransition() {
        // No window transition, because the SmoothImageView zoom is the only enter animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void applyBackTransition() {
        // The same applies to closing, where the zoom-out replaces a window animation.
        overridePendingTransition(0, 0);

    }

    @Override
    public void toggleFullScreen() {
        // Android 4.2 及以下版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18 the window is made full screen; from API 18 on the flag is cleared.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else { // Android 4.3 及以上版本
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 检查当前选择的列表中是否包含动图
     *
     * @return true:包含
     */
    private boolean hasGifSelected() {
        ArrayList<AttachImageItem> selectedPhotos = SelectLocalImageManager.getInstance().getItems();
        // A null or empty selection has no GIF.
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            return false;
        }

        for (int i = 0; i < selectedPhotos.size(); i++) {
            AttachImageItem item = selectedPhotos.get(i);
            // Null entries are skipped and not counted as GIFs.
            if (item == null) {
                continue;
            }

            if (item.isGif()) {
                return true;
            }
        }

        return false;
    }


    /***********************************start 请求权限 ************************************************/
    private PermissionCallback storagePermissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.log(getSimpleClassName(), getSimpleClassName() + " onPermissionGranted");
            }

            // Cursor loading and the item count start only here, so nothing from the bucket loads
            // until storage permission is granted.
            initData();
        }

        @Override
        public void onPermissionDenied() {

            //没有权限，那么这里直接结束应用程序
            finish();
            // On denial the activity finishes and the whole process is killed.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    };

    private void requestStoragePermission() {
        // The request is built once and kept in permissionCallback, so later calls only run
        // request() again.
        if (permissionCallback == null) {
            permissionCallback = new PermissionRequest(this)
                    .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                    .rationales(new int[]{R.string.rationale_msg_of_storage})
                    .callback(storagePermissionCallback);
        }
        permissionCallback.request();
    }

    /***********************************end 请求权限 ************************************************/
}
