/*
 * Hosts a row of category tabs over a ViewPager. It fetches the category list through a presenter
 * supplied by the subclass and shows an empty-state layout when there is nothing to show.
 * onInitView finds the views and calls bindData, which builds the ViewPagerHelper, creates the
 * presenter and starts the first request; onSuccess or onFailure then fills the tabs or reveals
 * the empty layout. A loading flag shared by getData and both callbacks lets only one request run
 * at a time, and the helper is released in onDestroy.
 */
package com.jallenia.business.views;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonBaseViewModel;
import com.jallenia.arch.DelegateFragment;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.business.widgets.PagerSlidingTabStripViewPager;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import com.jallenia.huazhi.R;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * <p>Title: 包含TabViewPager列表基类</p >
 */

public abstract class BaseTabPagerFragment extends BaseViewDelegate<CommonBaseViewModel, ICommon.IBaseEntity>
  implements ITabViewPagerHelper.TabPageListener, Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> {
  /**
   * Composite tab widget; when the layout lacks it, mIndicator and mViewPager are used instead and
   * this stays null.
   */
  protected PagerSlidingTabStripViewPager mPagerSlidingTabStripViewPager;
  protected Indicator mIndicator;
  protected ViewPager mViewPager;
  protected Callbacks.OnIndexSelectedListener mPresenter;
  protected ViewPagerHelper mTabViewPagerHelper;
  /**
   * True from getData until onSuccess or onFailure runs; while it is set, further getData calls
   * are ignored.
   */
  private boolean mIsLoading;
  private View mEmptyLayout;
  private EmptyView mEmptyView;
  /**
   * Its description is set from getEmptyDesc in onInitView, and it is rebound each time the empty
   * layout's visibility is changed.
   */
  private EmptyModel mEmptyModel = new EmptyModel();

  @Override
  protected boolean needViewModel() {
    return false;
  }

  @Override
  protected void onInitView(LifecycleOwner owner, final RouteConfig routeConfig, View root, Bundle savedInstanceState) {
    // The composite widget wins; only without it are the separate indicator and pager looked up
    // and styled, so with the widget mIndicator and mViewPager stay null.
    mPagerSlidingTabStripViewPager = (PagerSlidingTabStripViewPager) root.findViewById(R.id.tabViewPager);
    if (mPagerSlidingTabStripViewPager == null) {
      mIndicator = (Indicator) root.findViewById(R.id.pagerSlidingTabStrip);
      mViewPager = (ViewPager) root.findViewById(R.id.viewPager);
      initPagerSlideTabs();
    }
    mEmptyLayout = root.findViewById(R.id.emptyLayout);
    mEmptyView = (EmptyView) root.findViewById(R.id.emptyView);
    mEmptyModel.setDesc(getEmptyDesc());
    initEmptyView();
    // bindData runs last because it starts the first request, which needs the helper and the empty
    // views to be ready.
    bindData();
  }

  private void initEmptyView() {
    if (mEmptyView == null) {
      return;
    }
    // Tapping the empty view keeps it shown and requests index 1 rather than 0.
    mEmptyView.setOnClickListener(v -> {
      setEmptyViewVisible(1, View.VISIBLE);
      getData(1);
    });
  }

  public void initPagerSlideTabs() {
    final Indicator pagerSlideTabs = mIndicator;
    // The slide bar is 1dp tall and always 32dp wide, whatever the tab width.
    ColorBar slideView = new ColorBar(getContext(), ContextCompat.getColor(getContext(), R.color.confirm_select), ScreenUtils.dpToPx(1f)) {
      @Override
      public int getWidth(int tabWidth) {
        return ScreenUtils.dpToPx(32f);
      }
    };
    pagerSlideTabs.setScrollBar(slideView);
    int selectedTextColor = AppInfoUtils.getColor(R.color.confirm_select);
    int normalTextColor = ContextCompat.getColor(getContext(), R.color.cl_99);
    pagerSlideTabs.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedTextColor, normalTextColor));
    // Tabs are not split evenly across the indicator width.
    if (mIndicator instanceof ScrollIndicatorView) {
      ((ScrollIndicatorView) mIndicator).setSplitAuto(false);
    }
  }

  protected void bindData() {
    mTabViewPagerHelper = new ViewPagerHelper(this, 0);
    mTabViewPagerHelper.setTabLayoutRes(getTabItemViewLayoutId());
    mTabViewPagerHelper.setTabPadding(ScreenUtils.dpToPx(15f), 0);
    if (mPagerSlidingTabStripViewPager == null) {
      // Both setups give the helper the same fragment manager; only the source of the views
      // differs.
      mTabViewPagerHelper.setupWithIndicator(mIndicator, mViewPager, mFragmentManager);
    } else {
      mTabViewPagerHelper.setupWithPager(mPagerSlidingTabStripViewPager, mFragmentManager);
    }
    // The presenter must exist before requestData, because getData calls mPresenter directly.
    mPresenter = createPresenter();
    requestData();
  }

  protected abstract Callbacks.OnIndexSelectedListener createPresenter();

  protected int getTabItemViewLayoutId() {
    return R.layout.tab_top;
  }

  public void requestData() {
    getData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mPagerSlidingTabStripViewPager = null;
    if (mTabViewPagerHelper != null) {
      mTabViewPagerHelper.release();
      mTabViewPagerHelper = null;
    }
  }

  public void getData() {
    getData(0);
  }

  /**
   * The flag is cleared only in onSuccess and onFailure, so a presenter that reports back through
   * them unlocks the next request; a second tap on the empty view while loading does nothing.
   */
  public void getData(int index) {
    if (mIsLoading) {
      return;
    }
    mIsLoading = true;
    this.mPresenter.onIndexSelected(index);
  }

  @Override
  public void onSuccess(CommonListModel<ITabViewPagerHelper.ICategory> data, boolean backups) {
    mIsLoading = false;
    // An empty list shows the empty layout and leaves any existing tabs as they were.
    if (data.getData().isEmpty()) {
      setEmptyViewVisible(2, View.VISIBLE);
    } else {
      setEmptyViewVisible(2, View.GONE);
      // The helper gets its own copy of the list rather than the model's.
      List<ITabViewPagerHelper.ICategory> categories = new ArrayList<>(data.getData());
      // With a single category the tab bar is hidden, e.g. one category shows only its page with
      // no tabs above it.
      if(data.getData().size()==1){
        if(mPagerSlidingTabStripViewPager==null){
          ((View) mIndicator).setVisibility(View.GONE);
        }
        else {
          mPagerSlidingTabStripViewPager.hideWrapper();
        }

      }

      // The helper is null after onDestroy, so a late result only toggles the empty layout.
      if (mTabViewPagerHelper != null) {
        mTabViewPagerHelper.loadCategories(0, categories, true);
      }
    }
  }

  protected ITabViewPagerHelper.ICategory getCategory() {
    return null;
  }

  @Override
  public void onFailure(CommonListModel<ITabViewPagerHelper.ICategory> data, String error, Exception e) {
    mIsLoading = false;
    // On failure the empty layout appears only when no tabs were loaded before; otherwise the
    // existing tabs stay visible.
    if (mTabViewPagerHelper != null && mTabViewPagerHelper.isCategoriesEmpty()) {
      setEmptyViewVisible(2, View.VISIBLE);
    } else {
      setEmptyViewVisible(2, View.GONE);
    }
  }

  @Override
  public Context getContext() {
    return mContext;
  }

  /**
   * Does nothing without an empty layout; the model and click listener are rebound on every call.
   */
  private void setEmptyViewVisible(int loadStatus, int visibility) {
    if (mEmptyLayout == null) {
      return;
    }
    mEmptyLayout.setVisibility(visibility);
    mEmptyView.bindModel(mEmptyModel, mOnClickListener);
  }

  protected String getEmptyDesc() {
    return "暂无内容";
  }

  /**
   * Same action as the listener set in initEmptyView, handed to the empty view when its model is
   * bound.
   */
  private View.OnClickListener mOnClickListener = v -> {
    setEmptyViewVisible(1, View.VISIBLE);
    getData(1);
  };

  @Override
  public void handleOnSaveInstanceState(Bundle outState) {
    super.handleOnSaveInstanceState(outState);
    // mViewPager is set only when the composite widget is absent, so at most one of these writes
    // happens.
    if (mPagerSlidingTabStripViewPager != null) {
      outState.putInt("currentIndex", mPagerSlidingTabStripViewPager.getCurrentItem());
    }
    if (mViewPager != null) {
      outState.putInt("currentIndex", mViewPager.getCurrentItem());
    }
  }

  @Override
  public void handleOnViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.handleOnViewStateRestored(savedInstanceState);
    if (mTabViewPagerHelper != null) {
      mTabViewPagerHelper.onViewStateRestored(savedInstanceState);
    }
  }

  @Override
  public ITabViewPagerHelper.TabPage getFragmentFromCache(ITabViewPagerHelper.ICategory category, List<Fragment> fragments) {
    // Reuses the first cached fragment and removes it from the list, so each call consumes one
    // entry; the list must hold at least one.
    return (ITabViewPagerHelper.TabPage) fragments.remove(0);
  }

  @Override
  public void onPageSelected(ITabViewPagerHelper.ICategory category, ITabViewPagerHelper.TabPage fragment, boolean isChanged, int position) {
    // Forces the page to switch to the selected category at index 0.
    fragment.switchTabForced(0, category, isChanged, true);
  }

  @Override
  public void refresh(View refreshBar) {
    // Refresh goes to the currently shown page; nothing happens when no page is current.
    DelegateFragment fragment = (DelegateFragment) mTabViewPagerHelper.getCurrentFragment();
    if (fragment == null) {
      return;
    }
    fragment.refresh(refreshBar);
  }
}
