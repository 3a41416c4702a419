/*
 * Article draft holding ids, cover, an originality flag, a raw image string, title, content and a
 * list of PicUrl objects. createPicUrlList fills that list from a JSON array, replacing its
 * contents in place. The show and selected flags carry per-row state for the draft list, whose
 * rows use the fixed view type article_draft.
 */
package com.zallarix.huazhi.modules.me.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 文章草稿
 */

public class ArticleDraft implements ICommon.IBaseEntity {

    private static final long serialVersionUID = -1096178098726054358L;

    private int mAid;

    private long mUid;
    private String mCoverUrl;
    /**
     * A new draft starts with the value 1 until setIsOriginal changes it.
     */
    private int mIsOriginal = 1;
    private String images;
    public String result;
    public String title;
    public String content;
    /**
     * Starts empty; createPicUrlList recreates it if setPicUrls has left it null.
     */
    public ArrayList<PicUrl> picUrls = new ArrayList<>();

    public int getAid() {
        return mAid;
    }

    public void setAid(int aid) {
        mAid = aid;
    }

    public long getUid() {

        return mUid;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public int getIsOriginal() {
        return mIsOriginal;
    }

    public void setIsOriginal(int isOriginal) {
        mIsOriginal = isOriginal;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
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

    public ArrayList<PicUrl> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(ArrayList<PicUrl> picUrls) {
        this.picUrls = picUrls;
    }

    public void createPicUrlList(String json) {
        // A null or empty string leaves the current pictures untouched.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (picUrls == null) {
            picUrls = new ArrayList<>();
        }

        // The TypeToken subclass keeps the List<PicUrl> element type, which erasure would
        // otherwise lose, so Gson builds PicUrl objects rather than maps.
        Type picListType = new TypeToken<List<PicUrl>>() {
        }.getType();
        // Malformed JSON makes Gson throw, and the exception is not caught here.
        List<PicUrl> list = new Gson().fromJson(json, picListType);
        if (list != null) {
            // The same list is cleared and refilled rather than replaced, so anyone holding the
            // reference from getPicUrls sees the new pictures. A null result, such as from the
            // JSON text null, keeps the old ones.
            picUrls.clear();
            picUrls.addAll(list);
        }
    }

    /**
     * Draft list state: whether the select box shows, and whether this draft is ticked.
     */
    private boolean show;
    private boolean selected;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getItemViewType() {
        return "article_draft";
    }
}
