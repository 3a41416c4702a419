/*
 * Holds one picked or uploaded media attachment, an image or a video, and carries it between
 * components as a Parcelable, through Java serialization, or through Gson using the serialized
 * names on its fields. Type detection comes in two static forms: getImageUrlType guesses from text
 * in a path or URL, while getImageType asks the bitmap decoder for the file's MIME type. Width and
 * height are filled lazily from the image file on first read unless the MIME type marks the item
 * as a video, so the MIME type should be set before dimensions are read. Equality and hashing rest
 * only on the string id.
 */
package com.jallenia.arch.entities;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.annotations.SerializedName;
import com.jallenia.utils.BitmapUtils;
import com.jallenia.utils.ScreenUtils;

import java.io.Serializable;

public class AttachImageItem implements Parcelable, Serializable {

    private static final long serialVersionUID = -4509437138706481069L;
    @SerializedName("isOrigin")
    private int isOrigin;
    private int isSelected;
    private int position;
    private long dateModified;
    @SerializedName("filesize")
    private long fileSize;
    private String id;
    /**
     * 服务端回填的url地址
     */
    @SerializedName("url")
    private String imagePath;

    /**
     * Holds one of the JPEG to VIDEO constants; -1, the default, means no type has been set, which
     * is also what getImageUrlType returns for an empty path.
     */
    private int imageType = -1; //.jpg .png .webp .gif

    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    private String mineType = "";//image/jpeg image/png image/bmp
    @SerializedName("duration")
    private long duration;//only video
    @SerializedName("video")
    private String mVideoPath;
    /**
     * Static and shared by every instance; it is not written to the parcel, so each process keeps
     * its own value.
     */
    public static int sBitmapSize;
    private String cacheUrl;

    public static final int JPEG = 0;
    public static final int PNG = 1;
    public static final int WEBP = 2;
    public static final int GIF = 3;
    public static final int VIDEO = 4;

    //图片固定宽高
    public static final int WIDTH = ScreenUtils.dpToPx(77.5f);
    public static final int HEIGHT = ScreenUtils.dpToPx(77.5f);

    public AttachImageItem() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place but not the other shifts every later value.
     */
    protected AttachImageItem(Parcel in) {
        isOrigin = in.readInt();
        isSelected = in.readInt();
        position = in.readInt();
        dateModified = in.readLong();
        fileSize = in.readLong();
        id = in.readString();
        imagePath = in.readString();
        imageType = in.readInt();
        width = in.readInt();
        height = in.readInt();
        mineType = in.readString();
        duration = in.readLong();
        mVideoPath = in.readString();
        cacheUrl = in.readString();
    }

    public static final Creator<AttachImageItem> CREATOR = new Creator<AttachImageItem>() {
        @Override
        public AttachImageItem createFromParcel(Parcel in) {
            return new AttachImageItem(in);
        }

        @Override
        public AttachImageItem[] newArray(int size) {
            return new AttachImageItem[size];
        }
    };

    /**
     * Matches by substring on the lowercased path, checking jpeg and jpg first, then png, webp and
     * gif. For example "a/photo.PNG" gives PNG, while a URL containing both "png" and "jpg" gives
     * JPEG. Anything that matches none of them is treated as VIDEO, and an empty or null path
     * gives -1.
     */
    public static int getImageUrlType(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) return -1;
        String lowerImagePath = imagePath.toLowerCase();
        if (lowerImagePath.contains("jpeg") || lowerImagePath.contains("jpg")) {
            return JPEG;
        } else if (lowerImagePath.contains("png")) {
            return PNG;
        } else if (lowerImagePath.contains("webp")) {
            return WEBP;
        } else if (lowerImagePath.contains("gif")) {
            return GIF;
        }
        return VIDEO;
    }

    /**
     * Decodes only the bounds, so no pixels are loaded. The decoder's MIME type is preferred, and
     * when it cannot read the file the extension taken from the path is used instead; the same
     * substring checks as getImageUrlType follow, with VIDEO as the fallback.
     */
    public static int getImageType(String imagePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opt);
        String mType = opt.outMimeType;
        if (mType == null) mType = MimeTypeMap.getFileExtensionFromUrl(imagePath);
        mType = mType.toLowerCase();
        if (mType.contains("jpeg") || mType.contains("jpg")) {
            return JPEG;
        } else if (mType.contains("png")) {
            return PNG;
        } else if (mType.contains("webp")) {
            return WEBP;
        } else if (mType.contains("gif")) {
            return GIF;
        }
        return VIDEO;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * If either stored dimension is 0 and the item is not a video, both width and height are read
     * from the file at the image path and stored, so later calls to either getter reuse them once
     * they are nonzero.
     */
    public int getWidth() {
        if (!isVideo() && (width == 0 || height == 0)) {
            BitmapFactory.Options options = BitmapUtils.getBitmapOptions(getImagePath());
            width = options.outWidth;
            height = options.outHeight;
        }
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Shares the lazy fill with getWidth; either getter updates both fields.
     */
    public int getHeight() {
        if (!isVideo() && (width == 0 || height == 0)) {
            BitmapFactory.Options options = BitmapUtils.getBitmapOptions(getImagePath());
            width = options.outWidth;
            height = options.outHeight;
        }
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        // Compares only ids, and TextUtils.equals treats two null ids as equal; hashCode returns 0
        // for a null id, so the two stay consistent.
        return TextUtils.equals(((AttachImageItem) obj).getId(), this.getId());
    }

    @Override
    public int hashCode() {
        String itemId = getId();
        return itemId == null ? 0 : itemId.hashCode();
    }

    public boolean isGif() {
        return imageType == GIF;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int type) {
        imageType = type;
    }

    public int getIsOrigin() {
        return isOrigin;
    }

    public void setIsOrigin(int isOrigin) {
        this.isOrigin = isOrigin;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMineType() {
        return mineType == null ? "" : mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Depends on the MIME type string alone; getMineType turns null into an empty string, so an
     * item with no MIME type counts as an image.
     */
    public boolean isVideo() {
        return getMineType().startsWith("video/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOrigin);
        dest.writeInt(isSelected);
        dest.writeInt(position);
        dest.writeLong(dateModified);
        dest.writeLong(fileSize);
        dest.writeString(id);
        dest.writeString(imagePath);
        dest.writeInt(imageType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mineType);
        dest.writeLong(duration);
        dest.writeString(mVideoPath);
        dest.writeString(cacheUrl);
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public static boolean isGif(int type) {
        return type == GIF;
    }
}
