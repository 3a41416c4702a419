/*
 * Base for category entries used by the tab view-pager helper; it holds the analytics event key,
 * which Gson fills from the JSON field "analyticsEventKey", plus a red-point marker for
 * subclasses.
 */
package com.zallarix.ccplayer.base;

import com.jallenia.models.RedPoint;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ITabViewPagerHelper;

/**
 * 分类数据model
 */
public abstract class BaseCategoryModel implements ITabViewPagerHelper.ICategory{

	private static final long serialVersionUID = 6779507857031474520L;
	@SerializedName("analyticsEventKey")
	private String mAnalyticsEventKey;

	protected RedPoint mRedPoint;

	public void setAnalyticsEventKey(String analyticsEventKey){
		mAnalyticsEventKey = analyticsEventKey;
	}

	@Override
	public String getAnalyticsEventKey(){
		return mAnalyticsEventKey;
	}
	
}
