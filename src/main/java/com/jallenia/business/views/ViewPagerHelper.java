/*
 * Connects a tab indicator and a ViewPager to a FragmentsControl that owns the category and page
 * lists. A caller first binds views with setupWithIndicator or setupWithPager, which also hand the
 * FragmentManager to the control. Then loadCategories removes duplicate categories, rebuilds the
 * pages and binds the adapter. The first bind installs the adapter and a page listener, and each
 * later bind refreshes the adapter and force-switches every page. The selected index, the category
 * id and the categories are saved to and restored from a Bundle, and selection is applied through
 * a post to the ViewPager so that it runs after the current update.
 */
package com.jallenia.business.views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheManager;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.business.widgets.PagerSlidingTabStripViewPager;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import app.core.AppContext;
import com.jallenia.huazhi.R;

import java.util.List;

public class ViewPagerHelper {

    private static final String TAG = "ViewPagerHelper";

    protected FragmentManager fragmentManager;

    protected ViewPager viewPager;

    protected com.shizhefei.view.indicator.Indicator tabStrip;

    protected com.shizhefei.view.indicator.IndicatorViewPager indicator;
    /**
     * Used twice: as the FragmentsControl reuse mode and as the second argument of the tab
     * adapter's superclass constructor.
     */
    private int pageCount;
    private FragmentsControl fragmentsControl;
    /**
     * 当前页面角标
     */
    private int currentIndex;

    protected int position = -1;

    /**
     * ViewPager最后一次选中的fragment位置
     */
    private int lastPosition;

    /**
     * 标签适配器
     */
    private com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter indicatorListener;

    /**
     * 标签ID
     */
    private int categoryId;

    /**
     * 是否重新刷新列表
     */
    private boolean forceRefresh = false;

    private boolean stateRestored;

    private ITabViewPagerHelper.TabPageListener factory;

    private int tabLayoutRes = R.layout.item_tab_bar;

    /**
     * A value of 0 or less leaves the width from the tab layout; a positive value splits the
     * screen's short side evenly.
     */
    private int tabWidthDivisor = -1;

    private boolean showDivider = true;

    private int tabRightMargin;

    private int tabPadding;

    private int tabSpacing;

    public ViewPagerHelper(ITabViewPagerHelper.TabPageListener fragmentFactory) {
        // A page count of 0 also selects reuse mode 0 in FragmentsControl.
        this(fragmentFactory, 0);
    }

    public ViewPagerHelper(ITabViewPagerHelper.TabPageListener factory, int pageCount) {
        this.factory = factory;
        fragmentsControl = new FragmentsControl(factory, pageCount);
        tabSpacing = 0;
        // Padding defaults to 10 dp converted to pixels for this screen's density.
        tabPadding = ScreenUtils.dpToPx(10.0F);
        this.pageCount = pageCount;
    }

    public ViewPagerHelper(ITabViewPagerHelper.TabPageListener fragmentFactory, int pageCount, int tabWidthDivisor) {
        this(fragmentFactory, pageCount);
        this.tabWidthDivisor = tabWidthDivisor;
    }

    public void setTabRightMargin(int tabRightMargin) {
        this.tabRightMargin = tabRightMargin;
    }

    public void setTabPadding(int padding, int spacing) {

        tabPadding = padding;

        tabSpacing = spacing;
    }

    /**
     * 绑定标签栏与 ViewPager
     * @param tabStrip
     * @param viewPager
     * @param fragmentManager
     */
    public void setupWithIndicator(com.shizhefei.view.indicator.Indicator tabStrip, ViewPager viewPager, FragmentManager fragmentManager) {
        // An indicator built by an earlier call is kept, and only the click animation setting is
        // applied again.
        if (indicator == null) {
            indicator = new com.shizhefei.view.indicator.IndicatorViewPager(tabStrip, viewPager);
        }
        indicator.setClickIndicatorAnim(false);

        this.tabStrip = tabStrip;
        this.viewPager = viewPager;
        this.fragmentManager = fragmentManager;
        if (viewPager != null) {
            // This limit holds only until initFragments raises it to the number of categories.
            viewPager.setOffscreenPageLimit(1);
        }
        fragmentsControl.setFragmentManager(fragmentManager);
    }

