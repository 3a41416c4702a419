/*
 * Topic data read by Gson: title, description, counts, the viewer's answer id, publisher id and a
 * follow flag, plus three countdown fields. The countdown fields carry no SerializedName, so they
 * map under their own field names. The string helpers join counts with fixed suffixes for display,
 * and the plain setters store values without clamping.
 */
package com.jallenia.models.topic;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

public class TopicInfoModel extends BaseEntity {

    private static final long serialVersionUID = 3019971059417343077L;
    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    @SerializedName("followCount")
    private int followCount;

    @SerializedName("answerCount")
    private int answerCount;

    @SerializedName("myAnswerId")
    private long myAnswerId;

    @SerializedName("publisherId")
    private long mPublisherId;

    @SerializedName("updateCount")
    private int updateCount;

    @SerializedName("hasFollow")
    private int hasFollow;

    private long remainingTime;

    private String remainingDesc;

    private long localCountDownTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFollowCount() {
        return followCount;
    }

    /**
     * No lower bound here, unlike the answer model's count setters; negatives are stored as given.
     */
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    /**
     * Count then suffix, e.g. answerCount 3 gives "3条讨论".
     */
    public String getAnswerCountStr() {
        return answerCount + "条讨论";
    }

    public String getFollowCountStr() {
        return followCount + "人关注";
    }

    /**
     * Follow text, four spaces, then the answer count with its own suffix; e.g. followCount 5 and
     * answerCount 3 give "5人关注    3条回答".
     */
    public String getEmptyText() {
        return getFollowCountStr() + "    " + answerCount + "条回答";
    }

    public long getMyAnswerId() {
        return myAnswerId;
    }

    public void setMyAnswerId(long myAnswerId) {
        this.myAnswerId = myAnswerId;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getHasFollow() {
        return hasFollow;
    }

    /**
     * Stored as an int flag; this class offers no boolean view of it.
     */
    public void setHasFollow(int hasFollow) {
        this.hasFollow = hasFollow;
    }

    public long getPublisherId() {
        return mPublisherId;
    }

    public void setPublisherId(long publisherId) {
        mPublisherId = publisherId;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getRemainingDesc() {
        return remainingDesc;
    }

    public void setRemainingDesc(String remainingDesc) {
        this.remainingDesc = remainingDesc;
    }

    public long getLocalCountDownTime() {
        return localCountDownTime;
    }

    /**
     * Set and read only through these accessors; nothing in this class derives it from
     * remainingTime.
     */
    public void setLocalCountDownTime(long localCountDownTime) {
        this.localCountDownTime = localCountDownTime;
    }
}
