/*
 * Hosts a rich-text editor page in a WebView and connects a native input bar to it: emoji taps and
 * photo picks go to the presenter, which runs them in the page, and the EditorCallback methods
 * react to what the presenter reports. The presenter comes from the subclass in findViews, is
 * handed the web bridge when it is ready, and is asked to load a draft once the page has loaded. A
 * back press asks the presenter for the editor status, and setHasContent then either finishes or
 * shows a save/discard dialog whose buttons save or clear the draft. Selected photos are filtered,
 * copied into the image cache and uploaded, and all resulting URLs are inserted into the page in
 * one batch. The soft keyboard, the emoji panel and the input-bar layout are kept in step by the
 * layout listener and the focus-mode callback.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zallarix.huazhi.modules.publish.model.EditDraftModel;
import com.zallarix.huazhi.modules.publish.ui.view.InputBarView;
import com.zallarix.util.AppUtils;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareConstants;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.business.utils.PhotoHelper;
import com.jallenia.business.views.BaseWebViewActivity;
import com.jallenia.business.webview.WebBridge;
import com.jallenia.emoji.emotionkbd.EmotionKeyBoard;
import com.jallenia.huazhi.R;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.ToastUtils;

import app.http.HttpClients;
import app.emoticon.model.Emoticon;
import storage.StorageUtils;
import storage.UrlUtils;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import app.util.RxSchedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 编辑器H5页面的基类，主要处理编辑器工具栏的逻辑
 */

public abstract class BaseEditorH5Activity extends BaseWebViewActivity implements View.OnLayoutChangeListener, EditorCallback, PhotoHelper.PhotoCallback {
    protected InputBarView inputBar;
    protected BaseEditJsEvent presenter;
    protected PhotoHelper photoHelper;

    /**
     * Forwards emoji-panel events to the page through the presenter. It is attached in onResume
     * and detached in onPause, so it only receives events while the activity is in the foreground.
     * The null checks cover callbacks that arrive before createPresenter has run.
     */
    EmotionKeyBoard.KeyBoardDelegate emotionListener = new EmotionKeyBoard.KeyBoardDelegate() {
        @Override
        public void onEmotionSelected(Emoticon emoticon) {
            String content = emoticon.getContent();
            if (presenter != null) {
                presenter.insertEmoji(content);
            }
        }

        @Override
        public void onEmotionDelete() {
            if (presenter != null) {
                presenter.deleteContent();
            }
        }
    };

    public InputBarView getInputBar() {
        return inputBar;
    }

    public BaseEditJsEvent getPresenter() {
        return presenter;
    }

