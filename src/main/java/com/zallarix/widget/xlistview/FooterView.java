/*
 * Adds a circular Material spinner to the inherited footer and branches on the inherited mode:
 * mode 1 wraps the spinner in a horizontal container, while mode 2 puts it straight into
 * footerViewRl. Most public calls act in only one mode. Layout setup ends with a 400 ms scale-in
 * whose end listener keeps the spinner turning only while refreshing is set. In mode 2, setState
 * and setRefreshing drive that flag, and in mode 1, setBottomChildViewVisible switches between the
 * spinner and the load-more row.
 */
package com.zallarix.widget.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallarix.util.AppUtils;
import com.zallarix.util.HighlightLinkMovement;
import com.orangegangsters.github.swiperefreshlayout.library.CircleImageView;
import com.orangegangsters.github.swiperefreshlayout.library.FooterCircleImageView;
import com.orangegangsters.github.swiperefreshlayout.library.MaterialProgressDrawable;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TextViewUtils;

public class FooterView extends XFooterView {

    /**
     * Full opacity (255) for the progress drawable, restored before the spinner is shown or
     * restarted.
     */
    private final int fullAlpha = 0xff;

    private LinearLayout footerContainer;
    /**
     * Side of the loading spinner. Static because the layout is built from the super constructor,
     * before instance fields are set.
     */
    private static final int circleSize = ScreenUtils.dpToPx(40.0F);
    protected CircleImageView progressView;
    protected MaterialProgressDrawable progressDrawable;
    /**
     * Read by the animation end listener to decide whether the spinner keeps turning or is hidden.
     */
    private boolean refreshing;
    /**
     * Set true by setBothBottomChildViewGone and false by setBottomChildView0Gone; later decides
     * whether showing child 1 brings back the spinner or the load-more row.
     */
    private boolean bottomChildGone;

    public FooterView(Context context) {
        // The one-argument and AttributeSet constructors pass 2 as the mode, so mode 2 (relative
        // layout) is the default.
        super(context, 2);
    }

