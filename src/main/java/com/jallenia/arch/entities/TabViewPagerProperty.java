/*
 * Holds settings for a tab strip: a layout id, gravity, the sliding bar's size, margin, colour and
 * drawable, the text colours, item spacing, a split flag, whether the bar and divider show, and a
 * parent fragment class. The constructor fills in the bar and colour defaults. Each setting is
 * then read or changed through its own accessor pair, except the bar colour, which has only a
 * getter.
 */
package com.jallenia.arch.entities;

import com.jallenia.huazhi.R;
import com.jallenia.utils.ScreenUtils;

import java.io.Serializable;

public class TabViewPagerProperty implements Serializable {
  private static final long serialVersionUID = 5515889179281655304L;
  private int mTabLayoutId;
  private int mTabGravity;
  private int mSlideBarWidth;
  private int mSlideBarHeight;
  private int mSlideBarBottomMargin;
  /**
   * Like the two text colours, this holds a colour resource id from R.color, not a resolved colour
   * value, and the constructor is the only place it is set.
   */
  private int mSlideBarColor;
  private int mSelectedTextColor;
  private int mNormalTextColor;
  private int mDrawableSlideBarResId;
  private boolean mIsSplitAuto;
  private int mTabItemViewMarginRight;
  private boolean mShowSlideBar;
  private boolean mShowDividerLine;
  /**
   * A raw Class type, null until setFragmentFactory is called.
   */
  private Class mParentFragmentClass;



  /**
   * Fields not set here keep Java defaults: the layout id, gravity, drawable id and item right
   * margin are 0, split-auto is false, and the parent fragment class is null.
   */
  public TabViewPagerProperty(){
    mSlideBarWidth = ScreenUtils.dpToPx(12.0F);
    mSlideBarHeight = ScreenUtils.dpToPx(1.0F);
    mSlideBarBottomMargin = 0;
    mSelectedTextColor = R.color.tab_default_selected_text_color;
    mNormalTextColor = R.color.tab_default_normal_text_color;
    mSlideBarColor = R.color.tab_default_slide_bar_color;
    mShowSlideBar = true;
    mShowDividerLine = true;
  }

  public int getTabLayoutId() {
    return mTabLayoutId;
  }

  public void setTabLayoutId(int tabLayoutId) {
    mTabLayoutId = tabLayoutId;
  }

  public int getSlideBarWidth() {
    return mSlideBarWidth;
  }

  public void setSlideBarWidth(int slideBarWidth) {
    mSlideBarWidth = slideBarWidth;
  }

  public int getSlideBarHeight() {
    return mSlideBarHeight;
  }

  public void setSlideBarHeight(int slideBarHeight) {
    mSlideBarHeight = slideBarHeight;
  }

  public int getSlideBarBottomMargin() {
    return mSlideBarBottomMargin;
  }

  public void setSlideBarBottomMargin(int slideBarBottomMargin) {
    mSlideBarBottomMargin = slideBarBottomMargin;
  }

  public Class getParentFragmentClass() {
    return mParentFragmentClass;
  }

  /**
   * Sets the class that getParentFragmentClass returns; this is the only setter for that field.
   */
  public void setFragmentFactory(Class parentFragmentClass) {
    mParentFragmentClass = parentFragmentClass;
  }

  public int getSelectedTextColor() {
    return mSelectedTextColor;
  }

  public void setSelectedTextColor(int selectedTextColor) {
    mSelectedTextColor = selectedTextColor;
  }

  public int getNormalTextColor() {
    return mNormalTextColor;
  }

  public void setNormalTextColor(int normalTextColor) {
    mNormalTextColor = normalTextColor;
  }

  public int getDrawableSlideBarResId() {
    return mDrawableSlideBarResId;
  }

  public void setDrawableSlideBarResId(int drawableSlideBarResId) {
    mDrawableSlideBarResId = drawableSlideBarResId;
  }

  public boolean isShowSlideBar() {
    return mShowSlideBar;
  }

  public void setShowSlideBar(boolean showSlideBar) {
    mShowSlideBar = showSlideBar;
  }

  public boolean isShowDividerLine(){
    return mShowDividerLine;
  }

  public void setShowDividerLine(boolean showDividerLine){
    mShowDividerLine = showDividerLine;
  }

  public int getSlideBarColor() {
    return mSlideBarColor;
  }

  public int getTabGravity() {
    return mTabGravity;
  }

  public void setTabGravity(int tabGravity) {
    mTabGravity = tabGravity;
  }

  public int getTabItemViewMarginRight() {
    return mTabItemViewMarginRight;
  }

  public void setTabItemViewMarginRight(int tabItemViewMarginRight) {
    mTabItemViewMarginRight = tabItemViewMarginRight;
  }

  /**
   * False unless set, since the constructor leaves it at the Java default.
   */
  public boolean isSplitAuto() {
    return mIsSplitAuto;
  }

  public void setSplitAuto(boolean splitAuto) {
    mIsSplitAuto = splitAuto;
  }

}
