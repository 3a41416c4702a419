/*
 * Abstract list screen that ties a RefreshRecyclerView, an empty-state view and a
 * CommonListAdapter to a view model, with most behaviour set by the route configuration.
 * onInitView finds the views and reads the tab category from the route intent; setupRecyclerView
 * then picks a layout manager, sets the refresh mode, seeds the items and starts the first load,
 * and setupListeners hooks up refresh, click, data and scroll callbacks. Pull-to-refresh and
 * load-more go through refreshData and loadMore, which set the shared loading flag and call
 * getData with mode 0, 1 or 2. getData hands the request to the view model or to a custom loader
 * built from the configured class. Results return in handleOnChanged, which filters out items that
 * no view type accepts and ends in onLoadFinished or onLoadError, both of which clear the loading
 * flag.
 */
package com.jallenia.business.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.ICommon.Mode;
import com.jallenia.arch.ICommon.ViewTypeConfig;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.ITabViewPagerHelper.ICategory;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.RouteListener;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.business.views.emptyview.EmptyTexts;
import com.jallenia.business.widgets.RefreshRecyclerView;
import com.jallenia.network.api.NetworkType;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.AppInfoUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.video.VideoPlayerConfig;

import app.core.AppContext;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import image.ImageLoader;
import com.zallarix.util.ScrollStateDispatcher;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import adapter.BaseRecyclerAdapter2;
import adapter.ItemViewDelegate;

import java.util.List;

/**
 * M is the view model that publishes E, and E is the raw result that handleOnChanged receives and
 * getDataText judges; subclasses supply the backing item list and that judgement.
 */
