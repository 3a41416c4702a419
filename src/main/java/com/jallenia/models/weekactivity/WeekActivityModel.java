/*
 * Describes one activity as Gson parses it from JSON, with a nested Location for the map page.
 * Most fields are read-only; only the collect flag has a setter, so a collect toggle can update
 * the model in place. The cover url becomes a PicUrl lazily and is cached, and getResourceType
 * tags the item as an activity for code that handles TypedResource values generically.
 */
package com.jallenia.models.weekactivity;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.business.TypedResource;

import java.io.Serializable;

/**
 * 周活动（接口中的 activityInfo）
 */
public class WeekActivityModel extends BaseEntity implements TypedResource {

    private static final long serialVersionUID = 1L;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("desc")
    private String mDesc;

    /**
     * The cover is read from either cover or avatar; if the JSON has both, Gson keeps the one it
     * reads last.
     */
    @SerializedName(value = "cover", alternate = "avatar")
    private String mCoverUrl;

    /**
     * 活动地区，列表和详情头部显示
     */
    @SerializedName("locationRegion")
    private String mLocationRegion;

    /**
     * 活动地点，地图页使用
     */
    @SerializedName("location")
    private Location mLocation;

    /**
     * A missing price key leaves 0.0, so check priceText before showing a number.
     */
    @SerializedName("price")
    private double mPrice;

    @SerializedName("priceText")
    private String mPriceText;

    @SerializedName("stateText")
    private String mStateText;

    @SerializedName("activityTime")
    private String mActivityTime;

    /**
     * 1 收藏，0 未收藏
     */
    @SerializedName("hasCollect")
    private int mHasCollect;

    private PicUrl coverPicUrl;

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * Built once from the cover url and then cached.
     */
    public PicUrl getCoverPicUrl() {
        // Filled on the first call; a null cover url still produces a PicUrl, so this never
        // returns null.
        if (coverPicUrl == null) {
            coverPicUrl = new PicUrl(mCoverUrl);
        }
        return coverPicUrl;
    }

    public String getLocationRegion() {
        return mLocationRegion;
    }

    public Location getLocation() {
        return mLocation;
    }

    public double getPrice() {
        return mPrice;
    }

    public String getPriceText() {
        return mPriceText;
    }

    public String getStateText() {
        return mStateText;
    }

    public String getActivityTime() {
        return mActivityTime;
    }

    public int getHasCollect() {
        return mHasCollect;
    }

    public void setHasCollect(int hasCollect) {
        mHasCollect = hasCollect;
    }

    /**
     * Only exactly 1 counts as collected; 0, a missing key (which leaves 0) or any other value
     * reads as not collected.
     */
    public boolean isCollected() {
        return mHasCollect == 1;
    }

    @Override
    public String getResourceType() {
        return TYPE_ACTIVITY;
    }

    /**
     * 活动地点：名称、地址和坐标（GCJ-02）
     */
    public static class Location implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("name")
        public String name;

        @SerializedName("address")
        public String address;

        /**
         * Coordinates are read from the long or short key names; if both are absent they stay 0.0.
         */
        @SerializedName(value = "latitude", alternate = "lat")
        public double latitude;

        @SerializedName(value = "longitude", alternate = "lng")
        public double longitude;
    }
}
