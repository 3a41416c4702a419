/*
 * Builds a full-screen image viewer as a RelativeLayout whose children (image view, optional top
 * and bottom title bars, page indicator) are each created lazily on first request and then reused.
 * A subclass fills in the content through updateContent. The indicator is either a row of dot
 * bitmaps or "n/count" text in its own layout, or, when indicatorMode is not 1, text in the top
 * bar's title. Call order matters: setIndicator must run before updateIndicator or
 * selectIndicator, which return early while no indicator layout exists. In any mode other than 1
 * those two calls write to topTitleBar, which only showBars(true, …) creates.
 */
package com.jallenia.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.TitleBar;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ScreenUtils;

import com.jallenia.huazhi.R;

public abstract class BaseShowImageWindowView extends RelativeLayout {

    /**
     * Stays null until refreshAll first runs, so getSmoothImageView returns null before that.
     */
    private SmoothImageView smoothImageView;
    protected View contentView;
    private LinearLayout indicatorLayout;
    private Bitmap selectedDot;
    private Bitmap unselectedDot;
    public TitleBar topTitleBar;
    public TitleBar bottomTitleBar;
    /**
     * Saved by setIndicator and read later by selectIndicator: 0 means dots, any other value means
     * position text.
     */
    private int indicatorStyle;
    /**
     * Only the two-argument constructor sets this; it stays 0 otherwise. With 0, buildIndicator
     * draws nothing. With 1, updates go to the indicator layout, and with any other value they go
     * to the top bar title.
     */
    private int indicatorMode;

    public BaseShowImageWindowView(Context context) {
        super(context);
        // Each view instance decodes the two dot bitmaps once, and every dot ImageView built later
        // shares them.
        loadDotImages(context);
    }

    public BaseShowImageWindowView(Context context, int indicatorMode) {
        super(context);
        loadDotImages(context);
        this.indicatorMode = indicatorMode;
    }

