/*
 * Describes one image or video attachment on its way to upload. It keeps a file path, an image
 * path (local or a server URL), dimensions, size, dates and flags. A cache key of the form
 * filePath_attachInfoW_H_Date_Origin ties these together: getCacheKey builds it, the String
 * constructor parses the file path back out of it, and getSuffix and getCompressPath read parts of
 * it. initCacheKey and checkFileValidate fill missing size and dimensions from the file on disk.
 * urlToJsonObject and the list helpers write the JSON sent with a post, and parseJson reads the
 * server's answer for one upload.
 */
package com.zallarix.util.sendsystem;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jallenia.arch.entities.AttachImageItem;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.LogUtils;

import storage.UrlUtils;
import storage.StorageUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageItem implements Serializable {
    private static final long serialVersionUID = -3994329942910729281L;
    /**
     * Marker between the file path and the encoded dimensions in a cache key; SPLIT_STR comes
     * before it and between each value.
     */
    private static final String FIRST_SPLIT_STR = "attachInfo";
    private static final String SPLIT_STR = "_";

    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_URL = "url";
    /**
     * The server's reply uses "size" for the file size, while outgoing JSON uses "filesize".
     */
    private static final String KEY_FILE_SIZE_SERVICE = "size";
    private static final String KEY_FILE_SIZE = "filesize";
    private static final String KEY_IMAGE_TYPE = "type";
    private static final String KEY_ORIGIN = "isOrigin";
    private static final String KEY_ONLY_FANS = "onlyFans";

    private int position;
    private final String filePath;
    private String imagePath;
    private String cacheKey;
    private int width;
    private int height;
    private long fileSize;
    private long dateModified;
    private int isOrigin;
    /**
     * -1 until a type is set from AttachImageItem, updateImageType, setImageType or convert.
     */
    private int imageType = -1;
    private long videoDuration;
    private String videoFilePath;
    private String videoUrl;
    private int orientation = 0;
    private int mOnlyFans;
    private String mStoryUrl;
    private String mStoryTitle;
    private String mStoryDesc;

    /**
     * If the path has an "attachInfo" part, filePath and imagePath keep only the path before that
     * part. cacheKey keeps the full input. For an empty path cacheKey stays null until
     * getCacheKey builds one.
     */
    public UploadImageItem(int position, String filePath) {
        this.position = position;
        if (TextUtils.isEmpty(filePath)) {
            this.filePath = filePath;
            this.imagePath = filePath;
            return;
        }
        // Example: "/sd/a.jpg_attachInfo100_200_0_1" gives filePath "/sd/a.jpg".
        int index = filePath.lastIndexOf(FIRST_SPLIT_STR);
        if (index != -1) {
            // Math.max keeps the end index at 0 or above when the marker sits at the very start,
            // which gives an empty filePath.
            this.filePath = filePath.substring(0, Math.max(0, index - SPLIT_STR.length()));
            this.imagePath = this.filePath;
        } else {
            this.filePath = filePath;
            this.imagePath = filePath;
        }
        // Keeps the full input string, including the attachInfo part, so getCacheKey returns it
        // unchanged.
        this.cacheKey = filePath;
    }

    public UploadImageItem(int position, long fileSize, long dateModified, String imagePath) {
        this.position = position;
        setFileSize(fileSize);
        setDateModified(dateModified);
        this.imagePath = imagePath;
        this.filePath = imagePath;
    }

    public UploadImageItem(AttachImageItem item) {
        this.position = item.getPosition();
        setFileSize(item.getFileSize());
        setDateModified(item.getDateModified());
        this.imagePath = item.getImagePath();
        this.filePath = imagePath;
        this.imageType = item.getImageType();
        this.isOrigin = item.getIsOrigin();
        this.width = item.getWidth();
        this.height = item.getHeight();
        // Called for its side effect: it builds cacheKey from the values copied above and stores
        // it.
        getCacheKey();
    }

    public void initCacheKey() {
        // Works only for a local file that exists and is not empty; anything else leaves the
        // fields as they are.
        if (UrlUtils.isLocalPath(imagePath)) {
            File f = new File(imagePath);
            if (f.exists() && f.length() > 0) {
                BitmapFactory.Options option = BitmapUtils.getImageOptions(imagePath);
                width = option.outWidth;
                height = option.outHeight;
                // Size and date are filled only when zero, so values given to a constructor are
                // kept.
                if (getFileSize() == 0) {
                    setFileSize(f.length());
                }
                if (getDateModified() == 0) {
                    setDateModified(f.lastModified());
                }
                // If cacheKey was already set, getCacheKey returns it as it is, so the dimensions
                // just read do not go into the key.
                cacheKey = getCacheKey();
            }
        }
    }

    /**
     * 格式：filePath_attachInfoWidth_Height_DateModified_isOrigin
     */
    public String getCacheKey() {
        if (!TextUtils.isEmpty(cacheKey)) {
            return cacheKey;
        }
        StringBuilder sb = new StringBuilder();
        // Example: filePath "/sd/a.jpg", width 100, height 200, date 0 and isOrigin 1 give
        // "/sd/a.jpg_attachInfo100_200_0_1", which the String constructor turns back into
        // "/sd/a.jpg".
        sb.append(filePath).append(SPLIT_STR).append(FIRST_SPLIT_STR)
                .append(width).append(SPLIT_STR)
                .append(height).append(SPLIT_STR)
                .append(getDateModified()).append(SPLIT_STR)
                .append(isOrigin);
        cacheKey = sb.toString();
        return cacheKey;
    }

    void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * @return 可能是本地路径，也可能是服务器图片
     */
    public String getImagePath() {
        return imagePath;
    }

    String getSuffix() {
        // cacheKey must be set before this call, by the String constructor with a non-empty path,
        // by initCacheKey or by getCacheKey. For "/sd/a.jpg_attachInfo100_200_0_1" this returns
        // ".jpg_", the text from the last dot up to the marker; without a dot or a marker after
        // it, it returns "".
        String key = cacheKey;
        int suffixLen = key.lastIndexOf(".");
        if (suffixLen != -1) {
            int dateIndex = key.indexOf(FIRST_SPLIT_STR, suffixLen);
            if (dateIndex != -1) {
                String suffix = key.substring(suffixLen, dateIndex);
                return suffix;
            }
        }
        return "";
    }

    String getCompressPath() {
        // With no separator, lastIndexOf gives -1, so the whole key becomes the file name. The
        // key's values stay in the name, for example "a.jpg_attachInfo100_200_0_1".
        int nameStartIndex = cacheKey.lastIndexOf(File.separator);
        String name = cacheKey.substring(nameStartIndex + 1);
        return StorageUtils.getCompressDir() + name;
    }

    String getFormName() {
        // The form field name comes from the position, so items in one upload need different
        // positions; convert uses list indexes 0, 1, 2 and so on.
        return "image" + position;
    }

    public String getFileName() {
        if (!TextUtils.isEmpty(imagePath)) {
            int index = imagePath.lastIndexOf(File.separator);
            if (index != -1) {
                return imagePath.substring(index + 1);
            }
        }

        return "";
    }

    public JSONObject urlToJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(KEY_URL, getImagePath());
            // The first seven keys are always written; the video, onlyFans and story keys are
            // added only when they have values.
            jo.put(KEY_ORIGIN, isOrigin);
            jo.put(KEY_WIDTH, width);
            jo.put(KEY_HEIGHT, height);
            jo.put(KEY_FILE_SIZE, getFileSize());
            jo.put(KEY_IMAGE_TYPE, imageType);
            jo.put("rotation",getOrientation());
            if (isVideo()) {
                jo.put("video",getVideoUrl());
                jo.put("duration",getVideoDuration());
            }
            if (mOnlyFans > 0) {
                jo.put(KEY_ONLY_FANS, mOnlyFans);
            }
            if (!TextUtils.isEmpty(mStoryTitle)) {
                jo.put("title", mStoryTitle);
            }
            if (!TextUtils.isEmpty(mStoryDesc)) {
                jo.put("desc", mStoryDesc);
            }
            if (!TextUtils.isEmpty(mStoryUrl)) {
                jo.put("story", mStoryUrl);
            }
        } catch (JSONException e) {
            if (LogUtils.isEnabled()) LogUtils.logException("HomeActivity", e);
        }
        return jo;
    }

    static String urlsToJsonString(List<UploadImageItem> urls) {
        if (urls == null) {
            // A null list gives "" here but null from urlsToJsonArray.
            return "";
        }
        JSONArray ja = new JSONArray();
        for (UploadImageItem item : urls) {
            ja.put(item.urlToJsonObject());
        }
        return ja.toString();
    }

    public static JSONArray urlsToJsonArray(List<UploadImageItem> urls) {
        if (urls == null) {
            return null;
        }
        JSONArray ja = new JSONArray();
        for (UploadImageItem item : urls) {
            ja.put(item.urlToJsonObject());
        }
        return ja;
    }

    boolean parseJson(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.has(KEY_URL)) {
                // The URL from the server replaces imagePath; the return value tells whether it is
                // a remote address.
                imagePath = jo.optString(KEY_URL);
            }

            if (isOrigin == 1) {
                // For original-quality uploads "size" is required: if it is missing, getLong
                // throws, the catch logs it and the extData step is skipped.
                setFileSize(jo.getLong(KEY_FILE_SIZE_SERVICE));
            }
            if (jo.has("extData")) {
                JSONObject extDataJson = jo.optJSONObject("extData");
                int width = extDataJson.optInt(KEY_WIDTH);
                int height = extDataJson.optInt(KEY_HEIGHT);
                // Server dimensions fill only a width or height that is still 0.
                if (this.width == 0) this.width = width;
                if (this.height == 0) this.height = height;
            }

        } catch (JSONException e) {
            if (LogUtils.isEnabled()) LogUtils.logException("HomeActivity", e);
        }
        // True only when imagePath is non-empty and not a local path, that is, after the server
        // returned a URL.
        return TextUtils.isEmpty(imagePath) || UrlUtils.isLocalPath(imagePath) ? false : true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }


    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 检验文件是否有效
     */
    boolean checkFileValidate() {
        // A zero size means the file is checked on disk; the file is read from filePath but its
        // dimensions are decoded from imagePath.
        if (getFileSize() == 0) {
            File f = new File(filePath);
            if (f.exists() && f.length() > 0) {
                setFileSize(f.length());
                if (width == 0 || height == 0) {
                    BitmapFactory.Options option = BitmapUtils.getImageOptions(imagePath);
                    width = option.outWidth;
                    height = option.outHeight;
                    // The item is valid only when both dimensions are non-zero, whether they were
                    // stored or just decoded.
                    if (width == 0 || height == 0) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            if (width == 0 || height == 0) {
                BitmapFactory.Options option = BitmapUtils.getImageOptions(imagePath);
                width = option.outWidth;
                height = option.outHeight;
                if (width == 0 || height == 0) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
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

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int updateImageType(String extFileName) {
        imageType = AttachImageItem.getImageType(extFileName);
        // A GIF is always marked as original, so it is sent without being resized.
        if (isGif()) {

            setOrigin(1);
        }
        return imageType;
    }

    public boolean isGif() {
        return AttachImageItem.isGif(imageType);
    }

    public boolean isLocalPath() {
        return UrlUtils.isLocalPath(imagePath);
    }


    String getUpdateHeaderInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(KEY_WIDTH, width);
            jo.put(KEY_HEIGHT, height);
            jo.put(KEY_FILE_SIZE, getFileSize());
        } catch (JSONException e) {
            if (LogUtils.isEnabled()) LogUtils.logException("HomeActivity", e);
        }
        return jo.toString();
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDateModified() {
        return dateModified;
    }

    private void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    private String htmlKey;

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

    public boolean isVideo() {
        // An item counts as a video when it has a local video file or a video URL.
        return !TextUtils.isEmpty(videoFilePath) || !TextUtils.isEmpty(videoUrl);
    }

    public int getOnlyFans() {
        return mOnlyFans;
    }

    public void setOnlyFans(int onlyFans) {
        this.mOnlyFans = onlyFans;
    }

    public void setStoryTitle(String title) {
        this.mStoryTitle = title;
    }

    public void setStoryDesc(String desc) {
        this.mStoryDesc = desc;
    }

    public void setStoryUrl(String url) {
        this.mStoryUrl = url;
    }

    public static List<UploadImageItem> convert(List<PicUrl> urlList) {
        List<UploadImageItem> items = new ArrayList<>();
        if (urlList == null) return items;
        int length = urlList.size();
        for (int i = 0; i < length;++i) {
            PicUrl picUrl = urlList.get(i);
            // Size and date start at 0, so initCacheKey reads them from the file when the URL is a
            // local path.
            UploadImageItem item = new UploadImageItem(i, 0, 0, picUrl.getUrl());
            item.setOrigin(picUrl.getIsOrigin());
            item.initCacheKey();
            // The PicUrl dimensions are used only when initCacheKey could not read the local file
            // and left them at 0.
            item.setWidth(item.getWidth() == 0 ? picUrl.getWidth() : item.getWidth());
            item.setHeight(item.getHeight() == 0 ? picUrl.getHeight() : item.getHeight());
            item.setImageType(picUrl.getImageType());
            item.setHtmlKey(picUrl.getHtmlKey());
            if (picUrl.isVideo()) {
                item.setVideoFilePath(picUrl.getVideoFilePath());
            }
            items.add(item);
        }
        return items;
    }
}
