/*
 * Maps a server reply holding a polling interval and a nested timeline of two long values, friends
 * and tieba. The outer getters read through the nested object and return 0 if it is null.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTimeLine implements Serializable {
    private static final long serialVersionUID = 6091041699112506050L;
    /**
     * 请求间隔时间
     */
    @SerializedName("interval")
    private int mInterval;

    /**
     * Starts as an empty instance, so a reply without a timeline key still yields 0 from both
     * getters.
     */
    @SerializedName("timeline")
    private TimeLine mTimeLine = new TimeLine();

    public int getInterval() {
        return mInterval;
    }

    public long getFriendsTimeLine() {
        if(getTimeLine() != null){
            return getTimeLine().getFriends();
        }
        return 0;
    }

    public long getTieBaTimeLine() {
        if(getTimeLine() != null){
            return getTimeLine().getTieBa();
        }
        return 0;
    }

    private TimeLine getTimeLine() {
        return mTimeLine;
    }

    public static class TimeLine implements Serializable{
        private static final long serialVersionUID = 6008826682405534648L;

        @SerializedName("friends")
        private long mFriends;


        @SerializedName("tieba")
        private long mTieBa;

        /**
         * Being private, it is used here only by the outer field initializer; Gson can still build
         * instances by reflection.
         */
        private TimeLine() {
        }

        public long getFriends() {
            return mFriends;
        }

        public void setFriends(long friends) {
            mFriends = friends;
        }

        private long getTieBa() {
            return mTieBa;
        }
    }
}