public abstract class BaseListFragment<M extends BaseViewModel<E>, E> extends BaseViewDelegate<M, E> implements
    ITabViewPagerHelper.TabPage, OnRefreshLoadMoreListener, BaseRecyclerAdapter2.OnItemClickListener {

  protected RefreshRecyclerView refreshRecyclerView;
  private RecyclerView recyclerView;
  private NestedScrollView nestedScrollView;
  protected EmptyView emptyView;
  /**
   * Set only when the hosting CommonActivity's view delegate implements ScrollListener; otherwise
   * scroll deltas go nowhere.
   */
  private ScrollListener scrollListener;
  protected CommonListAdapter adapter;
  /**
   * Built once, in handleOnChanged, from the class the route names; stays null if the route names
   * none or the class cannot be created.
   */
  private RouteListener requestCallback;

  /**
   * getCategory prefers this tab-selected category and falls back to argCategory, which comes from
   * the route intent's "category" extra.
   */
  private ICategory selectedCategory;
  private ICategory argCategory;

  /**
   * Created from the route's loader class on the first getData call and reused for every later
   * load.
   */
  private ViewTypeConfig<M> customDataLoader;

  public BaseRecyclerAdapter2<IBaseEntity> getAdapter() {
    return adapter;
  }

  @Override public View createLayoutView(Context context, ViewGroup container) {
    // Kept because list setup, empty views and click routing all use this context later.
    this.mContext = context;
    return View.inflate(context, R.layout.view_common_list, null);
  }

  @Override public ViewGroup createRootView(Context context) {
    return createRelativeLayoutWrapperView(context);
  }

  @Override protected void onInitView(android.arch.lifecycle.LifecycleOwner lifecycleOwner, RouteConfig routeConfig,
      View fragmentView, Bundle savedInstanceState) {
    refreshRecyclerView = fragmentView.findViewById(R.id.refreshListView);
    nestedScrollView = fragmentView.findViewById(R.id.nestedEmptyScrollView);
    emptyView = fragmentView.findViewById(R.id.emptyView);

    // With no route args, argCategory stays null, so switchTab stores the category in
    // selectedCategory instead.
    Intent intent = routeConfig.getArgs();
    if (intent != null) {
      argCategory = (ICategory) intent.getSerializableExtra("category");
    }

    recyclerView = refreshRecyclerView.getListView();

    // The bottom margin comes from the route config; the cast expects the parent layout to give
    // margin params.
    final ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) refreshRecyclerView.getLayoutParams();
    params.bottomMargin = routeConfig.getRefreshViewBottomMargin();
    refreshRecyclerView.setLayoutParams(params);

    if(mContext instanceof CommonActivity){
      BaseViewDelegate v = (BaseViewDelegate) ((CommonActivity) mContext).getViewDelegate();
      if(v instanceof ScrollListener){
        this.scrollListener = (ScrollListener) v;
      }
    }

    // Order matters: setupListeners registers on the adapter that setupRecyclerView creates, so
    // reversing them would find a null adapter.
    setupRecyclerView();
    setupListeners();
  }

  protected void setupRecyclerView() {
    RouteConfig<IBaseEntity> config = mRouteConfig;

    final RecyclerView.LayoutManager layoutManager;
    // Grid and staggered grid both use the configured span count and orientation; any other type
    // falls back to a vertical LinearLayoutManager.
    switch (mRouteConfig.getLayoutManagerType()) {
      case RouteConfig.LAYOUT_MANAGER_TYPE_GRID:
        GridLayoutManager glm = new GridLayoutManager(mContext, mRouteConfig.getLayoutManagerSpanCount(),
            mRouteConfig.getLayoutManagerOrientation(), false);
        // The lookup class is created through its no-arg constructor; if that fails the error is
        // only logged and every item keeps one span.
        if (config.getSpanSizeLookupCls() != null) {
          try {
            glm.setSpanSizeLookup((GridLayoutManager.SpanSizeLookup) config.getSpanSizeLookupCls().newInstance());
          } catch (IllegalAccessException | InstantiationException e) {
            if (LogUtils.isLogEnabled()) {
              LogUtils.log(getClassSimpleName(), e);
            }
          }
        }
        layoutManager = glm;
        break;
      case RouteConfig.LAYOUT_MANAGER_TYPE_STAGGERED_GRID:
        layoutManager = new StaggeredGridLayoutManager(mRouteConfig.getLayoutManagerSpanCount(),
            mRouteConfig.getLayoutManagerOrientation());
        break;
      default:
        layoutManager = new LinearLayoutManager(mContext);
    }

    recyclerView.setLayoutManager(layoutManager);
    refreshRecyclerView.setOverScrollEnabled(false);

    recyclerView.setVerticalFadingEdgeEnabled(false);
    recyclerView.setVerticalScrollBarEnabled(false);
    recyclerView.addOnScrollListener(new ScrollStateDispatcher(ImageLoader.getInstance(), true, true));

    // The divider is drawn between rows in the divider_line colour.
    if (config.isUseListViewDividerLine()) {
      DividerItemDecoration itemDecoration =
          new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
      itemDecoration.setDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.divider_line)));
      recyclerView.addItemDecoration(itemDecoration);
    }

    // The mode is applied before the first load below, so DISABLED lists never show pull or
    // load-more controls.
    applyRefreshMode(mRouteConfig);

    // Route-supplied items go into the subclass list first, and the adapter is then built over
    // that same list from getItems().
    if (config.getItemDataList() != null) {
      getItems().addAll(config.getItemDataList());
    }

    adapter = new CommonListAdapter(mContext, config, getItems());
    recyclerView.setAdapter(adapter);

    VideoPlayerConfig.attachRecyclerListener(recyclerView);

    // DISABLED lists load at once with mode 0 and show no refresh spinner; every other mode starts
    // through the widget's auto refresh.
    if(config.getMode().equals(Mode.DISABLED)){
      getData(0);
    }else {
      scheduleRefresh();
    }
  }

  private void startRefresh(){
    getRefreshRecyclerView().autoRefresh();
  }

  protected void scheduleRefresh(){
    // Posted so the refresh runs on a later pass of the UI loop, after the current setup has
    // finished.
    recyclerView.post(() -> {
      this.startRefresh();
    });
  }

  @Override
  public void refresh(View view) {
    // Resetting firstPage makes the next refreshData request mode 0 again instead of 1.
    firstPage = true;

    CommonListAdapter adapter = (CommonListAdapter) getAdapter();
    if(adapter != null){
      // Clearing and notifying first fires the data observer, so an empty list is reported before
      // the reload begins.
      adapter.getDataList().clear();
      adapter.notifyDataSetChanged();//刷新前清除旧数据
    }

    scheduleRefresh();
  }

  /**
   * DISABLED turns both off, PULL_FROM_END allows load-more only, PULL_FROM_START allows
   * pull-to-refresh only, and any other mode allows both.
   */
  private void applyRefreshMode(RouteConfig<IBaseEntity> config) {
    RefreshRecyclerView listView = refreshRecyclerView;

    if(config.getMode().equals(Mode.DISABLED)){
      listView.setPullRefreshEnabled(false);
      listView.setLoadMoreEnabled(false);
    }else if (config.getMode().equals(Mode.PULL_FROM_END)) {
      listView.setPullRefreshEnabled(false);
      listView.setLoadMoreEnabled(true);
    } else if (config.getMode().equals(Mode.PULL_FROM_START)) {
      listView.setPullRefreshEnabled(true);
      listView.setLoadMoreEnabled(false);
    } else {
      listView.setPullRefreshEnabled(true);
      listView.setLoadMoreEnabled(true);
    }
  }

  protected void setupListeners() {
    refreshRecyclerView.setRefreshListener(this);
    adapter.setOnItemClickListener(this);

    // Every kind of adapter change passes the empty tip to onSearchChanged, which does nothing
    // here, so subclasses can react to each change by overriding it.
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override public void onChanged() {
        super.onChanged();
        onSearchChanged(getEmptyTip());
      }

      @Override public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        onSearchChanged(getEmptyTip());
      }

      @Override public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        onSearchChanged(getEmptyTip());
      }

      @Override public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        onSearchChanged(getEmptyTip());
      }

      @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        onSearchChanged(getEmptyTip());
      }

      @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        onSearchChanged(getEmptyTip());
      }
    });

    // setOnScrollListener replaces only a listener set the same way; the ScrollStateDispatcher
    // added with addOnScrollListener keeps running.
    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(scrollListener != null){
          // The adapter's live list is passed, so the host sees the items as they are at scroll
          // time.
          scrollListener.onScrolled(recyclerView, dx, dy, adapter.getDataList());
        }
      }
    });
  }

  // Removes every item that none of the delegates accepts.
  public static void filterEntities(List<IBaseEntity> items, List<ItemViewDelegate<IBaseEntity>> delegateList) {
    int typeCount = delegateList.size();
    // i advances only when an item is kept, because a removal shifts the next item into slot i;
    // e.g. [A,B,C] with only B unmatched: A is kept at 0, B is removed at 1, and C moves to 1 and
    // is checked there, giving [A,C].
    for (int i = 0; i < items.size(); ) {
      int j = 0;

      while ((j < typeCount) && !delegateList.get(j).isForViewType(items.get(i), i)) {
        ++j;
      }

      if (j >= typeCount) {
        items.remove(i);
      } else {
        ++i;
      }
    }
  }

  /**
   * Filters in place against the adapter's own delegates, so the adapter never holds an item it
   * has no view type for.
   */
  private void applyFilters(List<IBaseEntity> rawItems) {
    CommonListAdapter adapter = (CommonListAdapter) getAdapter();
    filterEntities(rawItems, adapter.getDelegates());
  }

  /**
   * On success, load-more is turned back on. On failure, a list holding only an EmptyModel
   * placeholder hides load-more, and any other list shows the no-more-data footer. Either way the
   * spinner stops and loading is cleared.
   */
  public void onLoadFinished(boolean succeed) {
    stopLoadMore();
    if(succeed){
      getRefreshRecyclerView().setNoMoreData(false);
      getRefreshRecyclerView().setLoadMoreEnabled(true);
    }else{
      List<IBaseEntity> list = getAdapter().getDataList();
      if(list.size() == 1 && list.get(0) instanceof EmptyModel){
        getRefreshRecyclerView().setNoMoreData(true);
        getRefreshRecyclerView().setLoadMoreEnabled(false);//隐藏上拉加载更多
      }else {
        getRefreshRecyclerView().showNoMoreData();
      }
    }
    stopRefreshing();
    notifyDataChanged();
  }

  protected void stopRefreshing() {
    if(refreshRecyclerView != null){
      refreshRecyclerView.setRefreshing(false);
    }
  }

  protected void stopLoadMore() {
    if(refreshRecyclerView != null){
      refreshRecyclerView.completeLoadMore();
    }
  }

  public void scrollToTop() {
    if (recyclerView != null) {
      recyclerView.scrollToPosition(0);
    }
  }

  private void scrollRecyclerToTop() {
    recyclerView.scrollToPosition(0);
  }

  /**
   * Reloads with mode 1 only when shouldLoad agrees, so hidden or already-filled tabs are left
   * alone unless forced.
   */
  @Override public void switchTabForced(int position, ICategory category, boolean isForce, boolean isWakeUp) {
    if (shouldLoad(isForce, isWakeUp)) {
      getData(1);
    }
  }

  /**
   * With no argument category, the new category goes to selectedCategory; otherwise it overwrites
   * argCategory. In both cases getCategory then returns it while selectedCategory is still null.
   */
  @Override public void switchTab(int position, ICategory category, boolean isWakeUp) {
    if (argCategory == null) {
      selectedCategory = category;
    } else {
      argCategory = category;
    }
  }

  @Override
  public ICategory getCategory() {
    return selectedCategory == null ? argCategory : selectedCategory;
  }

  /**
   * Only scrolls back to the top, posted to run after pending layout; it does not reload any data.
   */
  @Override
  public void refresh() {
    if (null == getRefreshRecyclerView()) {
      return;
    }
    getRefreshRecyclerView().post(() -> {
      scrollRecyclerToTop();
    });
  }

  /**
   * Modes in use here: 0 for the first refresh or a DISABLED list, 1 for later refreshes and
   * forced tab switches, 2 for load-more.
   */
  @Override
  public void getData(int mode) {
    if(mRouteConfig.getCustomDataLoader() == null){
      M viewModel = getViewModel();
      if(viewModel != null) {
        viewModel.onLoad(this, mRouteConfig, mode);
      }
    }else {
      // If creation fails, the error is logged, the loader stays null, and this load is skipped;
      // the next call tries to create it again.
      if(customDataLoader == null) {
        try {
          customDataLoader = (ViewTypeConfig<M>) mRouteConfig.getCustomDataLoader().newInstance();
        } catch (Exception e) {
          if (LogUtils.isLogEnabled()) {
            LogUtils.log(TAG, e);
          }
        }
      }

      M viewModel = getViewModel();
      if(viewModel != null && customDataLoader != null) {
        customDataLoader.init(mContext, mode, "", mRouteConfig, viewModel);
      }
    }
  }

  protected String getEmptyTip() {
    return EmptyTexts.getDefaultEmptyText();
  }

  protected void retryRefresh(){
    getRefreshRecyclerView().autoRefresh();
  }

  /**
   * Fills in a default description when the model has none, then shows the empty view only if the
   * list is empty; a list that already has items stays on screen.
   */
  protected void showNetworkError(EmptyModel model){
    if(refreshRecyclerView == null){
      return;
    }

    String tips = model.getDesc();
    if(TextUtils.isEmpty(tips)){
      tips = EmptyTexts.buildText("", "", true);
      model.setDesc(tips);
    }

    if (getAdapter() != null && !getAdapter().getDataList().isEmpty()) {
      setEmptyVisibility(View.GONE);
    } else {

      showEmptyWithModel(model, null);
    }
  }

  /**
   * Shows the no-network icon with a retry button; tapping it hides the empty view and starts an
   * auto refresh through onRetryClick.
   */
  protected void showNetworkErrorPlaceholder(){
    if(refreshRecyclerView == null){
      return;
    }

    String tip = AppInfoUtils.getString(R.string.no_connect_network_empty_tips);
    String title = EmptyTexts.buildText(tip, "", true);
    String btnName = AppInfoUtils.getText(R.string.network_error_empty_detail);
    showEmptyWithText(R.drawable.icon_no_network, title, btnName, this::onRetryClick);
  }

  private void onRetryClick(View v){
    setEmptyVisibility(View.GONE);
    getRefreshRecyclerView().autoRefresh();
  }

  /**
   * Errors from load-more are caught and logged here rather than thrown back into the refresh
   * widget.
   */
  @Override public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    try {
      handleLoadMore();
    } catch (Throwable e) {
      if (LogUtils.isLogEnabled()) {
        LogUtils.log(getClassSimpleName(), e);
      }
    }
  }

  /**
   * Errors from refresh are caught and logged here rather than thrown back into the refresh
   * widget.
   */
  @Override public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    try {
      handleRefresh();
    } catch (Throwable e) {
      if (LogUtils.isLogEnabled()) {
        LogUtils.log(getClassSimpleName(), e);
      }
    }
  }

  private void handleRefresh() {
    if (LogUtils.isDebug()) {
      LogUtils.log(getClassSimpleName(), "pullDownToRefresh2 " + loading);
    }
    if (loading) {
      return;
    }
    refreshData();
  }

  private void handleLoadMore() {
    if (loading) {
      return;
    }
    loadMore();
  }

  /**
   * True until the first refreshData call, and set back to true by refresh(View).
   */
  private boolean firstPage = true;

  /**
   * The first refresh asks for mode 0 and every later one for mode 1; e.g. an initial auto refresh
   * sends 0, and the next pull sends 1.
   */
  protected void refreshData() {
    if (loading) {
      return;
    }
    markLoading();

    if (refreshRecyclerView != null) {
      refreshRecyclerView.setRefreshing(true);
    }

    if (firstPage) {
      getData(0);
    } else {
      getData(1);
    }
    firstPage = false;
  }

  protected void loadMore() {
    if (loading) {
      return;
    }
    markLoading();
    getData(2);
  }

  /**
   * Ends both spinners, redraws the list and clears loading, so the next refresh or load-more is
   * accepted.
   */
  protected final void finishAllLoading() {
    if (refreshRecyclerView != null) {
      refreshRecyclerView.finishRefresh();
      refreshRecyclerView.finishLoadMore();
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    loading = false;
  }

  /**
   * Also clears loading, which makes it the normal end step of onLoadFinished.
   */
  protected final void notifyDataChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    loading = false;
  }

  protected void onLoadEmpty() {
    stopAllLoading();
  }

  protected void onLoadEmptyModel(EmptyModel model) {
    if(model == null){
      onLoadEmpty();
    }else{
      stopAllLoading();
    }
  }

  /**
   * Stops the spinners and keeps any items already shown. Only when the device is offline, the
   * list is empty and the route supplies empty data is that placeholder added, at most once,
   * because of the emptiness check.
   */
  protected void onLoadError(Exception error) {
    stopAllLoading();

    if (getAdapter() != null && !getAdapter().getDataList().isEmpty()) {
      return;
    }

    if ((!NetworkUtils.isNetworkConnected()) && (mRouteConfig.getEmptyData() != null)) {
      CommonListAdapter adapter = (CommonListAdapter) getAdapter();

      if ((adapter != null) && adapter.getDataList().isEmpty()) {
        adapter.getDataList().add(mRouteConfig.getEmptyData());
        adapter.notifyDataSetChanged();
      }
    }
  }

  protected void stopAllLoading() {
    if (recyclerView != null) {
      refreshRecyclerView.completeLoadMore();
    }
    if(refreshRecyclerView != null) {
      refreshRecyclerView.setRefreshing(false);
    }
    loading = false;
  }

  /**
   * Set by markLoading before refreshData and loadMore call getData, and cleared by
   * notifyDataChanged, finishAllLoading and stopAllLoading; while it is set, new refresh and
   * load-more requests are ignored.
   */
  protected boolean loading = false;

  protected final void markLoading() {
    loading = true;
  }

  protected int getItemCount() {
    return (adapter != null) ? adapter.getDataList().size() : 0;
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override protected boolean needViewModel() {
    return true;
  }

  public RefreshRecyclerView getRefreshRecyclerView() {
    return refreshRecyclerView;
  }

  /**
   * Backing list that is seeded from the route items, wrapped by the adapter and filtered in place
   * in handleOnChanged.
   */
  protected abstract List<IBaseEntity> getItems();

  private boolean onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (adapter != null) {
      return true;
    }

    if (position > 0) {
      onAdapterItemClick(parent, view, position, id);
    } else {
      onAdapterItemClick(parent, view, position, id);
    }
    return false;
  }

  protected void onAdapterItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  /**
   * The bounds check drops clicks on positions outside the current list. In debug builds,
   * exceptions from the handler propagate; in other builds they are logged and swallowed.
   */
  @Override
  public final void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
    if (position >= 0 && position < adapter.getDataList().size()) {
      if (LogUtils.isDebug()) {
        onEntityClick(itemView, viewHolder, (IBaseEntity) adapter.getDataList().get(position), position);
      } else {
        try {
          onEntityClick(itemView, viewHolder, (IBaseEntity) adapter.getDataList().get(position), position);
        } catch (Throwable e) {
          if (LogUtils.isLogEnabled()) {
            LogUtils.log(getClassSimpleName(), e);
          }
        }
      }
    }
  }

  /**
   * An item's own link wins: it is routed through a fresh config that targets the main activity
   * class. Without a link, the route's click processor handles it if one is set; otherwise the
   * click does nothing.
   */
  protected void onEntityClick(View itemView, RecyclerView.ViewHolder viewHolder,
      @NonNull IBaseEntity item, int position) {
    LinkEntity<IBaseEntity> linkEntity = item.getLink();
    if (linkEntity == null) {
      if (mRouteConfig.getClickProcessCls() != null) {
        mRouteConfig.linkTo(mContext, recyclerView, itemView, position, mRouteConfig,
            (IBaseEntity) this.adapter.getDataList().get(position));
      }
    } else {
      RouteConfig<IBaseEntity> config = new RouteConfig.Builder().setClickProcessCls(AppContext.getInstance().getMainActivityClass())
              .setLink(linkEntity).build();
      config.linkTo(mContext);
    }
  }

  @Override
  public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
    return false;
  }

  protected void onSearchChanged(CharSequence newText) {
  }

  /**
   * Needs the adapter, widget and fragment to exist, and the page to be visible or waking up; then
   * force alone is enough, or else the list must be empty and not refreshing. E.g. a visible,
   * empty, idle tab loads, while a visible tab with items loads only when forced.
   */
  protected boolean shouldLoad(boolean isForce, boolean isWakeUp) {
    return getAdapter() != null && getRefreshRecyclerView() != null && mFragment != null
        && (mFragment.getUserVisibleHint() || isWakeUp) && (isForce
        || getAdapter().getDataList().isEmpty() && (!getRefreshRecyclerView().isRefreshing()));
  }

  /**
   * After reconnecting, only an empty list hides its empty view and reloads; lists that have items
   * are left as they are.
   */
  @Override public void onNetConnected(NetworkType netType) {
    if (adapter != null) {
      if ((adapter.getDataList() == null) || adapter.getDataList().isEmpty()) {
        setEmptyVisibility(View.GONE);
        getRefreshRecyclerView().autoRefresh();
      }
    }
  }

  @Override
  public void setUserVisible(boolean visible) {

  }

  /**
   * Drops the click listener before releasing the adapter, so this fragment is not referenced
   * after destruction.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if(adapter != null) {
      adapter.setOnItemClickListener(null);
      adapter.release();
    }
  }

  private void showEmptyWithText(int imgId, CharSequence title, CharSequence text, View.OnClickListener clickListener){
    setEmptyVisibility(View.VISIBLE);
    emptyView.showContent(imgId, title, text, clickListener);
  }

  private void showEmptyWithModel(EmptyModel model, View.OnClickListener clickListener){
    setEmptyVisibility(View.VISIBLE);
    emptyView.bindModel(model, clickListener);
  }

  /**
   * The empty container and the list are shown in turn: VISIBLE shows the container and hides the
   * list, while any other value is applied to the container and brings the list back.
   */
  protected void setEmptyVisibility(int visibility){
    if(nestedScrollView != null){
      nestedScrollView.setVisibility(visibility);
    }

    if(visibility == View.VISIBLE){
      refreshRecyclerView.setVisibility(View.GONE);
    }else{
      refreshRecyclerView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * An offset of 0 puts the target item's top at the top of the list.
   */
  public void scrollToPosition(int position) {
    if(recyclerView == null){
      return;
    }
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    if(linearLayoutManager != null){
      linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }
  }

  /**
   * Filtering runs first so later emptiness checks see only supported items. Null data takes the
   * error path; otherwise non-empty text from getDataText counts as success, and the request
   * callback is created and notified only the first time.
   */
  @Override
  protected void handleOnChanged(E data){
    super.handleOnChanged(data);
    applyFilters(getItems());
    if(data == null){
      onLoadError(null);
    }else{
      String emptyText = getDataText(data);
      boolean isEmpty = TextUtils.isEmpty(emptyText);
      onLoadFinished(!isEmpty);
      if(mRouteConfig.getRequestDataCallback() != null && requestCallback == null){
        try {
          requestCallback = (RouteListener) mRouteConfig.getRequestDataCallback().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
          if (LogUtils.isDebug()) {
            LogUtils.log(getClassSimpleName(), e);
          }
        }
        if(requestCallback != null) {
          requestCallback.onRouteReady(mRouteConfig);
        }
      }
    }
  }

  /**
   * An empty result here is treated as a failed page: load-more is hidden or the no-more footer is
   * shown.
   */
  protected abstract String getDataText(E data);

  /**
   * Implemented by a host view delegate to follow list scrolling together with the current items.
   */
  public interface ScrollListener {
    void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy, List<IBaseEntity> items);
  }
}
