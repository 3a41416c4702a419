/*
 * Shows one local image in a zoomable view and lets the user choose whether to send it as the
 * original file before confirming. start launches the screen for a result and passes the path in
 * the "path" extra. readIntentParams reads the path back, and bindData decodes it into the zoom
 * view. The icon and the label both toggle a shared originalChecked flag. Confirm returns
 * RESULT_OK with the same path, plus the flag under "src".
 */
package com.zallarix.ccplayer.servicemodules.session.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import app.util.ResourceUtils;
import com.jallenia.business.widgets.ZoomImageView;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.arch.ITitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ColorUtils;

import java.io.File;
import java.util.Locale;

/**
 * @description 选择图片的Activity
 */
public class SelectPicActivity extends BaseTitleBarActivity {

    private ImageView srcImage;
    private TextView originalText;
    private ZoomImageView zoomImage;

    private String imagePath;
    private boolean originalChecked = false;

    /**
     * context must be an Activity, because it is cast to launch this screen with request code 8.
     * The caller's onActivityResult receives the path and the "src" flag.
     */
    public static void start(Context context, String path) {
        Intent starter = new Intent(context, SelectPicActivity.class);
        starter.putExtra("path", path);
        ((Activity) context).startActivityForResult(starter, 8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
    }

    @Override
    protected void readIntentParams(Intent intent) {
        super.readIntentParams(intent);
        // Read here so that bindData can decode it later; if the extra is missing, imagePath stays
        // null.
        imagePath = getIntent().getStringExtra("path");
    }

    @Override
    protected void findViews() {
        super.findViews();
        titleBar.setViewType(ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        zoomImage = findViewById(R.id.zoom_image);
        originalText = findViewById(R.id.src_textview);
        srcImage = findViewById(R.id.src_image);
        styleSrcImage(srcImage);
    }

    private void styleSrcImage(ImageView srcImg) {
        // The theme colour is looked up on each call, so the icon follows whatever theme is
        // configured at that time.
        int themeColor = AppConfigManager.getInstance().getThemeColor();
        ColorUtils.tintImage(this, srcImg, R.drawable.selector_src_, ContextCompat.getColor(this, R.color.cl_e2), null,
                null, themeColor);
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleBar.setTitle(ResourceUtils.getString(R.string.select_picture));
        setRightBtnText(ResourceUtils.getString(R.string.confirm));
        zoomImage.setImageBitmap(BitmapUtils.decode(imagePath));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        srcImage.setOnClickListener(this);
        originalText.setOnClickListener(this);
    }

    @Override
    protected void onClickHook(View v) {
        super.onClickHook(v);
        if (v.getId() == R.id.src_image || v.getId() == R.id.src_textview) {
            // Passes in the current selected state, which setOriginalChecked inverts, so a tap on
            // either view toggles both together.
            setOriginalChecked(v.isSelected());
        }
    }

    /**
     * 设置是否使用原图
     *
     * @param isSelected true:选中状态
     */
    protected void setOriginalChecked(boolean isSelected) {
        srcImage.setSelected(!isSelected);
        originalText.setSelected(!isSelected);
        // Holds the inverse of the state passed in, so true here means the original image was
        // chosen.
        originalChecked = !isSelected;
        if (originalChecked) {
            // The file size is shown only while the option is checked; unchecking puts back the
            // plain label.
            String total = formatFileSize(imagePath);
            if (TextUtils.isEmpty(total)) {
                originalText.setText(ResourceUtils.getString(R.string.original_image));
            } else {
                originalText.setText(String.format(Locale.getDefault(),
                        ResourceUtils.getString(R.string.original_image_format), total));
            }
        } else {
            originalText.setText(ResourceUtils.getString(R.string.original_image));
        }
    }

    @Override
    protected void onRightTextClick() {
        super.onRightTextClick();
        Intent intent = new Intent();
        intent.putExtra("path", imagePath);
        // Reports whether the original was chosen; the path is returned unchanged.
        intent.putExtra("src", originalChecked);
        setResult(RESULT_OK, intent);
        finish();
    }

    private String formatFileSize(String path) {
        // Starts at "0", so a file that does not exist gives "0" rather than an empty string.
        String fileSize = "0";
        File file = new File(path);
        if (file.exists()) {
            // 文件大小（KB）
            float size = file.length() / 1024.f;
            // Tests the truncated whole number of KB, so anything below 11 KB stays in K. For
            // example, 5,000 bytes is 4.88 KB and gives "4.88K"; 11,000 bytes is 10.74 KB and
            // gives "10.74K".
            if ((int) size <= 10) {
                // Multiplying by 100, truncating to int and dividing by 100 keeps two decimals
                // without rounding.
                float f = ((int) (size * 100)) / 100f;
                fileSize = f + "K";
            } else {
                // From 11 KB up, the size is shown in MB with the same two-decimal truncation. For
                // example, 2,097,152 bytes is 2048 KB, which gives "2.0M", and 11,264 bytes gives
                // "0.01M".
                size = size / 1024.f;
                float f = ((int) (size * 100)) / 100f;
                fileSize = f + "M";
            }
        }
        return fileSize;
    }
}
