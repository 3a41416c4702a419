/*
 * A banner carousel built from an auto-scrolling ViewPager and a page indicator, inflated from a
 * layout into this view. setBanner attaches the adapter and starts scrolling on its first call and
 * refreshes the data on later calls. updateAutoScroll starts or stops scrolling according to
 * whether the view's top edge is at or below its parent's top.
 */
package com.jallenia.business.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zallarix.widget.autoscrollviewpager.AutoScrollViewPager;
import com.zallarix.widget.autoscrollviewpager.BannerIndicator;
import com.jallenia.models.banner.Banner;

import com.jallenia.huazhi.R;

import java.util.List;

/**
 * 自动轮播相关的控件
 */

public class BannerView extends RelativeLayout {
    private BannerIndicator indicator;
    private AutoScrollViewPager viewPager;
    private View indicatorLayout;
    private BannerPagerAdapter adapter;

    public BannerView(Context context) {
        super(context);
        intiViews();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiViews();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intiViews();
    }

    protected void intiViews() {

        // Inflating with this view as root attaches the layout's children directly to the banner.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_banner, this);
        indicator = view.findViewById(R.id.bannerIndicator);
        viewPager = view.findViewById(R.id.autoScrollViewPager);
        indicatorLayout = view.findViewById(R.id.indicatorRl);
        indicator.setViewPager(viewPager);
        // Keeps up to three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Shows a new banner list. The list must not be null; an empty list hides the indicator and
     * leaves the pager with no pages.
     */
    public void setBanner(List<Banner> banners) {
        int count = banners.size();
        if (null == adapter) {
            // The adapter is created only once; later calls pass the new list through setBanners.
            adapter = new BannerPagerAdapter(getContext(), count, banners);
        }
        adapter.setBanners(banners);
        // Looping is enabled only when there are at least two banners, so a single banner does not
        // scroll into itself.
        adapter.setLoop(count > 1);
        // The adapter is attached, and auto scroll started, only the first time.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            viewPager.startAutoScroll();
        }
        // The indicator shows only for two or more banners, with one dot for each.
        if (count > 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            indicator.setNum(count);
        } else {
            indicatorLayout.setVisibility(View.GONE);
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void startAutoScroll() {
        // Posting defers the start to the view's message queue, so it runs later on the UI thread.
        post(startScrollTask);
    }

    public void stopAutoScroll() {
        post(stopScrollTask);
    }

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

    public void updateAutoScroll() {
        // When the top is above the parent's top (a negative value, such as when the banner is
        // scrolled partly out of view), scrolling stops; otherwise it resumes. The isAutoScrolling
        // checks avoid posting redundant tasks.
        if (getTop() >= 0) {
            if (!viewPager.isAutoScrolling()) {
                startAutoScroll();
            }
        } else {
            if (viewPager.isAutoScrolling()) {
                stopAutoScroll();
            }
        }
    }
}
