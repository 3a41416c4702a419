/*
 * Tracks one image from its local file to its uploaded URL. An item is built from a path, from an
 * AttachImageItem, or in bulk from PicUrl values through convert. Local files then supply size,
 * date and bounds through initCacheKey or checkFileValidate. getCacheKey freezes a key that packs
 * the path, width, height, date and origin flag after the attachInfo marker, and the path-only
 * constructor reverses that packing. After upload, parseJson swaps imagePath for the server URL
 * and fills gaps, and urlToJsonObject or the list helpers turn items into JSON.
 */
package com.jallenia.arch.entities;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.LogUtils;

import storage.StorageUtils;
import storage.UrlUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传实体类
 */
public class UploadImageItem implements Serializable, Cloneable {

  private static final long serialVersionUID = -3994329942910729281L;

  /**
   * Stays -1 until setImageType, updateImageType or the AttachImageItem constructor assigns it,
   * and is written out under the type key.
   */
  private int imageType = -1;

  private int position;
  // 图片文件路径，在没有开始上传之前 imagePath是图片在本地的路径
  private String imagePath;

  /**
   * Fixed at construction, unlike imagePath, which parseJson replaces with the uploaded URL;
   * checkFileValidate reads the file through this field.
   */
  private final String filePath;

  /**
   * Built once by getCacheKey and then reused; the path-only constructor instead stores its whole
   * input here.
   */
  private String cacheKey;

  private int isOrigin; // 是否是原图
  private long fileSize;
  private long dateModified;
  private int width;
  private int height;

  private int orientation = 0;

  private String htmlKey;

  private String videoFilePath;
  private String videoUrl;
  private long videoDuration;


  /**
   * Leaves cacheKey unset, so the first getCacheKey or initCacheKey call builds it from whatever
   * width, height, date and origin flag hold at that time.
   */
  public UploadImageItem(int position, long fileSize, long dateModified, String filePath) {
    super();
    this.position = position;
    setFileSize(fileSize);
    setDateModified(dateModified);
    this.imagePath = filePath;
    this.filePath = filePath;
  }

  // 路径中含有分隔符时，从分隔符处截取作为路径
  public UploadImageItem(int position, String filePath) {
    super();
    this.position = position;
    if (TextUtils.isEmpty(filePath)) {
      this.filePath = filePath;
      this.imagePath = filePath;
      return;
    }
    // When the marker is present, both paths keep only the text before "_" and its last
    // occurrence. cacheKey always keeps the full input.
    int sinceIndex = filePath.lastIndexOf(FIRST_SPLIT_STR);
    if (sinceIndex != -1) {
      // Example: "/sd/a.jpg_attachInfo100_200_0_1" has the marker at index 10, so the cut ends at
      // 9 and both paths become "/sd/a.jpg". A marker at index 0 gives an empty path through the
      // max guard.
      String newfilePath = filePath.substring(0, Math.max(0, sinceIndex - SPLIT_STR.length()));
      this.filePath = newfilePath;
      this.imagePath = newfilePath;
    } else {
      this.filePath = filePath;
      this.imagePath = filePath;

    }
    // cacheKey 保存原始的 path
    this.cacheKey = filePath;

  }

  /**
   * The fields that feed the key are copied first, because the trailing getCacheKey call stores a
   * key that is never rebuilt.
   */
  public UploadImageItem(AttachImageItem mItem) {
    super();
    this.position = mItem.getPosition();
    setFileSize(mItem.getFileSize());
    setDateModified(mItem.getDateModified());
    this.imagePath = mItem.getImagePath();
    this.filePath = imagePath;
    this.imageType = mItem.getImageType();
    this.isOrigin = mItem.getIsOrigin();
    this.width = mItem.getWidth();
    this.height = mItem.getHeight();

    getCacheKey();

  }

