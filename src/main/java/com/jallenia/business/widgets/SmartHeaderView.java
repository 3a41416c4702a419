/*
 * Builds a refresh header that stays fixed behind the content and shows a title line above an 84dp
 * GIF, centered in the header. The GIF comes from a shared loading-drawable cache. It starts when
 * the header is dragged or its animation begins, and stops when refreshing finishes or the view
 * leaves the window. Finishing returns finishDelay, so the layout holds the header open for that
 * many milliseconds before it springs back. Setters return the subtype T so calls can be chained
 * on subclasses.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.jallenia.business.utils.LoadingDrawableCache;
import com.jallenia.utils.ScreenUtils;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.jallenia.huazhi.R;

public class SmartHeaderView<T extends SmartHeaderView> extends InternalAbstract implements RefreshInternal {
    /**
     * Small fixed ids for the child views, so they can be found by id within this header.
     */
    public static final byte VIEW_ID_TEXT = 1;
    public static final byte VIEW_ID_GIF = 2;

    protected TextView titleView;
    protected GifImageView gifView;
    protected LinearLayout contentLayout;
    /**
     * Set when the layout initializes the header, and null before that.
     */
    protected RefreshKernel kernel;

    protected int fixedHeight;
    protected int extraHeight;
    protected int maxHeight;
    /**
     * Milliseconds returned from onFinish.
     */
    protected int finishDelay = 500;

    /**
     * Cast from the cache result, so the cache must return a GifDrawable or construction throws
     * ClassCastException.
     */
    private final GifDrawable loadingDrawable;

    public SmartHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // FixedBehind keeps the header still under the content while the content is pulled down.
        mSpinnerStyle = SpinnerStyle.FixedBehind;

        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.cl_99));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(12));
        gifView = new GifImageView(context);
        titleView.setTextColor(0xff666666);

        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);


        titleView.setId(VIEW_ID_TEXT);
        gifView.setId(VIEW_ID_GIF);
        contentLayout.setId(android.R.id.widget_frame);

        LinearLayout.LayoutParams textPs = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textPs.topMargin = ScreenUtils.dpToPx(10);

        contentLayout.addView(titleView, textPs);
        contentLayout.addView(gifView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(84)));


        RelativeLayout.LayoutParams contentPs = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered both horizontally and vertically inside the header.
        contentPs.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentLayout, contentPs);
        loadingDrawable = (GifDrawable) LoadingDrawableCache.getRefreshLoadingDrawable();
        gifView.setImageDrawable(loadingDrawable);
        setTitleText("刷新一下，没事就斗一斗(｡•ˇ‸ˇ•｡)");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        this.kernel = kernel;
        this.kernel.requestDrawBackgroundFor(this, extraHeight);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Called many times during a drag; the isPlaying check means only the first call starts
        // the GIF.
        if (loadingDrawable != null && !loadingDrawable.isPlaying()) {
            loadingDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loadingDrawable != null) {
            // Stopping here keeps the animation from running while the header is off screen.
            loadingDrawable.stop();
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // Same guard as onMoving, so a GIF already started by dragging keeps playing without a
        // restart.
        if (loadingDrawable != null && !loadingDrawable.isPlaying()) {
            loadingDrawable.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        return finishDelay;//延迟500毫秒之后再弹回
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        this.mSpinnerStyle = style;
        // Returns this as T so the call can be chained.
        return self();
    }

    /**
     * Colors are ignored; the header keeps its own text color and GIF.
     */
    @Deprecated
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    /**
     * Nothing happens on release, and the GIF keeps running until onFinish.
     */
    @Override
    public void onReleased(@NonNull RefreshLayout layout, int refreshHeader, int extendHeight) {

    }

    protected T self() {
        // Unchecked cast; correct only when T is the runtime class or one of its supertypes.
        return (T) this;
    }

    public void setTitleText(String text) {
        this.titleView.setText(text);
    }
}
