/*
 * Generic base activity for a title-bar screen showing a list of T with pull-to-refresh and
 * load-more. findViews finds the XListView and its inner list, and bindData attaches the adapter
 * and touch handling. setListeners routes pull gestures through handlePullDown and handlePullUp to
 * the refresh and load-more hooks. A single loading flag, set by markLoading and cleared by
 * notifyDataChanged, finishRefresh or stopLoading, stops a second load from starting while one
 * runs. When a load ends empty or fails, showMessage and showNetworkError swap in an empty view
 * with a retry action.
 */
package com.zallarix.ccplayer.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jallenia.arch.ICommon;
import app.util.ResourceUtils;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XFooterView;
import com.zallarix.widget.xlistview.XHeaderView;
import com.zallarix.widget.xlistview.XListFooterView;
import com.zallarix.widget.xlistview.XListView;
import com.jallenia.arch.BaseListAdapter;
import com.jallenia.arch.BaseTitleBarActivity;
import com.jallenia.business.views.emptyview.EmptyTexts;
import com.jallenia.huazhi.R;
import com.jallenia.network.api.NetworkType;
import com.jallenia.network.api.NetworkUtils;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LogUtils;

public class BaseXListViewActivity<T> extends BaseTitleBarActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, XListView.OnRefreshListener {
	/**
	 * Load-state codes read by isIdleState and isRefreshState.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_REFRESHING = 2;
	public static final int STATE_ERROR = 3;
	/**
	 * Set only by addFooterText; setFooterText casts it to TextView, so addFooterText must run
	 * first.
	 */
	protected  View footerView;
	public static final int PAGE_SIZE = 20;
	/** 只包含主XLIstView(一般XListView中只有一个ListView, 这里只存这个) */
	private  XListView xListView;
	/**
	 * Null when the layout lacks R.id.refreshListView; setRefreshMode, setPullLoadEnabled and the
	 * item-click paths assume it is set.
	 */
	private  LoadMoreListView listView;
	private BaseListAdapter<T> adapter;

	/**
	 * Both pull callbacks cast the view to XListView; setListeners registers this activity on the
	 * XListView.
	 */
	@Override
	public void onPullDownToRefresh(View refreshView) {
		XListView lv = (XListView) refreshView;
		handlePullDown(lv);
	}

	@Override
	public void onPullUpToRefresh(View refreshView) {
		XListView lv = (XListView) refreshView;
		handlePullUp(lv);
	}

	public LoadMoreListView getMoreListView() {
		return listView;
	}

	public LoadMoreListView getListView() {
		return listView;
	}

	public XListView getXListView() {
		return xListView;
	}

	public BaseListAdapter<T> getAdapter() {
		return adapter;
	}

	public void setAdapter(BaseListAdapter<T> adapter) {
		this.adapter = adapter;
	}

	 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void readIntentParams(Intent intent) {
	    super.readIntentParams(intent);
	}

	@Override
	protected void findViews() {
	    super.findViews();
	    xListView = (XListView) findViewById(R.id.refreshListView);
	    if (xListView != null) {
	        listView = xListView.getListView();
	        listView.setScrollingCacheEnabled(false);
	    }
	}

	protected void setRefreshMode(ICommon.Mode mode) {
		listView.setMode(mode);
	}