    /**
     * 使用 PagerSlidingTabStripViewPager 中的标签栏与 ViewPager
     * @param viewpager
     * @param fm
     */
    public void setupWithPager(PagerSlidingTabStripViewPager viewpager, FragmentManager fm) {
        // The indicator already built into the combined widget replaces any earlier one on each
        // call.
        indicator = viewpager.getIndicatorViewPager();
        indicator.setClickIndicatorAnim(false);

        tabStrip = viewpager.getPagerSlidingTabStrip();
        viewPager = viewpager.getViewPager();
        fragmentManager = fm;
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(1);
        }
        fragmentsControl.setFragmentManager(fragmentManager);
    }

    /**
     * 开始加载页面和页面列表
     * @param categories
     * @param forceRefresh
     */
    public void setCategories(List<ITabViewPagerHelper.ICategory> categories, boolean forceRefresh) {
        // Uses category id 0.
        loadCategories(0, categories, forceRefresh);
    }

    /**
     * 开始加载页面和页面列表
     * @param id
     * @param categories
     * @param forceRefresh
     */
    public void loadCategories(int id, List<ITabViewPagerHelper.ICategory> categories, boolean forceRefresh) {
        // Without a ViewPager, meaning before setup or after release, nothing happens at all, and
        // the control's lists stay as they were.
        if (viewPager == null) {
            return;
        }

        // The order matters: duplicates must be removed before FragmentsControl copies the list,
        // and the adapter is bound only after the pages exist.
        initFragments(id, categories, forceRefresh);
        updateFragments(categories);
        bindAdapter(null);
    }

    /**
     * 初始化页面控制器和配置页面缓存数量
     * @param id
     * @param categories
     * @param forceRefresh
     */
    public void initFragments(int id, List<ITabViewPagerHelper.ICategory> categories, boolean forceRefresh) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "initFragment id = " + id + " categories size = " + fragmentsControl.getCategories().size() + " forceRefresh = " + forceRefresh);
        }
        // The caller's list is edited in place, so the caller also sees duplicates removed.
        removeDuplicateCategories(categories);
        categoryId = id;
        this.forceRefresh = forceRefresh;
        // Keeps every page alive off screen; for an empty list ViewPager raises a limit below 1 to
        // its default.
        viewPager.setOffscreenPageLimit(categories.size());
    }

    /**
     * 加载fragment和标签列表
     * 本方法可以继承重构
     * @param list
     */
    public void updateFragments(List<ITabViewPagerHelper.ICategory> list) {
        fragmentsControl.setCategories(list);
    }

    /**
     * 绑定adapter
     * @param listener
     */
    public void bindAdapter(com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter listener) {
        setupAdapter(viewPager, listener);
    }

    /**
     * 设置标签适配器
     * @param listener
     */
    public void setIndicatorListener(com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter listener) {
        indicatorListener = listener;
    }

    /**
     * 须在创建标签视图之前调用才有效果
     * @param layoutRes
     */
    public void setTabLayoutRes(int layoutRes) {
        tabLayoutRes = layoutRes;
    }

    /**
     * 去重
     * @param categorys
     */
    private void removeDuplicateCategories(List<ITabViewPagerHelper.ICategory> categorys) {
        // A later entry is dropped when it has the same non-empty category type as an earlier kept
        // entry, or the same key when that key is positive; e.g. [A key 3, B type "x", C key 3, D
        // type "x"] becomes [A, B], while entries with key 0 and no type are all kept.
        for(int i=0; i<categorys.size(); i++)
        {
            ITabViewPagerHelper.ICategory category = categorys.get(i);
            for(int j=i+1; j<categorys.size(); j++)
            {
                boolean isDuplicate = !TextUtils.isEmpty(category.getCategoryType()) && TextUtils.equals(category.getCategoryType(), categorys.get(j).getCategoryType());
                isDuplicate = isDuplicate || category.getKey() > 0 && category.getKey() == categorys.get(j).getKey();
                if(isDuplicate)
                {
                    categorys.remove(j);
                    // Removing shifts the next entry down into index j, so j steps back to check
                    // it too.
                    j--;
                }
            }
        }
    }

    private void setupAdapter(@NonNull ViewPager viewPager, com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter listener) {
        try {
            List<ITabViewPagerHelper.TabPage> fragments = fragmentsControl.getFragments();
            List<ITabViewPagerHelper.ICategory> categories = fragmentsControl.getCategories();
            // Page i is paired with category i, so both lists are expected to have matching
            // positions.
            for (int i = 0; i < fragments.size(); i++) {
                ((ITabViewPagerHelper.TabPage) fragments.get(i)).switchTab(categoryId, categories.get(i), false);
            }
            com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager = indicator;

            // An adapter that is not yet set marks the first bind; after that, data changes go
            // through notifyDataSetChanged and forced switches instead.
            if (viewPager.getAdapter() == null) {
                forceRefresh = false;
                indicatorViewPager.setAdapter(listener == null ? getIndicatorListener() : listener);
                scheduleSelectCurrent();
                // The listener keeps the two list objects read above; FragmentsControl refills the
                // page list in place, so later selections see current pages.
                viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        // onHide and onShow fire only when the selection really changes, and a
                        // previous position past the list end is treated as no page.
                        if (lastPosition != i) {
                            ITabViewPagerHelper.TabPage lastFragment = lastPosition < fragments.size() ? (ITabViewPagerHelper.TabPage)fragments.get(lastPosition) : null;
                            ITabViewPagerHelper.TabPage currentFragment = (ITabViewPagerHelper.TabPage)fragments.get(i);
                            if (lastFragment instanceof ITabViewPagerHelper.LoadableTabPage) {
                                ((ITabViewPagerHelper.LoadableTabPage) lastFragment).onHide();
                            }
                            if (currentFragment instanceof ITabViewPagerHelper.LoadableTabPage) {
                                ((ITabViewPagerHelper.LoadableTabPage) currentFragment).onShow();
                            }
                            lastPosition = i;
                        }
                        // The factory is notified on every selection callback, even when the
                        // position did not change.
                        factory.onPageSelected(categories.get(i), (ITabViewPagerHelper.TabPage)fragments.get(i), false, i);
                        currentIndex = i;
                    }
                });
            } else {
                // Because getItemPosition returns POSITION_NONE, this refresh makes the pager
                // rebuild every page.
                indicatorViewPager.notifyDataSetChanged();
                scheduleSelectCurrent();
                for (int i = 0; i < fragments.size(); ++i) {
                    ((ITabViewPagerHelper.TabPage)fragments.get(i)).switchTabForced(categoryId, categories.get(i), forceRefresh, i == viewPager.getCurrentItem());
                }
            }

            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, "setAdapter currentIndex = " + currentIndex + " forceRefresh = " + forceRefresh);
            }
        } catch (Exception e) {
            if (LogUtils.isDebug()) {
                LogUtils.debug(TAG, e);
            }

            CacheManager.INSTANCE.clear();
        }
    }

    @NonNull
    protected com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter getIndicatorListener() {
        // Built once on first use and then reused; setIndicatorListener replaces it.
        if (indicatorListener != null) {
            return indicatorListener;
        }

        indicatorListener = new TabPagerAdapter(fragmentManager);
        return indicatorListener;
    }

    /**
     * 设置当前页面图标
     */
    private void selectCurrentTab() {
        indicator.setCurrentItem(currentIndex, false);
    }

    /**
     * 调度选择当前切换页面
     */
    public void scheduleSelectCurrent() {
        final ViewPagerHelper self = this;
        // The posted task reads currentIndex when it runs, not when it is posted, so the latest
        // value set before then wins.
        indicator.getViewPager().post(() -> self.selectCurrentTab());
    }

    /**
     * 返回tab的节点ui
     */
    public int getTabLayoutRes() {
        // 0 falls back to the default tab layout.
        return tabLayoutRes == 0 ? R.layout.item_tab_bar : tabLayoutRes;
    }

    /**
     * 获取Fragment列表
     */
    public List<ITabViewPagerHelper.TabPage> getFragments() {
        return fragmentsControl.getFragments();
    }

    /**
     * 获取标签列表
     */
    public List<ITabViewPagerHelper.ICategory> getCategories() {
        return fragmentsControl.getCategories();
    }

    /**
     * 记录 fragment 对象，列表中还没有时才添加
     * @param childFragment
     */
    public void handleOnAttachFragment(Fragment childFragment) {
        fragmentsControl.handleOnAttachFragment(childFragment);
    }

    public void onSaveInstanceState(Bundle outState) {
        //保存数据
        if (fragmentsControl != null) {
            fragmentsControl.saveState(outState);
        }
        // Saved under "id" next to the categories the control stores under "tabs".
        outState.putInt("id", categoryId);

        if (viewPager != null) {
            // The index is stored under getStateKey only when a ViewPager exists.
            outState.putInt(getStateKey(), getCurrentIndex());
        }

        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "handleOnSaveInstanceState currentIndex = " + currentIndex);
        }
    }

    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        stateRestored = true;
        if (savedInstanceState == null) {
            return;
        }

        // Bundle.getInt gives 0 when the key is missing, so the first tab is selected then.
        int index = savedInstanceState.getInt(getStateKey());
        if (fragmentsControl != null) {
            fragmentsControl.restoreState(savedInstanceState);
        }
        categoryId = savedInstanceState.getInt("id");

        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "onViewStateRestored currentIndex = " + currentIndex + " id = " + categoryId);
        }
        // Posts the selection through the indicator's ViewPager, so setup must already have run.
        setCurrentIndex(index);
    }

    protected class TabPagerAdapter extends com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter {

        protected TabPagerAdapter(FragmentManager fm) {
            // pageCount is passed on to the indicator adapter's superclass unchanged.
            super(fm, pageCount);
        }

        @Override
        public int getCount() {
            // The tab count follows the live page list, not the category list.
            return getFragments().size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // A new tab view is inflated only when none is recycled, using the application
                // context.
                convertView = LayoutInflater.from(AppContext.getInstance().getApplication()).inflate(getTabLayoutRes(), container, false);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) convertView.getLayoutParams();
                if(null == params)
                {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                params.rightMargin = tabRightMargin;
                convertView.setLabelFor(position);
            }
            if (tabWidthDivisor > 0 && convertView.getLayoutParams() != null) {
                    // E.g. a short side of 1080 px and a divisor of 4 give tabs 270 px wide.
                    convertView.getLayoutParams().width = ScreenUtils.getScreenShortSide() / tabWidthDivisor;
            }
            ITabViewPagerHelper.ICategory category = getCategory(position);
            convertView.setTag(category);
            TextView textView = (TextView) convertView.findViewById(R.id.tabBarTextView);
            textView.setText(category.getName());
            textView.setTag(category);

            View dividerLine = convertView.findViewById(R.id.dividerLine);
            if (dividerLine != null) {
                // The divider is always hidden after the last tab; on other tabs showDivider
                // decides.
                if (position == getCount() - 1) {
                    dividerLine.setVisibility(View.GONE);
                } else {
                    if (showDivider) {
                        dividerLine.setVisibility(View.VISIBLE);
                    } else {
                        dividerLine.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int index) {
            return (Fragment)getFragments().get(index);
        }

        @Override
        public int getItemPosition(Object obj) {
            // -2 equals PagerAdapter.POSITION_NONE, so the pager treats every page as changed
            // whenever data is refreshed.
            return -2;
        }
    }


    /**
     * 获取当前显示的Fragment
     */
    @Nullable
    public ITabViewPagerHelper.TabPage getCurrentFragment() {
        if (viewPager == null) {
            return null;
        }

        // Past the end of the page list this returns null.
        return getFragment(viewPager.getCurrentItem());
    }

    @Nullable
    public ITabViewPagerHelper.ICategory getCurrentCategory() {
        if (viewPager == null) {
            return null;
        }

        return getCategory(viewPager.getCurrentItem());
    }

    public ITabViewPagerHelper.TabPage getFragment(int index) {
        return fragmentsControl == null ? null : fragmentsControl.getFragment(index);
    }

    /**
     * 通过分类信息查找对应的Fragment
     * @param category
     */
    public ITabViewPagerHelper.TabPage findFragment(ITabViewPagerHelper.ICategory category) {
        if (fragmentsControl == null) {
            return null;
        }
        for (ITabViewPagerHelper.TabPage fragment : fragmentsControl.getFragments()) {
            ITabViewPagerHelper.ICategory itemCategory = fragment.getCategory();
            if (itemCategory == null) {
                continue;
            }
            // Returns the first page whose category key equals the given one, and skips pages with
            // no category.
            if (itemCategory.getKey() == category.getKey()) {
                return fragment;
            }
        }
        return null;
    }

    public ITabViewPagerHelper.ICategory getCategory(int index) {
        return fragmentsControl == null ? null : fragmentsControl.getCategory(index);
    }

    /**
     * 延迟加载 ViewPager 当前显示的页面
     */
    public void lazyLoadCurrent() {
        if (viewPager != null && !isCategoriesEmpty() && !fragmentsControl.getFragments().isEmpty()) {
            // The current pager item is used as a direct index into the page list, and getData is
            // called with 0.
            ITabViewPagerHelper.TabPage tabPage = fragmentsControl.getFragments().get(viewPager.getCurrentItem());
            if (tabPage != null) {
                tabPage.getData(0);
            }
        }

    }

    public void setUserVisible(boolean visible) {
        for(ITabViewPagerHelper.TabPage tabPage : fragmentsControl.getFragments())
        {
            tabPage.setUserVisible(visible);
        }
    }

    /**
     * 加载指定标签id的页面中的数据
     * @param id
     * @param forceRefresh
     */
    public void loadData(int id, boolean forceRefresh) {
        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "getData id = " + id);
        }

        List<ITabViewPagerHelper.ICategory> list = fragmentsControl.getCategories();
        if (viewPager != null && list.size() != 0) {
            categoryId = id;
            this.forceRefresh = forceRefresh;
            int i = 0;
            // Pages are paired with categories by position; pages past the end of the category
            // list are passed over.
            for (ITabViewPagerHelper.TabPage tabPage : fragmentsControl.getFragments()) {
                if (i < list.size()) {
                    tabPage.switchTabForced(categoryId, list.get(i), this.forceRefresh, i == viewPager.getCurrentItem());
                    i++;
                }
            }
        }
    }

    /**
     * 列表是否为空
     */
    public boolean isCategoriesEmpty() {
        return fragmentsControl.getCategories().isEmpty();
    }

    /**
     * 获取当前显示的页面角标
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 设置并选中特定角标的页面
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        scheduleSelectCurrent();
    }

    @Nullable
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 释放掉应用对象
     */
    public void release() {
        // The FragmentsControl and its lists are kept; after this, loadCategories and loadData do
        // nothing until a setup method runs again.
        viewPager = null;
        tabStrip = null;
        indicator = null;
    }

    /**
     * 设置是否每次都创建新的Fragment
     * @param force
     */
    public void setForceCreate(boolean force) {
        fragmentsControl.setForceCreate(force);
    }

    /**
     * 继承用
     */
    protected String getStateKey() {
        // Subclasses may return a different key under which the selected index is saved and
        // restored.
        return "currentIndex";
    }
}
