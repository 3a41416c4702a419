/*
 * Tab strip plus pager widget that uses its own layout and adds an optional back button, a
 * gradient overlay and a tab strip that reaches under the status bar. init looks the optional
 * views up once, after the base class has built the layout. Each setter then returns without
 * effect when its view is absent, except setPagerSlidingTabStripVisible, which needs the tab strip
 * to exist.
 */
package com.zallarix.huazhi.modules.article.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.util.AppUtils;
import com.jallenia.business.widgets.PagerSlidingTabStripViewPager;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.ScreenUtils;

public class ArticleTabViewPager extends PagerSlidingTabStripViewPager {

    private View translationView;

    private View backView;
    private ImageView backImageView;

    public ArticleTabViewPager(Context context) {
        super(context);
        init(context);
    }

    public ArticleTabViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // These lookups give null when the layout lacks the ids; the setters check for that before
        // use.
        backView = findViewById(R.id.backView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        translationView = findViewById(R.id.translationView);
    }

    /**
     * Sets visibility and background, tints the back icon with the configured title bar icon
     * color, and forwards clicks to listener, which may be null.
     */
    public void setBackButton(int visibility, int drawableId, View.OnClickListener listener) {
        if (backView != null) {
            backView.setVisibility(visibility);
            backView.setBackgroundResource(drawableId);
            ColorUtils.tintImage(getContext(), backImageView, R.drawable.icon_top_back, AppConfigManager.getInstance().getTitleBarIconColor(), null, null, AppUtils.getColor(R.color.text_grey));
            backView.setOnClickListener(v -> notifyClick(listener, v));
        }
    }

    private static void notifyClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setTranslationColor(int color) {
        if (translationView == null) {
            return;
        }
        GradientDrawable G = new GradientDrawable();
        // Masking drops the alpha byte, so the first stop is the same RGB fully transparent:
        // 0xFF3366CC gives 0x003366CC, fading left to right into the opaque color.
        int[] colors = {0X00FFFFFF & color, color};//从透明渐变到指定颜色
        G.setColors(colors);
        G.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        translationView.setBackground(G);
    }

    public void setTabStripBackground(int drawableId) {
        // 沉浸式
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }
        View tabStripView = findViewById(R.id.tabStripView);
        if (tabStripView == null) {
            return;
        }
        // Height becomes the title bar height plus the status bar height, and the same status bar
        // height is top padding so content sits below it. A 144 px bar with a 72 px status bar
        // gives 216 px, padded 72 px. The context must be an Activity for the cast.
        tabStripView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.title_bar_height) + ScreenUtils.getStatusBarHeight((Activity) getContext());
        tabStripView.setPadding(0, ScreenUtils.getStatusBarHeight((Activity) getContext()), 0, 0);
        tabStripView.setBackgroundResource(drawableId);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_article_tab_view_pager;
    }

    public void setViewPagerCanScroll(boolean canScroll) {
        // The flag is inverted because the pager takes a no-scroll switch.
        viewPager.setNoScroll(!canScroll);
    }

    public void setPagerSlidingTabStripVisible(int visibility) {
        findViewById(R.id.tabStripView).setVisibility(visibility);
        dividerLine.setVisibility(visibility);
    }
}