  // 将列表转化为 JSON 字符串
  static String urlsToJsonString(List<UploadImageItem> fileUrls) {
    if (fileUrls == null) {
      return "";
    }
    JSONArray jsonArray = new JSONArray();
    for (UploadImageItem url : fileUrls) {
      JSONObject jsonObj = url.urlToJsonObject();
      jsonArray.put(jsonObj);
    }
    return jsonArray.toString();
  }

  /**
   * Unlike the string form, a null list returns null here.
   */
  public static JSONArray urlsToJsonArray(List<UploadImageItem> fileUrls) {
    if (fileUrls == null) {
      return null;
    }
    JSONArray jsonArray = new JSONArray();
    for (UploadImageItem url : fileUrls) {
      JSONObject jsonObj = url.urlToJsonObject();
      jsonArray.put(jsonObj);
    }
    return jsonArray;
  }

  // PicUrl 列表转换成 UploadImageItem 列表
  public static List<UploadImageItem> convert(List<PicUrl> urls) {
    List<UploadImageItem> socialContentItems = new ArrayList<>();
    if (urls == null) {
      return socialContentItems;
    }

    int size = urls.size();
    PicUrl item;
    UploadImageItem uploadImageItem;
    for (int i = 0; i < size; i++) {
      item = urls.get(i);
      uploadImageItem = new UploadImageItem(i, 0, 0, item.getUrl());
      uploadImageItem.setOrigin(item.getIsOrigin());
      uploadImageItem.initCacheKey();
      uploadImageItem.setWidth(uploadImageItem.getWidth() == 0 ? item.getWidth() : uploadImageItem.getWidth());
      uploadImageItem.setHeight(uploadImageItem.getHeight() == 0 ? item.getHeight() : uploadImageItem.getHeight());
      uploadImageItem.setImageType(item.getImageType());
      uploadImageItem.setHtmlKey(item.getHtmlKey());
      if (item.isVideo()){
        uploadImageItem.setVideoFilePath(item.getVideoFilePath());
        uploadImageItem.setVideoDuration(item.getDuration());
      }
      socialContentItems.add(uploadImageItem);
    }
    return socialContentItems;
  }

  /**
   * Does nothing for non-local paths or for missing or empty files. Otherwise width and height are
   * always overwritten from the decoded bounds, size and date are filled only while still 0, and
   * the key is built only if none exists yet.
   */
  public void initCacheKey() {
    if (UrlUtils.isLocalPath(imagePath)) {
      File file = new File(imagePath);
      if (!file.exists() || file.length() <= 0) {
        // 图片文件不存在
      } else {
        BitmapFactory.Options mOptions = BitmapUtils.decodeBounds(imagePath);
        width = mOptions.outWidth;
        height = mOptions.outHeight;
        if (getFileSize() == 0) {
          setFileSize(file.length());
        }
        if (getDateModified() == 0) {
          setDateModified(file.lastModified());
        }
        cacheKey = getCacheKey();
      }
    }
  }

  private static final String FIRST_SPLIT_STR = "attachInfo";
  private static final String SPLIT_STR = "_";
  private static final String KEY_IMAGE_TYPE  = "type";

  public String getCacheKey() {
    if (!TextUtils.isEmpty(cacheKey)) {
      return cacheKey;
    }
    // Example: filePath "/sd/a.jpg", 100 by 200, date 1500 and origin 1 give
    // "/sd/a.jpg_attachInfo100_200_1500_1", the form the path-only constructor splits.
    cacheKey = new StringBuilder().append(filePath).append(SPLIT_STR).append(FIRST_SPLIT_STR).append(width).append(SPLIT_STR)
        .append(height).append(SPLIT_STR).append(getDateModified()).append(SPLIT_STR).append(isOrigin).toString();
    return cacheKey;
  }

