/*
 * Builds a row of home tabs from configured items and restyles them as the selection changes or a
 * pager swipes. setTabItems must run first. It inflates one view per item and fills three parallel
 * lists but leaves the sendpost item out of them, so indexes used by the other methods count only
 * ordinary tabs. Each tab stacks two icons, unselected and selected, and their alphas are swapped
 * to show the state.
 */
package com.zallarix.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.config.AppConfigManager;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;
import image.ImageLoader;
import redpoint.RedPointHelper;

import java.util.ArrayList;
import java.util.List;

public class MainTabBarView extends LinearLayout {
    /**
     * Index of the highlighted ordinary tab; it starts at 0 and only setSelection changes it.
     */
    protected int selectedIndex = 0;
    private List<TextView> textViews = new ArrayList<>(5);
    /**
     * Two icons per ordinary tab: unselected at index*2 and selected at index*2+1, so tab 2 uses
     * entries 4 and 5.
     */
    private List<ImageView> iconViews = new ArrayList<>(10);
    private List<View> tabViews = new ArrayList<>(5);

    private List<AppDynamicConfig.HomeTabBarItem> tabItems;

    private int selectedTextColor;
    private int normalTextColor;
    private int selectedRed;
    private int selectedGreen;
    private int selectedBlue;

    public MainTabBarView(Context context) {
        super(context);
        init();
    }

