/*
 * Declares the contracts for tab pages in a ViewPager: ICategory is the data behind one tab,
 * TabPage and LoadableTabPage are what each page must offer, and TabPageListener creates or reuses
 * pages and is told when one is selected. Only interfaces are declared here, so all behaviour
 * comes from their implementers.
 */
package com.jallenia.arch;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;

// Tab ViewPager的辅助类

public interface ITabViewPagerHelper {

    public interface ICategory extends ICommon.IBaseEntity {
        public long getId();

        public String getName();

        public int getKey();

        public String getCategoryType();

        public String getAnalyticsEventKey();

        /**
         * May return null, so callers must check before reading any icon.
         */
        @Nullable
        public String[] getIconArray();
    }

    public interface TabPage {
        public void switchTab(int categoryKey, ICategory category, boolean switchPosition);

        public void switchTabForced(int categoryKey, ICategory category, boolean switchPosition, boolean ignoreVisibilty);


        void setUserVisible(boolean visible);

        ICategory getCategory();


        public void getData(int position);


        public void refresh();

    }

    // 实现加载数据和释放接口
    public interface LoadableTabPage extends TabPage {
        void onShow();

        void onHide();

        void release();
    }

    public interface TabPageListener {
        void onPageSelected(ICategory category, TabPage tabPage, boolean lastPageAbsent,
                            int position);

        public TabPage createFragment(ICategory category);

        public TabPage getFragmentFromCache(ICategory category, List<Fragment> fragments);

    }
}
