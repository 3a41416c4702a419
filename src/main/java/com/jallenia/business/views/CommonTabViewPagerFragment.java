/*
 * Builds a configurable tab-and-pager screen. init reads the route config's tab properties, empty
 * data and page factory; onInitView styles the indicator and sets up a ViewPagerHelper before
 * loading the first page. Loading goes through CommonTabViewPagerViewModel, whose LiveData result
 * reaches onDataLoaded, which either fills the tabs or shows the empty layout. Pages come from a
 * factory created from the configured parent fragment class. init must run before onInitView,
 * because setupIndicator and setupTabs read tabProperty.
 */
package com.jallenia.business.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.TabViewPagerProperty;
import com.jallenia.business.viewmodels.CommonTabViewPagerViewModel;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.business.widgets.PagerSlidingTabStripViewPager;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import java.util.List;

import com.jallenia.huazhi.R;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * <p>Title: 支持显示多个分类的Tab</p >
 */

public class CommonTabViewPagerFragment<T> extends BaseViewDelegate implements ITabViewPagerHelper.TabPageListener{
  /**
   * Composite tab widget; null when the layout holds a separate indicator and pager.
   */
  @Nullable
  protected PagerSlidingTabStripViewPager pagerStrip;
  protected Indicator indicator;
  protected ViewPager viewPager;
  protected ViewPagerHelper tabHelper;
  protected View emptyLayout;
  protected EmptyView emptyView;
  protected boolean isLoading;
  @Nullable
  private EmptyModel emptyModel;
  private TabViewPagerProperty tabProperty;
  /**
   * Null when no parent fragment class is configured or it fails to instantiate; both page
   * callbacks then return null.
   */
  private ICommon.PageAdapterFactory<T> fragmentFactory;
  protected T data;

  @Override
  protected boolean needViewModel() {
    return true;
  }

  @Override
  protected void initViewModel(LifecycleOwner owner) {
    // Results from the view model's LiveData go straight to onDataLoaded.
    mViewModel = getViewModelProvider(owner).get(CommonTabViewPagerViewModel.class);
    ((CommonTabViewPagerViewModel) mViewModel).getLiveData().observe(owner, this::onDataLoaded);
  }

  @Override
  protected void handleOnChanged(Object data) {
    // Values delivered through the base change path are routed to the same handler.
    onDataLoaded((CommonListModel) data);
  }

  @Override
  public void init(Context context, RouteConfig routeConfig) {
    super.init(context, routeConfig);
    emptyModel = (EmptyModel) routeConfig.getEmptyData();
    tabProperty = routeConfig.getTabViewPagerProperty();
    if(tabProperty==null){
      // A default property object is used when the config supplies none, so later code reads it
      // without null checks.
      tabProperty=new TabViewPagerProperty();
    }
    if(tabProperty.getParentFragmentClass()!=null) {
      try {
        // The configured class needs a no-argument constructor and must implement the page adapter
        // factory; creation errors are only logged in debug builds.
        fragmentFactory = (ICommon.PageAdapterFactory) tabProperty.getParentFragmentClass().newInstance();
      } catch (IllegalAccessException | InstantiationException e) {
        if (LogUtils.isDebug()) {
          LogUtils.log(getClassSimpleName(), e);
        }
      }
    }
  }

  @Override
  protected void onInitView(LifecycleOwner owner, final RouteConfig routeConfig, View root, Bundle savedInstanceState) {
    pagerStrip = (PagerSlidingTabStripViewPager) root.findViewById(R.id.tabViewPager);
    if (pagerStrip == null) {
      indicator = (Indicator) root.findViewById(R.id.pagerSlidingTabStrip);
      viewPager = (ViewPager) root.findViewById(R.id.viewPager);
    } else {
      // The composite widget supplies its own indicator and pager, so either path fills both
      // fields from whichever views exist.
      indicator = pagerStrip.getPagerSlidingTabStrip();
      viewPager = pagerStrip.getViewPager();
    }
    emptyLayout = root.findViewById(R.id.emptyLayout);
    emptyView = (EmptyView) root.findViewById(R.id.emptyView);
    // Order matters: the indicator is styled and the empty view wired before setupTabs starts the
    // first load.
    setupIndicator();
    initEmptyView();
    setupTabs();
  }

