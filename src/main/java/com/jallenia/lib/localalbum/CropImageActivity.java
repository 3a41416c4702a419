/*
 * Lets the user crop one image file inside an oval overlay with a fixed aspect ratio, then returns
 * the cropped file's path to the caller. A caller starts it through one of the two static helpers,
 * which pack the path, overlay scale and aspect sides into intent extras. readIntentParams reads
 * them back, bindData sets up the title bar and the crop result receiver, and a posted call then
 * configures the overlay and loads the image. Tapping the right title button writes the crop to a
 * new JPEG, and the receiver's callbacks either return that path with RESULT_OK or show a failure
 * toast.
 */
package com.jallenia.lib.localalbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.FloatRange;
import android.view.View;

import com.steelkiwi.cropiwa.AspectRatio;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.steelkiwi.cropiwa.shape.CropIwaOvalShape;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.TitleBar;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

import com.jallenia.huazhi.R;
import storage.StorageUtils;

public class CropImageActivity extends BaseActivity implements CropIwaResultReceiver.Listener
{
    private CropIwaView cropView;
    private TitleBar titleBar;
    
    private String portraitPath;
    /**
     * Value handed to the overlay's setCropScale; 0.8 is also the fallback when the "cScale" extra
     * is absent.
     */
    private float cropScale = 0.8f;
    private int aspectWidth = 1;
    private int aspectHeight = 1;
	/**
	 * Read from a "shape" extra that defaults to 1, and neither static start helper puts that
	 * extra. Only the value 2 changes anything here, and all it changes is the title text.
	 */
	private int shape ;
    
    private CropIwaResultReceiver resultReceiver;
    
    /**
     * The extra keys must match those read in readIntentParams; cScale is annotated to lie between
     * 0 and 1.
     */
    public static void startForResultWithScale(Activity activity, int requestCode, String portraitPath, @FloatRange(from = 0, to = 1) float cScale, int aspectWidth, int aspectHeight) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("portraitPath", portraitPath);
        intent.putExtra("cScale", cScale);
        intent.putExtra("w", aspectWidth);
        intent.putExtra("h", aspectHeight);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void startForResult(Activity activity, int requestCode, String portraitPath) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("portraitPath", portraitPath);
        // The scale is a layout dimension divided by the screen's short side, cast to float before
        // dividing so the result is fractional: a 540 px square on a 1080 px short side gives 0.5.
        intent.putExtra("cScale", (float) activity.getResources().getDimensionPixelSize(R.dimen.cut_image_layout_square_width) / ScreenUtils.getScreenShortSide());
        intent.putExtra("w", 1);
        intent.putExtra("h", 1);
        activity.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void readIntentParams(Intent data) {
        super.readIntentParams(data);
        portraitPath = data.getStringExtra("portraitPath");
        cropScale = data.getFloatExtra("cScale", 0.8f);
        aspectWidth = data.getIntExtra("w", 1);
        aspectHeight = data.getIntExtra("h", 1);
        shape = data.getIntExtra("shape", 1);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
    }
    
    @Override
    protected void findViews() {
        super.findViews();
        titleBar = findViewById(R.id.titleBar);
        cropView = findViewById(R.id.cropIv);
    }
    
    @Override
    protected void bindData() {
        super.bindData();
        
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        
        if (shape == 2) {
            titleBar.setTitle("设置头像");
        }
        else {
            titleBar.setTitle("设置图片");
        }
        titleBar.setRightBtnTxt("确定");
        
        // Registered here and unregistered in onDestroy; it delivers the outcome of cropView.crop
        // to onCropSuccess or onCropFailed.
        resultReceiver = new CropIwaResultReceiver();
        resultReceiver.setListener(this);
        resultReceiver.register(this);
        
        // Posted to the view so the overlay is configured on a later UI-thread pass rather than
        // inside bindData.
        cropView.post(() -> {applyCropSettings();});
    }
    
    private void applyCropSettings() {
        // The overlay always gets an oval shape, whatever shape holds, and the oval is built from
        // the same overlay configuration it is installed into.
        cropView.configureOverlay()
                .setCropScale(cropScale)
                .setAspectRatio(new AspectRatio(aspectWidth, aspectHeight))
                .setCropShape(new CropIwaOvalShape(cropView.configureOverlay()))
                .apply();
        
        // The path becomes a file URI, so portraitPath has to be a local file path.
        cropView.setImageUri(Uri.fromFile(new File(portraitPath)));
    }
    
    @Override
    protected void setListeners() {
        super.setListeners();
        
        titleBar.setRightTextButtonClickListener(v -> saveAndCrop(v));
    }
    
    private void saveAndCrop(View view) {
        // The target file is named after the current time in milliseconds inside the picture
        // directory. Creating it ahead of time is best effort: an IOException is only printed, and
        // cropping still goes ahead.
        String bigImgPath = StorageUtils.getPictureDir() + System.currentTimeMillis() + ".jpg";
        final File bigImgFile = new File(bigImgPath);
        if (!bigImgFile.exists()) {
            try {
                bigImgFile.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        retryRequest();
        
        // Output size is the overlay rectangle truncated to whole pixels: left 10.6 and right
        // 310.2 give a cropW of 299.
        RectF rectF = cropView.getCropArea();
        int cropW = (int) (rectF.right - rectF.left);
        int cropH = (int) (rectF.bottom - rectF.top);
        LogUtils.logInfo("cropImg", "cropW : " + cropW + " , " + "cropH : " + cropH);
        
        // Saves at JPEG quality 100 into the file created above; the outcome arrives later through
        // the receiver, not as a return value.
        cropView.crop(
                new com.steelkiwi.cropiwa.config.CropIwaSaveConfig.Builder(Uri.fromFile(bigImgFile)).setQuality(100).setCompressFormat(
                        Bitmap.CompressFormat.JPEG).setSize(cropW, cropH).build());
    }
    
    @Override
    public void onCropSuccess(Uri croppedUri) {
        resetDialogs();
        
        Intent intent = new Intent();
        // Sends the path back under the same "portraitPath" key the caller used for the source
        // image.
        intent.putExtra("portraitPath", croppedUri.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    public void onCropFailed(Throwable e) {
        resetDialogs();
        
        // On failure the activity stays open, so the user can adjust the area and tap the button
        // again.
        ToastUtils.showToast("裁剪失败");
    }
    
    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    
        // Message id 0 replaces the crop view's image with the Bitmap carried in msg.obj.
        if (msg.what == 0) {
            cropView.setImage((Bitmap) msg.obj);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Guarded because the receiver is only created in bindData.
        if (this.resultReceiver != null) {
            this.resultReceiver.unregister(this);
        }
    }
}
