/*
 * Fills a row in the local album list that groups the video entries of a cursor under one fixed
 * folder name. It inflates the folder item layout with its video tag visible. It hides itself for
 * an empty cursor, and otherwise fills in the name, the count and a cover image. The filled
 * ImageBucketModel is set as the view's tag.
 */
package com.jallenia.lib.showlargeimage.views;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.lib.localalbum.ImageBucketModel;
import com.jallenia.lib.localalbum.SelectLocalImageManager;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.huazhi.R;
import loader.ImageLoader2;

public class VideoView extends RelativeLayout {
    /**
     * Screen sides are read once when the class loads and are shared by all rows; they are passed
     * to the image loader as the cover size bounds.
     */
    public static int screenWidth = ScreenUtils.getScreenShortSide();
    public static int screenHeight = ScreenUtils.getScreenLongSide();

    private ImageView folderImage;
    private TextView nameText;
    private TextView countText;
    /**
     * One model per view, overwritten on each bind of a non-empty cursor.
     */
    private ImageBucketModel bucketModel = new ImageBucketModel();

    public VideoView(Context context) {
        super(context);
        initView();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.item_system_album_folder, this);
        folderImage = findViewById(R.id.iv_folder);
        nameText = findViewById(R.id.tv_name);
        countText = findViewById(R.id.tv_count);

        findViewById(R.id.videoTagView).setVisibility(VISIBLE);
    }


    public void bindCursor(Cursor cursor) {
        // An empty cursor hides the row, and the model keeps any values from an earlier bind.
        if (cursor.getCount() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            final String folderName = "所有视频";
            nameText.setText(folderName);

            int count = SelectLocalImageManager.getCountValue(cursor);
            countText.setText(count + "个");
            bucketModel.setName(folderName);
            bucketModel.setPicNum(String.valueOf(count));
            // The cover path comes from the cursor as read by SelectLocalImageManager; a failed
            // load shows the lose_img placeholder.
            String imageData = SelectLocalImageManager.getDataPath(cursor);
            ImageLoader2.getInstance(getContext()).loadImage(folderImage, imageData, R.drawable.lose_img, null, ImageView.ScaleType.CENTER_CROP, screenWidth, screenHeight, 0L, null, 0, 100, -1L, 1);

            setTag(bucketModel);
        }
    }
}
