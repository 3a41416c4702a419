/*
 * A Gson-mapped splash advertisement record whose fields carry their JSON names through
 * SerializedName and are reached through plain accessors. isExpire treats an ad as expired when it
 * has no picture URL or when the current time falls outside its start and finish window.
 */
package com.zallarix.ccplayer.servicemodules.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.utils.TimeUtils;

import java.io.Serializable;

/**
 * 闪屏广告
 */

public class SplashAds implements Serializable {

    /**
     * A fixed value keeps Java serialization of stored instances compatible across builds of this
     * class.
     */
    private static final long serialVersionUID = 3305387704130767381L;

    @SerializedName("id")
    private int mId;

    /**
     * String fields default to an empty string rather than null when the JSON omits them, because
     * Gson creates the object through the public no-argument constructor.
     */
    @SerializedName("pushId")
    private String mPushId = "";

    @SerializedName("title")
    private String mTitle = "";

    @SerializedName("picUrl")
    private String mPicUrl = "";

    @SerializedName("linkUrl")
    private String mLinkUrl = "";

    @SerializedName("protocol")
    private String mProtocol = "";

    @SerializedName("target")
    private String mTarget = "";

    @SerializedName("purpose")
    private int mPurpose;

    @SerializedName("durationTime")
    private int mDurationTime;

    /**
     * Start and finish are compared directly with TimeUtils.getCurrentMillis, so both must be in
     * the same unit; a missing start reads as 0.
     */
    @SerializedName("startTime")
    private long mStartTime;

    /**
     * Defaults to Long.MAX_VALUE, so an ad without a finish time never expires by time.
     */
    @SerializedName("finishTime")
    private long mFinishTime = Long.MAX_VALUE;

    @SerializedName("contentMode")
    private int mContentMode;

    @SerializedName("buttonContent")
    private String mButtonContent = "";

    public SplashAds() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        mTarget = target;
    }

    public int getPurpose() {
        return mPurpose;
    }

    public void setPurpose(int purpose) {
        mPurpose = purpose;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public int getDurationTime() {
        return mDurationTime;
    }

    /**
     * An empty or null picture URL counts as expired regardless of time. Otherwise the window is
     * inclusive at both ends: with start 1000 and finish 2000, a current time of 2000 is not
     * expired and 2001 is.
     */
    public boolean isExpire() {
        if (TextUtils.isEmpty(mPicUrl)) {
            return true;
        }
        long currentTimeMillis = TimeUtils.getCurrentMillis();
        return !(currentTimeMillis <= mFinishTime && currentTimeMillis >= mStartTime);
    }

    public void setDurationTime(int durationTime) {
        mDurationTime = durationTime;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public void setFinishTime(long finishTime) {
        this.mFinishTime = finishTime;
    }
}
