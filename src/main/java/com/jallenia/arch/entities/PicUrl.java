/*
 * Models one image or video attachment that can be stored as a Room row, passed through a Parcel,
 * and converted to and from org.json and Gson JSON. Instances are built from attachment items,
 * from a single path, or from JSON through init, which reads image bounds from the local file when
 * the JSON leaves width or height at zero. Display code then calls getUrlBySize or
 * getUrlByScreenSize for a loadable address. Both prefer an existing local file and otherwise
 * build a resized remote URL, which they cache in mSmallUrl; getCacheKey caches its key in
 * mCacheKey the same way. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.jallenia.arch.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.OnImageInfo;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.CacheKeyUtils;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.PicUrlUtils;
import com.jallenia.utils.ScreenUtils;

import storage.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "img_table")
public class PicUrl implements Parcelable, OnImageInfo {

  /**
   * ORIG makes getUrlBySize return the raw URL; the other values are passed on to
   * PicUrlUtils.getResizedUrl.
   */
  public enum PicType {
    HEADER,
    DYNAMIC,
    ORIG
  }

  /**
   * When the url holds this sentinel, getUrlBySize returns null.
   */
  private static final String NONE_STRING = "none";
  /**
   * JSON keys shared by init(JSONObject) and the toJsonObject variants; init also accepts size,
   * isOriginal and source as alternatives that override fileSize and isOrigin.
   */
  private static final String KEY_LOCAL_PATH = "localImagePath";
  private static final String KEY_ROTATION = "rotation";
  private static final String KEY_SIZE = "size";
  private static final String KEY_HTML_KEY = "htmlKey";
  private static final String KEY_SOURCE = "source";
  /**
   * The org.json form keeps the video URL under "video", while Gson maps videoUrl from "cover", so
   * the two serializations use different key names.
   */
  private static final String KEY_VIDEO_URL = "video";
  private static final String KEY_VIDEO_DURATION = "duration";
  private static final String KEY_VIDEO_LOCAL_PATH = "localVideoPath";
  private static final String KEY_DESC = "desc";
  public static final String KEY_IMAGE_TYPE = "format";
  public static final String KEY_FILE_SIZE = "fileSize";
  public static final String KEY_WIDTH = "width";
  public static final String KEY_HEIGHT = "height";
  public static final String KEY_URL = "url";
  public static final String KEY_IS_ORIGINAL = "isOriginal";
  public static final String KEY_IS_ORIGIN = "isOrigin";
  /**
   * getFrom assigns FROM_VIDEO or FROM_NORMAL_IMAGE when mFrom is empty.
   */
  public static final String FROM_NORMAL_IMAGE = "image";
  public static final String FROM_STORY = "story";
  public static final String FROM_VIDEO = "video";

  private static final long serialVersionUID = -7988655842173886867L;

  /**
   * Parceled as a single byte; true by default.
   */
  private boolean isLoadSmallUrl = true;

  /**
   * Room primary key; defaults to "" and the Parcel constructor turns a null back into "" so the
   * NonNull contract holds.
   */
  @PrimaryKey
  @NonNull
  private String mId = "";

  @SerializedName("url")
  private String mUrl = "";

  /**
   * Text format such as "jpg", "gif" or "video", kept separate from the numeric mImageType.
   */
  @SerializedName("format")
  private String mImgType = "jpg";

  @SerializedName("localImagePath")
  private String mLocalImagePath = "";

  @SerializedName("from")
  private String mFrom = "";

  /**
   * Not a Room column; getLink fills it lazily from the video or image URL.
   */
  @SerializedName("link")
  @Ignore
  private String mLink = "";

  @SerializedName("title")
  private String mTitle = "";

  @SerializedName("desc")
  private String mDesc = "";

  @SerializedName("isOrigin")
  private int mIsOrigin;

  @SerializedName("width")
  private int mWidth;

  @SerializedName("height")
  private int mHeight;

  @SerializedName("fileSize")
  private long mFileSize;

  @SerializedName("rotation")
  private int mRotation;

  @SerializedName("htmlKey")
  private String mHtmlKey;

  @SerializedName("cover")
  private String videoUrl;

  @SerializedName("localVideoPath")
  private String videoFilePath;

  @SerializedName("duration")
  private long mDuration;

  @SerializedName("thum")
  private String mPrThumb;

  @SerializedName("isVideo")
  private int mIsVideo;

  private int isVideoCompress; // 是否对视频进行了压缩
  private String mTargetId;

  private long mDateModified;

  /**
   * Numeric type. init sets it with optInt on the format key, which yields 0 when the format is a
   * non-numeric string such as "png".
   */
  private int mImageType;
  private int mScrollLeft;
  private int mScrollTop;
  /**
   * Memoized by the getCacheKey overloads and cleared by setCacheKeyEmpty.
   */
  private String mCacheKey;
  /**
   * Resized remote URL, memoized by getUrlBySize and by getUrlByScreenSize when it is called for
   * click display.
   */
  private String mSmallUrl;

  private String mText;

  public PicUrl() {
  }


  /**
   * Reads fields in exactly the order writeToParcel writes them; a field added to one must take
   * the same position in the other, or every later value is misread.
   */
  protected PicUrl(Parcel in) {
    isLoadSmallUrl = in.readByte() != 0;
    mId = in.readString();
    if (mId == null) {
      mId = "";
    }
    mIsOrigin = in.readInt();
    mWidth = in.readInt();
    mHeight = in.readInt();
    mImageType = in.readInt();
    mImgType = in.readString();
    mFileSize = in.readLong();
    mUrl = in.readString();
    mDateModified = in.readLong();
    mSmallUrl = in.readString();
    mLocalImagePath = in.readString();
    mRotation = in.readInt();
    mHtmlKey = in.readString();
    mFrom = in.readString();
    mLink = in.readString();
    mScrollLeft = in.readInt();
    mScrollTop = in.readInt();
    mTitle = in.readString();
    mDesc = in.readString();
    mCacheKey = in.readString();
    videoFilePath = in.readString();
    isVideoCompress = in.readInt();
    videoUrl = in.readString();
    mDuration = in.readLong();
    mIsVideo = in.readInt();
    mPrThumb = in.readString();
    mTargetId = in.readString();
    mText = in.readString();
  }

  public static final Creator<PicUrl> CREATOR = new Creator<PicUrl>() {
    @Override
    public PicUrl createFromParcel(Parcel in) {
      return new PicUrl(in);
    }

    @Override
    public PicUrl[] newArray(int size) {
      return new PicUrl[size];
    }
  };

  public String getTargetId() {
    return mTargetId;
  }

  public void setTargetId(String targetId) {
    mTargetId = targetId;
  }

  /**
   * Maps each item through createPicUrl, which keeps only the path, origin flag and modification
   * date; use convert when dimensions, type or video data are needed.
   */
  public static List<PicUrl> createPicUrls(List<AttachImageItem> list) {
    int size = list.size();
    ArrayList<PicUrl> picUrls = new ArrayList<>();
    for (int i = 0; i < size; i++) {
      picUrls.add(PicUrl.createPicUrl(list.get(i)));
    }
    return picUrls;
  }

  public static PicUrl createPicUrl(AttachImageItem item) {
    PicUrl picUrl = new PicUrl(item.getImagePath());
    picUrl.setIsOrigin(item.getIsOrigin());
    picUrl.setDateModified(item.getDateModified());
    return picUrl;
  }

  public static PicUrl newPicUrl(String url) {
    return new PicUrl(url);
  }

  /**
   * Parses the string and delegates to init(JSONObject). A parse failure or a missing url key is
   * logged and swallowed, and any fields set before the failure stay in place.
   */
  public void init(String images) {
    try {
      JSONObject jsonObject = new JSONObject(images);
      init(jsonObject);
    } catch (JSONException e) {
      if (LogUtils.isLogEnabled()) {
        LogUtils.logError("HomeActivity", e);
      }
    }
  }


  /**
   * A null list yields an empty list; otherwise each item becomes one PicUrl, in the same order.
   */
  public static List<PicUrl> convert(List<AttachImageItem> attachImageItems) {
    List<PicUrl> picUrls = new ArrayList<>();
    if (attachImageItems == null) {
      return picUrls;
    }
    for (AttachImageItem attachImageItem : attachImageItems) {
      PicUrl picUrl = new PicUrl(attachImageItem.getImagePath());

      // For a local file, a zero width or height is replaced by the decoded file bounds. For
      // example, an item reporting 0x600 takes both values from decodeBounds, and the type comes
      // from the item.
      if (UrlUtils.isLocalPath(picUrl.getUrl())) {
        int widht = attachImageItem.getWidth();
        int height = attachImageItem.getHeight();
        if (widht == 0 || height == 0) {
          BitmapFactory.Options boundsOption = BitmapUtils.decodeBounds(picUrl.getUrl());
          widht = boundsOption.outWidth;
          height = boundsOption.outHeight;
        }
        picUrl.setWidth(widht);
        picUrl.setHeight(height);
        picUrl.setImageType(attachImageItem.getImageType());
      } else {
        picUrl.setWidth(attachImageItem.getWidth());
        picUrl.setHeight(attachImageItem.getHeight());
        picUrl.setImageType(AttachImageItem.getImageUrlType(picUrl.getUrl()));
      }

      picUrl.setIsOrigin(attachImageItem.getIsOrigin());
      picUrl.setFileSize(attachImageItem.getFileSize());
      picUrl.setHtmlKey(UrlUtils.createHtmlKey(picUrl.getUrl()));
      // The same video path fills both the local path and the URL, so isVideo turns true whenever
      // that path is non-empty.
      picUrl.setVideoFilePath(attachImageItem.getVideoPath());
      picUrl.setVideoUrl(attachImageItem.getVideoPath());
      picUrl.setDuration(attachImageItem.getDuration());
      // A video item overrides the image types set above with the text "video" and the numeric
      // type 4.
      if (attachImageItem.isVideo()) {
        picUrl.setIsVideo(1);
        picUrl.setImgType("video");
        picUrl.setImageType(4);
      }
      picUrls.add(picUrl);
    }
    return picUrls;
  }

  /**
   * Returns false for null or empty input and stops at the first element whose isVideo is true.
   */
  public static boolean hasVideo(List<PicUrl> picUrls) {
    if (picUrls != null && !picUrls.isEmpty()) {
      for (PicUrl picUrl : picUrls) {
        if (picUrl.isVideo()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Room skips this constructor and uses the no-argument one. The path becomes both url and local
   * path, so URL lookups can serve it directly while the file exists.
   */
  @Ignore
  public PicUrl(String path) {
    setUrl(path);
    setLocalImagePath(path);
  }

  public void init(JSONObject obj) throws JSONException {
    // getString throws when url is absent, which aborts init before any other field is read.
    setUrl(obj.getString(KEY_URL));
    if (obj.has(KEY_WIDTH)) {
      setWidth(obj.getInt(KEY_WIDTH));
    }
    if (obj.has(KEY_HEIGHT)) {
      setHeight(obj.getInt(KEY_HEIGHT));
    }
    if (obj.has(KEY_FILE_SIZE)) {
      setFileSize(obj.getLong(KEY_FILE_SIZE));
    }
    // size is checked after fileSize, so it wins when both keys are present.
    if (obj.has(KEY_SIZE)) {
      setFileSize(obj.getLong(KEY_SIZE));
    }
    // isOrigin may arrive as an int or a boolean: the int is tried first, and on failure true maps
    // to 1. isOriginal and then source are read next, and the last key present decides.
    if (obj.has(KEY_IS_ORIGIN)) {
      try {
        setIsOrigin(obj.getInt(KEY_IS_ORIGIN));
      } catch (JSONException e) {
        if (LogUtils.isDebugEnabled()) {
          LogUtils.logError("HomeActivity", e);
        }
        setIsOrigin(obj.getBoolean(KEY_IS_ORIGIN) ? 1 : 0);
      }
    }
    if (obj.has(KEY_IS_ORIGINAL)) {
      setIsOrigin(obj.getBoolean(KEY_IS_ORIGINAL) ? 1 : 0);
    }
    if (obj.has(KEY_SOURCE)) {
      setIsOrigin(obj.getBoolean(KEY_SOURCE) ? 1 : 0);
    }
    // An explicit local path wins; otherwise a url that is itself a local path is copied into the
    // local path.
    if (obj.has(KEY_LOCAL_PATH)) {
      setLocalImagePath(obj.getString(KEY_LOCAL_PATH));
    } else if (UrlUtils.isLocalPath(getUrl())) {
      setLocalImagePath(getUrl());
    }
    // Bounds are decoded only when a dimension is zero. For example, width 800 with height 0
    // replaces both with the file's decoded size.
    if (UrlUtils.isLocalPath(getLocalImagePath())) {
      if (getWidth() == 0 || getHeight() == 0) {
        BitmapFactory.Options boundsOption = BitmapUtils.decodeBounds(getLocalImagePath());
        setWidth(boundsOption.outWidth);
        setHeight(boundsOption.outHeight);
      }
    }
    if (obj.has(KEY_IMAGE_TYPE)) {
      Object format = obj.get(KEY_IMAGE_TYPE);
      if (format instanceof String) {
        setImgType((String) format);
      }
      setImageType(obj.optInt(KEY_IMAGE_TYPE));
    }
    if (obj.has(KEY_ROTATION)) {
      setRotation(obj.getInt(KEY_ROTATION));
    }
    if (obj.has(KEY_HTML_KEY)) {
      setHtmlKey(obj.getString(KEY_HTML_KEY));
    }
    // optString and optLong give "" and 0 for absent keys, so these three fields and mDesc are
    // always overwritten, even when the JSON lacks them.
    setVideoUrl(obj.optString(KEY_VIDEO_URL));
    setDuration(obj.optLong(KEY_VIDEO_DURATION));
    setVideoFilePath(obj.optString(KEY_VIDEO_LOCAL_PATH));
    mDesc = obj.optString(KEY_DESC);
  }

  /**
   * Writes the remote video URL when present, otherwise the local video path. Duration is written
   * only when positive, and localVideoPath and desc only when non-empty. A JSONException is logged
   * and the partly filled object is returned.
   */
  public JSONObject toJsonObject() {
    JSONObject obj = new JSONObject();
    try {
      obj.put(KEY_URL, getUrl());
      obj.put(KEY_IS_ORIGIN, getIsOrigin());
      obj.put(KEY_WIDTH, getWidth());
      obj.put(KEY_HEIGHT, getHeight());
      obj.put(KEY_FILE_SIZE, getFileSize());
      obj.put(KEY_IMAGE_TYPE, getImgType());
      obj.put(KEY_HTML_KEY, getHtmlKey());
      obj.put(KEY_ROTATION, getRotation());
      if (!TextUtils.isEmpty(videoUrl)) {
        obj.put(KEY_VIDEO_URL, getVideoUrl(true));
      } else if (!TextUtils.isEmpty(videoFilePath)) {
        obj.put(KEY_VIDEO_URL, getVideoFilePath());
      }

      if (mDuration > 0) {
        obj.put(KEY_VIDEO_DURATION, getDuration());
      }

      if (!TextUtils.isEmpty(videoFilePath)) {
        obj.put(KEY_VIDEO_LOCAL_PATH, getVideoFilePath());
      }

      if (!TextUtils.isEmpty(mDesc)) {
        obj.put(KEY_DESC, mDesc);
      }
    } catch (JSONException e) {
      if (LogUtils.isLogEnabled()) {
        LogUtils.logError("HomeActivity", e);
      }
    }
    return obj;
  }

  /**
   * Writes only URL, dimensions, type and the file size, which goes under both fileSize and size
   * so readers of either key find it; toGsonJsonObject writes the same six keys.
   */
  public JSONObject toJsonObject2() {
    JSONObject obj = new JSONObject();
    try {
      obj.put(KEY_URL, getUrl());
      obj.put(KEY_WIDTH, getWidth());
      obj.put(KEY_HEIGHT, getHeight());
      obj.put(KEY_FILE_SIZE, getFileSize());
      obj.put(KEY_SIZE, getFileSize());
      obj.put(KEY_IMAGE_TYPE, getImgType());
    } catch (JSONException e) {
      if (LogUtils.isLogEnabled()) {
        LogUtils.logError("HomeActivity", e);
      }
    }
    return obj;
  }

  public JsonObject toGsonJsonObject() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty(KEY_URL, getUrl());
    jsonObject.addProperty(KEY_WIDTH, getWidth());
    jsonObject.addProperty(KEY_HEIGHT, getHeight());
    jsonObject.addProperty(KEY_FILE_SIZE, getFileSize());
    jsonObject.addProperty(KEY_SIZE, getFileSize());
    jsonObject.addProperty(KEY_IMAGE_TYPE, getImgType());
    return jsonObject;
  }

  /**
   * Same keys as toJsonObject2, but propagates JSONException instead of logging it, and adds the
   * local path when asked.
   */
  public JSONObject toJsonObject(boolean bindLocalImagePath) throws JSONException {
    JSONObject obj = new JSONObject();

    obj.put(KEY_URL, getUrl());
    obj.put(KEY_WIDTH, getWidth());
    obj.put(KEY_HEIGHT, getHeight());
    obj.put(KEY_FILE_SIZE, getFileSize());
    obj.put(KEY_SIZE, getFileSize());
    obj.put(KEY_IMAGE_TYPE, getImgType());
    if (bindLocalImagePath) {
      obj.put(KEY_LOCAL_PATH, getLocalImagePath());
    }

    return obj;
  }

  /**
   * Checks run in order: the none sentinel gives null, ORIG gives the raw URL, and a drawable URL
   * is returned as is. Next comes an existing local file, and last a resized remote URL.
   */
  public String getUrlBySize(int size, PicType picType) {
    String tempUrl = null;
    if (NONE_STRING.equals(getUrl())) {
      return null;
    }

    if (picType == PicType.ORIG) {
      return getUrl();
    }

    if (getUrl() != null && getUrl().startsWith("drawable://")) {
      return getUrl();
    }


    if (UrlUtils.isFileExists(getLocalImagePath())) {
      return getLocalImagePath();
    } else {
      if (TextUtils.isEmpty(getSmallUrl())) {
        if (TextUtils.isEmpty(getUrl())) {
          return null;
        }
        // Computed once and memoized, so the size of the first call fixes the result until
        // setSmallUrl changes it.
        setSmallUrl(PicUrlUtils.getResizedUrl(getUrl(), size, picType));
      }
      tempUrl = getSmallUrl();
    }

    return tempUrl;
  }

  /**
   * Returns an existing local file, a cached small URL for click display, unresized special URLs,
   * or the URL resized to a size chosen by the two flags.
   */
  public String getUrlByScreenSize(boolean isBigScreen, boolean isForClickShow) {
    if (UrlUtils.isFileExists(getLocalImagePath())) {
      return getLocalImagePath();
    }

    // The local file is gone, so the path is cleared and later lookups go straight to the remote
    // URL.
    setLocalImagePath(null);

    if (!TextUtils.isEmpty(getSmallUrl()) && isForClickShow) {
      return getSmallUrl();
    }

    // getUrl never returns null, so an empty url comes back as "". Drawable URLs are returned
    // unchanged.
    if (getUrl() != null && !getUrl().isEmpty()) {
      if (getUrl().startsWith("drawable://")) {
        return getUrl();
      }
    } else {
      return getUrl();
    }

    // URLs matching either of these host checks are returned without a size suffix.
    if (getUrl().contains("photo.images.example")) {
      return getUrl();
    }

    if (getUrl().contains("http://dl.files.example/i/") || getUrl().contains("http://dl.files.example/a/")) {
      return getUrl();
    }

    // Sizes: for click display, 256x256 by default, and on a big screen 640x640 if the short side
    // is at least 640 (720 gives 640), else 450x450 (480 gives 450). Otherwise 1200x1200.
    int w = 256;
    int h = 256;
    if (isForClickShow) {
      if (isBigScreen) {
        w = ScreenUtils.getScreenShortSide() < 640 ? 450 : 640;
        h = ScreenUtils.getScreenShortSide() >= 640 ? 640 : 450;
      }
    } else {
      w = 1200;
      h = 1200;
    }

    String urlTemp = PicUrlUtils.appendSizedUrl(null, getUrl(), w, h);
    // Only the click-display URL is cached, so a 1200x1200 request never replaces the thumbnail in
    // mSmallUrl.
    if (isForClickShow) {
      setSmallUrl(urlTemp);
    }
    return urlTemp;
  }

  @Override
  public int getWidth() {
    return mWidth;
  }

  public void setWidth(int width) {
    mWidth = width;
  }

  @Override
  public int getHeight() {
    return mHeight;
  }

  public void setHeight(int height) {
    mHeight = height;
  }

  /**
   * Real dimensions are the stored width and height; the real-size setters have no effect.
   */
  @Override
  public int getRealWidth() {
    return mWidth;
  }

  @Override
  public void setRealWidth(int realWidth) {
  }

  @Override
  public int getRealHeight() {
    return mHeight;
  }

  @Override
  public void setRealHeight(int realHeight) {
  }

  public void setCacheKeyEmpty() {
    mCacheKey = null;
  }

  public String getCacheKey() {
    return mCacheKey;
  }

  public void setCacheKey(String cacheKey) {
    mCacheKey = cacheKey;
  }

  /**
   * Drawable URLs are their own key. Otherwise the first key built is memoized and then returned
   * for any arguments, so call setCacheKeyEmpty before asking for a key of a different size; the
   * next two overloads follow the same rule.
   */
  public String getCacheKey(String compressUrl, int width, int height) {
    if (compressUrl != null && compressUrl.startsWith("drawable://")) {
      return compressUrl;
    }

    if (!TextUtils.isEmpty(mCacheKey)) {
      return mCacheKey;
    }

    mCacheKey = CacheKeyUtils.buildCacheKey(compressUrl, false, width, height);
    return mCacheKey;
  }

  public String getCacheKey(String compressUrl, int width, int height, boolean fix) {
    if (compressUrl != null && compressUrl.startsWith("drawable://")) {
      return compressUrl;
    }

    if (!TextUtils.isEmpty(mCacheKey)) {
      return mCacheKey;
    }

    mCacheKey = CacheKeyUtils.buildCacheKey(compressUrl, width, height, fix ? 1 : 0);
    return mCacheKey;
  }

  public String getCacheKey(String compressUrl, int width, int height, int type) {
    if (compressUrl != null && compressUrl.startsWith("drawable://")) {
      return compressUrl;
    }

    if (!TextUtils.isEmpty(mCacheKey)) {
      return mCacheKey;
    }

    mCacheKey = CacheKeyUtils.buildCacheKey(compressUrl, false, width, height, type);
    return mCacheKey;
  }

  /**
   * Treated as a GIF when the format text is "gif" or the URL ends in .gif in any letter case.
   */
  @Override
  public boolean isGif() {
    return TextUtils.equals(getImgType(), "gif")
        || (getUrl() != null && getUrl().toLowerCase().endsWith(".gif"));
  }

  public boolean isLoadSmallUrl() {
    return isLoadSmallUrl;
  }

  public void setLoadSmallUrl(boolean fetchSmallUrl) {
    this.isLoadSmallUrl = fetchSmallUrl;
  }

  public int getIsOrigin() {
    return mIsOrigin;
  }

  public void setIsOrigin(int isOrigin) {
    mIsOrigin = isOrigin;
  }

  @Override
  public boolean isShowOriginalView() {
    return false;
  }

  @Override
  public void setIsShowOriginalView(boolean isShowOriginalView) {
  }

  public int getImageType() {
    return mImageType;
  }

  public void setImageType(int imageType) {
    mImageType = imageType;
  }

  @Override
  public long getFileSize() {
    return mFileSize;
  }

  public void setFileSize(long fileSize) {
    mFileSize = fileSize;
  }

  /**
   * BitmapUtils decides from the real width and height.
   */
  @Override
  public boolean isScaleToTopLeft() {
    return BitmapUtils.shouldScaleToTopLeft(getRealWidth(), getRealHeight());
  }

  @Override
  @NonNull
  public String getId() {
    return mId;
  }

  public void setId(@NonNull String id) {
    mId = id;
  }

  /**
   * Uses the raw mUrl, not getUrl, together with the stored dimensions, and shares the memoized
   * mCacheKey with the other overloads.
   */
  @Override
  public String getCacheUrlKey() {
    return getCacheKey(mUrl, mWidth, mHeight);
  }

  /**
   * Returns null until getUrlBySize or a click-display getUrlByScreenSize has filled the small
   * URL, and getCompressImageUrl below does the same.
   */
  @Override
  public String getThumbUrl() {
    return getSmallUrl();
  }

  @Override
  public String getCompressImageUrl() {
    return getSmallUrl();
  }

  @Override
  public String getOriginalImageUrl() {
    return getUrl();
  }

  @Override
  public long getDateModified() {
    return mDateModified;
  }

  public void setDateModified(long dateModified) {
    mDateModified = dateModified;
  }

  /**
   * Never returns null: a null or empty mUrl reads as "".
   */
  public String getUrl() {
    if (TextUtils.isEmpty(mUrl)) {
      return "";
    }
    return mUrl;
  }

  public void setUrl(String url) {
    mUrl = url;
  }

  public String getSmallUrl() {
    return mSmallUrl;
  }

  public void setSmallUrl(String smallUrl) {
    mSmallUrl = smallUrl;
  }

  public String getLocalImagePath() {
    return mLocalImagePath;
  }

  public void setLocalImagePath(String localImagePath) {
    mLocalImagePath = localImagePath;
  }

  @Override
  public int getRotation() {
    return mRotation;
  }

  public void setRotation(int rotation) {
    mRotation = rotation;
  }

  public String getHtmlKey() {
    return mHtmlKey;
  }

  public void setHtmlKey(String htmlKey) {
    mHtmlKey = htmlKey;
  }

  /**
   * Prefers the local video file and falls back to the remote URL.
   */
  public String getVideoSuitablePath() {
    return TextUtils.isEmpty(videoFilePath) ? videoUrl : videoFilePath;
  }

  public String getVideoFilePath() {
    return videoFilePath;
  }

  public void setVideoFilePath(String videoFilePath) {
    this.videoFilePath = videoFilePath;
  }

  public String getVideoUrl() {
    return getVideoUrl(false);
  }

  /**
   * With false, a non-empty local file path takes precedence; with true, the remote URL is always
   * returned, which toJsonObject relies on.
   */
  public String getVideoUrl(boolean originalVideo) {
    if (!originalVideo && !TextUtils.isEmpty(videoFilePath)) {
      return videoFilePath;
    }
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public long getDuration() {
    return mDuration;
  }

  @Override
  public String getDurationFormatText() {
    return null;
  }

  public void setDuration(long duration) {
    mDuration = duration;
  }

  /**
   * Any of a local video path, a video URL or the isVideo flag marks the item as a video.
   */
  @Override
  public boolean isVideo() {
    return !TextUtils.isEmpty(videoFilePath) || !TextUtils.isEmpty(videoUrl) || mIsVideo != 0;
  }

  @Override
  public int getScrollTop() {
    return mScrollTop;
  }

  public void setScrollTop(int scrollTop) {
    mScrollTop = scrollTop;
  }

  @Override
  public int getScrollLeft() {
    return mScrollLeft;
  }

  public void setScrollLeft(int scrollLeft) {
    mScrollLeft = scrollLeft;
  }

  @NonNull
  @Override
  public String toString() {
    return "PicUrl{" +
        "mUrl='" + mUrl + '\'' +
        ", mImageType=" + mImageType +
        '}';
  }

  public String getPrThumb() {
    return mPrThumb;
  }

  public void setPrThumb(String prThumb) {
    mPrThumb = prThumb;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }


  @Override
  public int getLeft() {
    return 0;
  }

  @Override
  public int getTop() {
    return 0;
  }

  @Override
  public String getVideoPath() {
    return null;
  }

  @Override
  public int getPercent() {
    return 0;
  }

  @Override
  public void setPercent(int percent) {

  }

  @Override
  public String getPercentStr() {
    return null;
  }

  @Override
  public void setPercentStr(String percent) {

  }

  public String getDesc() {
    return mDesc;
  }

  public void setDesc(String des) {
    mDesc = des;
  }

  /**
   * Fills mFrom on first read and stores it, so a videoUrl set later no longer changes the result
   * until setFrom is called.
   */
  public String getFrom() {
    if (TextUtils.isEmpty(mFrom)) {
      if (!TextUtils.isEmpty(videoUrl)) {
        mFrom = FROM_VIDEO;
      } else {
        mFrom = FROM_NORMAL_IMAGE;
      }
    }
    return mFrom;
  }

  public void setFrom(String mFrom) {
    this.mFrom = mFrom;
  }

  /**
   * Lazily stores the video URL for video items and the image URL otherwise; like getFrom, the
   * first result sticks.
   */
  public String getLink() {
    if (TextUtils.isEmpty(mLink)) {
      if (FROM_VIDEO.equals(getFrom())) {
        mLink = videoUrl;
      } else {
        mLink = mUrl;
      }
    }
    return mLink;
  }

  public void setLink(String link) {
    mLink = link;
  }

  public int getIsVideoCompress() {
    return isVideoCompress;
  }

  public void setIsVideoCompress(int isVideoCompress) {
    this.isVideoCompress = isVideoCompress;
  }

  public int getIsVideo() {
    return mIsVideo;
  }

  public void setIsVideo(int isVideo) {
    mIsVideo = isVideo;
  }

  /**
   * Copies six fields from the upload item and leaves video, path and cache fields untouched.
   */
  public void copy(UploadImageItem uploadImageItem) {
    setUrl(uploadImageItem.getImagePath());
    setWidth(uploadImageItem.getWidth());
    setHeight(uploadImageItem.getHeight());
    setFileSize(uploadImageItem.getFileSize());
    setImageType(uploadImageItem.getImageType());
    setIsOrigin(uploadImageItem.getIsOrigin());
  }

  public String getImgType() {
    return mImgType;
  }

  public void setImgType(String imgType) {
    mImgType = imgType;
  }

  @Override
  public String getText() {
    return mText;
  }

  public void setText(String text) {
    mText = text;
  }

  /**
   * Write order must match the Parcel constructor field for field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (isLoadSmallUrl ? 1 : 0));
    dest.writeString(mId);
    dest.writeInt(mIsOrigin);
    dest.writeInt(mWidth);
    dest.writeInt(mHeight);
    dest.writeInt(mImageType);
    dest.writeString(mImgType);
    dest.writeLong(mFileSize);
    dest.writeString(mUrl);
    dest.writeLong(mDateModified);
    dest.writeString(mSmallUrl);
    dest.writeString(mLocalImagePath);
    dest.writeInt(mRotation);
    dest.writeString(mHtmlKey);
    dest.writeString(mFrom);
    dest.writeString(mLink);
    dest.writeInt(mScrollLeft);
    dest.writeInt(mScrollTop);
    dest.writeString(mTitle);
    dest.writeString(mDesc);
    dest.writeString(mCacheKey);
    dest.writeString(videoFilePath);
    dest.writeInt(isVideoCompress);
    dest.writeString(videoUrl);
    dest.writeLong(mDuration);
    dest.writeInt(mIsVideo);
    dest.writeString(mPrThumb);
    dest.writeString(mTargetId);
    dest.writeString(mText);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
