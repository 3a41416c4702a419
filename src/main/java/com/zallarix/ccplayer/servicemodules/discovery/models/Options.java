/*
 * Model for one menu option filled in three ways: a local constructor that points the picture at a
 * drawable resource and marks the option local, JSON read by the JSONObject constructor or the
 * init override (same assignments, taking the icon from the img key), or Gson, which maps the
 * icon, title, url, localIconId and id keys. The picture reference is either set by those paths or
 * built lazily from the icon string.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import com.zallarix.ccplayer.base.Model;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Options extends Model implements Serializable {
    private static final long serialVersionUID = 5452782117786229993L;
    @SerializedName("icon")
    private String mIcon = "";
    private PicUrl mPicUrl;
    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("url")
    private String mUrl = "";
    @SerializedName("localIconId")
    private int mLocalIconId;
    @SerializedName("id")
    private String mId = "";
    private boolean mIsLocal;
    private boolean mIsShowIndicator = true;//是否显示底部的指示线
    private boolean mIsShowRedPoint = false;
    private boolean mIsGroupHead = false;//是否是组对应的选项头

    /**
     * Delegates with an empty id.
     */
    public Options(String title, String url, int localIconRes, boolean isShowRedPoint) {
        this("", title, url, localIconRes, isShowRedPoint);
    }

    /**
     * @param id               唯一标示
     * @param title            标题
     * @param url              跳转链接
     * @param localIconId      本地资源id
     * @param isShowRedPoint   是否显示红点
     */
    public Options(String id, String title, String url, int localIconId, boolean isShowRedPoint) {
        setId(id);
        setTitle(title);
        setUrl(url);
        setLocalIconId(localIconId);
        setPicUrl(PicUrl.newPicUrl("drawable://" + localIconId));
        setLocal(true);
        setShowRedPoint(isShowRedPoint);
    }

    /**
     * Leaves mIsLocal false and the indicator flag true, the field defaults.
     */
    public Options(){ }

    public Options(JSONObject json) {
        setTitle(json.optString("title",""));
        // optString without a fallback returns an empty string when the key is missing, matching
        // the explicit "" used for title.
        setUrl(json.optString("url"));
        setIcon(json.optString("img"));
        setPicUrl(PicUrl.newPicUrl(getIcon()));
        setLocal(false);
    }

    /**
     * The overridden Model method allows JSONException, but each read here uses opt methods, which
     * return defaults instead of throwing.
     */
    @Override
    protected void init(JSONObject json) throws JSONException {
        setTitle(json.optString("title",""));
        setUrl(json.optString("url"));
        setIcon(json.optString("img"));
        setPicUrl(PicUrl.newPicUrl(getIcon()));
        setLocal(false);
    }

    /**
     * Built from the icon string on the first call and cached, so a later setIcon does not refresh
     * it unless setPicUrl is called.
     */
    public PicUrl getPicUrl() {
        if (mPicUrl == null){
            mPicUrl = PicUrl.newPicUrl(getIcon());
        }
        return mPicUrl;
    }

    public void setPicUrl(PicUrl picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public int getLocalIconId() {
        return mLocalIconId;
    }

    public void setLocalIconId(int mLocalIconRes) {
        this.mLocalIconId = mLocalIconRes;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public void setLocal(boolean mIsLocal) {
        this.mIsLocal = mIsLocal;
    }

    public boolean isShowIndicator() {
        return mIsShowIndicator;
    }

    public void setShowIndicator(boolean mIsShowIndicator) {
        this.mIsShowIndicator = mIsShowIndicator;
    }

    public boolean isShowRedPoint() {
        return mIsShowRedPoint;
    }

    public void setShowRedPoint(boolean mIsShowRedPoint) {
        this.mIsShowRedPoint = mIsShowRedPoint;
    }

    public boolean isGroupHead() {
        return mIsGroupHead;
    }

    public void setGroupHead(boolean mIsGroupHead) {
        this.mIsGroupHead = mIsGroupHead;
    }
}
