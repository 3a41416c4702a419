/*
 * Base activity for a screen whose list sits under a header image that zooms when pulled and whose
 * translucent title bar fades in as the list scrolls. onCreate sets the layout and the immersive
 * status bar. findViews builds the pull-to-zoom list, inflates the header and zoom views, and
 * styles the white-on-transparent title bar. setListeners links scrolling to the title-bar alpha
 * and forwards pull events to the overridable refresh hooks. Subclasses pass the adapter to
 * setAdapter before setupViews, supply the header layout, and call finishLoading or showEmpty when
 * a load ends.
 */
package com.zallarix.ccplayer.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.TitleBarScrollHelper;
import com.jallenia.arch.ICommon;
import app.util.ResourceUtils;
import com.zallarix.widget.TranslucentTitleBar;
import com.zallarix.widget.pullzoom.PullToZoomListView;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XFooterView;
import com.zallarix.widget.xlistview.XHeaderView;
import com.zallarix.widget.xlistview.XListView;
import com.gyf.barlibrary.ImmersionBar;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.BaseListAdapter;
import com.jallenia.arch.ITitleBar;
import com.jallenia.arch.TitleBar;
import com.jallenia.business.views.emptyview.EmptyView;
import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ColorUtils;
import com.jallenia.utils.LogUtils;

/**
 * 滑动过程中TitleBar渐变的下拉 ListView
 */
