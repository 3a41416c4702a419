/*
 * Keeps one tab page per category for a tabbed pager, and reuses existing pages when the category
 * list is replaced. setCategories copies the new list into categories and then rebuilds the
 * fragments list in one of three ways: always through the factory when forceCreate is on; in mode
 * 0 by old key order or by the factory's cache lookup over the fragment manager's fragments; and
 * in any other mode by category id. handleOnAttachFragment adds fragments attached later to the
 * same list. saveState and restoreState carry only the category list through a Bundle, and index
 * lookups return null past the end.
 */
package com.jallenia.business.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentsControl {
    public static final String TAG = "FragmentsControl";

    private boolean forceCreate; // 要求每次都创建新Fragment时开启此标志

    /**
     * 缓存标签实体数据
     */
    private List<ITabViewPagerHelper.ICategory> categories = new ArrayList<>();

    /**
     * 缓存标签页数据
     */
    private List<ITabViewPagerHelper.TabPage> fragments = new ArrayList<>();

    private ITabViewPagerHelper.TabPageListener factory;
    private FragmentManager fragmentManager;
    /**
     * The reuse strategy used by setCategories when forceCreate is off: 0 draws on the fragment
     * manager or the old key order, and any other value matches existing pages by category id.
     */
    private int mode;

    public FragmentsControl(ITabViewPagerHelper.TabPageListener factory, int mode) {
        categories.clear();
        fragments.clear();
        this.factory = factory;
        this.mode = mode;
    }

    /**
     * 如果要求每次都创建新Fragment，则本方法须在setCategories之前调用
     */
    public void setForceCreate(boolean forceCreate) {
        this.forceCreate = forceCreate;
    }

    /**
     * 获取标签实体列表
     */
    public List<ITabViewPagerHelper.ICategory> getCategories() {
        return categories;
    }

    /**
     * 获取标签页列表
     */
    public List<ITabViewPagerHelper.TabPage> getFragments() {
        // Returns the live list; setCategories clears and refills this same object, so a caller
        // holding it sees each rebuild.
        return fragments;
    }

    /**
     * 设置FragmentManager
     */
    public void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * 重设标签实体列表，并根据新的列表重建标签页列表
     */
    public void setCategories(List<ITabViewPagerHelper.ICategory> list) {
        // 更新列表
        List<ITabViewPagerHelper.ICategory> oldCategories = new ArrayList<>(categories);
        categories.clear();
        categories.addAll(list);

        // 根据新的列表创建标签页列表
        int size = list.size();
        // New pages go into a separate list so the reuse branches can still read the current pages
        // from this.fragments until the swap at the end.
        List<ITabViewPagerHelper.TabPage> newFragments = new ArrayList<>(size);
        if (forceCreate) {
            for (int i = 0; i < size; ++i) {
                ITabViewPagerHelper.ICategory category = list.get(i);
                newFragments.add(factory.createFragment(category));
            }
        } else if (mode == 0) {
            // setFragmentManager must have been called before this point, because this branch
            // dereferences fragmentManager.
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments.size() == 0) {
                for (int i = 0; i < size; i++) {
                    ITabViewPagerHelper.ICategory category = list.get(i);
                    // oldCategories holds the previous list here. So j is the first old position
                    // with an equal key, and the page reused is the one currently at that index. A
                    // match beyond the end of the page list is passed over.
                    int j = 0;
                    while (j < oldCategories.size()) {
                        ITabViewPagerHelper.ICategory oldCategory = oldCategories.get(j);
                        if (category.getKey() == oldCategory.getKey() && this.fragments.size() > j) {
                            this.fragments.size();
                            newFragments.add(this.fragments.get(j));
                            break;
                        }
                        j++;
                    }
                    if (j == oldCategories.size()) {
                        newFragments.add(factory.createFragment(category));
                    }
                }
            } else {
                // The factory searches a copy, so the list object returned by the fragment manager
                // is never the one it is handed.
                List<Fragment> fragmentsClone = new ArrayList<>(fragments);
                for (int i = 0; i < size; i++) {
                    ITabViewPagerHelper.TabPage fragment = findCachedFragment(list.get(i), fragmentsClone);
                    if (fragment == null) {
                        fragment = this.factory.createFragment(list.get(i));
                    }
                    newFragments.add(fragment);
                }
            }
        } else {
            // 按分类 id 复用已有的页面
            for (int i = 0; i < size; ++i) {
                ITabViewPagerHelper.ICategory category = list.get(i);
                int j = 0;
                // The first existing page whose category has the same id is reused, and pages with
                // no category are passed over; e.g. pages with ids [5, 7] and a new list with ids
                // [7, 9] give the old page 7 plus a newly created page for 9.
                while (j < this.fragments.size()) {
                    ITabViewPagerHelper.TabPage fragment = this.fragments.get(j);

                    ITabViewPagerHelper.ICategory pageCategory = fragment.getCategory();
                    if (null != pageCategory && pageCategory.getId() == category.getId()) {
                        newFragments.add(this.fragments.get(j));
                        break;
                    }

                    ++j;
                }

                // 没有找到
                if (j >= this.fragments.size()) {
                    newFragments.add(factory.createFragment(category));
                }
            }
        }

        // 应用新建立的页面列表
        fragments.clear();
        fragments.addAll(newFragments);
    }

    private ITabViewPagerHelper.TabPage findCachedFragment(ITabViewPagerHelper.ICategory category, List<Fragment> fragments) {
        // A null or empty fragment list skips the factory lookup, and the caller then creates a
        // new page.
        if (fragments != null && fragments.size() != 0) {
            return factory.getFragmentFromCache(category, fragments);
        }
        return null;
    }

    /**
     * 记录 fragment 对象，列表中还没有时才添加
     */
    public void handleOnAttachFragment(Fragment childFragment) {
        if (LogUtils.isDebug()) {
            String categoryName = "";
            ITabViewPagerHelper.ICategory category = ((ITabViewPagerHelper.TabPage)childFragment).getCategory();
            if (category != null) {
                categoryName = category.getName();
            }
            LogUtils.debug(TAG, "handleOnAttachFragment mFragments size1 = " + fragments.size()
                    + " childFragment = " + childFragment + " categoryName= " + categoryName);
        }
        // The search compares identity, not equals, and a new fragment is appended at the end
        // whatever its category's position; the fragment must implement TabPage or the casts
        // throw.
        int i = 0;
        while (i < fragments.size()) {
            if (fragments.get(i) != childFragment) {
                i++;
            } else {
                break;
            }
        }
        if (i == fragments.size()) {
            fragments.add((ITabViewPagerHelper.TabPage) childFragment);
        }

        if (LogUtils.isDebug()) {
            LogUtils.debug(TAG, "handleOnAttachFragment mFragments size2 = " + fragments.size());
        }

    }

    public void saveState(Bundle bundle) {
        //保存数据
        bundle.putSerializable("tabs", (Serializable) categories);
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
        //恢复数据
        if (savedInstanceState == null) {
            return;
        }
        Serializable serializable = savedInstanceState.getSerializable("tabs");
        if (serializable != null) {
            // The field now points to a different list object, so lists obtained earlier from
            // getCategories no longer track it.
            categories = (List<ITabViewPagerHelper.ICategory>) serializable;
        }
    }

    public ITabViewPagerHelper.TabPage getFragment(int index) {
        // The index must be non-negative; only an index past the end gives null.
        if (index >= fragments.size()) {
            return null;
        }
        return fragments.get(index);
    }

    public ITabViewPagerHelper.ICategory getCategory(int index) {
        if (index >= categories.size()) {
            return null;
        }
        return categories.get(index);
    }
}
