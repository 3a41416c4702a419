/*
 * Specializes the shared search screen for list results. The inflated layout holds a
 * pull-to-refresh XListView whose inner LoadMoreListView shows the results. initViews configures
 * that list, and most public methods then forward to it. The empty, network-error and no-result
 * methods first show the list and stop its indicators before deferring to the base class. Item
 * clicks pass through performItemClick, so listeners get positions that leave out header rows.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenia.arch.ICommon;
import com.zallarix.widget.xlistview.LoadMoreListView;
import com.zallarix.widget.xlistview.XListView;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;
import com.jallenia.huazhi.R;
import com.jallenia.utils.KeyboardUtils;
import com.jallenia.utils.LogUtils;

/**
 * <p>描述:统一的搜索界面
 */
public class SearchView extends BaseSearchView implements View.OnClickListener {

    protected XListView refreshListView;
    protected LoadMoreListView loadMoreListView;

    private AdapterView.OnItemClickListener itemClickListener;

    private View titleLayout;

    private TextView titleTextView;


    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, boolean searchOnEnter) {
        super(context, searchOnEnter);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {

        return LayoutInflater.from(getContext()).inflate(R.layout.search_view, null);
    }

    @Override
    protected void initViews() {
        titleLayout = findViewById(R.id.search_title_rl);
        titleTextView = (TextView) findViewById(R.id.title_tv);
        refreshListView = (XListView) findViewById(R.id.search_ret_lv);
        // The inner list comes from the refresh container; every later method assumes initViews
        // has already set both fields.
        loadMoreListView = refreshListView.getListView();
        loadMoreListView.setFooterDividersEnabled(false);
        loadMoreListView.setHeaderDividersEnabled(false);
        loadMoreListView.setHintText("正在搜索...");
        loadMoreListView.setFooterNormalText("上拉搜索");
        loadMoreListView.setFooterReadyText("松开搜索");
        loadMoreListView.setFooterLoadingText("正在搜索...");
        loadMoreListView.setAutoLoadEnable(true);
        loadMoreListView.setMode(ICommon.Mode.BOTH);
        loadMoreListView.setOnTouchListener(this::onListTouch);
        loadMoreListView.setOnItemClickListener(this::performItemClick);
        loadMoreListView.setSelector(R.color.transparent);
    }

    private boolean onListTouch(View v, MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            KeyboardUtils.hideKeyboardNow(editText);
        }
        // Returning false leaves the touch to the list, so scrolling and item clicks still work
        // after the keyboard is hidden.
        return false;
    }

    private void performItemClick(AdapterView<?> parent, View view, int position, long id){
        if(null != itemClickListener){
            try {
                // Header rows shift adapter positions: with one header, a tap on list position 3
                // reaches the listener as 2.
                position -= loadMoreListView.getHeaderViewsCount();
                itemClickListener.onItemClick(parent, view, position, id);
            }catch (Throwable throwable){
                if(LogUtils.isLogEnabled()){
                    LogUtils.logThrowable(SearchView.class.getSimpleName(), throwable);
                }
            }

        }
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnRefreshListener(XListView.RefreshListener listener) {
        refreshListView.setOnRefreshListener(listener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The base class receives the same adapter before it is attached to the list.
        super.setAdapter(adapter);
        loadMoreListView.setAdapter(adapter);
    }

    @Override
    public void hideResultHint() {
        // Detaching the empty view first keeps the list from showing it while the hint is hidden.
        loadMoreListView.setEmptyView(null);
        super.hideResultHint();
    }

    @Override
    public void refreshEmptyState() {
        loadMoreListView.setVisibility(VISIBLE);
        // Both the swipe indicator and the list's own refresh and load-more states are stopped, so
        // no spinner keeps running after an empty result.
        refreshListView.setRefreshing(false);
        loadMoreListView.stopRefresh();
        loadMoreListView.stopLoadMore();
        super.refreshEmptyState();
    }

    @Override
    public void searchOrShowNetworkError() {
        loadMoreListView.setVisibility(VISIBLE);
        refreshListView.setRefreshing(false);
        loadMoreListView.stopRefresh();
        loadMoreListView.stopLoadMore();
        super.searchOrShowNetworkError();
    }

    @Override
    public void showNoResult() {
        loadMoreListView.setVisibility(VISIBLE);
        refreshListView.setRefreshing(false);
        // With an empty view attached, ListView shows that view in place of the list while the
        // adapter has no items.
        loadMoreListView.setEmptyView(emptyView);
        super.showNoResult();
    }

    @Override
    public void onResume() {
        ListAdapter adapter = loadMoreListView.getAdapter();
        // Dividers are shown only when the adapter has at least one item; a missing adapter counts
        // as empty.
        if (adapter != null && adapter.getCount() != 0) {
            loadMoreListView.setDividerLineVisibility(VISIBLE);
        } else {
            loadMoreListView.setDividerLineVisibility(GONE);
        }
    }

    @Override
    public void onPause() {
    }

    public void setPullLoadEnable(boolean enable) {
        loadMoreListView.setPullLoadEnable(enable);
    }

    @Override
    public void onClearResult() {
        loadMoreListView.resetFooterState();
    }

    @Override
    public void setMode(ICommon.Mode mode){
        loadMoreListView.setMode(mode);
    }

    public ListView getListView() {
        return loadMoreListView;
    }

    private boolean keyListViewVisible = false;

    @Override
    public void setKeyListViewVisible(boolean visible) {
        keyListViewVisible = visible;
    }

    @Override
    public void showResult(int visible, String prompt) {
        // Visibility is inverted here: passing GONE shows the list, and any other value hides it.
        loadMoreListView.setVisibility(visible == GONE ? VISIBLE : GONE);
        super.showResult(visible, prompt);
    }

    @Override
    public void onClick(View v) {
        // Clicks are only logged with their view id.
        LogUtils.log("HomeActivity", "onClick : " + v.getId());
    }


    public void setRefreshing(boolean refreshing){
        refreshListView.setRefreshing(refreshing);
    }

    public void setRefreshing(boolean refreshing, String loadingText) {
        refreshListView.setRefreshing(refreshing, loadingText);
    }

    public void setDirection(SwipeRefreshLayoutDirection direction) {
        refreshListView.setDirection(direction);
    }

    @Override
    protected void onSearchCompleted() {
        // Removing the empty view after a search means emptyView appears again only when
        // showNoResult attaches it.
        loadMoreListView.setEmptyView(null);
    }

    public void setAutoLoadEnable(boolean enable){
        loadMoreListView.setAutoLoadEnable(enable);
    }

    public void setSearchTitleViewVisible(int visible) {
        // Shows or hides the whole title row, not only its text.
        titleLayout.setVisibility(visible);
    }

    public void setSearchTitle(String text){
        titleTextView.setText(text);
    }

    /**
     * 返回标题tv
     */
    public TextView getSearchTitleTv(){
        return titleTextView;
    }
}
