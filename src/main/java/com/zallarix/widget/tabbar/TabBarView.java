/*
 * Builds a row of equal-width tabs with a colored slider from one of three sources, checked in
 * order: an Adapter's views, a list of titles, or a list of icons split into selected and
 * unselected halves. Every setter stores its source and calls rebuildTabs, which discards all
 * children, recreates the tabs through populateTabs and adds the slider placed by
 * applySliderGravity; onMeasure repeats this once when a width first becomes known. selectTab
 * restyles the tabs and animates the slider, and a tab click notifies the listener before calling
 * selectTab. Text tabs also carry hidden red dots driven by updateRedPoint and hideRedPoints.
 */
package com.zallarix.widget.tabbar;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TabBarView extends RelativeLayout {
    private int viewWidth;
    private int viewHeight;
    /**
     * True until the first measure that has tab data and a non-zero width. rebuildTabs sizes the
     * row with viewHeight, which is 0 before measuring, so that first measure triggers one more
     * rebuild with real sizes.
     */
    private boolean pendingLayout = true;
    private Adapter adapter;
    private LinearLayout tabContainer;
    private List<String> tabDatas;
    private ImageView slider;
    private int sliderOffset = 0;
    private SliderGravity sliderGravity = SliderGravity.BOTTOM;
    private int defaultTabCount = 5;
    private int tabCount;
    private int sliderColor = 0;
    private int backgroundRes = 0;
    private List<Integer> tabIcons;

    private int selectedTextStyle = R.style.tabbar_selected_style;
    private int unselectedTextStyle = R.style.tabbar_unselected_style;

    private int currentTabIndex;
    private OnTabItemClickListener onTabItemClickListener;

    /**
     * Red dot views of text tabs in tab order; stays empty for adapter and icon tabs.
     */
    List<View> redPointViews = new ArrayList<>(2);
    private List<TextView> tabTextViews = new ArrayList<>();

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backgroundRes = R.color.tabbarbg;
        sliderColor = AppConfigManager.getInstance().getThemeColor();
        setBackgroundResource(backgroundRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (!isTabDataEmpty() && viewWidth > 0 && pendingLayout) {
            rebuildTabs();
            pendingLayout = false;
        }

    }

    private boolean isTabDataEmpty() {
        // True only when all three sources are absent or empty; any single non-empty source makes
        // the bar visible.
        return (adapter == null || adapter.getCount() == 0)
                && (tabDatas == null || tabDatas.size() == 0)
                && (tabIcons == null || tabIcons.size() == 0);
    }

    public void setAdapter(Adapter adapter) {
        // tabIcons is left as it was, but populateTabs checks the adapter first, so the adapter's
        // views are used.
        this.adapter = adapter;
        this.tabDatas = null;
        rebuildTabs();
    }

    public void setTabDatas(List<String> tabDatas) {
        this.tabDatas = tabDatas;
        this.adapter = null;
        this.tabIcons = null;
        rebuildTabs();
    }

    public void setTabDatas(int traderTypeTrueIconRes, int traderTypeFalseIconRes, List<String> tabDatas) {
        this.tabDatas = tabDatas;
        this.adapter = null;
        this.tabIcons = null;
        rebuildTabs();
    }


    public void setTabTexts(List<String> text) {
        // Changes text only on tabs already built from a title list; entries beyond the last tab
        // are ignored and the tab count does not change.
        for (int i = 0; i < text.size(); i++) {
            if (i < tabTextViews.size()) {
                TextView tabTextView = tabTextViews.get(i);
                tabTextView.setText(text.get(i));


            }
        }

    }

    public void setTabDatas2(int textColor, int textColorUnselect, List<String> datas) {
        this.tabDatas = datas;
        this.adapter = null;
        this.tabIcons = null;
        rebuildTabs();
    }

    public void removeTabData(String title) {
        if (tabDatas == null) return;
        // Removes the first equal title from the list given to setTabDatas, which is stored by
        // reference, so the caller's list changes too.
        tabDatas.remove(title);
        adapter = null;
        rebuildTabs();
    }

    private void rebuildTabs() {
        // The new tabs show tab 0 as selected and the slider starts at the left edge, while
        // currentTabIndex keeps its old value.
        removeAllViews();
        sliderOffset = 0;
        if (isTabDataEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The slider is aligned to the row through this id in applySliderGravity.
        tabContainer.setId(R.id.tabbar_root_id);
        tabContainer.setBackgroundResource(backgroundRes);
        populateTabs();
        RelativeLayout.LayoutParams tabsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);

        addView(tabContainer, tabsLayoutParams);

        RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        slider = new ImageView(getContext());
        // One tab's share of the screen width, e.g. 1080 px over 4 tabs gives 270 px; CENTER
        // gravity then replaces it with a share of the measured width.
        indicatorLayoutParams.width = ScreenUtils.getScreenWidth() / tabCount;

        indicatorLayoutParams.height = ScreenUtils.dpToPx(2.0F);
        applySliderGravity(sliderGravity, indicatorLayoutParams);
        addView(slider, indicatorLayoutParams);
    }

    private void populateTabs() {

        redPointViews.clear();
        tabTextViews.clear();
        if (adapter != null) {
            tabCount = adapter.getCount();
        } else if (tabDatas != null) {
            tabCount = tabDatas.size();
        } else {
            // Icon lists hold two icons per tab, selected ones in the first half and unselected
            // ones in the second, so 6 icons give 3 tabs.
            tabCount = tabIcons.size() / 2;
        }
        for (int i = 0; i < tabCount; i++) {
            View tabView;
            if (adapter != null) {
                tabView = adapter.getView(i, null, null);
            }
            //文字的设置初始值
            else if (tabDatas != null) {
                TextView textView = new TextView(getContext());
                tabView = new RelativeLayout(getContext());
                tabTextViews.add(textView);
                // A non-zero id unique among the text views, e.g. tab 2 gets 21, so the red dot
                // can be positioned against it.
                textView.setId(i * 10 + 1);
                textView.setGravity(Gravity.CENTER);
                textView.setText(tabDatas.get(i));
                ((RelativeLayout) tabView).addView(textView);
                // addView gives the text view default RelativeLayout params, which is why they can
                // be fetched and given rules here; the red dot below relies on the same thing.
                RelativeLayout.LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
                textParams.addRule(CENTER_IN_PARENT);

                View redPoint = new View(getContext());
                redPoint.setVisibility(GONE);
                redPoint.setBackgroundResource(R.drawable.message_small_red_point_tip);
                ((RelativeLayout) tabView).addView(redPoint);
                RelativeLayout.LayoutParams params = (LayoutParams) redPoint.getLayoutParams();
                params.addRule(RIGHT_OF, textView.getId());
                params.addRule(ALIGN_TOP, textView.getId());
                params.width = params.height = ScreenUtils.dpToPx(9.0F);
                redPointViews.add(redPoint);
                // The appearance goes on first so that the theme color set next overrides any
                // color the style defines.
                if (i == 0) {
                    TextViewCompat.setTextAppearance(textView, selectedTextStyle);
                    textView.setTextColor(AppConfigManager.getInstance().getThemeColor());
                } else {
                    TextViewCompat.setTextAppearance(textView, unselectedTextStyle);
                }
            } else {
                tabView = new ImageView(getContext());
                // Only tab 0 starts on its selected icon; e.g. with 3 tabs, tab 1 shows icon 4.
                if (i == 0) {
                    ((ImageView) tabView).setImageResource(tabIcons.get(i));
                } else {
                    ((ImageView) tabView).setImageResource(tabIcons.get(i + tabIcons.size() / 2));
                }

            }
            tabView.setId(i);
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Equal weights give every tab the same width.
            tabLayoutParams.weight = 1;
            tabContainer.addView(tabView, tabLayoutParams);

            // Each listener keeps the index its tab was built with.
            tabView.setOnClickListener(new TabClickListener(i));
        }
    }

    private void applySliderGravity(SliderGravity sliderGravity, LayoutParams layoutParams) {
        switch (sliderGravity) {
            case BOTTOM:
                // Aligns to the row by its id, so the 2 dp slider runs along the bottom edge of
                // the tabs.
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tabbar_root_id);
                slider.setScaleType(ImageView.ScaleType.MATRIX);
                slider.setBackgroundColor(sliderColor);
                break;
            case CENTER:
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                slider.setBackgroundColor(resolveColor(R.color.tabbarview_center_slider_color));
                // Uses the measured width rather than the screen width and a 35 dp height, giving
                // a taller block centered vertically.
                layoutParams.width = viewWidth / tabCount;
                layoutParams.height = ScreenUtils.dpToPx(35.0F);
                break;
        }

        return;
    }

    public void selectTab(int index) {
        if (tabCount == 0) return;
        currentTabIndex = index;
        // The left edge of the chosen tab, e.g. width 1080 with 4 tabs and index 2 gives 2 × 270 =
        // 540 px.
        int toSliderOffset = index * (viewWidth / tabCount);
        // The slider's layout position never moves; the animation starts from the last offset, so
        // sliderOffset must always match the drawn position.
        animateSlider(slider, sliderOffset, toSliderOffset, 0, 0);
        sliderOffset = toSliderOffset;
        int i;
        // Adapter tabs are not restyled; only the slider moves for them.
        if (tabDatas != null) {
            for (i = 0; i < tabCount; i++) {
                RelativeLayout tabView = (RelativeLayout) tabContainer.getChildAt(i);
                // The TextView is the first child added to each text tab.
                TextView textView = (TextView) tabView.getChildAt(0);
                if (i == index) {
                    TextViewCompat.setTextAppearance(textView, selectedTextStyle);
                    textView.setTextColor(AppConfigManager.getInstance().getThemeColor());
                } else {
                    TextViewCompat.setTextAppearance(textView, unselectedTextStyle);
                }
            }
        } else if (tabIcons != null) {
            for (i = 0; i < tabCount; i++) {
                ImageView img = (ImageView) tabContainer.getChildAt(i);
                if (i == index) {
                    img.setImageResource(tabIcons.get(i));
                } else {
                    img.setImageResource(tabIcons.get(i + tabIcons.size() / 2));
                }
            }
        }
    }

    public int getCurrentTabIndex() {
        return currentTabIndex;
    }

    private int resolveColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public void animateSlider(View indicator, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta) {
        TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
        anim.setDuration(150);
        // Without fillAfter the slider would snap back to its layout position when the 150 ms
        // animation ends.
        anim.setFillAfter(true);
        indicator.startAnimation(anim);
    }

    public void setOnTabItemClick(OnTabItemClickListener onTabItemClick) {
        onTabItemClickListener = onTabItemClick;
    }

    public void setSliderGravity(SliderGravity sliderGravity) {
        this.sliderGravity = sliderGravity;
        rebuildTabs();
    }

    public void setTextStyle(int selectedTextStyle, int unselectedTextStyle) {
        selectTab(0);
    }


    /**
     * Hides dot i and shows the neighbouring tab's dot when messageCount is positive: tab 1 for i
     * = 0, otherwise tab i - 1. E.g. i = 1 with 3 messages hides dot 1 and shows dot 0. Needs at
     * least two text tabs.
     */
    public void updateRedPoint(int i, int messageCount) {
        redPointViews.get(i).setVisibility(GONE);
        if (i == 0) {
            redPointViews.get(i + 1).setVisibility(messageCount <= 0 ? GONE : VISIBLE);
        } else {
            redPointViews.get(i - 1).setVisibility(messageCount <= 0 ? GONE : VISIBLE);
        }

    }

    public void hideRedPoints() {
        // Needs at least two text tabs, or get throws IndexOutOfBoundsException.
        redPointViews.get(0).setVisibility(GONE);
        redPointViews.get(1).setVisibility(GONE);
    }

    public interface OnTabItemClickListener {
        void onItemClick(View view, int pos);
    }

    public enum SliderGravity {
        BOTTOM(1), CENTER(2);

        private int value;

        SliderGravity(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    class TabClickListener implements OnClickListener {

        private int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener runs before selectTab, so getCurrentTabIndex inside the callback still
            // returns the previous tab.
            if (onTabItemClickListener != null) {
                onTabItemClickListener.onItemClick(v, position);
            }
            // A click on any tab notifies the listener and moves the selection.
            if (position < tabCount) {
                selectTab(position);
            }

        }

    }

}
