/*
 * Loads one picture into a zoomable cut view, lets the user frame it, then writes the framed
 * region to a new JPEG and returns its path to the caller. When forResultCode is MODE_REMOTE the
 * picture comes from a URL through the image loader; otherwise LoadBitmapTask decodes the local
 * path. Both paths end in displayBitmap. Tapping the use button runs CutImageTask, which calls
 * saveCutBitmap and hands the path to onHandleMessage as message 0, where the result intent is
 * built. The flag extras received at start are echoed back unchanged.
 */
package com.jallenia.lib.localalbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.entities.PicUrl;
import com.zallarix.widget.CutZoomImageView;
import com.zallarix.widget.ImageCutLayout;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import app.core.AppContext;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import image.ImageLoader;
import com.jallenia.huazhi.R;
import storage.StorageUtils;

/**
 * 图片裁剪
 */
public class PhotoCutActivity extends BaseActivity implements BaseActivity.HandlerProvider
{
    
    protected CutZoomImageView cutImageView;
    
    protected ImageCutLayout cutLayout;
    
    private Button   backButton;
    
    private Button   useButton;
    
    private Bitmap   bitmap;
    
    private String   portraitPath;
    
    /**
     * Only returned to the caller in MODE_REMOTE.
     */
    private int      storyCoverId;
    
    /**
     * One of the MODE_ constants, read from the "forResultCode" extra. Only MODE_REMOTE changes
     * behavior; MODE_NONE and MODE_FILE both decode a local file.
     */
    private int      forResultCode;
    
    /**
     * These three flags are read from the start intent and copied into the result without being
     * used here.
     */
    boolean firstLaunch = true;
    
    boolean noAccount   = false;
    
    boolean saveRecovery = false;
    
    public static final String EXTRA_PORTRAIT_PATH  = "portraitPath";
    
    public static final String EXTRA_STORY_COVER_ID = "storyCoverId";
    
    public static final int    MODE_NONE            = 0;
    
    public static final int    MODE_FILE            = 1;
    
