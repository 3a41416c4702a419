/*
 * Serializable holder for one media bucket (folder) row: its id, name, dates, picture count as
 * text, and mime type. Being serializable lets it travel in intent extras and be cached to a file
 * by the folder list page. createInstance fills only the id and name from a cursor through
 * SelectLocalImageManager; the other fields are set separately.
 */
package com.jallenia.lib.localalbum;

import android.database.Cursor;

import java.io.Serializable;

public class ImageBucketModel implements Serializable
{
    /**
     * Kept fixed so that a serialized copy, such as the cached folder, can still be read back
     * after compatible class changes.
     */
    private static final long serialVersionUID = 2997951252508614066L;
    
    private String mId;                   // 图片桶id
    
    private String mName;                  // 图片桶名称
    
    private long   mDateModified;           // 图片桶最后修改日期
    
    private long   mDateAdded;              // 图片桶添加日期
    
    /**
     * Starts as an empty string, so getShowName gives "Camera()" until a count is set; with "12"
     * it gives "Camera(12)".
     */
    private String mPicNum = "";               // 桶里图片数目
    
    private String mineType;
    
    public static ImageBucketModel createInstance(Cursor data) {
        ImageBucketModel bucketItem = new ImageBucketModel();
        bucketItem.setId(SelectLocalImageManager.getBucketId(data));
        bucketItem.setName(SelectLocalImageManager.getBucketName(data));
        return bucketItem;
    }
    
    String getShowName() {
        return getName() + "(" + getPicNum() + ")";
    }
    
    public String getId() {
        return mId;
    }
    
    public void setId(String id) {
        this.mId = id;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        this.mName = name;
    }
    
    public long getDateModified() {
        return mDateModified;
    }
    
    void setDateModified(long dateModified) {
        this.mDateModified = dateModified;
    }
    
    long getDateAdded() {
        return mDateAdded;
    }
    
    void setDateAdded(long dateAdded) {
        this.mDateAdded = dateAdded;
    }
    
    String getPicNum() {
        return mPicNum;
    }
    
    public void setPicNum(String picNum) {
        this.mPicNum = picNum;
    }
    
    public String getMineType() {
        return mineType;
    }
    
    public void setMineType(String mineType) {
        this.mineType = mineType;
    }
}
