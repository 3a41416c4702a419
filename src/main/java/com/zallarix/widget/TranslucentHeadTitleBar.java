/*
 * Stacks a transparent background view under a vertical column holding a status-bar-high spacer
 * and a HeadTitleBar of title_bar_height, so the title bar sits just below a translucent status
 * bar. Each child is added before its params are edited, so getLayoutParams returns the params
 * addView assigned. Subclasses can override the transparency, the spacer sizing and the title bar
 * factory.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class TranslucentHeadTitleBar extends FrameLayout {

    public TranslucentHeadTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TranslucentHeadTitleBar(Context context) {
        super(context);
        initViews(context);
    }

    private View statusBarView;
    private View contentSpacer;
    private HeadTitleBar titleBar;

    private void initViews(Context context) {

        int titleBarHeight = (int) getResources().getDimension(R.dimen.title_bar_height);

        //内容下面延伸的背景。
        View statusBar = new View(context);
        setTopViewTransparent(statusBar);
        addView(statusBar);
        ViewGroup.LayoutParams statusBarViewParams = statusBar.getLayoutParams();
        statusBarViewParams.width = LayoutParams.MATCH_PARENT;
        statusBarViewParams.height = LayoutParams.WRAP_CONTENT;

        //内容区域。
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        contentParams.width = LayoutParams.MATCH_PARENT;
        contentParams.height = LayoutParams.WRAP_CONTENT;

        //内容区域顶部占位，高度为状态栏高度。
        View spacer = new View(context);
        content.addView(spacer);
        adjustSpacerWidth(spacer);

        //标题栏
        HeadTitleBar titleBar = createTitleBar();
        content.addView(titleBar);
        ViewGroup.LayoutParams titleBarParams = titleBar.getLayoutParams();
        titleBarParams.width = LayoutParams.MATCH_PARENT;
        titleBarParams.height = titleBarHeight;

        this.statusBarView = statusBar;
        this.contentSpacer = spacer;
        this.titleBar = titleBar;
    }

    protected void setTopViewTransparent(View topView) {
        topView.setAlpha(0);
    }

    protected void adjustSpacerWidth(View spacer) {
        ViewGroup.LayoutParams spacerParams = spacer.getLayoutParams();
        spacerParams.width = LayoutParams.MATCH_PARENT;
        setStatusBarHeight(spacerParams);
    }

    protected void setStatusBarHeight(ViewGroup.LayoutParams spacerParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The height comes from the Activity found by unwrapping the context; before KitKat
            // the spacer gets no height.
            spacerParams.height = ScreenUtils.getStatusBarHeight(getActivityFromView());
        } else {
            spacerParams.height = 0;
        }
    }

    private Activity getActivityFromView() {
        Context context = getContext();
        // Walks base contexts until an Activity turns up; returns null when the chain ends without
        // one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @android.support.annotation.NonNull
    protected HeadTitleBar createTitleBar() {
        return new HeadTitleBar(getContext());
    }

    public HeadTitleBar getTitleBar() {
        return titleBar;
    }

    public int getTitleBarBottom() {
        // Reports the bottom of the transparent background view, not of the title bar.
        return statusBarView.getBottom();
    }

    public void hideContentSpacer() {
        // GONE drops the spacer from layout, so the title bar moves up to the top of the column.
        contentSpacer.setVisibility(GONE);
    }
}
