/*
 * Shows the images of one album bucket in a grid, lets the user pick one or several, and returns
 * them to the caller. readIntentParams reads the bucket and LocalAlbumConfig from the intent, and
 * bindData sets up the grid and bottom bar, then asks for storage permission. The loader starts
 * only once permission is granted; onCursorLoaded then gives the same cursor to the adapter and to
 * the SelectLocalImageManager singleton. The selection lives in that singleton and is shared with
 * the preview page, so the visible cells are resynced from it when a preview returns. The
 * original-image flag is kept in a static field and copied onto every selected item.
 */
package com.jallenia.lib.localalbum;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContext;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.lib.showlargeimage.showimage.BrowserImageConfig;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.CacheKeyUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import image.ImageLoader;
import medialoader.MediaCursorFactory;
import permission.PermissionCallback;
import permission.PermissionRequest;
import com.jallenia.huazhi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemAlbumSelectedActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Album passed under the key "model". It may be null; then bucketId stays null and the title
     * is never set from it.
     */
    protected ImageBucketModel bucket = null;

    protected PhotoGridAdapter adapter;
    /**
     * Being static, the value is shared across instances and outlives each one. bindData reads it
     * back, and a selected gif forces it to true.
     */
    public static boolean originalChecked; // 用来记忆原图状态，为了进入其他界面，回来保持同样的状态
    private String bucketId;
    private TitleBar titleBar;
    /**
     * Set to 1 only when a multi-select result is confirmed. That value makes finish use the
     * slide-out-to-bottom transition. It is separate from the Activity result code.
     */
    private int resultCode = 0;
    private GridView gridView;
    private View originalLayout;
    private TextView confirmButton;
    private TextView originalText;
    /**
     * Required: readIntentParams ends the page when it is missing. Grid mode, selection limits and
     * the loader query all read it.
     */
    private LocalAlbumConfig config;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_multiply);
    }

    @Override
    protected void setWindowBackground() {
        getWindow().setBackgroundDrawableResource(R.color.pure_white);
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar = findViewById(R.id.titleBar);
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_EMPTY);
        titleBar.setBackgroundColor(AppContext.getThemeConfig().getPrimaryColor());
        gridView = findViewById(R.id.gv_photo);
        // 原图的相关任务
        originalLayout = findViewById(R.id.originalImageLayout);
        confirmButton = findViewById(R.id.confirmTextView);
        styleConfirmButton(confirmButton);
        originalText = findViewById(R.id.src_textview);
        ImageView iv = findViewById(R.id.src_image);
        styleOriginalImage(iv);
    }

    /**
     * 确认按钮 文本颜色切换
     *
     * @param confirmButton 确认按钮
     */
    private void styleConfirmButton(TextView confirmButton) {
        int disableColor = ContextCompat.getColor(this, R.color.cl_80);
        int colorSelect = ContextCompat.getColor(this, R.color.confirm_select);
        ColorUtils.setTextColorStates(confirmButton, disableColor, null, null, colorSelect);
    }

    private void styleOriginalImage(ImageView originalImage) {
        int selectColor = ContextCompat.getColor(this, R.color.confirm_select);
        int disabledColor = ContextCompat.getColor(this, R.color.original_normal);
        ColorUtils.setImageTintStates(this, originalImage, R.drawable.selector_src_, disabledColor, null, null, selectColor);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            bucket = (ImageBucketModel) extras.getSerializable("model");
            if (bucket != null) {
                bucketId = bucket.getId();
            }
            // A missing config closes the page at once, because nothing below can run without it.
            config = (LocalAlbumConfig) intent.getSerializableExtra("config");
            if (config == null) {
                finish();
            }
        }
    }

    @Override
    public void bindData() {

        gridView.setVerticalScrollBarEnabled(true);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setVerticalSpacing(ScreenUtils.dpToPx(6.0F));
        gridView.setHorizontalSpacing(ScreenUtils.dpToPx(6.0F));
        if (bucket != null) {
            titleBar.setTitle(bucket.getShowName());
        }
        View bottomView = findViewById(R.id.bottom_view);
        // The bottom bar, which holds the original toggle and the confirm button, is shown only in
        // multi-select mode.
        if (!config.mIsMultiSelected) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
        updateConfirmButton();
        // The adapter starts with no cursor; rows appear when onCursorLoaded swaps one in. The 3
        // matches the column count that openPreview gives the preview config.
        adapter = new PhotoGridAdapter(this, null, true, config.mIsMultiSelected, 3);
        getGridView().setAdapter(adapter);
        // In OK/cancel mode a tap selects a single image and goes straight to cropping, so the
        // confirm and original controls are hidden.
        if (config.mIsOkCancel) {
            confirmButton.setVisibility(View.GONE);
            originalText.setVisibility(View.GONE);
        }

        // 有gif必须使用原图
        if (hasGifSelected()) {
            originalChecked = true;
        }
        originalLayout.setSelected(originalChecked);
        // The label includes the total size only when original is on and something is selected.
        // getTotalSizeText returns an empty string for an empty selection, which falls back to the
        // plain label.
        if (originalChecked) {
            String text = getTotalSizeText();
            if (TextUtils.isEmpty(text)) {
                originalText.setText(AppInfoUtils.getString(R.string.original_image));
            } else {
                originalText.setText(String.format(Locale.getDefault(), AppInfoUtils.getString(R.string.original_image_format), text));
            }
        } else {
            originalText.setText(AppInfoUtils.getString(R.string.original_image));
        }
        // Pushes the possibly forced flag onto the items already held by the singleton.
        syncOriginalFlags();
        // The grid loader is not started here. It starts in storagePermissionCallback once
        // permission is granted.
        requestStoragePermission();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // The title-bar back button returns the current selection with RESULT_CANCELED rather than
        // dropping it.
        titleBar.setLeftButtonClickListener(v -> onLeftButtonClick(v));
        originalLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        adapter.setClickListener(v -> onItemClick(v));
        gridView.setOnScrollListener(new AlbumScrollListener(adapter.getImageLoader(), true, true));
    }

    private void onLeftButtonClick(View v) {
        cancelWithSelection();
    }

    /**
     * There are three cases. A tap on the check mark toggles selection. In OK/cancel mode, a tap
     * anywhere selects the item and confirms at once; the tick is cleared because confirmSelection
     * empties the selection after starting the crop page. Otherwise the tap opens a preview at the
     * cell's tagged position.
     */
    protected void onItemClick(View v) {
        if (v.getId() == R.id.selectView) {
            toggleSelection(v);
        } else if (config.mIsOkCancel) {
            toggleSelection(v);
            TextView selectView = v.findViewById(R.id.selectImageView);
            selectView.setSelected(false);
            confirmSelection();
        } else {
            openPreview(v.findViewById(R.id.photoImageView), (Integer) v.getTag());
        }
    }

    protected void toggleOriginal() {
        // While any gif is selected, original cannot be turned off, so a tap while it is on is
        // ignored. Turning it on is still allowed.
        if (originalLayout.isSelected() && hasGifSelected()) {
            return;
        }
        originalLayout.setSelected(!originalLayout.isSelected());
        originalChecked = originalLayout.isSelected();
        if (originalChecked) {
            String text = getTotalSizeText();
            if (TextUtils.isEmpty(text)) {
                originalText.setText(AppInfoUtils.getString(R.string.original_image));
            } else {
                originalText.setText(String.format(Locale.getDefault(), AppInfoUtils.getString(R.string.original_image_format), text));
            }
        } else {
            originalText.setText(AppInfoUtils.getString(R.string.original_image));
        }
        syncOriginalFlags();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.originalImageLayout) {
            toggleOriginal();
        } else if (v.getId() == R.id.confirmTextView) {
            confirmSelection();
        }
    }

    /**
     * Builds the tapped item from the adapter cursor at the given position, then moves the cursor
     * back to where it was so the adapter's position is left unchanged. If either move fails, no
     * preview opens. The preview gets the selection count and the current original state.
     */
    private void openPreview(View bitmapView, int position) {
        ArrayList<AttachImageItem> dsl = SelectLocalImageManager.getInstance().getItems();
        int count = dsl != null ? dsl.size() : 0;
        Cursor cursor = adapter.getCursor();
        int old = cursor.getPosition();
        if (!cursor.moveToPosition(position)) {
            return;
        }
        AttachImageItem image = SelectLocalImageManager.createFromCursor(cursor);
        if (!cursor.moveToPosition(old)) {
            return;
        }
        BrowserImageConfig browserImageConfig = new BrowserImageConfig.Builder().setViewBounds(bitmapView)
                .setInitPosition(position).setCols(3).setHorizontalSpacing(ScreenUtils.dpToPx(6.0F)).setVerticalSpacing(ScreenUtils.dpToPx(6.0F)).build();
        LocalAlbumConfig localAlbumConfig = new LocalAlbumConfig.LocalAlbumConfigBuilder(config).setImageBucketModel(bucket)
                .setIsSrc(originalLayout.isSelected()).setSelectedImagesCount(count).setBrowserImageConfig(browserImageConfig)
                .setImageItem(image).build();
        localAlbumConfig.showBrowserAlbumPage(this);
    }

    private void toggleSelection(View v) {
        TextView selectImageView;
        Cursor cursor = adapter.getCursor();
        int pos = (int) v.getTag();
        SelectLocalImageManager dsl = SelectLocalImageManager.getInstance();
        // The tagged grid position is turned into an id through SelectLocalImageManager. The
        // singleton holds the same cursor that onCursorLoaded gave the adapter.
        String id = dsl.getIdAt(pos);
        selectImageView = v.findViewById(R.id.selectImageView);
        // A max count of 0 still takes this branch, but the limit check below refuses every new
        // selection.
        if (config.mMaxCount >= 0) {
            if (selectImageView.isSelected() == true) {
                dsl.deselectById(id);
                adapter.updateSelectState(selectImageView, false, id);
                adapter.notifyDataSetChanged();
            } else {
                ArrayList<AttachImageItem> data = dsl.getItems();
                // Example: with mMaxCount 9 and nine items already selected, a tenth tap only
                // shows the toast and changes nothing.
                if (config.mMaxCount == 0 || (data != null && data.size() >= config.mMaxCount)) {
                    ToastUtils.showShortToast(this, "本次选择，最多选择" + config.mMaxCount + "张图片");
                    return;
                }
                // An item already known to the singleton is reused. Otherwise it is built from the
                // adapter cursor and given a cache key made from its path, the grid cell size and
                // its modification date.
                AttachImageItem item = dsl.getSelectedById(id);
                if (item == null) {
                    item = SelectLocalImageManager.createFromCursor(cursor);
                    item.setCacheUrl(CacheKeyUtils.generate(item.getImagePath(), adapter.getItemWidth(), adapter.getItemHeight(),
                            item.getDateModified()));
                }
                // At most one video is allowed. A new video is refused if one is already selected
                // or if the config allows zero videos.
                if (item.isVideo() && (SelectLocalImageManager.hasVideo(data) || config.mMaxCountOfSelectedVideo == 0)) {
                    ToastUtils.showShortToast(this, getString(R.string.msg_max_video_count_select));
                    return;
                }
                if (item.isVideo()) {
                    // 1000 * 60 * 5 = 300,000, the five-minute limit in milliseconds named by the
                    // toast. Longer videos are refused.
                    if (item.getDuration() > 1000 * 60 * 5) {
                        ToastUtils.showShortToast(this, "请选择不超过5分钟的视频");
                        return;
                    }
                    if (TextUtils.isEmpty(item.getImagePath())) {
                        ToastUtils.showShortToast(this, AppInfoUtils.getString(R.string.msg_video_data_wrong));
                        return;
                    }
                }

                // A newly selected item takes the current original state.
                item.setIsOrigin(originalLayout.isSelected() ? 1 : 0);
                dsl.select(item);
                adapter.updateSelectState(selectImageView, true, item.getId());

                //选中gif，自动修改
                if (item.isGif()) {
                    // Selecting a gif switches original on and applies it to every selected item;
                    // the label below then shows the size text.
                    originalLayout.setSelected(true);
                    originalChecked = true;
                    syncOriginalFlags();
                }
            }
            updateConfirmButton();

            // The label is recomputed after every toggle, because the total size depends on the
            // selection.
            if (originalLayout.isSelected()) {
                String text = getTotalSizeText();
                if (TextUtils.isEmpty(text)) {
                    originalText.setText(AppInfoUtils.getString(R.string.original_image));
                } else {
                    originalText.setText(String.format(Locale.getDefault(), AppInfoUtils.getString(R.string.original_image_format), text));
                }
            } else {
                originalText.setText(AppInfoUtils.getString(R.string.original_image));
            }

        } else {  //最大可选数小于0时，不需要点击确认，选择图片后直接返回
            // This branch skips the limit, video and duration checks entirely.
            dsl.select(SelectLocalImageManager.createFromCursor(cursor));
            confirmSelection();
        }
    }


    /**
     * Example: with three items selected, the button reads "确定(3)" and is set selected, which
     * picks the enabled color from styleConfirmButton.
     */
    private void updateConfirmButton() {
        if (SelectLocalImageManager.getInstance().getItems() != null
                && SelectLocalImageManager.getInstance().getItems().size() > 0) {
            confirmButton.setText(String.format(Locale.getDefault(), "确定(%d)", SelectLocalImageManager.getInstance().getItems().size()));
            confirmButton.setSelected(true);
        } else {
            confirmButton.setText(AppInfoUtils.getString(R.string.confirm));
            confirmButton.setSelected(false);
        }
    }

    // 计算待上传图片总大小
    private String getTotalSizeText() {
        // Bytes are first divided by 1024 as a long, which drops any remainder under 1 KB, then by
        // 1024d in floating point. For example, 3,670,016 bytes gives 3584, then 3.5, formatted as
        // "3.50M".
        long size = 0;
        ArrayList<AttachImageItem> dataSourceList = SelectLocalImageManager.getInstance().getItems();
        int len;
        String text = "";
        if (dataSourceList == null || (len = dataSourceList.size()) == 0) {
            return text;
        }
        for (int i = 0; i < len; i++) {
            size += dataSourceList.get(i).getFileSize();
        }
        return String.format(Locale.getDefault(), "%.2f", size / 1024 / 1024d) + "M";
    }


    /**
     * Returns the selection under "selectedImages" with RESULT_CANCELED. The extra is left out
     * when the singleton has no list.
     */
    private void cancelWithSelection() {
        Intent data = new Intent();
        ArrayList<AttachImageItem> dataSourceList = SelectLocalImageManager.getInstance().getItems();
        if (dataSourceList != null) {
            data.putExtra("selectedImages", dataSourceList);
        }
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * An empty selection only shows a toast. In OK/cancel mode, the first item's path goes to the
     * crop page with request code 8, and the list returned by getItems is cleared. Otherwise the
     * paths, the original flag and the items are returned with RESULT_OK.
     */
    private void confirmSelection() {
        ArrayList<AttachImageItem> selectedItems = SelectLocalImageManager.getInstance().getItems();
        int len;
        if (selectedItems == null || (len = selectedItems.size()) == 0) {
            ToastUtils.showShortToast(this, "请至少选择一张图片");
            return;
        }
        if (config.mIsOkCancel) {
            String path = selectedItems.get(0).getImagePath();
            Intent data = new Intent(this, config.mCutPhotoClass);
            data.putExtra("portraitPath", path);
            data.putExtra("shape", config.mCutShape);
            startActivityForResult(data, 8);
            selectedItems.clear();
        } else {
            Intent intent = new Intent();
            ArrayList<AttachImageItem> selectedList = selectedItems;
            List<String> imagePaths = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                imagePaths.add(selectedList.get(i).getImagePath());
            }
            // The cast holds because imagePaths was created as an ArrayList.
            intent.putExtra("selectedPaths", (ArrayList<String>) imagePaths);
            intent.putExtra("src", originalLayout.isSelected());
            intent.putExtra("selectedImages", selectedItems);
            setResult(RESULT_OK, intent);
            // Makes finish apply the slide-out-to-bottom transition.
            resultCode = 1;
            finish();
        }

    }

    /**
     * 把原图勾选状态同步到所有已选图片上
     */
    private void syncOriginalFlags() {
        ArrayList<AttachImageItem> dataSource = SelectLocalImageManager.getInstance().getItems();
        if (dataSource == null) {
            return;
        }
        int len = dataSource.size();
        for (int i = 0; i < len; i++) {
            // Reads the toggle view's state, not the static originalChecked field, so callers must
            // set the view before calling this.
            dataSource.get(i).setIsOrigin(originalLayout.isSelected() ? 1 : 0);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Runs after restartLoader in the permission callback. It queries the stored bucketId with
        // the config's media type.
        return MediaCursorFactory.createCursorLoader(this, bucketId, false, config.mMediaType);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Drops the adapter's cursor so the grid holds no reference to a cursor the loader is
        // releasing.
        adapter.swapCursor(null);
    }

    public void onCursorLoaded(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // The same cursor goes to the adapter and to the singleton, so a cell tag's position
        // points at the same row in both.
        adapter.swapCursor(cursor);
        SelectLocalImageManager.getInstance().setCursor(cursor);
        if (bucket != null) {
            if (cursor != null) {
                // The bucket count is set to the loaded row count, or 0 for a null cursor, and the
                // title is refreshed afterwards.
                bucket.setPicNum(String.valueOf(cursor.getCount()));
            } else {
                bucket.setPicNum(String.valueOf(0));
            }
            titleBar.setTitle(bucket.getShowName());
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null && adapter.getCursor() != null) {
            // Closes the grid cursor and cancels image requests tied to this activity.
            adapter.getCursor().close();
        }
        if (adapter != null)
            adapter.recycleLoseBitmap();
        ImageLoader.get(this).cancelRequests(this, true);
        // Only media type 1 clears the shared selection here.
        if (config.mMediaType == 1) {
            SelectLocalImageManager.getInstance().clear();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The transition is set right after super.finish so that it applies to this exit.
        super.finish();
        if (resultCode == 1) {
            overridePendingTransition(0, R.anim.slide_out_to_bottom);
        }
    }

    public PhotoGridAdapter getPhotoAdapter() {
        return adapter;
    }

    public GridView getGridView() {
        return gridView;
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        if (requestCode == 12) {
            // 浏览
            if (resultCode == RESULT_OK) {
                ArrayList<AttachImageItem> dataSourceList = SelectLocalImageManager.getInstance()
                        .getItems();
                if (dataSourceList == null) {
                    return;
                }
                TextView selectImageView;
                View v;
                String id;
                int pos;
                // Only the grid children currently attached are walked. Each child's tag gives its
                // position, and its id is looked up in the returned selection.
                int childCount = gridView.getChildCount();
                int len = dataSourceList.size();
                for (int i = 0; i < childCount; i++) {
                    v = gridView.getChildAt(i);
                    selectImageView = v.findViewById(R.id.selectImageView);
                    pos = (int) v.getTag();
                    id = SelectLocalImageManager.getInstance().getIdAt(pos);
                    int j = 0;
                    while (j < len) {
                        if (TextUtils.equals(id, dataSourceList.get(j).getId())) {
                            selectImageView.setSelected(true);
                            adapter.updateSelectState(selectImageView, true, id);
                            break;
                        }
                        j++;
                    }

                    // j reaching len means the id was not found in the selection, so the cell is
                    // unticked.
                    if (j >= len) {
                        selectImageView.setSelected(false);
                        adapter.updateSelectState(selectImageView, false, id);
                    }
                }
                updateConfirmButton();
                // 选中状态同步
                originalChecked = data.getBooleanExtra("isSrc", false);
                originalLayout.setSelected(originalChecked);
                String text = getTotalSizeText();
                if (originalLayout.isSelected()) {
                    if (TextUtils.isEmpty(text)) {
                        originalText.setText(AppInfoUtils.getString(R.string.original_image));
                    } else {
                        originalText.setText(String.format(Locale.getDefault(), AppInfoUtils.getString(R.string.original_image_format), text));
                    }
                } else {
                    originalText.setText(AppInfoUtils.getString(R.string.original_image));
                }
                // The preview can ask to finish, which returns the current selection directly.
                if (data.getBooleanExtra("finish", false)) {
                    confirmSelection();
                }
            }
        } else if (requestCode == 8) {
            // 裁剪
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The crop result path is passed back to the caller with the same result code.
                String portraitPath = data.getStringExtra("portraitPath");
                Intent intent = new Intent();
                intent.putExtra("portraitPath", portraitPath);
                setResult(resultCode, intent);
                finish();
            }
        }
    }

    /**
     * 已选图片中有没有 gif
     *
     * @return 是否含有 gif
     */
    private boolean hasGifSelected() {
        ArrayList<AttachImageItem> itemList = SelectLocalImageManager.getInstance().getItems();
        AttachImageItem item;
        if (itemList != null && !itemList.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                item = itemList.get(i);
                // Null entries in the list are skipped.
                if (item != null && item.isGif()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestStoragePermission() {
        // The permission request is built once, on the first call, and reused on every later call.
        if (permissionCallback == null) {
            permissionCallback =
                    new PermissionRequest(this)
                            .setPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                            .setRationale(new int[]{R.string.rationale_msg_of_storage})
                            .setCallback(storagePermissionCallback);
        }

        permissionCallback.request();
    }

    private PermissionCallback storagePermissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            if (LogUtils.isDebugEnabled()) {
                LogUtils.debug(getSimpleClassName(), " onPermissionGranted");
            }
            // Restarts loader 0 with this activity as the callbacks, so each grant reruns the
            // query instead of reusing an older result.
            LoaderManager.getInstance(SystemAlbumSelectedActivity.this).restartLoader(0, null, SystemAlbumSelectedActivity.this);
        }

        @Override
        public void onPermissionDenied() {
            // Denial ends the page and then terminates the whole process.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    };


    @Override
    public String getPageTag() {
        return AppInfoUtils.getString(R.string.local_album_select_image_page);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Media type 1 clears the shared selection after going back, as onDestroy does.
        if (config != null && config.mMediaType == 1) {
            SelectLocalImageManager.getInstance().clear();
        }
    }
}