    public MainTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The theme color is read once here, so a later theme change does not reach a view that
        // already exists.
        selectedTextColor = AppConfigManager.getInstance().getThemeColor();
        normalTextColor = ContextCompat.getColor(getContext(), R.color.text_home_tab_);
        loadSelectedColor();
    }

    /**
     * Splits the theme color into 0-255 channels for the swipe fade and drops any alpha byte; for
     * example 0xFF3366 gives red 255, green 51 and blue 102.
     */
    private void loadSelectedColor() {
        int s = AppConfigManager.getInstance().getThemeColor();
        selectedRed = (s >> 16) & 0xFF;
        selectedGreen = (s >> 8) & 0xFF;
        selectedBlue = s & 0xFF;
    }

    public void setTabItems(List<AppDynamicConfig.HomeTabBarItem> list) {
        if (list == null) {
            return;
        }
        tabItems = list;
        // The old views and all three lists are cleared together, so list indexes stay aligned
        // with the newly inflated tabs.
        removeAllViews();
        tabViews.clear();
        textViews.clear();
        iconViews.clear();
        int size = list.size();
        int defaultIconSize = ScreenUtils.dpToPx(27.0F);
        for (int i = 0; i < size; i++) {
            AppDynamicConfig.HomeTabBarItem tabBarItem = list.get(i);
            View item;
            ImageView selectIV;
            View iconRedPoint;
            // 发帖按钮换一种布局
            if (TextUtils.equals(tabBarItem.getType(), "sendpost")) {
                item = LayoutInflater.from(getContext()).inflate(R.layout.view_other, this, false);
                item.findViewById(R.id.sendBgView).
                        setBackgroundColor(AppConfigManager.getInstance().getDefaultMainTabBackgroundColor());
                selectIV = item.findViewById(R.id.post_btn);
                iconRedPoint = item.findViewById(R.id.redPointView);
            } else {
                item = LayoutInflater.from(getContext()).inflate(R.layout.item_main_tabbar_view, this, false);
                item.setBackgroundColor(AppConfigManager.getInstance().getDefaultMainTabBackgroundColor());
                selectIV = item.findViewById(R.id.selected_iv);
                iconRedPoint = item.findViewById(R.id.red_point_tv);
            }

            ImageView unSelectIV = item.findViewById(R.id.unselect_iv);
            TextView textView = item.findViewById(R.id.textview);
            // The sendpost item never shows a title, even when one is configured.
            if (!TextUtils.isEmpty(tabBarItem.getTitle()) && !TextUtils.equals(tabBarItem.getType(), "sendpost")) {
                textView.setVisibility(VISIBLE);
                textView.setText(tabBarItem.getTitle());
            } else {
                textView.setVisibility(GONE);
            }

            // A null result leaves both icons as the layout defines them. Otherwise at least two
            // ids are read: the unselected id at 0 and the selected id at 1.
            Integer[] iconIds = AppConfigManager.getInstance().getTabDrawableIds(tabBarItem.getType());
            if (iconIds != null) {
                if (LogUtils.isDebug()) {
                    LogUtils.debug("HomeActivity", AppConfigManager.class.getSimpleName() + " i = " + i + " id1 = " + iconIds[0] + " id1 = " + iconIds[1]);
                }

                PicUrl normalIcon = tabBarItem.getNormalPicUrl();
                PicUrl actionIcon = tabBarItem.getSelectedPicUrl();

                // Both picture objects must be non-null. Remote loading runs when either URL is
                // set, and each call gets the local id for its state.
                if (TextUtils.isEmpty(normalIcon.getUrl()) && TextUtils.isEmpty(actionIcon.getUrl())) {
                    // 没有图片地址时使用本地图标
                    selectIV.setImageResource(iconIds[1]);
                    unSelectIV.setImageResource(iconIds[0]);
                } else {
                    ImageLoader.load(unSelectIV, normalIcon, normalIcon.getUrl(), iconIds[0], defaultIconSize, defaultIconSize);
                    ImageLoader.load(selectIV, actionIcon, actionIcon.getUrl(), iconIds[1], defaultIconSize, defaultIconSize);
                }
            }
            iconRedPoint.setVisibility(GONE);

            // The sendpost view is added to the layout but not to the lists, so the tab after it
            // takes the next list index and can never be selected.
            if (!TextUtils.equals(tabBarItem.getType(), "sendpost")) {
                textViews.add(textView);
                iconViews.add(unSelectIV);
                iconViews.add(selectIV);
                tabViews.add(item);
            }
            addView(item);
        }
    }

    /**
     * Paints one tab by comparing its index with selectedIndex: text color plus one icon fully
     * opaque and the other fully clear.
     */
    public void setViewByIndex(int index) {
        if (index == selectedIndex) {
            textViews.get(index).setTextColor(selectedTextColor);
            iconViews.get(index * 2).setAlpha(0);
            iconViews.get(index * 2 + 1).setAlpha(1);
        } else {
            textViews.get(index).setTextColor(normalTextColor);
            iconViews.get(index * 2).setAlpha(1);
            iconViews.get(index * 2 + 1).setAlpha(0);
        }
    }

    public void setMainTabBarListener(OnClickListener itemClickListener) {
        // Each ordinary tab is tagged with its list index so one shared listener can tell the tabs
        // apart. Tabs built by a later setTabItems call get no listener.
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            view.setTag(i);
            view.setOnClickListener(itemClickListener);
        }
    }

    public void setRedPointVisibility(int index, int count) {
        if(LogUtils.isDebug()){
            LogUtils.debug("HomeActivity", "AppStoreSettings setUnreadTiebaNumTips + "+ count);
        }

        if(index< 0){
            return;
        }

        View redPointView = tabViews.get(index).findViewById(R.id.red_point_tv);

        // Tabs whose layout has no view with this id end the call here without error.
        if (redPointView == null) {
            return;
        }

        if (count > 0) {
            redPointView.setVisibility(VISIBLE);
        } else {
            redPointView.setVisibility(GONE);
        }
    }

    /**
     * As the pager moves from one tab to the next, positionOffset runs from 0 to 1. The current
     * tab's selected icon fades out while the next tab's selected icon fades in.
     */
    public void updateScrollOffset(int position, float positionOffset) {
        if (position < iconViews.size()) {
            iconViews.get(position * 2).setAlpha(positionOffset);
            iconViews.get(position * 2 + 1).setAlpha(1 - positionOffset);
            if ((position + 1) * 2 < iconViews.size()) {
                iconViews.get((position + 1) * 2 + 1).setAlpha(positionOffset);
                iconViews.get((position + 1) * 2).setAlpha(1 - positionOffset);
            }

            TextView textView = textViews.get(position);
            // Each color channel moves from the theme color toward gray 153. With red 255 and
            // offset 0.5, the current tab gets 255 + (153 - 255) * 0.5 = 204 and the next tab gets
            // 153 + 51 = 204, so both meet halfway.
            int r = (int) (selectedRed + (153 - selectedRed)*positionOffset);
            int g = (int) (selectedGreen - (selectedGreen - 153)*positionOffset);
            int b = (int) (selectedBlue + (153 - selectedBlue)*positionOffset);
            textView.setTextColor(Color.rgb(r, g, b));
            if (position + 1 < textViews.size()) {
                TextView nextTextView = textViews.get(position + 1);
                r = (int) (153 - (153 - selectedRed)*positionOffset);
                g = (int) (153 - (153 - selectedGreen)*positionOffset);
                b = (int) (153 - (153 - selectedBlue)*positionOffset);
                nextTextView.setTextColor(Color.rgb(r, g, b));
            }
        }
    }

    public void setSelection(int position) {
        // The old tab is repainted before the new one. selectedIndex must already hold the new
        // value because setViewByIndex compares against it.
        int selectIndex = selectedIndex;
        selectedIndex = position;
        setViewByIndex(selectIndex);
        setViewByIndex(selectedIndex);
    }

    /**
     * 显示小红点
     */
    public void showRedPoint(int position) {
        if(position< 0){
            return;
        }
        // Only negative positions are rejected. The badge is shown with a count of 1 and a third
        // argument of 1.
        TextView redPointView = tabViews.get(position).findViewById(R.id.red_point_tv);
        RedPointHelper.showCount(redPointView, 1, 1);
    }

    /**
     * 设置小红点的数字
     */
    public void setRedPointCount(int position, int count) {
        if(position< 0){
            return;
        }
        // Uses the same badge view as showRedPoint but passes the given count and a third argument
        // of 2.
        TextView redPointView = tabViews.get(position).findViewById(R.id.red_point_tv);
        RedPointHelper.showCount(redPointView, count, 2);
    }
}
