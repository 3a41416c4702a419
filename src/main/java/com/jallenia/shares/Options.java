/*
 * Models one option entry: a title, a target URL, an icon given either as an image address or a
 * local drawable id, an id, and display flags. Gson maps the annotated fields by the keys shown.
 * The local constructors build the entry from a drawable, while the JSONObject constructor reads a
 * server-style entry. Both set a PicUrl, and getPicUrl rebuilds it from the icon when none is set.
 */
package com.jallenia.shares;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;

import java.io.Serializable;

import org.json.JSONObject;

public class Options implements ICommon.IBaseEntity, Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5452782117786229993L;
    @SerializedName("icon")
    private String mIcon = "";
    @SerializedName("title")
    private String mTitle = "";
    @SerializedName("url")
    private String mUrl = "";
    @SerializedName("localIconId")
    private int mLocalIconId;
    private PicUrl mPicUrl;
    @SerializedName("id")
    private String mId = "";
    private boolean mIsLocal;
    private boolean mIsShowIndicator = true;
    private boolean mIsShowRedPoint = false;
    private boolean mIsGroupHead = false;


    public Options() {

    }

    public Options(String title, String url, int localIconId, boolean isShowRedPoint) {
        // The id defaults to "".
        this("", title, url, localIconId, isShowRedPoint);
    }

    public Options(String id, String title, String url, int localIconId, boolean isShowRedPoint) {
        setId(id);
        setTitle(title);
        setUrl(url);
        setLocalIconId(localIconId);
        setPicUrl(PicUrl.newPicUrl("drawable://" + localIconId));
        setLocal(true);
        setShowRedPoint(isShowRedPoint);
    }

    public Options(JSONObject object) {
        setTitle(object.optString("title", ""));
        setUrl(object.optString("url"));
        // The icon comes from the "img" key, not "icon" as in the Gson mapping. A missing "url" or
        // "img" yields "" through optString. The id stays "".
        setIcon(object.optString("img"));
        setPicUrl(PicUrl.newPicUrl(getIcon()));
        setLocal(false);
    }


    public PicUrl getPicUrl() {
        // When no PicUrl was set, for example after the no-argument constructor, one is built from
        // the icon string and cached.
        if (mPicUrl == null) {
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

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getLocalIconId() {
        return mLocalIconId;
    }

    public void setLocalIconId(int localIconId) {
        this.mLocalIconId = localIconId;
    }

    public String getId() {
        // String.valueOf turns a null id into the text "null" instead of returning null.
        return String.valueOf(mId);
    }

    public void setId(String id) {
        this.mId = id;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public void setLocal(boolean local) {
        mIsLocal = local;
    }

    public boolean isShowIndicator() {
        return mIsShowIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        mIsShowIndicator = showIndicator;
    }

    public boolean isShowRedPoint() {
        return mIsShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        mIsShowRedPoint = showRedPoint;
    }

    public boolean isGroupHead() {
        return mIsGroupHead;
    }

    public void setGroupHead(boolean groupHead) {
        mIsGroupHead = groupHead;
    }
}
