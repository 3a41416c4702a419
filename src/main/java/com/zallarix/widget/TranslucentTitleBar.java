/*
 * A frame that stacks a spacer view made transparent and, over it, a vertical column holding a
 * spacer of status-bar height and a TitleBar of title_bar_height. init builds this once, from each
 * constructor. The protected hooks makeTransparent, setupStatusBarView, applyStatusBarHeight and
 * createTitleBar let subclasses change each piece. The public methods give callers the title bar,
 * the transparent spacer's bottom edge, and the status bar spacer's visibility and colour.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jallenia.arch.TitleBar;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

public class TranslucentTitleBar extends FrameLayout {

    /**
     * 透明view
     */
    private View transparentView;
    private TitleBar titleBar;

    /**
     * 容纳statusBar和titleBar
     */
    private LinearLayout contentLayout;
    private View statusBarView;
    private Context context;

    /**
     * This runs from the constructors, so overridden hooks run before a subclass's own fields are
     * initialized.
     */
    private void init(Context context) {
        this.context = context;
        int titleBarHeight = (int) getResources().getDimension(R.dimen.title_bar_height);
        View transparentView = new View(context);
        //透明
        makeTransparent(transparentView);
        addView(transparentView);
        // getLayoutParams is non-null only because addView assigned default params, so each size
        // is set after its view is added.
        ViewGroup.LayoutParams lp = transparentView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);

        lp = contentLayout.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;

        View statusBarView = new View(context);
        contentLayout.addView(statusBarView);
        // The spacer must already be in contentLayout before this call, which reads its layout
        // params.
        setupStatusBarView(statusBarView);

        TitleBar titleBar = createTitleBar();
        contentLayout.addView(titleBar);
        ViewGroup.LayoutParams titleBarLp = titleBar.getLayoutParams();
        titleBarLp.width = LayoutParams.MATCH_PARENT;
        titleBarLp.height = titleBarHeight;

        // Fields are assigned only after every view is built, so any hook that reads them during
        // init sees them unset.
        this.transparentView = transparentView;
        this.contentLayout = contentLayout;
        this.statusBarView = statusBarView;
        this.titleBar = titleBar;
    }

    protected void makeTransparent(View v) {
        v.setAlpha(0);
    }

    protected void setupStatusBarView(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        applyStatusBarHeight(lp);
    }

    protected void applyStatusBarHeight(ViewGroup.LayoutParams lp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Wrapped contexts are unwrapped to reach the Activity. Below KitKat the spacer has
            // zero height.
            lp.height = ScreenUtils.getStatusBarHeight(findActivity(getContext()));
        } else {
            lp.height = 0;
        }
    }

    public static Activity findActivity(Context c) {
        // Walks the chain of base contexts until an Activity is found. Returns null if the chain
        // ends without one, as with an application context.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    @NonNull
    protected TitleBar createTitleBar() {
        return new TitleBar(getContext());
    }

    public TranslucentTitleBar(Context context) {
        super(context);
        init(context);
    }

    public TranslucentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public TitleBar getTitleBar() {
        return titleBar;
    }


    public int getTitleBarBottom() {
        // The transparent spacer's bottom in this frame's coordinates, meaningful only after
        // layout.
        return transparentView.getBottom();
    }

    public void hideStatusBar() {
        statusBarView.setVisibility(View.GONE);
    }

    public void setStatusViewBg(int colorPrimaryDark) {
        // Takes a colour value, not a resource id.
        statusBarView.setBackgroundColor(colorPrimaryDark);
    }
}