public abstract class BasePullZoomListViewActivity extends BaseActivity {
	protected EmptyView emptyView;
	protected PullToZoomListView zoomListView;
	protected LoadMoreListView listView;
	private BaseListAdapter adapter;
	protected ImageView zoomImage;
	protected  TranslucentTitleBar translucentTitleBar;
	protected  TitleBar titleBar;
	private TitleBarScrollHelper moreMenu;
	/**
	 * Scroll distance over which the title bar goes from clear to opaque: 80 dp, converted to
	 * pixels once when the class loads.
	 */
	private static final int zoomHeight = ScreenUtils.dpToPx(80);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initImmersiveBar();
	}

	@Override
	protected void findViews() {
	    super.findViews();
	    emptyView =(EmptyView)findViewById(R.id.emptyView);
		zoomListView = (PullToZoomListView) findViewById(R.id.pullToZoomListView);
		listView = (LoadMoreListView) zoomListView.getPullRootView();
		listView.setMode(ICommon.Mode.PULL_FROM_END);
		listView.setDivider(null);
		listView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_color));
		// The header and zoom views are inflated from subclass layout ids, and the header is sized
		// to the full screen width and getHeaderHeight.
		setupHeaderViews(zoomListView);
		setupHeaderLayout(zoomListView);
		zoomImage = (ImageView)findViewById(R.id.iv_zoom);
		translucentTitleBar = (TranslucentTitleBar) findViewById(R.id.titleBar);
		titleBar = translucentTitleBar.getTitleBar();
		titleBar.setTitleBarViewType(ITitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
		// Posted, so it runs after the current synchronous setup and overrides any title-bar
		// background set before then.
		titleBar.post(() -> makeTitleBarTransparent());
		titleBar.getTitleTv().setTextSize(17);
		titleBar.getTitleTv().setTextColor(ResourceUtils.getColor(R.color.pure_white));
		ColorUtils.tintImage(getContext(), titleBar.getLeftIv(), R.drawable.icon_top_back, ResourceUtils.getColor(R.color.pure_white), null,null, ResourceUtils.getColor(R.color.text_grey));
		// Drives the title bar's fade: onScrollChanged updates its alpha, and showEmpty forces it
		// to 1.
		moreMenu  = new TitleBarScrollHelper(titleBar, R.drawable.more_icon_white,this,true);
	}

	private void makeTitleBarTransparent() {
		titleBar.setBackgroundResource(R.color.transparent);
		titleBar.hideBottomLine();
	}

	@Override
	protected void setupViews() {
	    super.setupViews();
	    listView.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
	    super.setListeners();
		titleBar.setLeftButtonClickListener(view -> onLeftButtonClick(view));
		zoomListView.setScrollYListener(this::onScrollChanged);
		listView.setOnRefreshListener(new XListView.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(View view) {
				BasePullZoomListViewActivity.this.onPullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(View view) {
				BasePullZoomListViewActivity.this.onPullUpToRefresh();
			}
		});
		listView.setOnItemClickListener(this);
	}

	private void onLeftButtonClick(View view) {
		onBackPressed();
	}

	/**
	 * Maps scroll offset to title-bar alpha. Offsets are ignored while the header is zooming or
	 * when negative, and the alpha is clamped to 1 beyond zoomHeight. Example: with zoomHeight 240
	 * px (80 dp at density 3), scrollY 120 gives 0.5 and scrollY 300 gives 1.
	 */
	private void onScrollChanged(int scrollY) {
		if(zoomListView.isZooming())
			return;
		if(scrollY < 0)
			return;
		if(scrollY > zoomHeight) {
			moreMenu.updateAlpha(1.f);
		} else {
			moreMenu.updateAlpha(scrollY * 1.0f / zoomHeight);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In debug builds, exceptions from click handling propagate. Otherwise any Throwable is
		// caught and logged under the tag "HomeActivity" when logging is enabled.
		if (LogUtils.isDebug()) {
			dispatchItemClick(parent, view, position, id);
		} else {
			try {
				dispatchItemClick(parent, view, position, id);
			} catch (Throwable e) {
				if (LogUtils.isEnabled())
                    LogUtils.printError("HomeActivity", e);
			}
		}
	}

	private void dispatchItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Clicks on header or footer widgets or on the loading view are dropped, as are positions
		// more than the adapter count past the header views; with no adapter the range test is
		// skipped.
		if (!(view instanceof XHeaderView) && !(view instanceof XFooterView) && (view != listView.loadingView)
				&& (adapter == null || position - listView.getHeaderViewsCount() <= adapter
						.getCount())) {
			// Positions above 0 are shifted by the header count; position 0 is passed unchanged.
			// Example: with 2 header views, position 3 reaches onListItemClick as 1.
			if (position > 0)
				onListItemClick(parent, view, position
						- listView.getHeaderViewsCount(), id);
			else
				onListItemClick(parent, view, position, id);
		}
	}

	protected void initImmersiveBar() {
		// On API 19 and below the translucent bar is turned off. Newer versions lay content out
		// under a fully transparent status bar with dark icons, and any failure there is only
		// logged.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			translucentTitleBar.disableTranslucent();
		} else {
			try {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				ImmersionBar.with(this).statusBarDarkFont(true,0f).statusBarAlpha(0f).init();
			}catch (Exception e){
				if(LogUtils.isEnabled())
					LogUtils.printError(getLogTag(),e);
			}
		}
	}

	private void setupHeaderViews(PullToZoomListView listView) {
		// Inflated without a parent, so the root layout params of these layouts are not applied;
		// the header's size comes from setupHeaderLayout instead.
		final View header =
				LayoutInflater.from(this).inflate(getHeaderLayoutId(), null);
		final View zoomView =
				LayoutInflater.from(this).inflate(getZoomLayoutId(), null);
		listView.setHeaderView(header);
		listView.setZoomView(zoomView);
	}

	/**
	 * Default is 220 dp in pixels; overriding it changes the header height applied in
	 * setupHeaderLayout.
	 */
	protected int getHeaderHeight(){
		return ScreenUtils.dpToPx(220);
	}

	private void setupHeaderLayout(PullToZoomListView listView) {
		AbsListView.LayoutParams param =
				new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(), getHeaderHeight());
		listView.setHeaderLayoutParams(param);
	}

	/**
	 * Empty by default. The empty view's retry button also calls onPullDownToRefresh.
	 */
	protected void onPullDownToRefresh() {
	}

	protected void onPullUpToRefresh() {
	}

	protected abstract int getHeaderLayoutId();

	protected int getZoomLayoutId(){
		return R.layout.group_army_create_zoom_view;
	}

	/**
	 * Any replacement layout must still contain the ids looked up in findViews (emptyView,
	 * pullToZoomListView, iv_zoom, titleBar), or later calls on those views fail.
	 */
	protected int getLayoutId() {
		return R.layout.activity_base_pullzoom_listview;
	}

	public BaseListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View v, int position, long id) {
		
	}

	/**
	 * Ends both the load-more footer and the refresh indicator, then enables further paging and
	 * the bottom footer only when another page exists.
	 */
	protected void finishLoading(boolean hasNextPage) {
		listView.stopLoadMore();
		listView.setRefreshing(false);
		listView.setPullLoadEnable(hasNextPage);
		listView.setBottomChildViewVisibility(hasNextPage);
	}

	/**
	 * The title bar alpha is set to 1 so the bar stays opaque over the empty view whatever the
	 * scroll position.
	 */
	public void showEmpty(int emptyIconResId, String emptyHint) {
		emptyView.show(2, emptyIconResId, emptyHint,view -> onEmptyRetry(view));
		moreMenu.updateAlpha(1f);
	}

	private void onEmptyRetry(View view) {
		onPullDownToRefresh();
	}
}