    public BaseShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDotImages(context);
    }

    private void loadDotImages(Context context) {
        selectedDot = BitmapUtils.decodeBitmap(context,
                "showlargeimg_resource_cannotdelete/dot_selected.png");
        unselectedDot = BitmapUtils.decodeBitmap(context,
                "showlargeimg_resource_cannotdelete/dot_unselected.png");
    }

    public void refresh() {
        updateContent();
    }

    public void refreshAll() {
        updateContent();
        // updateContent runs before the image view is created, so on the first call the subclass
        // sees getSmoothImageView() return null.
        initImageView();
    }

    protected abstract void updateContent();

    private void initTopBar() {
        if (topTitleBar == null) {
            topTitleBar = new TitleBar(getContext());
            addView(topTitleBar);
            // addView without params gave the child RelativeLayout's default params, which makes
            // this cast valid. The fields are edited in place before the first layout pass.
            LayoutParams lp = (LayoutParams) topTitleBar.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = (int) getResources().getDimension(R.dimen.title_bar_height);
            topTitleBar.setViewTypes(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE, ITitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        }
    }

    private void initBottomBar() {
        if (bottomTitleBar == null) {
            bottomTitleBar = new TitleBar(getContext());
            addView(bottomTitleBar);
            LayoutParams lp = (LayoutParams) bottomTitleBar.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = (int) getResources().getDimension(R.dimen.title_bar_height);
            // Pins the bar to the bottom edge; the top bar has no vertical rule and so sits at the
            // top.
            lp.addRule(ALIGN_PARENT_BOTTOM);
            bottomTitleBar.setLeftViewVisible(View.GONE);
            bottomTitleBar.setTitle("");
            bottomTitleBar.setAlpha(0.8f);
            bottomTitleBar.setRightBtnTextColor(R.color.gray_light);
            bottomTitleBar.setViewTypes(ITitleBar.TitleBarViewType.LEFT_IMAGE_TEXT, ITitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        }
    }

    private void initImageView() {
        if (smoothImageView == null) {
            smoothImageView = new SmoothImageView(getContext());
            smoothImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // RelativeLayout draws later children above earlier ones, so whether the bars appear
            // over the image depends on whether showBars ran before refreshAll.
            addView(smoothImageView);
            LayoutParams lp = (LayoutParams) smoothImageView.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
        }
    }

    private void initIndicator() {
        if (indicatorLayout == null) {
            indicatorLayout = new LinearLayout(getContext());
            indicatorLayout.setBackgroundResource(android.R.color.transparent);
            addView(indicatorLayout);
            LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            // The height matches a title bar and the layout is bottom-aligned, so the indicator
            // occupies the same strip as the bottom bar.
            lp.height = (int) getContext().getResources().getDimension(R.dimen.title_bar_height);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.leftMargin = ScreenUtils.dpToPx(60.0f);
            lp.rightMargin = ScreenUtils.dpToPx(60.0f);
            lp.addRule(CENTER_IN_PARENT);
        }
    }

    public SmoothImageView getSmoothImageView() {
        return smoothImageView;
    }

    public View getContentView() {
        return contentView;
    }

    private void buildIndicator(int indicatorStyle, int selectPosition, int count) {
        // Does nothing until initIndicator has created the layout, and nothing at all in indicator
        // mode 0.
        if (indicatorLayout != null && indicatorMode != 0) {
            if (indicatorStyle == 0) {
                indicatorLayout.removeAllViews();
                // With a single image the old dots have already been cleared above, so the layout
                // is left empty.
                if (count == 1) return;
                // Every dot shares this one params object: 5dp square plus 2dp on each side, so
                // each dot takes 9dp of row width. For example, 4 images give a 36dp row.
                LinearLayout.LayoutParams dotLP = new LinearLayout.LayoutParams(
                        ScreenUtils.dpToPx(5.0f),
                        ScreenUtils.dpToPx(5.0f));
                dotLP.setMargins(ScreenUtils.dpToPx(2.0f), ScreenUtils.dpToPx(2.0f),
                        ScreenUtils.dpToPx(2.0f),
                        ScreenUtils.dpToPx(2.0f));
                dotLP.gravity = Gravity.CENTER_VERTICAL;
                for (int pos = 0; pos < count; pos++) {
                    ImageView dot = new ImageView(getContext());
                    dot.setLayoutParams(dotLP);
                    dot.setTag(pos);
                    if (pos == selectPosition) {
                        dot.setImageBitmap(selectedDot);
                    } else {
                        dot.setImageBitmap(unselectedDot);
                    }
                    indicatorLayout.addView(dot);
                }
            } else {
                TextView indicatorText = new TextView(getContext());
                // The size is given in pixels converted from 13dp, so it tracks screen density but
                // not the user's font-scale setting.
                indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(13.0f));
                indicatorText.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
                // The position is zero-based, so selectPosition 2 with count 5 shows "3/5".
                indicatorText.setText((selectPosition + 1) + "/" + count);
                indicatorLayout.addView(indicatorText);
                // Reads the params that LinearLayout assigned during addView and switches them to
                // centred wrap-content.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorText.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                indicatorText.setLayoutParams(layoutParams);
            }
        }
    }

    public void updateIndicator(int indicatorStyle, int selectPosition, int count) {
        if (indicatorLayout == null) {
            return;
        }
        // Clamps into [0, count-1]. For example, 7 with count 5 becomes 4. With count 0 the value
        // becomes -1 and then 0.
        if (selectPosition >= count) {
            selectPosition = count - 1;
        }
        if (selectPosition < 0) {
            selectPosition = 0;
        }
        if (indicatorMode == 1) {
            if (indicatorStyle == 0) {
                // In dot style this call removes the dot at selectPosition and then marks the dot
                // that moves into that slot. Example: 3 dots, selectPosition 1, count 2 removes
                // dot 1, and the former dot 2 becomes selected.
                if (indicatorLayout.getChildCount() > 0) {
                    indicatorLayout.removeViewAt(selectPosition);
                }
                // When at most one dot remains, the whole indicator is hidden.
                if (indicatorLayout.getChildCount() <= 1) {
                    indicatorLayout.setVisibility(GONE);
                } else {
                    // getChildAt returns null when selectPosition equals the new child count (e.g.
                    // removing the last of 3 dots), so no dot is marked then.
                    ImageView dot = (ImageView) indicatorLayout.getChildAt(selectPosition);
                    if (dot != null) {
                        dot.setImageBitmap(selectedDot);
                    }
                }
            } else {
                // Assumes child 0 is the TextView that buildIndicator added in text style; any
                // other child type fails the cast.
                TextView textView = (TextView) indicatorLayout.getChildAt(0);
                textView.setText((selectPosition + 1) + "/" + count);
            }
        } else {
            // topTitleBar must already exist through showBars(true, …), otherwise this
            // dereferences null.
            String tips = (selectPosition + 1) + "/" + count;
            topTitleBar.setTitle(tips);
        }
    }

    public void selectIndicator(int focusPosition, int unFocusPosition, int count) {
        if (indicatorLayout == null) {
            return;
        }

        if (indicatorMode == 1) {
            // Uses the style saved by setIndicator rather than a parameter, so it must match the
            // style that was built.
            if (indicatorStyle == 0) {
                // getChildAt gives null for an out-of-range index, so a missing dot is skipped
                // instead of failing.
                ImageView unsetDot = (ImageView) indicatorLayout.getChildAt(unFocusPosition);
                ImageView setDot = (ImageView) indicatorLayout.getChildAt(focusPosition);
                if (unsetDot != null) {
                    unsetDot.setImageBitmap(unselectedDot);
                }
                if (setDot != null) {
                    setDot.setImageBitmap(selectedDot);
                }
            } else {
                TextView textView = (TextView) indicatorLayout.getChildAt(0);
                textView.setText((focusPosition + 1) + "/" + count);
            }
        } else {
            String tips = (focusPosition + 1) + "/" + count;
            topTitleBar.setTitle(tips);
        }
    }

    public void showBars(boolean topBarSwitch, boolean bottomBarSwitch) {
        // A false switch only skips creation; it does not hide or remove a bar that already
        // exists.
        if (topBarSwitch) {
            initTopBar();
        }
        if (bottomBarSwitch) {
            initBottomBar();
        }
    }

    public void setIndicator(int indicatorStyle, int selectPosition, int count) {
        // A second call reuses the existing layout. Dot style rebuilds all children, while text
        // style appends another TextView and later updates only rewrite child 0.
        this.indicatorStyle = indicatorStyle;
        initIndicator();
        buildIndicator(indicatorStyle, selectPosition, count);
    }

    public void hideIndicator() {
        if (indicatorLayout == null) {
            return;
        }
        // No code in this class sets the layout back to VISIBLE.
        indicatorLayout.setVisibility(GONE);
    }
    public void hideTopBar(){
        if(topTitleBar!=null)
        topTitleBar.setVisibility(GONE);
    }
}
