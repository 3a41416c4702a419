/*
 * Abstract editor screen that shows a list of text, image and video items above an input bar, and
 * inserts picked media into that list at the cursor. Picked files reach submitAttachImages, which
 * drops zero-size entries and copies local files into the cache directory. insertMediaItems then
 * splits the focused text item, places the media with text items between them, scrolls to the new
 * items and uploads each one; the title bar's right button stays disabled until the uploads
 * finish. Soft keyboard state comes from root layout changes (keyboardVisible) and from focus
 * callbacks (emotionPanelVisible), and together they decide the input bar layout. Back press hides
 * the keyboard, lets the video player consume it, then offers to save a draft when the subclass
 * reports content.
 */
package com.jallenia.huazhi.editor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZMediaManager;

import com.zallarix.huazhi.modules.publish.ui.view.InputBarView;
import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.business.utils.ImagePicker;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.dialog.DialogController;
import com.jallenia.huazhi.R;
import com.jallenia.lib.localalbum.LocalAlbumConfig;
import com.jallenia.models.detail.EditorTextModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.KeyboardUtils;

import app.util.ResourceUtils;
import app.util.RxSchedulers;
import app.http.HttpClients;
import app.rx.LoggingSubscriber;

import storage.StorageUtils;
import storage.UrlUtils;

import permission.PermissionRequest;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over a view model M that holds entity E. It listens to root layout changes to detect the
 * soft keyboard, and acts as ImagePicker.Listener to receive picked images and to carry permission
 * callbacks through the host activity.
 */