    public static final int    MODE_REMOTE          = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_cut);
    }
    
    @Override
    protected void readIntentParams(Intent data) {
        super.readIntentParams(data);
        portraitPath = data.getStringExtra(EXTRA_PORTRAIT_PATH);
        storyCoverId = data.getIntExtra(EXTRA_STORY_COVER_ID, 0);
        firstLaunch = data.getBooleanExtra("isFirst", true);
        noAccount = data.getBooleanExtra("isNoAccount", false);
        saveRecovery = data.getBooleanExtra("saveRecovery", false);
        forResultCode = data.getIntExtra("forResultCode", MODE_NONE);
    }
    
    @Override
    protected void findViews() {
        super.findViews();
        backButton = findViewById(R.id.photo_cut_back_button);
        useButton = findViewById(R.id.photo_cut_use_button);
        cutImageView = findViewById(R.id.photo_cut_imageview);
        cutLayout = findViewById(R.id.photo_cut_layout);
    }
    
    @Override
    protected void bindData() {
        super.bindData();
        
        if (forResultCode == MODE_REMOTE) {
            PicUrl commonPic = PicUrl.newPicUrl(portraitPath);
            // Requests the image bounded by the screen's short and long sides, with lose_img as
            // the placeholder.
            ImageLoader.loadImage(new ImageSize(ScreenUtils.getScreenShortSide(), ScreenUtils.getScreenLongSide()), commonPic, portraitPath,
                    R.drawable.lose_img, ScreenUtils.getScreenShortSide(), ScreenUtils.getScreenLongSide(),
                    new ImageLoadingListener()
                    {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The loaded bitmap is scaled to the screen bounds before display; the
                            // other three callbacks do nothing.
                            bitmap = BitmapUtils.scaleBitmap(ScreenUtils.getScreenShortSide(), ScreenUtils.getScreenLongSide(), loadedImage);
                            displayBitmap();
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        
                        }
                    });
        }
        else {
            // Message id 1 matches the what == 1 branch of onHandleMessage, which stores and shows
            // the decoded bitmap.
            AppContext.getAppRuntime().runAsync(new LoadBitmapTask(1, this, portraitPath));
        }
    }
    
    @Override
    protected void setListeners() {
        backButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }
    
    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        
        if (v.getId() == R.id.photo_cut_back_button) {
            finish();
        }
        else if (v.getId() == R.id.photo_cut_use_button) {
            // The button stays disabled until message 0 returns, so a second tap cannot start
            // another cut while one is saving.
            useButton.setEnabled(false);
            showLoadingDialog(AppInfoUtils.getString(R.string.cutting), true);
            
            AppContext.getAppRuntime().runAsync(new CutImageTask(0, this));
        }
    }
    
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        
        // Message 0 carries the saved path from CutImageTask. A null or empty path means saving
        // failed: the toast is shown and the screen stays open with the button enabled again.
        if (msg.what == 0) {
            String cutPath = (String) msg.obj;
            resetDialogs();
            useButton.setEnabled(true);
            if (TextUtils.isEmpty(cutPath)) {
                ToastUtils.showToast(AppInfoUtils.getString(R.string.fail_to_cut));
            }
            else {
                
                Intent data = new Intent();
                data.putExtra(EXTRA_PORTRAIT_PATH, cutPath);
                // The story cover id goes back only for remote pictures.
                if (forResultCode == MODE_REMOTE) {
                    data.putExtra(EXTRA_STORY_COVER_ID, storyCoverId);
                }
                data.putExtra("isFirst", firstLaunch);
                data.putExtra("isNoAccount", noAccount);
                data.putExtra("saveRecovery", saveRecovery);
                // Goes through getResultCode so that a subclass can return a code other than
                // RESULT_OK.
                setResult(getResultCode(), data);
                finish();
            }
        }
        else if (msg.what == 1) {
            bitmap = (Bitmap) msg.obj;
            displayBitmap();
        }
        
    }
    
    private void displayBitmap() {
        // A null bitmap means decoding gave nothing, so the user gets a toast instead of an empty
        // cut view.
        if (bitmap == null) {
            ToastUtils.showToast(AppInfoUtils.getString(R.string.fail_to_get_pic));
            return;
        }
        // Posted so setCropBitmap runs on a later UI-thread pass rather than inside the message or
        // loader callback.
        cutImageView.post(() -> {applyCropBitmap();});
    }
    
    private void applyCropBitmap() {
        cutImageView.setCropBitmap(bitmap, true);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cutImageView != null) {
            // Drops the drawable so the view no longer refers to the bitmap once the screen is
            // destroyed.
            cutImageView.setImageDrawable(null);
        }
    }
    
    /**
     * Returns the new file's path, or null when any step fails: there is no source bitmap, the cut
     * view gives no bytes, an existing file of that name cannot be deleted, the file cannot be
     * created, or writing throws.
     */
    private String saveCutBitmap() {
        FileOutputStream fout;
        byte[] cutBitmap = null;
        String picPath = null;
        if (bitmap != null) {
            cutBitmap = cutImageView.getCutBitmap();
        }
        if (cutBitmap != null) {
            try {
                // Named after the current millisecond; if a file with that name already exists it
                // is deleted first, and a failed delete returns null.
                picPath = StorageUtils.getPictureDir() + System.currentTimeMillis() + ".jpg";

                File picFile = new File(picPath);
                if (picFile.exists() && !picFile.delete()) {
                    return null;
                }
                if (picFile.createNewFile()) {
                    fout = new FileOutputStream(picFile);
                    // The stream is closed in finally even when write or flush throws; the
                    // exception then reaches the outer catch, and the method returns null.
                    try {
                        fout.write(cutBitmap);
                        fout.flush();
                    }
                    finally {
                        fout.close();
                    }
                    return picPath;
                }
            }
            catch (Exception e) {
                if (LogUtils.isDebug()) {
                    LogUtils.logError("HomeActivity", e);
                }
            }
        }
        return null;
    }
    
    /**
     * Hook for subclasses; this class always returns RESULT_OK.
     */
    protected int getResultCode() {
        return RESULT_OK;
    }
    
    /**
     * Static, so the task holds no implicit reference to the activity; it receives the activity
     * through the GetDataRunnable constructor instead.
     */
    private static class LoadBitmapTask extends BaseActivity.GetDataRunnable
    {
        private String localPath;
        
        LoadBitmapTask(int msgId, PhotoCutActivity w, String path) {
            super(msgId, w);
            this.localPath = path;
        }
        
        @Override
        protected Object loadData() {
            return loadBitmap();
        }
        
        protected Bitmap loadBitmap() {
            return BitmapUtils.decodeFile(localPath);
        }
    }
    
    private static class CutImageTask extends BaseActivity.GetDataRunnable
    {
        
        CutImageTask(int msgId, PhotoCutActivity w) {
            super(msgId, w);
        }
        
        @Override
        protected Object loadData() {
            return cutBitmapTask();
        }
        
        protected String cutBitmapTask() {
            // Casts the reference held by the base runnable back to the activity and calls its
            // save method.
            PhotoCutActivity act = (PhotoCutActivity) getRef();
            return act.saveCutBitmap();
        }
    }
    
}
