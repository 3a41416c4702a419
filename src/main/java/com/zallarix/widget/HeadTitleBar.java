/*
 * Title bar whose tool bar is a HeadToolTitleBar, built through the createToolTitleBar factory
 * hook; avatar, left-margin, left-title and avatar-visibility calls are all forwarded to that
 * instance.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jallenia.arch.TitleBar;
import com.jallenia.arch.ToolTitleBar;
import com.jallenia.arch.entities.PicUrl;

/**
 * 带用户头像的titleBar
 */
public class HeadTitleBar extends TitleBar {

    @Override
    protected ToolTitleBar createToolTitleBar(Context context) {
        mTitleBar = new HeadToolTitleBar(context);
        return mTitleBar;
    }

    public HeadTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadTitleBar(Context context) {
        super(context);
    }

    /**
     * Set only in createToolTitleBar. With no initializer here, a value assigned there during
     * superclass construction is not cleared afterwards. The forwarding methods need it non-null.
     */
    private HeadToolTitleBar mTitleBar;

    public void setHeadImg(PicUrl headPicUrl) {
        mTitleBar.setHeadImg(headPicUrl);
    }

    public void setMarginLeft() {
        mTitleBar.setMarginLeft();
    }

    @Override
    public void setTitleInLeft(String tips) {
        mTitleBar.setTitleInLeft(tips);
    }

    public void setHeadImageVisible(int visibility) {
        mTitleBar.setHeadImageVisible(visibility);
    }

}
