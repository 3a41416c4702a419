/*
 * Shows an image file in a crop view with an oval overlay of a set scale and aspect ratio. When
 * the title bar's right text button is pressed, it crops the selected area to a new JPEG file in
 * the image directory. Results come back through a broadcast receiver that is registered during
 * setup and unregistered in onDestroy. On success the saved file's path is returned to the calling
 * activity with RESULT_OK and the activity finishes; on failure a toast is shown. mContext is cast
 * both to Activity and to DialogController, so the host must be both.
 */
package com.jallenia.lib.localalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.image.CropIwaResultReceiver;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonBaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBar;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.dialog.DialogController;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ToastUtils;
import storage.StorageUtils;
import com.jallenia.huazhi.R;

import java.io.File;
import java.io.IOException;

public class AppCropView extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity> implements CropIwaResultReceiver.Listener {

    /**
     * Filled in by AppCropView_ViewBinding from the cropIv view before onInitView uses it.
     */
    @BindView(R.id.cropIv) protected CropIwaView mCropIwaView;

    private CropIwaResultReceiver cropReceiver;
    private String portraitPath;
    /**
     * These defaults match the fallbacks in readArguments, so a missing extra leaves the value
     * unchanged.
     */
    private float cropScale = .8f;
    private int targetWidth = 1;
    private int targetHeight = 1;
    private int shape;

    /**
     * Only "shape" is put into the arguments, so the other extras that readArguments looks for
     * fall back to their defaults.
     */
    public static RouteConfig<ICommon.IBaseEntity> createRouteConfig(String title, int shape) {
        Intent intent = new Intent();
        intent.putExtra("shape", shape);
        return new RouteConfig
                .Builder<ICommon.IBaseEntity>()
                .setArgs(intent)
                .setTitleBarEntity(new TitleBarEntity.Builder().setTitle(title).setRightText("确定").build())
                .setViewDelegateCls(AppCropView.class)
                .build();
    }

    @Override
    protected boolean needViewModel() {
        return false;
    }

    @Override
    public View createLayoutView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.activity_crop_image, parent);
    }

    @Override
    protected void onInitView(android.arch.lifecycle.LifecycleOwner viewLifecycleOwner, RouteConfig<ICommon.IBaseEntity> config, View view, Bundle savedInstanceState) {
        // 准备参数
        readArguments(config.getArgs());

        setupCropView();
    }

    /**
     * With no "w" or "h" extra, both sides default to 1, giving a square aspect ratio.
     */
    protected void readArguments(Intent intent){
        portraitPath = intent.getStringExtra("portraitPath");
        cropScale = intent.getFloatExtra("cScale",.8f);
        targetWidth = intent.getIntExtra("w",1);
        targetHeight = intent.getIntExtra("h",1);
        shape = intent.getIntExtra("shape",1);
    }

    protected void setupCropView() {
        cropReceiver = new CropIwaResultReceiver();
         cropReceiver.setListener(this);
         cropReceiver.register(mContext);
        mCropIwaView.post(() -> applyCropConfig()); // configure once the view has been laid out
    }

    /**
     * The aspect ratio is targetWidth:targetHeight, so w=4 and h=3 gives a 4:3 oval. The image is
     * loaded from portraitPath only after the overlay has been applied.
     */
    private void applyCropConfig() {
        mCropIwaView.configureOverlay()
                .setCropScale(cropScale)
                .setAspectRatio(new com.steelkiwi.cropiwa.AspectRatio(targetWidth,targetHeight))
                .setCropShape(new com.steelkiwi.cropiwa.shape.CropIwaOvalShape(mCropIwaView.configureOverlay()))
                .apply();
        mCropIwaView.setImageUri(Uri.fromFile(new File(portraitPath)));

    }

    @Override
    protected void initTitleBar(TitleBar titleBar, TitleBarEntity<ICommon.IBaseEntity> config) {
        super.initTitleBar(titleBar, config);

        mTitleBar.setRightTextButtonClickListener(v -> cropAndSave(v));
    }

    private void cropAndSave(View view) {
        // The file name is the current time in milliseconds. The empty file is created before
        // cropping, and if creation fails the error is only printed and the crop still runs.
        String filePath = StorageUtils.getImageDir() + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ((DialogController)mContext).retryRequest();
        // 获取剪裁大小
        RectF cropArea = mCropIwaView.getCropArea();
        // The output size is the crop rectangle truncated to whole pixels, so left 40.5 and right
        // 680.9 give cropW = (int) 640.4 = 640.
        int cropW = (int) (cropArea.right - cropArea.left);
        int cropH = (int) (cropArea.bottom - cropArea.top);
        LogUtils.debug("cropImg","cropW : " + cropW + " , cropH : " + cropH);
        // The crop is saved asynchronously at quality 100. Its outcome reaches onCropSuccess or
        // onCropFailed through cropReceiver, not through a return value.
        mCropIwaView.crop(
                new com.steelkiwi.cropiwa.config.CropIwaSaveConfig.Builder(Uri.fromFile(file))
                        .setQuality(100)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setSize(cropW,cropH)
                        .build());
    }

    @Override
    public void onCropSuccess(Uri uri) {
        ((DialogController)mContext).resetDialogs();
        Intent intent = new Intent();
        // The result uses the same "portraitPath" key that readArguments reads.
        intent.putExtra("portraitPath", uri.getPath());
        ((Activity)mContext).setResult(Activity.RESULT_OK,intent);
        ((Activity)mContext).finish();
    }

    @Override
    public void onCropFailed(Throwable e) {
        ((DialogController)mContext).resetDialogs();
        // The activity is not finished here, so the user can adjust the area and press the button
        // again.
        ToastUtils.showToast("裁剪失败");
    }


    /**
     * Only what == 0 is handled, and then obj must be a Bitmap; any other code is ignored.
     */
    public void onImageMessage(Message msg) {

        switch (msg.what){
            case 0: {
                mCropIwaView.setImage((Bitmap) msg.obj);
            } break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against setupCropView never having run, in which case there is nothing to
        // unregister.
        if(cropReceiver!= null) {
            cropReceiver.unregister(mContext);
        }
    }
}
