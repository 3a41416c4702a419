package com.zallarix.widget.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenia.arch.ICommon;
import com.orangegangsters.github.swiperefreshlayout.library.SwipeRefreshLayoutDirection;

/**
 * Pull-to-refresh list: a LoadMoreListView (its header and footer do the pulling; see getListView)
 * with an empty view laid over it. The refresh listener is handed to the list, which reports
 * pull-down and pull-up through it.
 */
public class XListView extends FrameLayout {

    protected LoadMoreListView listView;
    private LinearLayout emptyView;
    private ImageView emptyIconView;
    private TextView emptyTextView;
    private TextView emptyButton;

    public XListView(Context context) {
        super(context);
        initSearchView();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSearchView();
    }

    /**
     * Creates the list and adds it as the first child; subclasses may put another
     * LoadMoreListView in its place.
     */
    protected void initSearchView() {
        listView = new LoadMoreListView(getContext());
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LoadMoreListView getListView() {
        return listView;
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    public void setOnRefreshListener(RefreshListener listener) {
        listView.setOnRefreshListener(listener);
    }

    /**
     * false ends a pull-down refresh and the footer's loading state; true shows the footer
     * loading.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            listView.stopRefresh();
        }
        listView.setRefreshing(refreshing);
    }

    /**
     * As setRefreshing, with text as the refresh hint (ignored when empty).
     */
    public void setRefreshing(boolean refreshing, String text) {
        if (!TextUtils.isEmpty(text)) {
            listView.setHintText(text);
        }
        setRefreshing(refreshing);
    }

    /**
     * TOP allows pull-down only, BOTTOM pull-up only, BOTH both.
     */
    public void setDirection(SwipeRefreshLayoutDirection direction) {
        String name = direction == null ? "" : direction.name();
        if ("TOP".equals(name)) {
            listView.setMode(ICommon.Mode.PULL_FROM_START);
        } else if ("BOTTOM".equals(name)) {
            listView.setMode(ICommon.Mode.PULL_FROM_END);
        } else if ("BOTH".equals(name)) {
            listView.setMode(ICommon.Mode.BOTH);
        }
    }

    /**
     * Shows the empty view over the list: icon (0 = none), message, and a button with buttonText
     * calling listener (no button when buttonText is empty).
     */
    public void setDefaultEmptyView(int iconRes, String message, String buttonText, View.OnClickListener listener) {
        if (emptyView == null) {
            createEmptyView();
        }
        if (iconRes != 0) {
            emptyIconView.setImageResource(iconRes);
            emptyIconView.setVisibility(VISIBLE);
        } else {
            emptyIconView.setVisibility(GONE);
        }
        emptyTextView.setText(message);
        emptyTextView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(buttonText)) {
            emptyButton.setVisibility(GONE);
            emptyButton.setOnClickListener(null);
        } else {
            emptyButton.setText(buttonText);
            emptyButton.setVisibility(VISIBLE);
            emptyButton.setOnClickListener(listener);
        }
        emptyView.setVisibility(VISIBLE);
        emptyView.bringToFront();
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    private void createEmptyView() {
        Context context = getContext();
        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setClickable(true);
        int padding = dp(16);
        emptyIconView = new ImageView(context);
        emptyTextView = new TextView(context);
        emptyTextView.setGravity(Gravity.CENTER);
        emptyTextView.setPadding(padding, padding, padding, padding);
        emptyButton = new TextView(context);
        emptyButton.setGravity(Gravity.CENTER);
        emptyButton.setPadding(padding, padding / 2, padding, padding / 2);
        emptyView.addView(emptyIconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.addView(emptyTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.addView(emptyButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Told by the list when the user pulled down to refresh or up to load more; the XListView is
     * null when the list is not inside one.
     */
    public interface RefreshListener {
        void onRefresh(XListView listView);

        void onLoadMore(XListView listView);
    }

    /**
     * Refresh listener in pull-down / pull-up terms; receives the XListView as the view.
     */
    public interface OnRefreshListener extends RefreshListener {
        void onPullDownToRefresh(View refreshView);

        void onPullUpToRefresh(View refreshView);

        @Override
        default void onRefresh(XListView listView) {
            onPullDownToRefresh(listView);
        }

        @Override
        default void onLoadMore(XListView listView) {
            onPullUpToRefresh(listView);
        }
    }

    /**
     * An AbsListView.OnScrollListener given to the list that also implements this is told on
     * every scroll step.
     */
    public interface ScrollCallback {
        void onScrolling(LoadMoreListView listView);
    }

    /**
     * Sees every touch event the list receives, before it handles it.
     */
    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }
}
