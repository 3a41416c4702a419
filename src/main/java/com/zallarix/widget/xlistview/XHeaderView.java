/*
 * Pull-down refresh header that shows one gif view and grows with the pull. setVisibleHeight
 * resizes container and caps the gif at the size dimension; updateRotation turns the image once
 * the pull passes a threshold, and animateRotationBack eases it back after release. setState swaps
 * between a static drawable and an animated one taken from LoadingDrawableCache. Here container
 * and headerView are the header itself; subclasses override initView to point them at inner views.
 * Drawable references are dropped on detach and fetched again on attach.
 */
package com.zallarix.widget.xlistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.context.AppContext;

import com.jallenia.business.utils.LoadingDrawableCache;
import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class XHeaderView extends LinearLayout {
    /**
     * 状态: 正常状态
     */
    public final static int STATE_NORMAL = 0;
    /**
     * 状态: 准备刷新状态
     */
    public final static int STATE_READY = 1;
    /**
     * 状态: 正在刷新状态
     */
    public final static int STATE_REFRESHING = 2;

    protected final int maxRotation = 180;

    protected LinearLayout container;
    protected View headerView;

    private Drawable normalDrawable, pullDrawable;
    private GifDrawable animDrawable;

    private int state = STATE_NORMAL;

    protected ImageView gifView;

    private boolean progressBarVisible = true;

    private boolean pulling = false;

    private boolean rotateEnabled = true;

    public XHeaderView(Context context) {
        super(context);
        // initView runs inside the superclass constructor, before a subclass's own field
        // initializers, so overrides must not depend on those fields.
        initView(context);
        // Only this constructor sets the background colour.
        setBackgroundResource(R.color.bg_color);
    }

    public XHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public View getHeaderView() {
        return headerView;
    }

    protected void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Uses AbsListView.LayoutParams, the type a list row needs, with a wrap-content height
        // that setVisibleHeight soon replaces with 0.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        container = this;

        int gifSize = getAllHeight();
        headerView = this;

        gifView = new GifImageView(getContext());
        gifView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams gifImageViewLp = new LayoutParams(gifSize, gifSize);
        gifImageViewLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        gifView.setLayoutParams(gifImageViewLp);
        addView(gifView);
        setVisibleHeight(0);
        loadDrawables();
    }

    protected void loadDrawables() {
        pullDrawable = LoadingDrawableCache.getRefreshCompleteDrawable();
        normalDrawable = LoadingDrawableCache.getRefreshNormalDrawable();
        LoadingDrawableCache.recycleCompleteDrawable(pullDrawable);
        LoadingDrawableCache.recycleNormalDrawable(normalDrawable);
    }

    public int getAllHeight() {
        // getDimension returns pixels as a float, which is truncated toward zero here.
        return (int) (AppContext.getInstance2().getResources2().getDimension(R.dimen.gif_imageview_size));
    }

    public void setState(int state) {
        if (state == this.state && stateChanged) {
            stateChanged = false;
            return;
        }

        // STATE_NORMAL stops and recycles any gif and shows the static drawable. STATE_READY
        // changes only the stored state. STATE_REFRESHING clears the rotation and starts a freshly
        // fetched gif, keeping the previous image if the cache returns null.
        switch (state) {
            case STATE_NORMAL:
                if (animDrawable != null) {
                    animDrawable.stop();
                    LoadingDrawableCache.recycleLoadingDrawable(animDrawable);
                }

                gifView.setVisibility(VISIBLE);

                gifView.setImageDrawable(normalDrawable);
                break;
            case STATE_READY:
                break;
            case STATE_REFRESHING:
                gifView.setVisibility(VISIBLE);
                gifView.setRotation(0);
                animDrawable = (GifDrawable) LoadingDrawableCache.getRefreshLoadingDrawable();
                if (animDrawable != null) {
                    gifView.setImageDrawable(animDrawable);
                    animDrawable.start();
                }
                break;
            default:
        }
        this.state = state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights become 0, and an unchanged height skips all work. With a gif size of
        // 120 pixels, height 300 gives a 300-pixel container and a 120-pixel gif, while height 80
        // gives 80 for both.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            container.setLayoutParams(lp);
            int maxHeight = getAllHeight();
            gifView.getLayoutParams().height = height > maxHeight ? maxHeight : height;

            if (LogUtils.isDebugEnabled()) {
                LogUtils.logDebug("XListView", "XHeaderView setVisibleHeight height = " + height + " h1 = " + container.getHeight() + " h2 = " + headerView.getHeight());
            }
        }
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Reads the layout param rather than the measured height, so the last setVisibleHeight
        // value shows here at once.
        return lp.height;
    }

    public void setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
    }

    public void showGifView() {
        gifView.setVisibility(VISIBLE);
    }

    public void onStartRefresh() {
    }

    public void onFinishRefresh() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refetches the two static drawables only when detach has cleared them; the animated one
        // is fetched again by the next STATE_REFRESHING.
        if (pullDrawable == null) {
            normalDrawable = LoadingDrawableCache.getRefreshNormalDrawable();
            pullDrawable = LoadingDrawableCache.getRefreshCompleteDrawable();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animDrawable = null;
        normalDrawable = null;
        pullDrawable = null;
    }

    /**
     * 高度大于一个刷新的热区时才会触发旋转的动画
     */
    public void updateRotation(float delHeight, int headerOffSet) {
        // Rotation starts once the height passes 60% of the offset and reaches -180 at the full
        // offset. With offset 200 the threshold is 120: height 160 gives 180 × (-40/120 × 1.5) =
        // -90, and height 200 gives -180. The clamp keeps the value between -180 and 0.
        float refreshHeight = headerOffSet * 0.6f;
        if (getVisibleHeight() > refreshHeight) {
            float rotation = 180 * (((refreshHeight - getVisibleHeight()) / refreshHeight) * 1.5f);
            if (rotation > 0) {
                rotation = 0;
            } else if (rotation < -180) {
                rotation = -180;
            }
            gifView.setRotation(rotation);
        } else {
            if (gifView.getRotation() != 0) {
                gifView.setRotation(0);
            }
        }
    }

    private boolean stateChanged;

    /**
     * 当手指抬起时，才触发drawable的回复动画
     */
    public void animateRotationBack(int headerHeight, int refreshDuration) {
        if (getVisibleHeight() < headerHeight) {
            if (gifView.getRotation() == 0) {
                return;
            }
            // Duration scales with how far the image is turned. With refreshDuration 500, a
            // rotation of -180 animates back in 0.4 × 500 = 200 ms, and -90 in 100 ms.
            float durationFactor = ((gifView.getRotation() / -180) * 0.4f);
            float duration = durationFactor * refreshDuration;
            ObjectAnimator.ofFloat(gifView, "rotation", gifView.getRotation(), 0).setDuration((long) duration).start();
        }
    }

    public void setHintText(String hintText) {
    }

    public void setShowHintText(boolean visibility) {

    }
}