    public PhotoHelper getPhotoHelper() {
        return photoHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_answer_editor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inputBar != null) {
            inputBar.getEmotionKeyBoard().setDelegate(emotionListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inputBar != null) {
            inputBar.getEmotionKeyBoard().setDelegate(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void findViews() {
        // createPresenter is called before super.findViews, so presenter is already set for
        // anything the base findViews triggers. Implementations must not use inputBar, which is
        // only looked up after that call.
        presenter = createPresenter();
        super.findViews();
        inputBar = findViewById(R.id.inputBarView);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Layout changes of the root view drive onLayoutChange, which treats a large jump in its
        // bottom edge as the soft keyboard opening or closing.
        findViewById(R.id.rootView).addOnLayoutChangeListener(this);
        inputBar.setItemOnClickListener(this);
        // Above KITKAT_WATCH, touching the page while the emoji panel is visible switches back to
        // text input. On older levels bindData toggles the keyboard after a delay instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            webView.setOnTouchListener((v, event) -> onWebViewTouch(v, event));
        }
    }

    /**
     * Always returns false so the touch still reaches the WebView. It only restores the text-input
     * state when a press starts while the emoji panel is showing.
     */
    private boolean onWebViewTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && inputBar.isEmotionKeyBoardVisible()) {
            inputBar.showEmotionInput();
        }
        return false;
    }


    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        int id = v.getId();
        // The face icon toggles. With the emoji panel visible it hides the panel and toggles the
        // soft keyboard at once; otherwise it switches to the input tools.
        if (id == R.id.faceIv) {
            if (inputBar.isEmotionKeyBoardVisible()) {
                hideEmotionKeyboard();
            } else {
                switchToInputTools();
            }
        } else if (id == R.id.photoIv) {
            showPhotoPicker();
        }
    }

    /**
     * PhotoHelper is created on first use and then reused. onActivityResult forwards picker
     * results only once it exists.
     */
    protected void showPhotoPicker() {
        if (photoHelper == null) {
            photoHelper = new PhotoHelper(this);
        }
        photoHelper.show();
    }

    protected void hideEmotionKeyboard() {
        inputBar.setEmotionKeyBoardViewVisible(View.GONE);
        inputBar.showEmotionInput();
        toggleKeyboard(false);
    }

    boolean keyboardPending;

    /**
     * Hides the system keyboard first and shows the input tools 300 ms later, which gives the
     * keyboard time to close before the tools take its place.
     */
    protected void switchToInputTools() {
        inputBar.setPhotoAndFaceIcons(false, false);
        keyboardPending = true;
        KeyboardUtils.hideKeyboardForActivity(this);
        RxSchedulers.subscribeDelayed(300, this::showInputBarDelayed);
    }

    /**
     * The Long passed in by the delayed subscription is ignored.
     */
    private void showInputBarDelayed(Long aLong) throws Exception {
        inputBar.showInputTools();
    }


    private void showKeyboardDelayed(Long aLong) throws Exception {
        KeyboardUtils.toggleKeyboard(inputBar);
    }

    /**
     * With delayed set, the toggle waits the same 300 ms used by switchToInputTools; otherwise it
     * happens immediately.
     */
    protected void toggleKeyboard(boolean delayed) {
        if (delayed) {
            RxSchedulers.subscribeDelayed(300, this::showKeyboardDelayed);
        } else {
            KeyboardUtils.toggleKeyboard(inputBar);
        }
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        KeyboardUtils.hideKeyboardForActivity(this);
        presenter.requestContent();
    }

    @Override
    protected void bindData() {
        super.bindData();
        webView.loadUrl(getEditorUrl());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            toggleKeyboard(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a first, non-repeated BACK press with web history goes back in the page. Any
        // other BACK press, including a held one, goes to onBackPressed and is reported as
        // handled; other keys keep their normal handling.
        if (webView != null && webView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back does not finish here. It hides the keyboard and asks the presenter for the editor
     * status; this class calls finish only in setHasContent(false) and onDraftSaved.
     */
    private void handleBack() {
        KeyboardUtils.hideKeyboardForActivity(this);
        presenter.requestStatus();
    }

    @Override
    public void onBridgeReady(WebBridge bridge) {
        super.onBridgeReady(bridge);
        // Hands the bridge to the presenter so it can exchange calls with the page.
        presenter.registerBridge(bridge);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        // Draft loading waits for the page-loaded callback rather than running in bindData.
        if (presenter != null)
            presenter.loadDraft();
    }

    @Override
    public void showDraft(EditDraftModel draft) {
    }

    @Override
    public void showTitleBar(TitleBarEntity data) {

    }

    @Override
    public void onUrlChanged(String url, String title) {

    }

    @Override
    public void setHasContent(boolean hasContent) {
        if (hasContent) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onDraftSaved() {
        finish();
    }

    @Override
    public void setPublishable(boolean publishable) {

    }

    @Override
    public void setLoadingState(boolean loading, int loadProgress) {

    }


    /**
     * The last focus mode reported by setFocusPosition. onLayoutChange only treats mode 2
     * specially.
     */
    private int inputMode = 0;

    @Override
    public void setFocusPosition(int mode) {
        inputMode = mode;
        if (mode == 1 || mode == 0) {
            inputBar.restoreLayout();
            inputBar.hideOriginalCheckView();
        } else if (mode == 2) {
            inputBar.showEmotionInput();
        }
    }

    @Override
    public void showShareDialog(String[] texts) {

    }

    /**
     * Subclasses override this to change the question shown in the exit dialog.
     */
    protected String getDraftPromptText() {
        return AppUtils.getStringRes(R.string.ask_save_draft);
    }

    /**
     * Not-save clears the draft and Save saves it. Neither handler calls finish itself.
     */
    private void showExitDialog() {
        showFullMessage(getDraftPromptText(),
                null,
                AppUtils.getStringRes(R.string.not_save),
                this::onNotSaveClicked, AppUtils.getStringRes(R.string.save),
                this::onSaveClicked);
    }

    private void onNotSaveClicked(View view) {
        presenter.clearDraft();
    }

    private void onSaveClicked(View view) {
        presenter.saveDraft();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int value = point.y / 3;
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > value)) {
            if (inputMode == 2) {
                inputBar.showEmotionInput();
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > value)) {
            inputBar.restoreLayout();
            inputBar.hideOriginalCheckView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoHelper != null) {
            photoHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the uploaded images of the current selection. It is cleared at the start of each
     * onImagesSelected and filled by that call's subscriber, so overlapping selections share this
     * list.
     */
    List<PicUrl> picUrls = new ArrayList<>();

    @Override
    public void onImagesSelected(List<AttachImageItem> images) {
        removeEmptyImages(images);
        picUrls.clear();
        // prepareImages runs on the IO scheduler, and each prepared image is emitted and uploaded
        // through the media API. The results are collected, and onComplete inserts them all at
        // once or shows the failure toast if none arrived. When prepareImages returns false,
        // nothing is emitted and completion alone shows the failure toast.
        Flowable.create((FlowableEmitter<PicUrl> emitter) -> {
                    if (prepareImages(images)) {
                        List<PicUrl> urlList = PicUrl.convert(images);
                        if (urlList == null) {
                            urlList = new ArrayList<>();
                        }
                        for (PicUrl object : urlList) {
                            emitter.onNext(object);
                        }
                    }
                    // completes even when the images could not be prepared
                    emitter.onComplete();
                },
                BackpressureStrategy.BUFFER).subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread()).flatMap(object -> HttpClients.createMediaApi().upload(object.getLocalImagePath()))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests Integer.MAX_VALUE up front so every upload result is delivered
                        // without further requests.
                        s.request(Integer.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Object picUrl) {
                        addPicUrl((PicUrl) picUrl);
                    }

                    public void addPicUrl(PicUrl url) {
                        picUrls.add(url);
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtils.showToast("插入图片失败");
                    }

                    @Override
                    public void onComplete() {
                        if (picUrls.isEmpty())
                            ToastUtils.showToast("插入图片失败");
                        else if (presenter != null)
                            presenter.insertImages(picUrls);
                    }
                });
    }

    /**
     * Removes zero-size items from the caller's list in place, using the iterator so removal
     * during the loop does not throw. A null or empty list is left alone.
     */
    protected void removeEmptyImages(List<AttachImageItem> images) {
        if (images != null && !images.isEmpty()) {
            for (Iterator<AttachImageItem> iterator = images.iterator(); iterator.hasNext(); ) {
                final AttachImageItem item = iterator.next();
                if (item.getFileSize() == 0) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onPhotoPickerDismissed() {
        inputBar.showEmotionInput();
        toggleKeyboard(true);
    }

    /**
     * Called from findViews before super.findViews and before inputBar is looked up.
     */
    public abstract BaseEditJsEvent createPresenter();

    /**
     * The default editor page is a bundled asset; subclasses may override this.
     */
    public String getEditorUrl() {
        return "file:///android_asset/edit/page/richText.html";
    }

    @Override
    public void onMessage(String url) {

    }

    /**
     * Returns false for a null or empty list, or when the summed file sizes exceed
     * UrlUtils.getMaxSize(). Otherwise it rewrites content-URI paths to cached copies and
     * returns true. When called from onImagesSelected it runs on the IO thread.
     */
    public boolean prepareImages(List<AttachImageItem> images) {
        if (images != null && !images.isEmpty()) {
            long totalSize = 0;
            for (AttachImageItem image : images) {
                totalSize += image.getFileSize();
            }
            // The whole batch is rejected, never part of it. For example, sizes 2, 3 and 4 sum to
            // 9, so with a limit of 8 no image is prepared.
            if (totalSize > UrlUtils.getMaxSize()) {
                return false;
            } else {
                for (AttachImageItem item : images) {
                    String imagePath = item.getImagePath();
                    if (UrlUtils.isContentUri(imagePath)) {
                        File imageFile = new File(imagePath);
                        // The cache name joins the absolute hash of the path, the file's
                        // last-modified time and a .gif suffix for GIFs. Picking the same source
                        // again therefore reuses the existing copy instead of copying again.
                        final String fileName = StorageUtils.getImageCacheDir() + Math.abs(imagePath.hashCode()) + "_" + imageFile.lastModified() + (item.isGif() ? ".gif" : "");
                        File targetFile = new File(fileName);
                        if (!targetFile.exists()) {
                            UrlUtils.copyTo(imagePath, fileName);
                        }
                        // The path is switched to the cached file whether it was just copied or
                        // already existed.
                        item.setImagePath(fileName);
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getLayoutMode() {
        return 0;
    }

    @Override
    public void onPageTitle(String title) {

    }

    @Override
    public void onScrollChanged(int l, int t, int oldt) {

    }

    @Override
    public void onProgressChanged(int process) {

    }

    @Override
    public void onUrlLoaded(String url) {

    }

    @Override
    public ShareConstants getPageView() {
        return null;
    }

    @Override
    public void onErrorCode(int errorCode) {

    }

    @Override
    public ShareMsg createShareMsg(String type) {
        return null;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    /**
     * Both host accessors return this activity itself.
     */
    @Override
    public AppCompatActivity getHostActivity() {
        return this;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void setStatusBarColor(int color) {

    }
}