public abstract class BaseEditorView<M extends BaseViewModel<E>, E> extends BaseListFragment<M, E>
        implements View.OnLayoutChangeListener, ImagePicker.Listener {
    @BindView(R.id.rootView)
    protected View mRootView;
    @BindView(R.id.inputBarView)
    protected InputBarView mInputBarView;
    /**
     * Set to true by showKeyboardForInput when the face icon asks for the text keyboard; kept
     * visible to subclasses.
     */
    protected boolean keyboardRequested;
    /**
     * Written only by onLayoutChange; handleFocusChange reads it to decide whether the
     * original-check view must be hidden.
     */
    private boolean keyboardVisible;
    /**
     * Set by handleFocusChange (false for type 0, true otherwise); onLayoutChange reads it to
     * choose the emotion-input layout when the keyboard rises.
     */
    private boolean emotionPanelVisible;
    /**
     * Created lazily on the first video-album click or camera capture; handleOnActivityResult can
     * forward results only after it exists.
     */
    private ImagePicker imagePicker;

    @Override
    public View createLayoutView(Context context, ViewGroup viewGroup) {
        return View.inflate(context, R.layout.view_publish, viewGroup);
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // No extra cached item views and no prefetch, so rows are bound only as they come on
        // screen.
        refreshRecyclerView.getListView().setItemViewCacheSize(0);
        RecyclerView.LayoutManager layoutManager = refreshRecyclerView.getListView().getLayoutManager();
        if (layoutManager != null) {
            layoutManager.setItemPrefetchEnabled(false);
        }
        // The input bar is reset to its default layout before any listener can change it.
        restoreInputBar();
        refreshRecyclerView.getListView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // list view回收时
                JZVideoPlayer videoPlayer = (JZVideoPlayer) view.findViewById(R.id.id_player);
                if (videoPlayer != null) {
                    if (JZUtils.dataSourceObjectsContainsUri(videoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                        JZVideoPlayer jzvd = JZVideoPlayerManager.getCurrentJzvd();
                        if (jzvd != null && jzvd.currentScreen != 2) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            }
        });
    }

    /**
     * Called at setup, when the keyboard hides, and when a type-0 field gains focus. The
     * original-check toggle follows isOriginalCheckVisible.
     */
    private void restoreInputBar() {
        mInputBarView.restoreLayout();
        mInputBarView.setOriginalCheckViewVisibility(this.isOriginalCheckVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void handleOnChanged(E e) {
        super.handleOnChanged(e);
        RecyclerView listView = getRefreshRecyclerView().getListView();
        // Posted so that the scroll runs after the list has handled the new data.
        listView.post(() -> scrollToTopThenToggleKeyboard(listView));
    }

    private void scrollToTopThenToggleKeyboard(RecyclerView listView) {
        listView.scrollToPosition(0);
        // The 100 ms delay lets the scroll to the top settle before the keyboard is toggled.
        listView.postDelayed(() -> toggleKeyboard(), 100);
    }

    private void toggleKeyboard() {
        KeyboardUtils.toggleKeyboard(mInputBarView);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity<ICommon.IBaseEntity> titleBarEntity) {
        super.initTitleBar(titleBar, titleBarEntity);
        // Right-button clicks arrive at handleOnClick, which passes them on to onTitleRightClick.
        mTitleBar.setRightTextButtonClickListener(this);
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        // Root-view layout changes are the only signal used to detect the keyboard opening or
        // closing; see onLayoutChange.
        mRootView.addOnLayoutChangeListener(this);
        mInputBarView.setItemOnClickListener(this);
        RecyclerView listView = getRefreshRecyclerView().getListView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The list takes focus before its children, so focus moves to an EditText only when the
        // scroll handler below requests it.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        listView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Once scrolling stops, the deleteFocus flag is cleared on every text
                        // model in the adapter. Then the first attached child whose tagged model
                        // is unflagged gets focus and is flagged.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // 滚动停止后，让第一个可见且未标记的输入框获得焦点
                            int childCount = recyclerView.getChildCount();
                            for (int i = 0; i < BaseEditorView.this.adapter.getItemCount(); i++) {
                                ICommon.IBaseEntity iBaseEntity = (ICommon.IBaseEntity) adapter.getItems().get(i);
                                if (iBaseEntity instanceof EditorTextModel) {
                                    ((EditorTextModel) iBaseEntity).setDeleteFocus(false);
                                }
                            }
                            for (int i = 0; i < childCount; i++) {
                                View view = recyclerView.getChildAt(i);
                                EditText editText = (EditText) view.findViewById(R.id.editText);
                                if (editText != null) {
                                    // The EditText tag is cast to EditorTextModel, so any EditText
                                    // with id editText must carry one.
                                    EditorTextModel editorTextModel = (EditorTextModel) editText.getTag();
                                    if (!editorTextModel.isDeleteFocus()) {
                                        editorTextModel.setDeleteFocus(true);
                                        editText.requestFocus();
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is released whenever the screen pauses, so video does not keep running behind
        // other screens.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * No-op hook for subclasses, reached from a title-bar right-button click.
     */
    protected void onTitleRightClick() {

    }

    @Override
    public void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.id_titleBar_right_tv:
                onTitleRightClick();
                break;
            case R.id.faceIv:
                // The face icon toggles: with the emotion panel open it closes it, otherwise it
                // switches to the text keyboard.
                if (mInputBarView.isEmotionKeyBoardVisible()) {
                    hideEmotionPanel();
                } else {
                    showKeyboardForInput();
                }
                break;
            case R.id.photoIv:
                openCamera();
                break;
            case R.id.videoImageView:
                // The picker must exist before the album returns, because handleOnActivityResult
                // forwards only to a non-null picker. The album opens for single selection.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this, false);
                }
                KeyboardUtils.hideKeyboard(mInputBarView);
                LocalAlbumConfig localAlbumConfig = new LocalAlbumConfig.LocalAlbumConfigBuilder()
                        .setMultiSelected(false)
                        .setMediaType(1)
                        .build();
                localAlbumConfig.show((AppCompatActivity) mContext, 2, R.anim.slide_bottom_in);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the emotion view, puts the bar in its emotion-input layout, and toggles the soft
     * keyboard at once through setKeyboardVisible(false).
     */
    protected void hideEmotionPanel() {
        mInputBarView.setEmotionKeyBoardViewVisible(View.GONE);
        mInputBarView.showEmotionInput();
        setKeyboardVisible(false);
    }

    /**
     * Binds the current focus to the input bar, so focus must be an EditText or null, or the cast
     * fails. It hides the photo and face icons, hides the keyboard, and shows the input tools 300
     * ms later.
     */
    protected void showKeyboardForInput() {
        mInputBarView.setEditText((EditText) ((Activity) mContext).getCurrentFocus());
        mInputBarView.setPhotoAndFaceIcons(false, false);
        keyboardRequested = true;
        KeyboardUtils.hideKeyboardForActivity((AppCompatActivity) mContext);
        RxSchedulers.subscribeDelayed(300, this::showInputBarDelayed);
    }

    private void showInputBarDelayed(Long aLong) throws Exception {
        mInputBarView.showInputTools();
    }

    private void toggleKeyboardDelayed(Long aLong) throws Exception {
        KeyboardUtils.toggleKeyboard(mInputBarView);
    }

    /**
     * Both branches toggle the keyboard rather than forcing a state. Passing true delays the
     * toggle by 300 ms; passing false toggles immediately.
     */
    protected void setKeyboardVisible(boolean visible) {
        if (visible) {
            RxSchedulers.subscribeDelayed(300, this::toggleKeyboardDelayed);
        } else {
            KeyboardUtils.toggleKeyboard(mInputBarView);
        }
    }

    /**
     * The keyboard is hidden first, and capture is posted so it runs after the current UI work.
     */
    protected void openCamera() {
        KeyboardUtils.hideKeyboardForActivity((AppCompatActivity) mContext);
        mInputBarView.post(this::startCameraCapture);
    }

    private void startCameraCapture() {
        if (imagePicker == null) {
            imagePicker = new ImagePicker(this, false);
        }
        imagePicker.pick();
    }

    @Override
    public PermissionRequest getHostDelegate() {
        // Permission callbacks are stored on the host activity, so mContext must be a
        // CommonActivity.
        return ((CommonActivity) mContext).getPermissionCallback();
    }

    @Override
    public void setHostDelegate(PermissionRequest permissionRequest) {
        ((CommonActivity) mContext).setPermissionCallback(permissionRequest);
    }

    /**
     * Default of 0 for subclasses to override.
     */
    protected int getPlaceholderCount() {
        return 0;
    }

    /**
     * 子类持有的数据，保存实例状态时写入。
     */
    protected abstract E getCacheData();

    @Override
    protected boolean needViewModel() {
        return true;
    }

    /**
     * 原图是否可见，默认可见
     */
    protected boolean isOriginalCheckVisible() {
        return true;
    }

    /**
     * Returns the host context cast to AppCompatActivity; a different context type fails here.
     */
    @Override
    public AppCompatActivity getActivity() {
        return (AppCompatActivity) mContext;
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Results come back only to a picker created earlier by a camera or album click.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void submitAttachImages(List<AttachImageItem> items) {
        // Submit stays disabled from here until the upload started by insertMediaItems finishes.
        setSubmitEnabled(false);
        // removeEmptyFiles edits the given list in place, so insertMediaItems receives the
        // filtered list with cache paths already set.
        Flowable.fromCallable(() -> prepareAttachments(items))
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new LoggingSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        super.onNext(result);
                        BaseEditorView.this.insertMediaItems(items);
                    }
                });
    }

    /**
     * Drops zero-size entries, then rewrites local paths to cache copies, and returns true once
     * both steps have run.
     */
    private Boolean prepareAttachments(List items) throws Exception {
        removeEmptyFiles(items);
        copyToCache(items);
        return true;
    }

    /**
     * Positions below 2 are never used for insertion. When a text item has focus, the media go at
     * its cursor: before it (cursor 0), after it (cursor at end), or between its two halves. For
     * example, text "hello" at position 3 with the cursor at 2 becomes "he" at 3 and a new "llo"
     * at 4, so media start at 4.
     */
    private void insertMediaItems(List<AttachImageItem> items) {
        List<PicUrl> picUrls = PicUrl.convert(items);

        List<ICommon.IBaseEntity> adapterItems = getAdapter().getItems();
        View focusView = ((Activity) mContext).getCurrentFocus();
        int index = 2;
        EditorTextModel editorTextModel = null;
        if (focusView != null) {
            Object tag = focusView.getTag();
            EditText editText = null;
            if (tag instanceof EditorTextModel) {
                editorTextModel = (EditorTextModel) tag;
                editText = (EditText) focusView;
            }
            for (int i = 0; i < adapterItems.size(); i++) {
                ICommon.IBaseEntity iBaseEntity = adapterItems.get(i);
                if (iBaseEntity instanceof EditorTextModel) {
                    EditorTextModel model = (EditorTextModel) iBaseEntity;
                    if (editorTextModel == model) {// 找到当前光标那一项，拆分，后面插入
                        // A stored cursor of 0 falls back to the EditText selection start.
                        // editText is non-null here because the match needs the focus tag to be
                        // this model.
                        int cursorIndex = model.getCursorIndex();
                        if (cursorIndex == 0) {
                            cursorIndex = editText.getSelectionStart();
                        }

                        String text = model.getText();
                        if (cursorIndex == 0) {
                            // 从当前项开始插入
                            index = i;
                        } else if (cursorIndex >= text.length()) {
                            // 从下一项开始插入
                            index = i + 1;
                        } else {
                            index = i + 1;
                            // 一项拆成两项，前半部分不变，设置光标. 后半部分单独插入到下面
                            model.setText(text.substring(0, cursorIndex));
                            // The cursor is kept at the end of the shortened first half.
                            model.setCursorIndex(model.getText().length());

                            EditorTextModel bottomTextModel = new EditorTextModel();
                            bottomTextModel.setItemViewType("text");
                            bottomTextModel.setText(text.substring(cursorIndex));
                            adapterItems.add(index, bottomTextModel);
                        }
                        break;
                    }
                }
            }
        }
        // Clamps index to the range from 2 to size, so the add calls below never go out of bounds.
        if (index < 2) {
            index = 2;
        }
        if (index > adapterItems.size()) {
            index = adapterItems.size();
        }

        int insertPosition = index;
        for (int i = 0; i < picUrls.size(); i++) {
            PicUrl picUrl = picUrls.get(i);
            if (i == 0) {
                ICommon.IBaseEntity iBaseEntity;
                // Before the first media item, only an existing text item at position 2 or later
                // counts. Otherwise an empty text item is inserted first, so the media never open
                // the content.
                if (insertPosition - 1 >= 2) {
                    iBaseEntity = adapterItems.get(insertPosition - 1);
                } else {
                    iBaseEntity = null;
                }
                if (iBaseEntity == null || !TextUtils.equals(iBaseEntity.getItemViewType(), "text")) {
                    //首部没有TextItem,插入一个空TextItem
                    insertPosition = insertEmptyTextModel(picUrls, adapterItems, insertPosition, i);
                }
            }

            // Each media item becomes a "video" or "image" row, depending on PicUrl.isVideo.
            EditorItemModel editorItemModel = new EditorItemModel();
            editorItemModel.setPicUrl(picUrl);
            String itemViewType;
            if (editorItemModel.getPicUrl().isVideo()) {
                itemViewType = "video";
            } else {
                itemViewType = "image";
            }
            editorItemModel.setItemViewType(itemViewType);
            adapterItems.add(insertPosition, editorItemModel);
            insertPosition++;

            // After the last media item, a following text item has its hint cleared. If none
            // follows, an empty text item is added. In the "llo" example, one image goes at 4 and
            // "llo" at 5 stays the trailing text.
            if (i == picUrls.size() - 1) {
                ICommon.IBaseEntity iBaseEntity;
                if (insertPosition < adapterItems.size()) {
                    iBaseEntity = adapterItems.get(insertPosition);
                    if (iBaseEntity instanceof EditorTextModel) {
                        // 把尾部第一项hint设置为空
                        EditorTextModel nextEditorTextModel = (EditorTextModel) iBaseEntity;
                        nextEditorTextModel.setHint("");
                    }
                } else {
                    iBaseEntity = null;
                }
                if (iBaseEntity == null || !TextUtils.equals(iBaseEntity.getItemViewType(), "text")) {
                    //尾部没有TextItem,插入一个空TextItem
                    insertPosition = insertEmptyTextModel(picUrls, adapterItems, insertPosition, i);
                }
            } else {
                //非尾部,插入空的TextItem
                insertPosition = insertEmptyTextModel(picUrls, adapterItems, insertPosition, i);
            }
        }
        // The whole list is refreshed because rows may have been both changed and inserted.
        getAdapter().notifyDataSetChanged();
        // 插入完图片/视频之后，要等待Adapter layout完之后才能定位到Video位置
        RecyclerView listView = getRefreshRecyclerView().getListView();
        // Copy into a final local so the posted lambda can capture it.
        int finalIndex = index;
        listView.post(() -> scrollToInsertedItems(finalIndex, picUrls, adapterItems, listView));
    }

    private void scrollToInsertedItems(int index, List picUrls, List adapterItems, RecyclerView listView) {
        // Estimates the last inserted row as one media row plus one text row per item, capped at
        // the last position. For example, index 4 with 2 items gives 8.
        int position = index + picUrls.size() * 2;
        if (position >= adapterItems.size()) {
            position = adapterItems.size() - 1;
        }
        listView.scrollToPosition(position);
        // Upload starts 100 ms after the scroll.
        listView.postDelayed(() -> startUpload(picUrls), 100);
    }

    private void startUpload(List picUrls) {
        setSubmitEnabled(false);
        // isCollect is false, so onUploadComplete is not called for uploads started here.
        uploadPicUrls(picUrls, false);
    }

    /**
     * 在insertPosition位置插入空的EditorTextModel, 返回下一个插入位置的position
     */
    private int insertEmptyTextModel(List<PicUrl> picUrls, List<ICommon.IBaseEntity> adapterItems, int insertPosition, int i) {
        // Only the text item made for the last media item (i equals the last index) gets
        // deleteFocus. At position 2 the item becomes the first content row and carries the answer
        // hint.
        EditorTextModel editorTextModelAdd = new EditorTextModel();
        editorTextModelAdd.setItemViewType("text");
        if (i == picUrls.size() - 1) {
            editorTextModelAdd.setDeleteFocus(true);
        }
        if (insertPosition == 2) {
            editorTextModelAdd.setHint(ResourceUtils.getString(R.string.write_your_answer));
        }
        adapterItems.add(insertPosition, editorTextModelAdd);
        insertPosition = insertPosition + 1;
        return insertPosition;
    }

    protected void uploadPicUrls(List<PicUrl> picUrls, boolean isCollect) {
        // onError reads picUrls.get(0); an empty list completes at once without a toast.
        Flowable.create(emitter -> emitPicUrls(picUrls, emitter), BackpressureStrategy.BUFFER)
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .flatMap(url -> createUploadFlowable((PicUrl) url))
                .subscribe(new Subscriber() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Demand is effectively unbounded, so every upload result is delivered as
                        // it arrives.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Upload publishers must emit PicUrl, because each result is cast before
                        // logging.
                        logUrl((PicUrl) o);
                    }

                    private void logUrl(PicUrl picUrl) {
                        if (LogUtils.isDebug()) {
                            LogUtils.debug(getClassSimpleName(), "url = " + picUrl.getUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ((DialogController) mContext).resetDialogs();
                        if (picUrls.get(0).isVideo()) {
                            ToastUtils.showToast("视频上传失败");
                        } else {
                            ToastUtils.showToast("图片上传失败");
                        }
                        setSubmitEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        // The toast type follows only the first item, and no toast appears for an
                        // empty list. Submit is re-enabled in both the success and the failure
                        // path.
                        if (!picUrls.isEmpty() && picUrls.get(0).isVideo()) {
                            ToastUtils.showToast("视频上传成功");
                        } else if (!picUrls.isEmpty()) {
                            ToastUtils.showToast("图片上传成功");
                        }
                        setSubmitEnabled(true);
                        if (isCollect) {
                            onUploadComplete();
                        }
                    }
                });
    }

    /**
     * Emits the items in list order and then completes, so an empty list completes at once.
     */
    private static void emitPicUrls(List picUrls, FlowableEmitter emitter) throws Exception {
        for (Object picUrl : picUrls) {
            emitter.onNext(picUrl);
        }
        emitter.onComplete();
    }

    /**
     * Chooses the media API's video or image upload for each item.
     */
    private static Publisher createUploadFlowable(PicUrl picUrl) throws Exception {
        if (picUrl.isVideo()) {
            return HttpClients.createMediaApi().uploadVideo(picUrl);
        } else {
            return HttpClients.createMediaApi().uploadImage(picUrl);
        }
    }

    /**
     * No-op hook, called only when uploadPicUrls ran with isCollect true and every upload
     * completed.
     */
    protected void onUploadComplete() {

    }

    /**
     * 开始上传的时候不能继续提交，上传完毕之后才能提交
     */
    void setSubmitEnabled(boolean visible) {
        // Quietly does nothing before the title bar or its right text button exists. When enabled,
        // the button is clickable and uses theme_color; when disabled, it is unclickable and uses
        // cl_8e.
        if (mTitleBar == null) {
            return;
        }
        TextView rightTxt = mTitleBar.getRightTextBnt();
        if (rightTxt == null) {
            return;
        }
        rightTxt.setClickable(visible);
        rightTxt.setTextColor(ContextCompat.getColor(getContext(), visible ? R.color.theme_color : R.color.cl_8e));
    }

    /**
     * 去除已经被删除的文件项
     */
    private void removeEmptyFiles(List<AttachImageItem> items) {
        // A null or empty list is left unchanged; otherwise every entry with file size 0 is
        // removed through the iterator.
        if (items != null && !items.isEmpty()) {
            for (Iterator<AttachImageItem> iterator = items.iterator();
                    iterator.hasNext(); ) {
                AttachImageItem item = iterator.next();

                long totalSize = item.getFileSize();
                // 过滤掉已经被删除的文件
                if (totalSize == 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 总大小超过上限时返回false, 否则将本地文件复制到缓存目录并返回true
     */
    private boolean copyToCache(List<AttachImageItem> items) {
        // An empty or null list gives false. The sizes are summed inside the loop header, and if
        // the total exceeds UrlUtils.getMaxSize nothing is copied.
        if (items == null || items.isEmpty()) {
            return false;
        }
        long totalSize = 0;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); totalSize += ((AttachImageItem) iterator.next()).getFileSize()) {
        }

        if (totalSize > UrlUtils.getMaxSize()) {
            return false;
        } else {
            for (AttachImageItem attachImageItem : items) {
                String imagePath = attachImageItem.getImagePath();
                // Paths that are not local files are left as they are.
                if (UrlUtils.isLocalFile(imagePath)) {
                    File file = new File(imagePath);
                    String ext = "";
                    int index = imagePath.lastIndexOf(".");
                    // Requires index greater than 0, so a dot in the first character is not taken
                    // as an extension.
                    if (index > 0) {
                        ext = imagePath.substring(index);
                    }
                    // The cache name joins the absolute path hash, the file's last-modified time
                    // and the extension, so an unchanged file maps to the same cache name and is
                    // copied only once.
                    String cacheFile = StorageUtils.getCacheDir() + Math.abs(imagePath.hashCode()) +"_" + file.lastModified() + ext;
                    File cacheF = new File(cacheFile);
                    if (!cacheF.exists()) {
                        UrlUtils.copyFile(imagePath, cacheFile);
                    }
                    attachImageItem.setImagePath(cacheFile);
                }
            }
            return true;
        }
    }

    /**
     * Acts only when focus is gained. Type 0 resets the bar and hides the original-check view if
     * the keyboard is up; any other type marks the emotion panel, and type 2 also switches to
     * emotion input.
     */
    void handleFocusChange(View v, boolean hasFocus, int type) {
        if (hasFocus) {
            if (type == 0) {
                emotionPanelVisible = false;
                restoreInputBar();
                if (keyboardVisible) {
                    mInputBarView.hideOriginalCheckView();
                }
            } else {
                emotionPanelVisible = true;
                if (type == 2) {
                    mInputBarView.showEmotionInput();
                }
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(getClassSimpleName(), "onLayoutChange " + top + " " + bottom + " " + oldTop + " " + oldBottom + " keyboardHeight = " + (oldBottom - bottom));
        }
        // The keyboard counts as shown or hidden only when bottom moves by more than a third of
        // the screen's long side; zero bottoms, such as on first layout, are ignored. For example,
        // with a long side of 1920 the threshold is 640, so a bottom moving from 1800 to 1000
        // (800) means shown.
        int threshold = ScreenUtils.getScreenLongSide() / 3;
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > threshold) {// 键盘弹起
            keyboardVisible = true;
            if (emotionPanelVisible) {
                mInputBarView.showEmotionInput();
            } else if (isOriginalCheckVisible()) {
                mInputBarView.hideOriginalCheckView();
            }
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > threshold) { // 键盘隐藏
            restoreInputBar();
            keyboardVisible = false;
        }
        // Runs on every layout change; the value is negative when the view grows and 0 when bottom
        // is unchanged.
        mInputBarView.adjustKeyboardHeight(oldBottom - bottom);
    }

    @Override
    public boolean onBackPressed() {
        // The keyboard is hidden first; then a player that consumes back, or existing content,
        // stops the event from reaching super.
        KeyboardUtils.hideKeyboardForActivity((AppCompatActivity) mContext);
        if (JZVideoPlayer.backPress()) {
            return false;
        }
        // When hasContent returns true, back shows the save-draft dialog and returns false
        // instead of passing to super.
        if (hasContent()) {
            showSaveDraftDialog();
            return false;
        }
        return super.onBackPressed();
    }

    /**
     * Not save calls onDiscardClicked and Save calls saveDraft; mContext must be a
     * DialogController.
     */
    private void showSaveDraftDialog() {
        ((DialogController) mContext)
                .showFullMessage(
                        getSaveDraftMessage(),
                        null,
                        AppUtils.getStringRes(R.string.not_save),
                        this::onNotSaveClick,
                        AppUtils.getStringRes(R.string.save),
                        this::onSaveClick);
    }

    private void onNotSaveClick(View v) {
        onDiscardClicked();
    }

    private void onSaveClick(View v) {
        saveDraft();
    }

    /**
     * Overridable text for the draft dialog.
     */
    protected String getSaveDraftMessage() {
        return AppUtils.getStringRes(R.string.ask_save_draft);
    }

    protected abstract void saveDraft();

    protected abstract void onDiscardClicked();

    @Override
    public void handleOnSaveInstanceState(Bundle outState) {
        // getCacheData must return a Serializable, or this cast throws; super is not called here.
        outState.putSerializable("cacheData", (Serializable) getCacheData());
    }

    protected abstract boolean hasContent();

}
