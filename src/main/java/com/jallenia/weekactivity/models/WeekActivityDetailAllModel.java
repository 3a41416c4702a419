/*
 * Top-level detail response that Gson maps from the activityInfo, commentInfo and shareInfo keys
 * into the activity details, its appraisal list and the share data. It only stores and returns
 * these values.
 */
package com.jallenia.weekactivity.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.ShareModel;

import java.util.List;

/**
 * 周活动详情返回总的信息
 */

public class WeekActivityDetailAllModel extends BaseEntity{

    private static final long serialVersionUID = 8004324468002154373L;
    /**
     * 活动消息
     */
    @SerializedName("activityInfo")
    private WeekActivityDetailModel mActivityInfo;

    /**
     * Appraisals attached to the activity; null when the key is absent from the JSON.
     */
    @SerializedName("commentInfo")
    private List<WeekActivityAppraiseModel> mAppraiseList;

    @SerializedName("shareInfo")
    private ShareModel mShareModel;

    public WeekActivityDetailModel getActivityInfo() {
        return mActivityInfo;
    }

    public void setActivityInfo(WeekActivityDetailModel activityInfo) {
        mActivityInfo = activityInfo;
    }

    public List<WeekActivityAppraiseModel> getAppraiseList() {
        return mAppraiseList;
    }

    public void setAppraiseList(List<WeekActivityAppraiseModel> appraiseList) {
        mAppraiseList = appraiseList;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }

    public void setShareModel(ShareModel shareModel) {
        mShareModel = shareModel;
    }
}
