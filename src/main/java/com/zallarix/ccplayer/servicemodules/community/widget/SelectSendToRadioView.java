package com.zallarix.ccplayer.servicemodules.community.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.utils.ScreenUtils;

/**
 * 发布动态页面切换
 */
public class SelectSendToRadioView extends LinearLayout {

    /**
     *  选中背景
     */
    private final static int COLOR_SELECTED_BG = Color.parseColor("#14BB1B");
    /**
     * 没选中背景
     */
    private final static int COLOR_UNSELECTED_BG = Color.parseColor("#FFFFFF");
    /**
     * 选中字体颜色
     */
    private final static int COLOR_SELECTED_TEXT = Color.parseColor("#FFFFFF");
    /**
     * 没选中字体颜色
     */
    private final static int COLOR_UNSELECTED_TEXT = Color.parseColor("#333333");
    /**
     * 说明文字字体颜色
     */
    private final static int COLOR_HINT_TEXT = Color.parseColor("#929292");

    /**
     * 0 means the home tab is selected and 1 the family tab. Only setCurrentIndex changes it.
     */
    private int currentIndex = 0;

    /** 我的主页 */
    private LinearLayout homeTab;

    /** 家族动态 */
    private LinearLayout familyTab;

    private OnRadioListener radioListener;

    public SelectSendToRadioView(Context context) {
        super(context);
        initViews();
    }

    public SelectSendToRadioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectSendToRadioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Builds two tabs in code, side by side, with the home tab selected at the start.
        setOrientation(HORIZONTAL);
        homeTab = createTab(true, "我的主页", "所有帖子默认推送给粉丝");
        familyTab = createTab(false, "家族动态", "家族动态内容根据家族限制显示");

        // Zero width with weight 1 splits the row evenly. Both tabs are added with this same
        // params object.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        addView(homeTab, layoutParams);
        addView(familyTab, layoutParams);
        setupClickListeners();
    }

    /**
     * The title is added as child 0 and the hint as child 1; updateTabStyle depends on that order.
     * setTextSize(float) takes sp units, so the title is 16sp and the hint 12sp.
     */
    private LinearLayout createTab(boolean selected, String title, String hint) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setBackgroundColor(selected ? COLOR_SELECTED_BG : COLOR_UNSELECTED_BG);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_UNSELECTED_TEXT);
        tvTitle.setText(title);

        TextView tvHint = new TextView(getContext());
        tvHint.setTextSize(12);
        tvHint.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_HINT_TEXT);
        tvHint.setText(hint);

        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;
        tab.addView(tvTitle, lp1);

        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        lp2.topMargin = ScreenUtils.dpToPx(5.0F);
        tab.addView(tvHint, lp2);

        return tab;
    }

    private void updateTabStyle(LinearLayout tab, boolean selected) {
        tab.setBackgroundColor(selected ? COLOR_SELECTED_BG : COLOR_UNSELECTED_BG);
        // The casts depend on the child order set in createTab.
        TextView tvTitle = (TextView) tab.getChildAt(0);
        TextView tvHint = (TextView) tab.getChildAt(1);
        tvTitle.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_UNSELECTED_TEXT);
        tvHint.setTextColor(selected ? COLOR_SELECTED_TEXT : COLOR_HINT_TEXT);
    }

    private void setupClickListeners() {
        homeTab.setOnClickListener(v -> onHomeTabClick(v));
        familyTab.setOnClickListener(v -> onFamilyTabClick(v));
    }

    private void onHomeTabClick(View v) {
        // A tap on a tab that is already selected does nothing. radioListener is called without a
        // null check, so setOnRadioListener must run before a tab can be tapped.
        if (currentIndex == 1) {
            setCurrentIndex(0);
            radioListener.onRadioChanged();
        }

    }

    private void onFamilyTabClick(View v) {
        if (currentIndex == 0) {
            setCurrentIndex(1);
            radioListener.onRadioChanged();
        }
    }

    /**
     * Only restyles the tabs; the listener is not called, so changing the index in code does not
     * fire onRadioChanged. Any index other than 0 styles the family tab as selected, but
     * isFamilySelected and the click handlers test for exactly 1.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        updateTabStyle(currentIndex == 0 ? homeTab : familyTab, true);
        updateTabStyle(currentIndex == 0 ? familyTab : homeTab, false);
    }

    public boolean isHomeSelected() {
        return currentIndex == 0;
    }

    public boolean isFamilySelected() {
        return currentIndex == 1;
    }

    public void setOnRadioListener(OnRadioListener listener) {
        this.radioListener = listener;
    }

    public interface OnRadioListener {

        void onRadioChanged();
    }
}
