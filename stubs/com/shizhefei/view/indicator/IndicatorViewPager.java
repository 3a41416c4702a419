/*
 * Stand-in for ViewPagerIndicator 1.1.x (com.shizhefei.view.indicator.IndicatorViewPager), which no Maven
 * registry serves. Written from the app's callers: joins an Indicator to a ViewPager so that tapping a
 * tab turns the page and turning the page moves the selection, with a fragment adapter serving both.
 * The (FragmentManager, int) adapter constructor is a member of the fork the app used.
 */
package com.shizhefei.view.indicator;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class IndicatorViewPager {

    protected Indicator indicatorView;
    protected ViewPager viewPager;
    protected IndicatorPagerAdapter adapter;
    protected OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private boolean clickIndicatorAnim = true;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, clickIndicatorAnim);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int pre = indicatorView.getCurrentItem();
                indicatorView.setCurrentItem(position, true);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(pre, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicatorView.setAdapter(adapter.getIndicatorAdapter());
        indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    public IndicatorPagerAdapter getAdapter() {
        return adapter;
    }

    /** Turns the pager and moves the selection; a real page change is reported through onPageSelected. */
    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicatorView.setCurrentItem(item, anim);
    }

    public int getCurrentItem() {
        return indicatorView.getCurrentItem();
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }

    /** Whether tapping a tab scrolls the pager smoothly (the default) or jumps. */
    public void setClickIndicatorAnim(boolean anim) {
        this.clickIndicatorAnim = anim;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public Indicator getIndicatorView() {
        return indicatorView;
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /**
     * Serves both sides: the pages for the ViewPager and the tabs for the Indicator.
     */
    public interface IndicatorPagerAdapter {
        PagerAdapter getPagerAdapter();

        Indicator.IndicatorAdapter getIndicatorAdapter();

        void notifyDataSetChanged();
    }

    /**
     * Pages are fragments from getFragmentForPage, added to the pager in the given FragmentManager and
     * removed again when the pager drops them; tabs come from getViewForTab.
     */
    public static abstract class IndicatorFragmentPagerAdapter implements IndicatorPagerAdapter {

        private final FragmentManager fragmentManager;
        private final int mode;
        private final FragmentPages pagerAdapter = new FragmentPages();
        private final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this(fragmentManager, 0);
        }

        /**
         * The fork's constructor; the app always passes 0 as the second argument, which is the stock
         * behaviour of the one-argument constructor.
         */
        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager, int mode) {
            this.fragmentManager = fragmentManager;
            this.mode = mode;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        /** As PagerAdapter.getItemPosition: POSITION_UNCHANGED unless overridden. */
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public Fragment getCurrentFragment() {
            return pagerAdapter.currentPrimaryItem;
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return pagerAdapter;
        }

        @Override
        public Indicator.IndicatorAdapter getIndicatorAdapter() {
            return indicatorAdapter;
        }

        @Override
        public void notifyDataSetChanged() {
            indicatorAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
        }

        private class FragmentPages extends PagerAdapter {
            private final ArrayList<Fragment> fragments = new ArrayList<>();
            private FragmentTransaction transaction;
            /** Fragments removed by the pending transaction; one asked for again must be added back. */
            private final Set<Fragment> removedInTransaction = new HashSet<>();
            private Fragment currentPrimaryItem;

            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public int getItemPosition(Object object) {
                return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                if (container.getId() == View.NO_ID) {
                    throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (fragments.size() > position) {
                    Fragment existing = fragments.get(position);
                    if (existing != null) {
                        return existing;
                    }
                }
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                Fragment fragment = getFragmentForPage(position);
                while (fragments.size() <= position) {
                    fragments.add(null);
                }
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
                fragments.set(position, fragment);
                if (!fragment.isAdded() || removedInTransaction.remove(fragment)) {
                    transaction.add(container.getId(), fragment);
                }
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                Fragment fragment = (Fragment) object;
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                int index = fragments.indexOf(fragment);
                if (index >= 0) {
                    fragments.set(index, null);
                }
                transaction.remove(fragment);
                removedInTransaction.add(fragment);
                if (fragment == currentPrimaryItem) {
                    currentPrimaryItem = null;
                }
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                Fragment fragment = (Fragment) object;
                if (fragment != currentPrimaryItem) {
                    if (currentPrimaryItem != null) {
                        currentPrimaryItem.setMenuVisibility(false);
                        currentPrimaryItem.setUserVisibleHint(false);
                    }
                    if (fragment != null) {
                        fragment.setMenuVisibility(true);
                        fragment.setUserVisibleHint(true);
                    }
                    currentPrimaryItem = fragment;
                }
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                if (transaction != null) {
                    transaction.commitNowAllowingStateLoss();
                    transaction = null;
                    removedInTransaction.clear();
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return ((Fragment) object).getView() == view;
            }

            @Override
            public Parcelable saveState() {
                Bundle state = null;
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null && fragment.isAdded()) {
                        if (state == null) {
                            state = new Bundle();
                        }
                        fragmentManager.putFragment(state, "f" + i, fragment);
                    }
                }
                return state;
            }

            @Override
            public void restoreState(Parcelable state, ClassLoader loader) {
                if (!(state instanceof Bundle)) {
                    return;
                }
                Bundle bundle = (Bundle) state;
                bundle.setClassLoader(loader);
                fragments.clear();
                for (String key : bundle.keySet()) {
                    if (!key.startsWith("f")) {
                        continue;
                    }
                    int index;
                    try {
                        index = Integer.parseInt(key.substring(1));
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    Fragment fragment = fragmentManager.getFragment(bundle, key);
                    if (fragment != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        fragment.setMenuVisibility(false);
                        fragments.set(index, fragment);
                    }
                }
            }
        }
    }
}