  private void initEmptyView() {
    if (emptyView == null) {
      return;
    }
    // Tapping the empty view keeps it shown and loads page 1.
    emptyView.setOnClickListener(v -> {
      setEmptyVisibility(View.VISIBLE);
      loadPage(1);
    });
  }

  public void setupIndicator() {
    final Indicator indicator = this.indicator;
    TabViewPagerProperty property = tabProperty;
    // No slide bar is set when showSlideBar is false. Otherwise a drawable id of 0 selects a plain
    // colour bar and any other id a drawable bar, and both take their width, height and bottom
    // margin from the property.
    if (property.isShowSlideBar()) {
      if (property.getDrawableSlideBarResId() == 0) {
        ColorBar slideView = new ColorBar(getContext(), ContextCompat.getColor(getContext(), property.getSlideBarColor()), property.getSlideBarHeight()) {
          @Override
          public int getWidth(int tabWidth) {
            return property.getSlideBarWidth();
          }

          @Override
          public int getHeight(int tabWidth) {
            return property.getSlideBarHeight();
          }

          @Override
          public int getMarginBottom() {
            return property.getSlideBarBottomMargin();
          }
        };
        this.indicator.setScrollBar(slideView);
      } else {
        DrawableBar slideView = new DrawableBar(getContext(), property.getDrawableSlideBarResId()) {
          @Override
          public int getWidth(int tabWidth) {
            return property.getSlideBarWidth();
          }

          @Override
          public int getHeight(int tabWidth) {
            return property.getSlideBarHeight();
          }

          @Override
          public int getMarginBottom() {
            return property.getSlideBarBottomMargin();
          }
        };
        this.indicator.setScrollBar(slideView);
      }
    }
    // The property holds colour resource ids, which are resolved here into colour values.
    int selectedTextColor = AppInfoUtils.getColor(property.getSelectedTextColor());
    int normalTextColor = AppInfoUtils.getColor(property.getNormalTextColor());
    indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedTextColor, normalTextColor));
    // Centred tabs only change the composite widget, which then wraps the indicator width.
    if (tabProperty.getTabGravity() == Gravity.CENTER) {
      if (pagerStrip != null) {
        pagerStrip.setIndicatorWrapWidth();
      }
    }
    if (indicator instanceof ScrollIndicatorView) {
      ((ScrollIndicatorView) indicator).setSplitAuto(property.isSplitAuto());
    }
  }

  protected void setupTabs() {
    tabHelper = new ViewPagerHelper(this, 0);
    // The tab item layout comes from the route config's item layout id, with the right margin
    // taken from the property and 16dp of horizontal padding.
    tabHelper.setTabLayoutRes(mRouteConfig.getItemViewLayoutId());
    tabHelper.setTabRightMargin(tabProperty.getTabItemViewMarginRight());
    tabHelper.setTabPadding(ScreenUtils.dpToPx(16f), 0);
    if(pagerStrip!=null){
      // Divider line visibility follows the property; the line exists only on the composite
      // widget.
      if(tabProperty.isShowDividerLine()){
        pagerStrip.setDividerLineVisible(View.VISIBLE);
      }
      else {
        pagerStrip.setDividerLineVisible(View.GONE);
      }

    }
    if (pagerStrip == null) {
      tabHelper.setupWithIndicator(indicator, viewPager, mFragmentManager);
    } else {
      tabHelper.setupWithPager(pagerStrip, mFragmentManager);
    }
    // Starts loading page 0 once the helper is attached.
    loadData();
  }

  public void loadData() {
    loadFirstPage();
  }

  @Override
  public void onDestroy() {
    // release runs before the base teardown and before the helper is freed, so subclasses still
    // see their views.
    release();
    super.onDestroy();
    pagerStrip = null;
    if (tabHelper != null) {
      tabHelper.release();
      tabHelper = null;
    }
  }

  /**
   * Called first thing in onDestroy, while the views still exist; subclasses save their state
   * here.
   */
  public void release() {
  }

  public void loadFirstPage() {
    loadPage(0);
  }

  public void loadPage(int pageIndex) {
    // Ignored while a load is running; onDataLoaded is the only place that clears the flag.
    if (isLoading) {
      return;
    }
    isLoading = true;
    ((CommonTabViewPagerViewModel) getViewModel()).onLoad(this, mRouteConfig, pageIndex);
  }

  protected void onDataLoaded(CommonListModel<ITabViewPagerHelper.ICategory> data) {
    // Base handling runs first; the flag is then cleared for both empty and filled results.
    super.handleOnChanged(data);
    isLoading = false;
    // A null model counts as empty; existing tabs stay as they were.
    if (data == null || data.getData().isEmpty()) {
      setEmptyVisibility(View.VISIBLE);
    } else {
      setEmptyVisibility(View.GONE);
      List<ITabViewPagerHelper.ICategory> categories = data.getData();
      // A single category hides the tab bar, e.g. one category shows its page alone.
      if (data.getData().size() == 1) {
        if (pagerStrip == null) {
          ((View) indicator).setVisibility(View.GONE);
        } else {
          pagerStrip.hideWrapper();
        }
      }
      // The helper is null after onDestroy, so a late result only toggles the empty layout.
      if (tabHelper != null) {
        tabHelper.loadCategories(0, categories, true);
      }
    }
  }

  @Override
  public Context getContext() {
    return mContext;
  }

  private void setEmptyVisibility(int visibility) {
    if (emptyLayout == null) {
      return;
    }
    emptyLayout.setVisibility(visibility);
    // Without an empty model the layout still changes visibility but nothing is bound, so only the
    // listener from initEmptyView handles taps.
    if (emptyModel != null) {
      emptyView.bindModel(emptyModel, clickListener);
    }
  }

  private void onEmptyClick(View view) {
    setEmptyVisibility(View.VISIBLE);
    loadPage(1);
  }

  private View.OnClickListener clickListener = v -> onEmptyClick(v);

  @Override
  public void handleOnSaveInstanceState(Bundle outState) {
    super.handleOnSaveInstanceState(outState);
    if (pagerStrip != null) {
      // When the composite widget exists, viewPager is its inner pager, so the second write
      // replaces the first under the same key with that pager's index.
      outState.putInt("currentIndex", pagerStrip.getCurrentItem());
    }
    if (viewPager != null) {
      outState.putInt("currentIndex", viewPager.getCurrentItem());
    }
  }

  @Override
  public View createLayoutView(Context context, ViewGroup parent) {
    int layoutId = mRouteConfig.getLayoutId();
    // A layout id of 0 in the route config falls back to the default tab pager layout.
    return View.inflate(context, layoutId == 0 ? R.layout.view_tab_pager : layoutId, parent);
  }

  @Override
  public void handleOnViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.handleOnViewStateRestored(savedInstanceState);
    if (tabHelper != null) {
      tabHelper.onViewStateRestored(savedInstanceState);
    }
  }

  @Override
  public ITabViewPagerHelper.TabPage getFragmentFromCache(ITabViewPagerHelper.ICategory category, List<Fragment> fragments) {
    // Reuse and creation both go to the factory's createAdapter, one with the cached fragments and
    // the other with the page data.
    if(fragmentFactory!=null) {
      return fragmentFactory.createAdapter(category, fragments);
    }
    return null;
  }
  @Override
  public ITabViewPagerHelper.TabPage createFragment(ITabViewPagerHelper.ICategory category) {
    if(fragmentFactory!=null) {
      return fragmentFactory.createAdapter(category, getPageData());
    }
    return null;
  }

  /**
   * Data handed to the factory for new pages; subclasses may override it to supply other data.
   */
  protected T  getPageData(){
    return data;
  }
  @Override
  public void onPageSelected(ITabViewPagerHelper.ICategory category, ITabViewPagerHelper.TabPage fragment, boolean isChanged, int position) {
      // Forces the selected page to switch to its category with index 0.
      fragment.switchTabForced(0, category, isChanged, true);
  }
  @Override
  public void refresh(View refreshBar) {
    // Refresh goes to the current page only; nothing happens when none is shown.
    DelegateFragment fragment = (DelegateFragment)tabHelper.getCurrentFragment();
    if (fragment == null) {
      return;
    }
    fragment.refresh(refreshBar);
  }


  /**
   * Hook for subclasses; returns null here.
   */
  protected ITabViewPagerHelper.ICategory getDefaultCategory(){
    return null;
  }
}