    public FooterView(Context context, int mHorizontal) {
        super(context, mHorizontal);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs, 2);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Mode 1 builds the horizontal container; any other mode value takes the relative-layout
        // path.
        if (mode == 1) {
            initHorizontalLayout();
        } else {
            initRelativeLayout();
        }
    }


    @Override
    public void setBottomChildViewVisible(int index, int visibility) {
        boolean visible = false;
        // Has an effect only in mode 1; in mode 2 the call does nothing.
        if (mode == 1) {
            switch (index) {
                case 0:
                    if (visibility == View.GONE) {
                        // Zero width frees the spinner's slot in the row; showProgress(true) later
                        // restores it to circleSize.
                        progressView.getLayoutParams().width = 0;
                        hide();
                    } else {
                        showProgress(true);
                    }
                    progressView.setVisibility(visibility);
                    break;
                case 1:
                    if (visibility == View.GONE) {
                        super.hide();
                    } else {
                        // After both children were hidden, a request to show child 1 brings back
                        // the spinning circle instead of the load-more row.
                        if (bottomChildGone) {
                            showProgress(true);
                        } else {
                            hideProgress();
                            setLoadMoreLlHeight();
                            super.show();
                        }
                    }
                    visible = visibility == View.VISIBLE;
                    setLoadMoreLlVisibility(visible);
                    break;
                default:
                    // Any other index applies the same visibility to both the spinner and the
                    // load-more layout.
                    visible = visibility == View.VISIBLE;
                    progressView.setVisibility(visibility);
                    setLoadMoreLlVisibility(visible);
            }
        }
    }

    @Override
    public void hide() {
        // hide acts only in mode 2 and dismiss only in mode 1; each hides the base footer and
        // stops the spinner.
        if (mode == 2) {
            super.hide();
            hideProgress();
        }
    }

    @Override
    public void dismiss() {
        if (mode == 1) {
            super.hide();
            hideProgress();
        }
    }

    @Override
    public void reset() {
        if (mode == 2) {
            super.reset();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // footerContainer exists only after the mode 1 layout is built, so it is skipped in mode
        // 2, while footerViewRl is coloured in both modes.
        if (footerContainer != null) {
            footerContainer.setBackgroundColor(color);
        }
        ((RelativeLayout) contentView.findViewById(R.id.footerViewRl)).setBackgroundColor(color);
    }

    @Override
    public void setState(int state) {
        // Repeated states are ignored, and since this.state is recorded only in mode 2, calls in
        // mode 1 have no effect.
        if (state == this.state) {
            return;
        }

        if (mode == 2) {
            setLoadMoreLlVisibility(false);
            progressBar.setVisibility(GONE);
            // States 1 and 2 count as refreshing: the spinner is shown and started. Any other
            // state only stops the drawable and leaves its visibility as it is.
            refreshing = (state == 2 || state == 1);
            if (refreshing) {
                progressView.setVisibility(View.VISIBLE);
                progressDrawable.start();
            } else {
                progressDrawable.stop();
            }
            this.state = state;
        }
    }

    @Override
    public void setCircleImageViewBgColor(int color) {
        progressView.setBackgroundColor(color);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // In mode 2 the flag is only stored, and takes effect when the scale-in animation ends.
        if (mode == 1) {
            super.setRefreshing(refreshing);
        } else {
            this.refreshing = refreshing;
        }
    }

    @Override
    public void show() {
        if (mode == 2) {
            showProgress(true);
        }
    }

    /**
     * Swaps the spinner for the load-more content, resizing it first via setLoadMoreLlHeight.
     */
    public void showLoadMore() {
        setLoadMoreLlHeight();
        contentView.setVisibility(View.VISIBLE);
        hideProgress();
    }


    private void initHorizontalLayout() {
        footerContainer = new LinearLayout(getContext());
        footerContainer.setOrientation(LinearLayout.HORIZONTAL);
        footerContainer.setBackgroundResource(R.color.bg_color);
        footerContainer.setGravity(Gravity.CENTER);

        initViews();

        // The spinner is a square of circleSize (40 dp) on each side, centred by the container's
        // gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
        footerContainer.addView(progressView, params);
        RelativeLayout contentRl = (RelativeLayout) contentView.findViewById(R.id.footerViewRl);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentRl.addView(footerContainer, layoutParams);
        // If this runs before field initializers, animationListener is still null, so a new
        // listener is built instead of passing null.
        animateCircle(animationListener != null ? animationListener : createAnimationListener());
    }

    protected void initRelativeLayout() {
        initViews();
        RelativeLayout contentRl = (RelativeLayout) contentView.findViewById(R.id.footerViewRl);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(circleSize, circleSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentRl.addView(progressView, params);
        animateCircle(animationListener != null ? animationListener : createAnimationListener());
    }


    /**
     * All four scheme colours are the same, so the arc keeps one colour while it rotates; the view
     * starts GONE until animateCircle shows it.
     */
    protected void initViews() {
        progressView = new FooterCircleImageView(getContext(), ContextCompat.getColor(getContext(), R.color.bg_color), 40.0f);
        progressDrawable = new MaterialProgressDrawable(getContext(), this);
        progressDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        progressDrawable.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.loading_arrow),
                ContextCompat.getColor(getContext(), R.color.loading_arrow),
                ContextCompat.getColor(getContext(), R.color.loading_arrow),
                ContextCompat.getColor(getContext(), R.color.loading_arrow)
        );
        progressDrawable.updateSizes(0);
        progressView.setImageDrawable(progressDrawable);
        progressView.setVisibility(View.GONE);
    }

    /**
     * Turns the arc white and drops the circle background, so only the arc shows over whatever
     * lies behind.
     */
    public void setRotateColor() {
        progressDrawable.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.pure_white),
                ContextCompat.getColor(getContext(), R.color.pure_white),
                ContextCompat.getColor(getContext(), R.color.pure_white),
                ContextCompat.getColor(getContext(), R.color.pure_white));
        progressView.setBackground(null);
    }

    /**
     * @param listener Gets the animation listener to execute when the
     *                 animation completes. May be {@code null}.
     */
    protected void animateCircle(Animation.AnimationListener listener) {

        progressView.setVisibility(View.VISIBLE);
        progressDrawable.setAlpha(fullAlpha);

        // Scales the spinner from 0 to full size as interpolatedTime goes from 0 to 1.
        final Animation scaleAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setAnimationProgress(interpolatedTime);
            }
        };
        scaleAnimation.setDuration(400L);

        // A null listener leaves the view's existing listener in place.
        if (listener != null) {
            progressView.setAnimationListener(listener);
        }
        // Clearing first makes a new call restart the scale-in rather than overlap a running one.
        progressView.clearAnimation();
        progressView.startAnimation(scaleAnimation);
    }

    private void setAnimationProgress(float progress) {
        // Both axes share one factor: at progress 0.5 the 40 dp circle is drawn at 20 dp.
        progressView.setScaleX(progress);
        progressView.setScaleY(progress);
    }

    public void hideProgress() {
        // Null until initViews has run, so calls made earlier do nothing.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
            progressDrawable.stop();
        }
    }

    public void setLoadMoreLlVisibility(boolean visible) {
        loadMoreLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTipsTv(String tips) {
        hintTextView.setText(tips);
    }

    public void setTipsTv(SpannableString tips) {
        hintTextView.setText(tips);
        // The link movement method is installed only once, on the first spannable text, so later
        // calls keep it and spans stay clickable alongside long clicks.
        if (hintTextView.getMovementMethod() == null) {
            TextViewUtils.setMovementMethodKeepLongClick(hintTextView, HighlightLinkMovement.getInstance());
            hintTextView.setClickable(true);
        }
    }

    public void setTextSize(int textSizeSp) {
        // The value is read as sp, so it scales with the user's font-size setting.
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public void setTextColor(@ColorInt int color) {
        hintTextView.setTextColor(color);
    }

    public void setDefaultSwitchFooterViewProperty() {
        setDefaultSwitchFooterViewProperty(null);
    }

    public void setDefaultSwitchFooterViewProperty(String desc) {
        setBackgroundResource(R.color.bg_color);
        // Null or empty desc falls back to the default string resource; then the style is fixed to
        // 12 sp gray, both bottom children are hidden and the footer stops taking clicks.
        if (TextUtils.isEmpty(desc)) {
            setTipsTv(AppUtils.getStringRes(R.string.more_splendid));
        } else {
            setTipsTv(desc);
        }
        setTextSize(12);
        setTextColor(Color.GRAY);
        setBothBottomChildViewGone();
        setClickable(false);
    }

    @Override
    public void setHintText(String desc) {
        super.setHintText(desc);
    }

    public void setBottomChildViewVisibility(boolean bothGone) {
        // true hides both bottom children; false hides only the spinner and shows the load-more
        // row.
        if (bothGone) {
            setBothBottomChildViewGone();
        } else {
            setBottomChildView0Gone();
        }
    }

    public void setBottomChildView0Gone() {
        bottomChildGone = false;
        setBottomChildViewVisible(0, View.GONE);
        setBottomChildViewVisible(1, View.VISIBLE);
    }

    public void setBothBottomChildViewGone() {
        bottomChildGone = true;
        setBottomChildViewVisible(0, View.GONE);
        setBottomChildViewVisible(1, View.GONE);
    }

    private void showProgress(boolean changeWidth) {
        // Restores the width that hiding child 0 set to 0, then requests layout so the row makes
        // room again.
        if (changeWidth) {
            progressView.getLayoutParams().width = circleSize;
            progressView.requestLayout();
        }
        super.show();
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
            progressDrawable.start();
        }
    }

    /**
     * Field initializer; it has no value while the super constructor runs, which is why the layout
     * methods fall back to createAnimationListener().
     */
    protected Animation.AnimationListener animationListener = createAnimationListener();

    private Animation.AnimationListener createAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the scale-in, the spinner stays visible and spinning only if
                // refreshing is set; otherwise it is stopped and removed from layout.
                if (refreshing) {
                    // Make sure the progress view is fully visible
                    progressDrawable.setAlpha(fullAlpha);
                    progressDrawable.start();
                } else {
                    progressDrawable.stop();
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }
}