	@Override
	protected void bindData() {
		super.bindData();
		if (listView != null) {
			listView.setVerticalFadingEdgeEnabled(false);
			// Image loading through the Universal Image Loader pauses while the list is scrolled
			// or flung.
			listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(image.ImageLoader.getInstance(), true, true));
			// The adapter must be set before bindData. Otherwise it is not attached here.
			if (adapter != null) {
				listView.setAdapter(adapter);
			}
			
			// Overwrites any mode set earlier, so a subclass wanting another mode must call
			// setRefreshMode after bindData.
			listView.setMode(ICommon.Mode.BOTH);//下拉上拉刷新
			listView.setCacheColorHint(0);
			// Both touch hooks consult isTouchActive. While it returns true, the touch listener
			// calls onTouchActive and consumes the event, so the list's own touch handling does
			// not run.
			listView.setOnActionDownTouchEventListener(() -> onListActionDown());
			listView.setOnTouchListener((v, event) -> onListTouch(v, event));
			listView.setVerticalScrollBarEnabled(false);
		}
	}

	private boolean onListActionDown() {
		return isTouchActive();
	}

	private boolean onListTouch(View v, MotionEvent event) {
		// performClick is called on every ACTION_UP, whether or not the event is then consumed.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			listView.performClick();
		}
		if (isTouchActive()) {
			onTouchActive();
			return true;
		} else {
			return false;
		}
	}

	protected void scrollToTop() {
		if (listView != null) {
			listView.smoothScrollToPosition(0);
		}

	}

	protected String getDefaultEmptyText() {
		return EmptyTexts.getEmptyText(this);
	}

	protected void reloadData() {
		getMoreListView().autoRefresh(true);
	}

	/**
	 * Does nothing without an XListView. A null or empty message is replaced by a default built
	 * text. The empty view appears only when there is no adapter or it has no rows; otherwise it
	 * is hidden.
	 */
	protected void showMessage(String message) {
		if (xListView == null) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			message = EmptyTexts.buildText("", "", true);
		}
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			xListView.setDefaultEmptyView(getEmptyIconRes(), message, null, null);
		} else {
			xListView.hideEmptyView();
		}
	}

	public void showDefaultEmpty() {
		showMessage(getDefaultEmptyText());
	}

	public void onTouchActive() {
	}

	/**
	 * False by default, so touches pass through to the list; override together with onTouchActive
	 * to intercept them.
	 */
	public boolean isTouchActive() {
		return false;
	}

	protected int getEmptyIconRes() {
		return R.drawable.icon_empty_no;
	}

	/**
	 * 显示出现异常时的界面
	 */
	protected void showNetworkError() {
		// Unlike showMessage, this shows the no-network view even when the adapter still has rows;
		// its retry calls reloadData.
		if (xListView == null) {
			return;
		}
		String message = EmptyTexts.buildText(
				ResourceUtils.getString(R.string.no_connect_network_empty_tips), "", true);
		String detail = ResourceUtils.getString(R.string.network_error_empty_detail);
		xListView.setDefaultEmptyView(R.drawable.icon_no_network, message,
				detail, view -> onRetryClicked(view));
	}

	private void onRetryClicked(View view) {
		reloadData();
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		if (listView != null) {
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
			xListView.setOnRefreshListener(this);
		}
	}

	protected void onBeforeLoad() {
	}

	protected void onAfterLoad() {
	}

	/**
	 * Guards on the loading flag; doRefresh and doLoadMore check it again because they are
	 * overridable and can be called directly.
	 */
	protected final void startRefresh() {
		if (loading) {
			return;
		}
		doRefresh();
	}

	protected final void startLoadMore() {
		if (loading) {
			return;
		}
		doLoadMore();
	}

	/** 刷新 */
	protected void doRefresh() {
		// Only marks loading. The override does the fetch and must clear the flag through
		// finishRefresh, notifyDataChanged or stopLoading, or every later refresh and load-more
		// returns early.
		if (loading) {
			return;
		}
		markLoading();
	}

	protected void doLoadMore() {
		if (loading) {
			return;
		}
		markLoading();
		// The footer's bottom child is made visible only when a footer exists and a network is
		// present.
		if(listView!=null&&listView.footerView!=null){
			if (NetworkUtils.hasNetwork()) {
				// 是否真的有网络连接
				listView.footerView.setBottomChildViewVisible(1, View.VISIBLE);
			}
		}
	}

	/**
	 * Stops both indicators on the inner list but leaves the XListView refreshing state alone,
	 * then notifies the adapter and clears loading.
	 */
	protected final void finishRefresh() {
		if (listView != null) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
		notifyDataChanged();
	}

	protected final void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loading = false;
	}

	protected void showEmptyAfterLoad() {
		stopLoading();

		// 显示信息
		showMessage(getDefaultEmptyText());
	}

	/**
	 * Shows nothing new if rows are already displayed. With no rows and a null exception, it shows
	 * the default empty text when a network is available, otherwise the network-error view; any
	 * exception shows a fixed server-error message.
	 */
	protected void onLoadError(Exception e) {
		stopLoading();
		if (getAdapter() != null && getAdapter().getCount() > 0) {
			return;
		} else {
			if (e == null) {
				if (NetworkUtils.isNetworkAvailable()) {
					// 是否真的有网络连接
					showMessage(getDefaultEmptyText());
				} else {
					showNetworkError();
				}
			} else {
				showMessage("服务器开小差了...");
			}
		}
	}

	/**
	 * Unlike finishRefresh, this also resets the XListView refreshing state and does not notify
	 * the adapter.
	 */
	protected void stopLoading() {
		if (listView != null) {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
		if (xListView != null) {
			xListView.setRefreshing(false);
		}
		loading = false;
	}

	protected final void markLoading() {
		this.loading = true;
	}

	protected int getDataCount() {
		if (adapter != null) {
			return adapter.getCount();
		}
		return 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected boolean loading = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
	/**
	 * Adds a centred, padded text row as a list footer and keeps it in footerView; calling it
	 * again adds another footer, and only the latest is kept.
	 */
	public void addFooterText(){
		TextView textView = new TextView(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(  
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.color.bg_color);
		TextViewCompat.setTextAppearance(textView, R.style.st_mid_text);
		int padding=ScreenUtils.dpToPx(15);
		textView.setPadding(0, padding,0, padding);
		getListView().addFooterView(textView);
		getListView().setFooterDividersEnabled(false);
		footerView=textView;
	}
	public void setFooterText(String text){
		((TextView)footerView).setText(text);
	}

	private void dispatchItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Skips header, footer and footer-container views and positions more than the adapter
		// count past the XListView's header views. Otherwise positions above 0 are shifted by the
		// inner list's header count. Example: with 1 header, position 4 reaches onListItemClick as
		// 3.
		if (!(view instanceof XHeaderView) && !(view instanceof XFooterView)
				&& (view != listView.footerContainer)
				&& (adapter == null || position - getXListView().getHeaderViewsCount() <= adapter
						.getCount())) {
			if (position > 0)
				onListItemClick(parent, view, position
						- listView.getHeaderViewsCount(), id);
			else
				onListItemClick(parent, view, position, id);
		}
	}

	protected void onListItemClick(AdapterView<?> parent, View v, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// In release builds, a Throwable from the handler is logged and the method falls through
		// to return false.
		if (LogUtils.isDebug()) {
			return dispatchItemLongClick(parent, view, position, id);
		} else {
			try {
				return dispatchItemLongClick(parent, view, position, id);
			} catch (Throwable e) {
				if (LogUtils.isEnabled())
                    LogUtils.printError("HomeActivity", e);
			}
		}
		return false;
	}

	private boolean dispatchItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Rejects the same views as dispatchItemClick, plus XListFooterView; false reports the
		// long press as not handled.
		if ((view instanceof XHeaderView) || (view instanceof XFooterView)
				|| (view instanceof XListFooterView)
				|| (view == listView.footerContainer)
				|| (adapter != null && position - getXListView().getHeaderViewsCount() > adapter
						.getCount())) {
			return false;
		} else {
			if (position > 0)
				return onListItemLongClick(parent, view, position
						- listView.getHeaderViewsCount(), id);
			else
				return onListItemLongClick(parent, view, position, id);
		}
	}

	protected boolean onListItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	/**
	 * 处理下拉刷新
	 */
	public void handlePullDown(XListView lv) {
		// Any Throwable from the refresh path is logged under the class's simple name and not
		// rethrown.
		try {
			startRefresh();
		} catch (Throwable e) {
			if (LogUtils.isEnabled())
                LogUtils.printError(getSimpleClassName(), e);
		}
	}

	/**
	 * 处理上拉读取更多
	 */
	public void handlePullUp(XListView lv) {
		try {
			startLoadMore();
		} catch (Throwable e) {
			if (LogUtils.isEnabled())
                LogUtils.printError(getSimpleClassName(), e);
		}
	}

	/**
	 * Turns paging and the bottom footer on or off together.
	 */
	protected void setPullLoadEnabled(boolean canLoadMore) {
		listView.setPullLoadEnable(canLoadMore);
		listView.setBottomChildViewVisibility(canLoadMore);
	}

	@Override
	public void onNetworkChanged(NetworkType networkType) {
		// On a network change, refreshes only when an adapter exists and holds no data; doRefresh
		// still returns early if a load is running.
		if (adapter != null && (adapter.getData() == null || adapter.getData().isEmpty())) {
			doRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getAdapter() != null) 
			getAdapter().destroy();
	}

	public static boolean isIdleState(int loadState) {
		return loadState == STATE_IDLE;
	}

	public static boolean isRefreshState(int loadState) {
		return loadState == STATE_REFRESHING;
	}
}
