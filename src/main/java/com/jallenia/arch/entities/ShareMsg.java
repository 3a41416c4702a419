/*
 * Carries one share's icon, title, text, link, extra JSON and type, plus a resource id and type, a
 * content type and an image size, and moves these three ways. Gson maps them under the
 * share-prefixed keys or their short alternates. Android parcels them field by field.
 * createShareMsg flattens four text fields and the parsed ext into a JSON string. The parcel
 * constructor and writeToParcel must keep the same field order, and both constructors start the
 * image size at 75 dp per side.
 */
package com.jallenia.arch.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ScreenUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础分享类.
 */
public class ShareMsg implements Parcelable,Serializable {
  private static final long serialVersionUID = 1784152971681077620L;
  /**
   * Gson writes the shareImage key and also accepts image when reading; the next three fields
   * follow the same pattern with their own key pairs.
   */
  @SerializedName(alternate = {"image"}, value = "shareImage")
  private String icon;
  @SerializedName(alternate = {"title"}, value = "shareTitle")
  private String title;
  @SerializedName(alternate = {"desc"}, value = "shareDesc")
  private String content;
  @SerializedName(alternate = {"url"}, value = "shareUrl")
  private String url = "";
  @SerializedName("ext")
  private String ext;
  @SerializedName("shareType")
  private String mShareType;
  /**
   * share resource
   */
  private long mResourceId;
  /**
   * share resource class name
   */
  private String mResourceType;
  /**
   * 分享内容类型
   */
  private int mShareContentType;

  /**
   * 分享图片宽度
   */
  private int mImgWidth;
  /**
   * 分享图片高度
   */
  private int mImgHeight;

  public ShareMsg() {
    this.mImgWidth = ScreenUtils.dpToPx(75.0F);
    this.mImgHeight = ScreenUtils.dpToPx(75.0F);
  }

  /**
   * Reads the eleven values in exactly the order writeToParcel writes them, so the 75 dp defaults
   * set first are always replaced by the parceled width and height.
   */
  public ShareMsg(Parcel in) {
    mImgWidth = ScreenUtils.dpToPx(75.0F);
    mImgHeight = ScreenUtils.dpToPx(75.0F);
    setIcon(in.readString());
    setTitle(in.readString());
    setContent(in.readString());
    setUrl(in.readString());
    setExt(in.readString());
    setShareType(in.readString());
    setResourceId(in.readLong());
    setResourceType(in.readString());
    setShareContentType(in.readInt());
    setImgWidth(in.readInt());
    setImgHeight(in.readInt());
  }

  public int getShareContentType() {
    return mShareContentType;
  }

  public void setShareContentType(int shareContentType) {
    mShareContentType = shareContentType;
  }

  /**
   * Builds a JSON string with the keys title, url, icon and brief. ext must itself hold JSON
   * object text; if it does not, the JSONException is logged and the string is returned without
   * ext but with the earlier keys already put.
   */
  public static String createShareMsg(ShareMsg shareMsg) {
    JSONObject object = new JSONObject();
    try {
      object.put("title", shareMsg.getTitle());
      object.put("url", shareMsg.getUrl());
      object.put("icon", shareMsg.getIcon());
      object.put("brief", shareMsg.getContent());
      if (shareMsg.getExt() != null) {
        object.put("ext", new JSONObject(shareMsg.getExt()));
      }
    } catch (JSONException e) {
      if (LogUtils.isErrorEnabled()) {
        LogUtils.logException("HomeActivity", e);
      }
    }
    return object.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * This write order is the contract for the Parcel constructor, so adding or moving a field means
   * changing both in step.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getIcon());
    dest.writeString(getTitle());
    dest.writeString(getContent());
    dest.writeString(getUrl());
    dest.writeString(getExt());
    dest.writeString(getShareType());
    dest.writeLong(getResourceId());
    dest.writeString(getResourceType());
    dest.writeInt(getShareContentType());
    dest.writeInt(getImgWidth());
    dest.writeInt(getImgHeight());
  }

  public String getShareActionStr(){
    return getShareType();
  }

  /**
   * Framework hook that rebuilds instances through the Parcel constructor.
   */
  public static final Creator<ShareMsg> CREATOR = new Creator<ShareMsg>() {
    @Override
    public ShareMsg createFromParcel(Parcel in) {
      return new ShareMsg(in);
    }

    @Override
    public ShareMsg[] newArray(int size) {
      return new ShareMsg[size];
    }
  };

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getExt() {
    return ext;
  }

  public void setExt(String ext) {
    this.ext = ext;
  }

  public String getShareType() {
    return mShareType;
  }

  public void setShareType(String shareType) {
    mShareType = shareType;
  }

  public long getResourceId() {
    return mResourceId;
  }

  public void setResourceId(long resourceId) {
    mResourceId = resourceId;
  }

  public String getResourceType() {
    return mResourceType;
  }

  public void setResourceType(String resourceType) {
    mResourceType = resourceType;
  }

  public int getImgWidth() {
    return mImgWidth;
  }

  public void setImgWidth(int imgWidth) {
    mImgWidth = imgWidth;
  }

  public int getImgHeight() {
    return mImgHeight;
  }

  public void setImgHeight(int imgHeight) {
    mImgHeight = imgHeight;
  }

  /**
   * Always returns null here, so callers must handle a missing map.
   */
  public ArrayMap<String,String> getAnalyticsEventKeyMap(){
    return null;
  }

  /**
   * Each of these three static helpers returns the empty string.
   */
  public static String getThirdShareDesc(){
    return "";
  }

  public static String getThirdShareTitle(){
    return "";
  }

  public static String getThirdShareUrl(){
    return "";
  }
}
