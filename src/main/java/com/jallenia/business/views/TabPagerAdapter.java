/*
 * FragmentPagerAdapter over a list of tab pages that can grow, shrink or be replaced at runtime.
 * Each page's item id is its object hash code, so a new page object gets a new id instead of
 * reusing a cached fragment. Every edit removes the old fragment from the FragmentManager with an
 * immediate commit, changes the list, then notifies. getItemPosition returns POSITION_NONE, so the
 * ViewPager rebuilds its pages after each change.
 */
package com.jallenia.business.views;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.jallenia.arch.ITabViewPagerHelper;

import java.util.List;

/**
 * 为Tab fragment做的可变长度的FragmentPagerAdapter
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
  /**
   * The list passed in, which getFragments also returns, so edits made through either are seen by
   * both.
   */
  private List<ITabViewPagerHelper.TabPage> fragments;
  private SparseArray<String> itemTags;
  private SparseArray<String> secondaryItemTags;
  private FragmentManager fragmentManager;

  public TabPagerAdapter(FragmentManager fragmentManager, List<ITabViewPagerHelper.TabPage> fragments) {
    super(fragmentManager);
    this.fragments = fragments;
    this.fragmentManager = fragmentManager;
    this.itemTags = new SparseArray<>();
    this.secondaryItemTags = new SparseArray<>();
    buildItemTags();
    buildSecondaryTags();
  }

  private void buildItemTags() {
    itemTags.clear();
    for (int i = 0; i < fragments.size(); i++) {
      // Keys are item ids narrowed to int, which loses nothing because they come from int hash
      // codes; values are positions as strings.
      itemTags.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
    }
  }

  private void buildSecondaryTags() {
    secondaryItemTags.clear();
    for (int i = 0; i < fragments.size(); i++) {
      secondaryItemTags.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
    }
  }

  /**
   * A fragment that is not in the list is ignored.
   */
  public void replaceFragment(Fragment oldValue, Fragment newValue) {
    int oldValueIndex = fragments.indexOf(oldValue);
    if (oldValueIndex == -1) {
      return;
    }
    detachFragment(oldValue);
    fragments.set(oldValueIndex, (ITabViewPagerHelper.TabPage) newValue);
    rebuildTags();
  }

  public void replaceFragmentAt(int index, Fragment newValue) {
    // The index must be valid, otherwise the list lookup throws.
    detachFragment((Fragment) fragments.get(index));
    fragments.set(index, (ITabViewPagerHelper.TabPage) newValue);
    rebuildTags();
  }

  public void removeFragment(Fragment values) {
    fragments.remove(values);
    detachFragment(values);
    rebuildTags();
  }

  public void removeFragmentAt(int index) {
    Fragment fragment = (Fragment) fragments.get(index);
    fragments.remove(fragment);
    detachFragment(fragment);
    rebuildTags();
  }

  public void addFragment(Fragment newValue) {
    fragments.add((ITabViewPagerHelper.TabPage) newValue);
    rebuildTags();
  }

  public void addFragmentAt(int index, Fragment newValue) {
    fragments.add(index, (ITabViewPagerHelper.TabPage) newValue);
    rebuildTags();
  }

  private void rebuildTags() {
    buildSecondaryTags();
    notifyDataSetChanged();
    buildItemTags();
  }

  /**
   * commitNow removes the fragment synchronously, so it is gone before notifyDataSetChanged makes
   * the ViewPager set up pages again.
   */
  private void detachFragment(Fragment fragment) {
    FragmentTransaction trans = fragmentManager.beginTransaction();
    trans.remove(fragment);
    trans.commitNow();
  }

  /**
   * A hash-code id means a replaced page is created anew rather than found by its old tag.
   */
  @Override public long getItemId(int position) {
    return fragments.get(position).hashCode();
  }

  @Override public Fragment getItem(int position) {
    return (Fragment) fragments.get(position);
  }

  @Override public int getCount() {
    return fragments.size();
  }

  public List<ITabViewPagerHelper.TabPage> getFragments() {
    return fragments;
  }

  /**
   * Reporting every page as gone makes the ViewPager drop and re-add pages after each notify, so
   * adds, removes and swaps appear on screen.
   */
  @Override public int getItemPosition(@NonNull Object object) {
    return POSITION_NONE;
  }
}