  public String getImagePath() {
    return imagePath;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  /**
   * Reads the field directly, so a key must already exist. It takes the last dot, then the first
   * marker after it. For "/sd/a.jpg_attachInfo100_200_1500_1" that gives ".jpg_", and a key
   * lacking either part gives the empty string.
   */
  public String getSuffix() {
    String cacheKey = this.cacheKey;
    int since = cacheKey.lastIndexOf(".");
    if (since == -1) {
      return "";
    }
    int subIndex = cacheKey.indexOf(FIRST_SPLIT_STR, since);
    if (subIndex == -1) {
      return "";
    }
    return cacheKey.substring(since, subIndex);
  }

  /**
   * Appends everything after the key's last separator, such as "a.jpg_attachInfo100_200_1500_1",
   * to the compress directory, so differing sizes or dates map to different files.
   */
  public String getCompressPath() {
    String imageName = cacheKey.substring(cacheKey.lastIndexOf(File.separator) + 1);
    return StorageUtils.getCompressDir() + imageName;
  }

  /**
   * 每张图片的表单名
   */
  public String getFormName() {
    return "image" + position;
  }

  /**
   * Takes the name after the last separator of imagePath; an empty path or a path without a
   * separator gives the empty string.
   */
  public String getFileName() {
    if (!TextUtils.isEmpty(imagePath)) {
      int slashInx = imagePath.lastIndexOf(File.separator);
      if (slashInx != -1) {
        return imagePath.substring(slashInx + 1);
      }
    }
    return "";
  }

  private static final String KEY_WIDTH  = "width";
  private static final String KEY_HEIGHT = "height";
  private static final String KEY_FILE_SIZE_SERVICE = "size";
  private static final String KEY_ORIGIN = "isOrigin"; // 标签，是否是原始图片
  private static final String KEY_URL    = "url";
  private static final String KEY_ONLY_FANS = "onlyFans";

  /**
   * The url value is imagePath: the local path before a successful parseJson and the server URL
   * after it. The orientation goes out under rotation.
   */
  public JSONObject urlToJsonObject() {
    JSONObject object = new JSONObject();
    try {
      object.put(KEY_URL, getImagePath());
      object.put(KEY_ORIGIN, isOrigin);
      object.put(KEY_WIDTH, width);
      object.put(KEY_HEIGHT, height);
      object.put(KEY_FILE_SIZE_SERVICE, getFileSize());
      object.put(KEY_IMAGE_TYPE,imageType);
      object.put("rotation",getOrientation());
    } catch (JSONException e) {
      if(LogUtils.isErrorEnabled()){
        LogUtils.logException("HomeActivity", e);
      }
    }
    return object;
  }

  /**
   * Returns true only when imagePath ends up non-empty and not local. For an origin image, a
   * missing size makes getLong throw, so extra is skipped, though a url already read is kept.
   * Unparseable text leaves imagePath as it was, usually a local path, which gives false. Width
   * and height from extra only fill fields that are still zero.
   */
  public boolean parseJson(String jsonStr) {
    try {
      JSONObject object = new JSONObject(jsonStr);
      // upload/image answers {"code":..,"msg":{"url":..}}; a bare {"url":..} is read as before.
      JSONObject msg = object.optJSONObject("msg");
      if (!object.has(KEY_URL) && msg != null) {
        object = msg;
      }
      if (object.has(KEY_URL)) {
        imagePath = object.optString(KEY_URL);
      }
      if (isOrigin == 1) {// 原始图片 需要更新 上传 数据
        setFileSize(object.getLong(KEY_FILE_SIZE_SERVICE));
      }
      JSONObject extraObject = object.optJSONObject("extra");
      if(extraObject != null){
        int w = extraObject.optInt(KEY_WIDTH);
        int h = extraObject.optInt(KEY_HEIGHT);
        if (width == 0) {
          width = w;
        }
        if (height == 0) {
          height = h;
        }
      }
    } catch (JSONException e) {
      if(LogUtils.isErrorEnabled()){
        LogUtils.logException("HomeActivity", e);
      }
    }
    return !(TextUtils.isEmpty(imagePath) || UrlUtils.isLocalPath(imagePath));

  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  /**
   * 校验 图片文件信息是否存在
   */
  public boolean checkFileValidate() {
    // With no recorded size, the file at filePath must exist and be non-empty, and its length is
    // stored. Known width and height then return true at once; otherwise the bounds are decoded
    // from imagePath, and a zero result fails.
    if (getFileSize() == 0) {
      File file = new File(filePath);
      if (!file.exists() || file.length() <= 0) {
        // 图片文件不存在
        return false;
      }
      setFileSize(file.length());
      if (width != 0 && height != 0) {
        return true;
      }
      BitmapFactory.Options mOptions = BitmapUtils.decodeBounds(imagePath);
      width = mOptions.outWidth;
      height = mOptions.outHeight;
      if(width ==0 || height ==0){
        return false;
      }
    } else {
      if (width != 0 && height != 0) {
        return true;// 宽高存在直接返回，不存在需要继续加载
      }
      BitmapFactory.Options mOptions = BitmapUtils.decodeBounds(imagePath);
      width = mOptions.outWidth;
      height = mOptions.outHeight;
      if(width ==0 || height ==0){
        return false;
      }
    }
    return true;
  }

  public int getIsOrigin() {
    return isOrigin;
  }

  public void setOrigin(int isOrigin) {
    this.isOrigin = isOrigin;
  }

  public String getFilePath() {
    return filePath;
  }

  public int getImageType() {
    return imageType;
  }

  public void setImageType(int imageType) {
    this.imageType = imageType;
  }

  /**
   * A GIF type forces the origin flag to 1, which later makes parseJson require a size in the
   * reply.
   */
  public int updateImageType(String suffix){
    this.imageType = AttachImageItem.getImageType(suffix);
    if(isGif()){
      setOrigin(1);
    }
    return this.imageType;
  }

  public boolean isGif(){
    return AttachImageItem.isGif(imageType);
  }

  public boolean isLocalPath(){
    return UrlUtils.isLocalPath(imagePath);
  }

  public String getUpdateHeaderInfo(){
    JSONObject object = new JSONObject();
    try {
      object.put(KEY_WIDTH, width);
      object.put(KEY_HEIGHT, height);
      object.put(KEY_FILE_SIZE_SERVICE, getFileSize());
    } catch (JSONException e) {
      if(LogUtils.isErrorEnabled()){
        LogUtils.logException("HomeActivity", e);
      }
    }
    return object.toString();
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long mFileSize) {
    this.fileSize = mFileSize;
  }

  public long getDateModified() {
    return dateModified;
  }

  /**
   * Private, so only the constructors and initCacheKey set the date.
   */
  private void setDateModified(long dateModified) {
    this.dateModified = dateModified;
  }

  String getHtmlKey() {
    return htmlKey;
  }

  public void setHtmlKey(String htmlKey) {
    this.htmlKey = htmlKey;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public String getVideoFilePath() {
    return videoFilePath;
  }

  public void setVideoFilePath(String videoFilePath) {
    this.videoFilePath = videoFilePath;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  public long getVideoDuration() {
    return videoDuration;
  }

  public void setVideoDuration(long videoDuration) {
    this.videoDuration = videoDuration;
  }

  /**
   * True when either a local video path or a video URL is non-empty.
   */
  public boolean isVideo() {
    return !TextUtils.isEmpty(videoFilePath) || !TextUtils.isEmpty(videoUrl) ;
  }

  public String getUrlInfo() {
    return urlToJsonObject().toString();
  }

  /**
   * A shallow copy: every field, including the final filePath and the cached key, is shared. The
   * catch cannot fire because the class implements Cloneable, so null is not returned in practice.
   */
  @Override public UploadImageItem clone() {
    UploadImageItem clonedObj = null;
    try {
      clonedObj = (UploadImageItem) super.clone();
    } catch (CloneNotSupportedException e) {
      if(LogUtils.isDebugEnabled()){
        LogUtils.logObject("upload", e);
      }
    }
    return clonedObj;
  }
}
