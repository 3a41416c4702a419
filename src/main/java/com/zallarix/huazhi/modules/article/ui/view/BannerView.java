/*
 * Carousel widget that inflates a layout holding an auto-scrolling pager and a page indicator
 * bound to it. setBanner feeds banners into a single adapter that is created on the first call and
 * reused afterwards. It shows the indicator only for two or more items. Scrolling is started and
 * stopped by runnables posted to the view's queue, and checkScrollState picks between them from
 * the view's top position.
 */
package com.zallarix.huazhi.modules.article.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jallenia.models.banner.Banner;
import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.autoscrollviewpager.BannerIndicator;
import com.jallenia.huazhi.R;

import banner.BannerAdapter;

import java.util.List;

/**
 * 轮播广告组件
 */
public class BannerView extends RelativeLayout {

    private BannerIndicator indicator;

    private AutoScrollViewPager viewPager;
    private View indicatorLayout;
    private BannerAdapter adapter;

    private Runnable startScrollTask = new Runnable() {
        @Override
        public void run() {
            viewPager.startAutoScroll();
        }
    };

    private Runnable stopScrollTask = new Runnable() {
        @Override
        public void run() {
            viewPager.stopAutoScroll();
        }
    };

    public BannerView(Context context) {
        super(context);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner, this);
        indicator = (BannerIndicator) rootView.findViewById(R.id.bannerIndicator);
        viewPager = (AutoScrollViewPager) rootView.findViewById(R.id.autoScrollViewPager);
        indicatorLayout = rootView.findViewById(R.id.indicatorRl);

        indicator.setViewPager(viewPager);
        // Keeps three pages on each side of the current one alive, so nearby banners are not
        // recreated while paging.
        viewPager.setOffscreenPageLimit(3);
    }

    public void setBanner(List<Banner> list) {
        int num = list.size();
        // The count given here is only used when the adapter is created; later calls pass new data
        // through setData.
        if (adapter == null) {
            adapter = new BannerAdapter(getContext(), num, list);
        }
        adapter.setData(list);
        // Looping is on only for two or more items, so an empty list or a single banner does not
        // loop.
        adapter.setLoopEnabled(num > 1);
        // Attaching the adapter and the first startAutoScroll happen only on the first call; later
        // calls rely on notifyDataSetChanged below.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            viewPager.startAutoScroll();
        }

        if (num > 1) {
            indicatorLayout.setVisibility(VISIBLE);
            indicator.setNum(num);
        } else {
            indicatorLayout.setVisibility(GONE);
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 开始滚动
     */
    public void startScrolling() {
        // Posting defers the start until the view's queue runs the task on the UI thread; the same
        // Runnable instance is reused each time.
        post(startScrollTask);
    }

    /**
     * 停止滚动
     */
    public void stopScrolling() {
        post(stopScrollTask);
    }

    /**
     * 根据位置开始滚动或停止滚动
     */
    public void checkScrollState() {
        // A non-negative top means the view has not moved above its parent's top edge. A task is
        // posted only when the pager's state differs, so repeated calls do not queue duplicates.
        if (getTop() >= 0) {
            if (!viewPager.isAutoScrolling()) {
                startScrolling();
            }
        } else {
            if (viewPager.isAutoScrolling()) {
                stopScrolling();
            }
        }
    }

}
