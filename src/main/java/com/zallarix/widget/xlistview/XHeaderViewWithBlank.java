/*
 * Header variant whose inflated layout puts the animated image above a blank area. Pull height is
 * applied only to the header_content view, so the blank part keeps the height given by
 * setBlankHeight.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;

/**
 * 动画的图片下方带一个空白区域的header
 * @see XHeaderView
 */
public class XHeaderViewWithBlank extends XHeaderView {

    public XHeaderViewWithBlank(Context context) {
        super(context);
    }

    public XHeaderViewWithBlank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        // Replaces the base setup entirely and runs from the superclass constructor. container is
        // the inflated layout, and header_content starts at height 0.
        container = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.vw_header_with_blank, null);
        headerView = container.findViewById(R.id.header_content);
        gifView = (ImageView) container.findViewById(R.id.header_iv);
        addView(container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.height = 0;
        headerView.setLayoutParams(layoutParams);
        loadDrawables();
    }

    @Override
    public int getAllHeight() {
        return super.getAllHeight();
    }

    @Override
    public void setVisibleHeight(int height) {
        // Unlike the base class, there is no clamping: the value is written as given, and the gif
        // is not resized.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        layoutParams.height = height;
        headerView.setLayoutParams(layoutParams);
        if (LogUtils.isDebugEnabled()) {
            LogUtils.logDebug("XListView", "setVisibleHeight height = " + layoutParams.height + " h2 = " + height + " gif image view visibility = " + gifView.getVisibility()
                    + " w = " + gifView.getWidth() + " h = " + gifView.getHeight());
        }
    }

    @Override
    public int getVisibleHeight() {
        // Returns the laid-out height, which lags a new setVisibleHeight value until the next
        // layout pass and is 0 before the first.
        return headerView.getHeight();
    }

    public void setBlankHeight(int height) {
        View blankView = container.findViewById(R.id.blank_view);
        // The view is looked up on every call, and nothing happens when it has no layout params
        // yet.
        if (blankView.getLayoutParams() != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blankView.getLayoutParams();
            layoutParams.height = height;
            blankView.setLayoutParams(layoutParams);
        }
    }
}
