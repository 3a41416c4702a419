/*
 * Declares what a title bar offers to screens: the title, left and right buttons, right images, a
 * badge, divider visibility, a layout type and image loading. TitleBar implements it by forwarding
 * the calls to its inner bar.
 */
package com.jallenia.arch;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface ITitleBar {

    void setTitle(CharSequence title);

    TextView getRightTextBnt();

    ImageView getRightImage();

    ImageView getRightImage2();

    void setLeftButtonClickListener(View.OnClickListener listener);

    void setRightImageView2OnClickListener(View.OnClickListener onClickListener);

    /**
     * Takes a color resource id, as the ColorRes annotation requires, not a packed ARGB value;
     * setRedNum1TextColor takes the same kind of id.
     */
    void setRedNum1Bg(@android.support.annotation.ColorRes int resection);

    void setRedNum1TextColor(@android.support.annotation.ColorRes int resection);

    Context getContext();

    void setRightImageView1OnClickListener(View.OnClickListener onClickListener);

    ImageView getLeftIv();

    void setRightBtnTxt(String s);

    void setLeftViewVisible(int visibility);

    void setCustomView(View view);

    void setViewType(ITitleBar.TitleBarViewType type_right_image_string);

    //修改TitleBar的上分割线的可见性
    void setDividerLineVisibility(int level);

    /**
     * TitleBar.setViewType pairs whichever value it is given with LEFT_ONE_IMAGE for the left
     * side.
     */
    public enum TitleBarViewType {
        LEFT_EMPTY, RIGHT_EMPTY,
        LEFT_ONE_IMAGE, LEFT_ONE_TEXT, LEFT_IMAGE_TEXT,
        RIGHT_ONE_NORMAL_TEXT, RIGHT_ONE_TEXT, RIGHT_ONE_IMAGE, RIGHT_TEXT_IMAGE, RIGHT_TWO_PICS, RIGHT_IMAGE_RED_POINT, RIGHT_THREE_PICS,

        RIGHT_TEXT_RED_POINT
    }

    void loadImage(ImageView v, String u);
}
