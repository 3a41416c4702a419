/*
 * Extends the base week activity with detail fields read by Gson: free and has-comment flags as
 * ints, a group QR string, ticket tags, ticket tips, editor content items and ticket sources. Each
 * field has a getter and a setter except ticket sources, which can only be read. None of the lists
 * is initialised, so each stays null until filled.
 */
package com.jallenia.weekactivity.models;

import com.google.gson.annotations.SerializedName;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.weekactivity.TicketSourceModel;
import com.jallenia.models.weekactivity.WeekActivityModel;

import java.util.List;

/**
 * 周活动详情
 */

public class WeekActivityDetailModel extends WeekActivityModel {

    private static final long serialVersionUID = 1944178863246282036L;
    /**
     * 是否免费
     */
    @SerializedName("isFree")
    private int mIsFree;

    /**
     * 是否有评论
     */
    @SerializedName("hasComment")
    private int mHasComment;

    /**
     * 群二维码
     */
    @SerializedName("groupQR")
    private String mGroupQR;

    @SerializedName("ticketTags")
    private List<ServiceInfoModel> mTicketTags;

    @SerializedName("ticketTips")
    private List<String> mTicketTips;

    @SerializedName("content")
    private List<EditorItemModel> mContent;

    @SerializedName("ticketSources")
    private List<TicketSourceModel> mTicketSources;

    public int getIsFree() {
        return mIsFree;
    }

    public void setIsFree(int isFree) {
        mIsFree = isFree;
    }

    public int getHasComment() {
        return mHasComment;
    }

    public void setHasComment(int hasComment) {
        mHasComment = hasComment;
    }

    public String getGroupQR() {
        return mGroupQR;
    }

    public void setGroupQR(String groupQR) {
        mGroupQR = groupQR;
    }

    public List<ServiceInfoModel> getTicketTags() {
        return mTicketTags;
    }

    public void setTicketTags(List<ServiceInfoModel> ticketTags) {
        mTicketTags = ticketTags;
    }

    public List<String> getTicketTips() {
        return mTicketTips;
    }

    public void setTicketTips(List<String> ticketTips) {
        mTicketTips = ticketTips;
    }

    public List<EditorItemModel> getContent() {
        return mContent;
    }

    public void setContent(List<EditorItemModel> content) {
        mContent = content;
    }

    public List<TicketSourceModel> getTicketSources() {
        return mTicketSources;
    }
}
