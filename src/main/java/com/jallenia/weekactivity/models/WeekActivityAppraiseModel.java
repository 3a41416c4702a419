/*
 * Extends a comment with a score, an anonymous flag and picture URL strings read by Gson, and
 * turns those strings lazily into PicUrl objects. getJsonObjectString builds a JSON string of the
 * appraisal with the given id as rid. getItemViewType gives the appraise item type when the parent
 * has none.
 */
package com.jallenia.weekactivity.models;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.comment.Comment;
import com.jallenia.models.user.SimpleUser;

import java.util.ArrayList;
import java.util.List;

public class WeekActivityAppraiseModel extends Comment {

    private static final long serialVersionUID = -8019162189276268758L;

    @SerializedName("score")
    private int mScore;
    @SerializedName("anonymous")
    private int mAnonymous;
    @SerializedName("pictures")
    private List<String> mPictureList;

    /**
     * Cached conversion of mPictureList, built on the first getPicUrls call.
     */
    private List<PicUrl> mPicUrls;

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        mScore = score;
    }

    public int getAnonymous() {
        return mAnonymous;
    }

    public void setAnonymous(int anonymous) {
        mAnonymous = anonymous;
    }

    public List<PicUrl> getPicUrls(){
        // The conversion runs once, so later changes to mPictureList are not reflected. With an
        // empty picture list the result stays null.
        if (mPicUrls == null && !mPictureList.isEmpty()){
            mPicUrls = new ArrayList<>(3);
            for (String item : mPictureList) {
                mPicUrls.add(PicUrl.newPicUrl(item));
            }
        }
        return mPicUrls;
    }

    public void setPicUrls(List<PicUrl> picUrls) {
        mPicUrls = picUrls;
    }

    public String getJsonObjectString(long id){
        JsonObject object = new JsonObject();
        object.addProperty("rid", id);
        object.addProperty("score", getScore());
        object.addProperty("content", getContent());
        object.addProperty("anonymous", getAnonymous());

        // the last picture entry is left out
        List<PicUrl> temp = getPicUrls();
        // With three PicUrls, the first two URLs go into "pictures"; with zero or one, the key is
        // left out entirely.
        if (temp != null && temp.size() > 1){
            JsonArray array = new JsonArray();
            for (int i = 0; i < temp.size() - 1; i++) {
                array.add(temp.get(i).getUrl());
            }
            object.add("pictures", array);
        }

        return object.toString();
    }

    @Override
    public String getItemViewType() {
        String type = super.getItemViewType();
        if (TextUtils.isEmpty(type)){
            return ItemTypes.TYPE_APPRAISE;
        }
        return type;
    }

    public boolean isAnonymous() {
        return mAnonymous == 1;
    }

    @Nullable
    public SimpleUser getReplyUser(){
        // Gives the user of the first reply, or null when there are no replies.
        if (getReplyList().isEmpty()){
            return null;
        }
        return getReplyList().get(0).getUser();
    }
}
